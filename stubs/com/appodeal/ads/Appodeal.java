// Stand-in for the Appodeal ad SDK, which no registry here serves. There is no ad network: nothing
// ever loads and show() displays nothing. It keeps what it is handed, so that a test can read it
// and fire the callbacks as the SDK would; it fires none by itself.
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Appodeal {

    // Ad types, combined as a bit mask.
    public static final int INTERSTITIAL = 1;
    public static final int BANNER = 4;
    public static final int BANNER_BOTTOM = 8;
    public static final int REWARDED_VIDEO = 128;

    public static int initializedAdTypes;
    public static final List<Integer> shownAdTypes = new ArrayList<>();
    public static BannerCallbacks bannerCallbacks;
    public static InterstitialCallbacks interstitialCallbacks;

    public static void initialize(Activity activity, String appKey, int adTypes) {
        initializedAdTypes = adTypes;
    }

    /**
     * This stub does nothing here, whereas the SDK stops using the named ad network.
     */
    public static void disableNetwork(Context context, String network) {
    }

    public static void setBannerCallbacks(BannerCallbacks callbacks) {
        bannerCallbacks = callbacks;
    }

    public static void setInterstitialCallbacks(InterstitialCallbacks callbacks) {
        interstitialCallbacks = callbacks;
    }

    /**
     * Records the request; no ad is ever loaded here, so nothing is shown.
     */
    public static boolean show(Activity activity, int adTypes) {
        shownAdTypes.add(adTypes);
        return false;
    }

    public static boolean isLoaded(int adTypes) {
        return false;
    }

    public static void onResume(Activity activity, int adTypes) {
    }
}
