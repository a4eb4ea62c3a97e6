package com.brisavan.hindipoem.Views;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.brisavan.hindipoem.OnNetworkListener;
import com.brisavan.hindipoem.R;
import com.brisavan.hindipoem.Utils;
import com.brisavan.hindipoem.WordPressAmp;
import com.brisavan.hindipoem.objects.News;

import java.io.IOException;
import java.io.StringReader;
import java.net.URLDecoder;
import java.util.ArrayList;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * This class is responsible for making http requests over the network.
 */
public class HttpManager {
    private final static String TAG = HttpManager.class.getSimpleName();
    private OkHttpClient client;
    private OnNetworkListener networkListener;
    private Activity activity;


    HttpManager(Activity activity) {
        int cacheSize = 50 * 1024 * 1024; // 50 MiB
        Cache cache = new Cache(activity.getFilesDir(), cacheSize);
        client = new OkHttpClient.Builder().build();
    }

    /**
     * Check if there is a network connection. If yes return True else False
     *
     * @return whether our application has access to a network
     */
    public static boolean hasNetworkConnection(Activity activity) {
        /**
         * check if there is a network connection
         * */
        ConnectivityManager connectivityManager = (ConnectivityManager)
                activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Stays false when there is no active network.
        boolean networkAvailable = false;
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            // connected to the internet
            networkAvailable = true;
        }

        return networkAvailable;
    }

    /**
     * Send a get request to given Url, get the response and parse it.
     *
     * @param url      to send the request to
     * @param activity in which this method is called
     */
    public void get(String url, Activity activity) {

        Log.d(TAG, "get u=" + url);
        // Kept for parseArticles, which casts it to SplashScreen when the feed title and link
        // arrive. Callers must pass a SplashScreen; it is released again at the end of parsing.
        this.activity = activity;
        try {
            Request request = new Request.Builder()
                    .url(url)
                    .build();

            // enqueue returns at once; OkHttp runs these callbacks on its own background thread,
            // so parsing, the SplashScreen updates and the listener calls all happen off the main
            // thread.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.d(TAG, "error = " + e.getLocalizedMessage());
                    if (networkListener != null)
                        networkListener.onError(call.toString());


                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    // string() reads the whole body into memory and closes it, so the body can be
                    // read only this once.
                    String responseBody = response.body().string();
                    Log.d(TAG, " response=" + responseBody);

                    try {
                        parseArticles(responseBody);
                    } catch (XmlPullParserException | IOException e) {
                        if (networkListener != null) {
                            Log.d(TAG, "error = " + e.getLocalizedMessage());
                            networkListener.onError(e.toString());
                        }
                        e.printStackTrace();
                    }

                }
            });

        } catch (IllegalArgumentException e) {
            // Request.Builder.url throws this for a malformed url; the listener gets the generic
            // error string rather than the exception text.
            Log.d(TAG, "error = " + e.getLocalizedMessage());
            if (networkListener != null)
                networkListener.onError(activity.getResources().getString(R.string.error_message));
            e.printStackTrace();
        }
    }

    /**
     * parseArticles calls onSuccess without a null check, so a listener has to be set before get
     * is called.
     */
    public void setOnNetworkListener(OnNetworkListener listener) {
        this.networkListener = listener;
    }


    /**
     * This method take a xml articles and parse it
     *
     * @param xmlStringOfArticles xml articles
     */
    private void parseArticles(String xmlStringOfArticles) throws XmlPullParserException, IOException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser xmlPullParser = factory.newPullParser();
        xmlPullParser.setInput((new StringReader(xmlStringOfArticles)));
        int event = xmlPullParser.getEventType();
        String currentParsingTagName;
        // Every parse starts with new category, flag and article lists, so results from an earlier
        // call are dropped.
        WordPressAmp.allCategories = new ArrayList<>();
        WordPressAmp.categoriesIsListview = new ArrayList<>();
        WordPressAmp.allArticles = new ArrayList<>();
        boolean haveFoundTitle = false;
        boolean haveFoundUrl = false;
        News news = null;
        while (event != XmlPullParser.END_DOCUMENT) {

            if (event == XmlPullParser.START_TAG) {

                Log.d(TAG, "");
                /**
                 * Get the current Tag
                 * */
                currentParsingTagName = xmlPullParser.getName() == null ? "" : xmlPullParser.getName();
                /**
                 * Parse the title and url if we haven't found them until now
                 * */
                if (news == null) {
                    // Get title
                    if (!haveFoundTitle && currentParsingTagName.compareTo("title") == 0) {
                        xmlPullParser.next();
                        WordPressAmp.title = xmlPullParser.getText();
                        ((SplashScreen) activity).setTextName();
                        haveFoundTitle = true;
                    }
                    // Get url
                    else if (!haveFoundUrl && currentParsingTagName.compareTo("link") == 0) {
                        xmlPullParser.next();
                        // When the link has no text, haveFoundUrl stays false and the parser moves
                        // one event further. The continue skips the next() at the end of the loop,
                        // so that event is examined as the current one, and a later link can still
                        // supply the feed url.
                        if (xmlPullParser.getText() == null || xmlPullParser.getText() == "") {
                            xmlPullParser.next();
                            continue;
                        }
                        WordPressAmp.url = xmlPullParser.getText();
                        ((SplashScreen) activity).setTextUrl();
                        haveFoundUrl = true;
                    }
                }

                // Item fields are read only after the feed's own title and link are found, so any
                // item tags before both are skipped. The first title and the first non-empty link
                // met outside an item become WordPressAmp.title and WordPressAmp.url.
                if (haveFoundTitle && haveFoundUrl) {

                    /**
                     * Get the current Tag*/
                    currentParsingTagName = xmlPullParser.getName() == null ? "" : xmlPullParser.getName();
                    /**
                     * If the current Tag is item so create a new object of the news class*/
                    if (currentParsingTagName.compareTo("item") == 0){
                        news = new News();
                    }


                    if (news != null) {
                        /**
                         * make sure that the news class is not null
                         * */
                        if (currentParsingTagName.compareTo("title") == 0) {
                            xmlPullParser.next();
                            news.setNewsTitle(xmlPullParser.getText());
                        } else if (currentParsingTagName.compareTo("creator") == 0) {
                            xmlPullParser.next();
                            news.setAuthor(xmlPullParser.getText());
                        } else if (currentParsingTagName.compareTo("description") == 0) {
                            xmlPullParser.next();
                            news.setDescription(xmlPullParser.getText());
                        } else if (currentParsingTagName.compareTo("pubDate") == 0) {
                            xmlPullParser.next();
                            news.setPublishingDate(xmlPullParser.getText());
                        } else if (currentParsingTagName.compareTo("link") == 0) {
                            xmlPullParser.next();
                            // Percent-escapes are decoded as UTF-8, and '+' also becomes a space,
                            // e.g. "a%20b+c" becomes "a b c".
                            news.setUrlOfSource(URLDecoder.decode(xmlPullParser.getText(), "UTF-8"));
                        } else if (currentParsingTagName.compareTo("enclosure") == 0) {
                            // The image url comes from an attribute, so the parser is not advanced
                            // for this tag.
                            news.setUrlToImage(xmlPullParser.getAttributeValue(null, "url"));
                        } else if (currentParsingTagName.compareTo("category") == 0) {
                            xmlPullParser.next();
                            addCategory(xmlPullParser.getText(), news);
                        } else if (currentParsingTagName.compareTo("encoded") == 0) {
                            xmlPullParser.next();
                            news.setContent(xmlPullParser.getText());
                        }
                    }
                }

            } else if (event == XmlPullParser.END_TAG) {
                /**
                 * Get the current Tag
                 * */
                currentParsingTagName = xmlPullParser.getName() == null ? "" : xmlPullParser.getName();
                // Image fallback order is the enclosure url, then the first img in the content,
                // then the first img in the description. The description is then HTML-stripped
                // with newlines removed, and a null or empty one becomes "".
                if (currentParsingTagName.compareTo("item") == 0) {
                    if (news.getUrlToImage() == null)
                        news.setUrlToImage(getImageUrlFromDescription(news.getContent()));
                    if (news.getUrlToImage() == null)
                        news.setUrlToImage(getImageUrlFromDescription(news.getDescription()));
                    String descriptionTemp = news.getDescription() != null && !news
                            .getDescription().isEmpty() ?
                            Utils.stripHtml(news.getDescription()).replaceAll("\n", "") : "";
                    news.setDescription(descriptionTemp);
                    WordPressAmp.allArticles.add(news);
                    Log.d(TAG, "added a new item");
                    news = null;

                }
            }
            event = xmlPullParser.next();
        }
        // Appends one false per category found in this parse; entries are matched to categories by
        // position.
        for (String category : WordPressAmp.allCategories) {
            /**
             * Set the false value to the list which tells that the category will be
             * shown by using gridlist by default
             */
            WordPressAmp.categoriesIsListview.add(false);
        }
        activity = null;
        networkListener.onSuccess();
    }

    /**
     * The article keeps every category it lists. The global list holds each distinct value once,
     * in first-seen order.
     */
    private void addCategory(String category, News news) {
        news.addCategory(category);
        if (!WordPressAmp.allCategories.contains(category))
            WordPressAmp.allCategories.add(category);
    }

    /**
     * Returns the first double-quoted src after the first "<img". For example, '<p><img class="a"
     * src="x.jpg"/>' gives "x.jpg". Null content, or content without an img or such a src, gives
     * null.
     */
    private String getImageUrlFromDescription(String content) {

        if (content == null)
            return null;
        if (content.indexOf("<img") == -1)
            return null;

        String imgTag = content.substring(content.indexOf("<img"));

        if (imgTag.indexOf("src=\"") == -1)
            return null;
        imgTag = imgTag.substring(imgTag.indexOf("src=\"") + 5);
        return imgTag.substring(0, imgTag.indexOf("\""));

    }

}
