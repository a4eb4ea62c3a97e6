/*
 * Defines app-wide constants: string keys for bundle extras and preference flags, integer
 * identifiers for the kinds of fragment, and the server base URL with the path and query tags that
 * page URLs are built from.
 */
package com.brisavan.hindipoem;

public class Constants {

    public static final String URL_TO_SOURCE = "Url to Source";
    public static final String FRAGMENT_TITLE = "Page title";
    public static final String IS_KAVITA_PAGE = "IsKavitaPage";
    public static final String LIST_OF_SAVED_ARTICLES = "List of Saved Articles";
    public static final int BLOG_FRAGMENT = 1;
    public static final int SAVED_ARTICLES_FRAGMENT = 2;
    public static final int SETTINGS_FRAGMENT = 3;
    public static final int CATEGORY_FRAGMENT = 4;
    public static final int WEBVIEW_FRAGMENT = 5;
    public static final String IS_LISTVIEW_BLOG = "isBlogListview";
    public static final String IS_LISTVIEW_MY_COLLECTION = "isMyCollectionListview";
    public static String ServerUrl = "http://poems.example/";
    public static String TAG_PRIVACY_URL = "privacy-policy/";
    public static String TAG_COPYRIGHT_URL = "copyrights/";
    public static String TAG_CONTACT_URL = "contact/";
    public static String TAG_FEED = "feed/";
    public static String TAG_APP_TRUE_FALSE = "?app=true";
    public static String privacyUrl = ServerUrl + TAG_PRIVACY_URL + TAG_APP_TRUE_FALSE;
    public static String contactUrl = ServerUrl + TAG_CONTACT_URL + TAG_APP_TRUE_FALSE;
    public static String copyrightUrl = ServerUrl + TAG_COPYRIGHT_URL + TAG_APP_TRUE_FALSE;

}
