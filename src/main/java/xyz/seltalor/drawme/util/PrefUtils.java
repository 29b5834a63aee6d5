/*
 * Keeps one boolean flag in the app's default shared preferences under a fixed key, with static
 * methods to read it (false when never set) and to write it.
 */
package xyz.seltalor.drawme.util;

import android.content.Context;
import android.preference.PreferenceManager;

public class PrefUtils {

    public static final String KEY_PROMO_INSTALL_HAPPENED = "promo_install";

    public static boolean isPromoInstallAlreadyHappened(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_PROMO_INSTALL_HAPPENED, false);
    }

    public static void setPromoInstallAlreadyHappened(Context context, boolean isHappened) {
        // apply() commits to disk asynchronously, but later reads in this process see the new
        // value at once.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_PROMO_INSTALL_HAPPENED, isHappened).apply();
    }
}
