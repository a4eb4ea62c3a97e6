/*
 * Holds one feed article and converts it to and from JSON for storage. Only title, description,
 * link, image and categories make the round trip. Content, date, author and the two flags are left
 * out, so a copy read back has them at their defaults. equals and hashCode look only at title and
 * description, which lets a stored copy match the article parsed from the feed.
 */
package com.brisavan.hindipoem.objects;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One article of the feed. Two articles with the same title and description are the same article,
 * which is how saved copies read back from storage are matched with the feed's.
 */
public class News {
    /**
     * Keys shared by the JSON constructor and toJSON; renaming one would leave copies already
     * stored under the old key unreadable.
     */
    private static final String JSON_TITLE = "title";
    private static final String JSON_DESCRIPTION = "description";
    private static final String JSON_LINK = "link";
    private static final String JSON_IMAGE = "image";
    private static final String JSON_CATEGORIES = "categories";

    private String newsTitle;
    private String description;
    private String urlOfSource;
    private String urlToImage;
    private String content;
    private String publishingDate;
    private String author;
    /**
     * Starts empty, so the JSON constructor and addCategory can append without a null check; order
     * is kept and duplicates are allowed.
     */
    private ArrayList<String> categories = new ArrayList<>();
    private boolean saved;
    private boolean noDescription;

    public News() {
    }

    /**
     * Reads back what toJSON wrote.
     */
    public News(JSONObject json) throws JSONException {
        // The null fallback turns a missing key back into null rather than an empty string;
        // Android's JSONObject.put leaves out a key whose value is null, so null fields survive
        // the round trip.
        newsTitle = json.optString(JSON_TITLE, null);
        description = json.optString(JSON_DESCRIPTION, null);
        urlOfSource = json.optString(JSON_LINK, null);
        urlToImage = json.optString(JSON_IMAGE, null);
        JSONArray jsonCategories = json.optJSONArray(JSON_CATEGORIES);
        // The null check in the loop guard makes an absent categories key give an empty list
        // instead of an exception.
        for (int i = 0; jsonCategories != null && i < jsonCategories.length(); i++) {
            categories.add(jsonCategories.getString(i));
        }
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(JSON_TITLE, newsTitle);
        json.put(JSON_DESCRIPTION, description);
        json.put(JSON_LINK, urlOfSource);
        json.put(JSON_IMAGE, urlToImage);
        // The array is built from the list's strings in their current order, which the
        // constructor's loop reads back in the same order.
        json.put(JSON_CATEGORIES, new JSONArray(categories));
        return json;
    }

    public String getNewsTitle() {
        return newsTitle;
    }

    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrlOfSource() {
        return urlOfSource;
    }

    public void setUrlOfSource(String urlOfSource) {
        this.urlOfSource = urlOfSource;
    }

    public String getUrlToImage() {
        return urlToImage;
    }

    public void setUrlToImage(String urlToImage) {
        this.urlToImage = urlToImage;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPublishingDate(String publishingDate) {
        this.publishingDate = publishingDate;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void addCategory(String category) {
        categories.add(category);
    }

    /**
     * The match is exact and case-sensitive, done by List.contains.
     */
    public boolean hasCategory(String category) {
        return categories.contains(category);
    }

    /**
     * For example, ["Prakriti", "Prem"] gives "Prakriti, Prem", and an empty list gives "".
     */
    public String getCategoriesString() {
        return TextUtils.join(", ", categories);
    }

    /**
     * The line shown above the title, the same in every list.
     */
    public String getNewsSource() {
        return getCategoriesString();
    }

    public boolean isSaved() {
        return saved;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    public boolean hasNoDescription() {
        return noDescription;
    }

    public void setNoDescription(boolean noDescription) {
        this.noDescription = noDescription;
    }

    @Override
    public boolean equals(Object other) {
        // instanceof is false for null, so equals(null) returns false.
        if (!(other instanceof News)) {
            return false;
        }
        News news = (News) other;
        // TextUtils.equals counts two nulls as equal. Link, categories and the saved flag are
        // ignored, so a stored copy with only title and description equals the full feed article.
        return TextUtils.equals(newsTitle, news.newsTitle)
                && TextUtils.equals(description, news.description);
    }

    @Override
    public int hashCode() {
        // A null field becomes the text "null" in the concatenation, so this never throws and
        // equal objects hash alike. The separator keeps title "ab" with description "c" apart from
        // title "a" with description "bc".
        return (newsTitle + "\n" + description).hashCode();
    }
}
