/*
 * Opens a URL in whatever app handles ACTION_VIEW for it, usually a browser.
 */
package xyz.seltalor.drawme.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class IntentUtils {

    public static void openBrowser(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
