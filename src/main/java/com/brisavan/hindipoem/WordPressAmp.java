/*
 * An Application subclass whose static fields hold process-wide state shared by the screens: the
 * loaded articles, the category names with a parallel list/grid flag for each, the current
 * selections, and the saved articles. Saved articles persist as one JSON string of the form
 * {"articles":[...]} under a single key in a private preferences file. loadSavedArticles rebuilds
 * savedArticles from that string and marks matching items in allArticles. addSavedArticle and
 * removeSavedArticle update the in-memory list and rewrite the stored string. Articles are matched
 * by equal title and description, not by object identity.
 */
package com.brisavan.hindipoem;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.brisavan.hindipoem.objects.News;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WordPressAmp extends Application {

    private static final String TAG = WordPressAmp.class.getSimpleName();
    private static final String PREFS_FILE = "sharedPreferencesFile";
    private static final String PREFS_ARTICLES_KEY = "savedArticles";
    private static final String JSON_ARTICLES_KEY = "articles";
    public static String title = "";
    public static String url = "";
    public static ArrayList<String> allCategories = new ArrayList<>();
    public static ArrayList<News> allArticles = new ArrayList<>();
    public static ArrayList<Boolean> categoriesIsListview = new ArrayList<>();
    public static ArrayList<News> savedArticles = new ArrayList<>();
    public static News selectedArticle;
    /**
     * -1 means that no category has been chosen yet; CategoryFragment uses this value as an index
     * into allCategories and categoriesIsListview.
     */
    public static int selectedCategoryPosition = -1;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "MyApplicationOnCreate");
    }

    public static ArrayList<News> getArticlesArrayCopy() {
        // ArrayList.clone is shallow. The returned list can be changed without touching
        // allArticles, but it holds the same News instances.
        return (ArrayList<News>) allArticles.clone();
    }

    public static void loadSavedArticles(Context context) {
        Log.d(TAG, "loadSavedArticles");
        // Starting from a new list means repeated calls do not duplicate entries. When nothing is
        // stored, the default string parses to an empty array, and savedArticles stays empty.
        savedArticles = new ArrayList<>();
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE,
                Context.MODE_PRIVATE);
        String savedArticlesJson = prefs.getString(PREFS_ARTICLES_KEY,
                "{\""+JSON_ARTICLES_KEY+"\":[]}");

        try {
            JSONObject jsonObject = new JSONObject(savedArticlesJson);
            JSONArray jsonArray = jsonObject.getJSONArray(JSON_ARTICLES_KEY);

            for (int i = 0; i < jsonArray.length(); i++) {
                News news = new News(jsonArray.getJSONObject(i));
                news.setSaved(true);
                savedArticles.add(news);

                // Marks only the first article in allArticles whose title and description both
                // equal the saved one. For the flags to show, this must run after allArticles is
                // filled.
                for (News existingNews : allArticles) {
                    if (existingNews.getNewsTitle().compareTo(news.getNewsTitle()) == 0
                            && existingNews.getDescription().compareTo(news.getDescription()) == 0) {
                        existingNews.setSaved(true);
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void addSavedArticle(Context context, News news) {
        Log.d(TAG, "addSavedArticle");
        // Saving the same article twice adds it twice, both in memory and in storage.
        savedArticles.add(news);

        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE,
                Context.MODE_PRIVATE);
        // The stored array is read and extended, not rebuilt from savedArticles.
        String savedArticlesJson = prefs.getString(PREFS_ARTICLES_KEY,
                "{\""+JSON_ARTICLES_KEY+"\":[]}");
        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject(savedArticlesJson);

            JSONArray jsonArray = jsonObject.getJSONArray(JSON_ARTICLES_KEY);
            jsonArray.put(news.toJSON());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // apply() writes the updated JSON in the background.
        prefs.edit().putString(PREFS_ARTICLES_KEY, jsonObject.toString()).apply();
    }

    public static void removeSavedArticle(Context context, News articleToRemove) {
        Log.d(TAG, "removeSavedArticle");
        // remove(Object) drops only the first element that equals the argument, and it does
        // nothing if none does.
        savedArticles.remove(articleToRemove);

        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE,
                Context.MODE_PRIVATE);
        // Storage is rebuilt from an empty array with every remaining saved article except those
        // whose title and description both match the removed one. For example, with saved [A, B,
        // A2], where A2 has A's title and description, removing A leaves [B, A2] in memory and
        // stores only [B].
        String savedArticlesJson = "{\""+JSON_ARTICLES_KEY+"\":[]}";
        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject(savedArticlesJson);
            JSONArray jsonArray = jsonObject.getJSONArray(JSON_ARTICLES_KEY);

            for (int i = 0; i < savedArticles.size(); i++) {
                News news = savedArticles.get(i);
                if (news.getNewsTitle().compareTo(articleToRemove.getNewsTitle()) != 0
                        || news.getDescription().compareTo(articleToRemove.getDescription()) != 0) {
                    jsonArray.put(news.toJSON());
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        prefs.edit().putString(PREFS_ARTICLES_KEY, jsonObject.toString()).apply();
    }

}
