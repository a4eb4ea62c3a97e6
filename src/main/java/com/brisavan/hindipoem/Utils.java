/*
 * Builds the feed URL from Constants and turns HTML markup into plain text.
 */
package com.brisavan.hindipoem;

import android.os.Build;
import android.text.Html;

public class Utils {

    public final static String rssUrl = Constants.ServerUrl+Constants.TAG_FEED;

    public static String stripHtml(String html) {
        // API 24 and newer need an explicit mode flag; older releases use the one-argument form.
        if (Build.VERSION.SDK_INT >= 24) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString();
        } else {
            return Html.fromHtml(html).toString();
        }
    }
}
