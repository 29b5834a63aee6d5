// Stand-in for the Appodeal ad SDK's interstitial callbacks (see Appodeal.java).
package com.appodeal.ads;

public interface InterstitialCallbacks {

    void onInterstitialLoaded(boolean precache);

    void onInterstitialFailedToLoad();

    void onInterstitialShown();

    void onInterstitialClicked();

    void onInterstitialClosed();
}
