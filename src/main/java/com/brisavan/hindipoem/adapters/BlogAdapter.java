/*
 * Adapts a list of News articles into rows for a GridView or a ListView, chosen by the type of the
 * parent passed to getView. The constructor keeps the caller's list as the full set and a shallow
 * clone of it as the shown set. filterList rebuilds the shown set from the full set by a
 * lowercased title match, and getCount and getView read only the shown set. Each bound row gets
 * three click handlers: the bookmark toggles saved state through WordPressAmp and rebinds the row,
 * the share button opens an app chooser, and the row body hands the article to MainActivity to
 * open a web view fragment.
 */
package com.brisavan.hindipoem.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.brisavan.hindipoem.Constants;
import com.brisavan.hindipoem.NewsEditText;
import com.brisavan.hindipoem.NewsTextView;
import com.brisavan.hindipoem.R;
import com.brisavan.hindipoem.Views.MainActivity;
import com.brisavan.hindipoem.WordPressAmp;
import com.brisavan.hindipoem.objects.News;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BlogAdapter extends ArrayAdapter<News> {

    private static final String TAG = BlogAdapter.class.getSimpleName();
    /**
     * Articles currently shown; getCount and getView index into this list, and filterList clears
     * and refills it.
     */
    private ArrayList<News> articleList;
    /**
     * The caller's list, also handed to the superclass; filtering reads it and never edits it.
     */
    private ArrayList<News> fullArticleList;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Shared across calls: each getView call points this at the holder of the row being bound, and
     * the click handlers below do not read it.
     */
    private Holder holder;

    public BlogAdapter(Context context, int layoutResourceId, ArrayList<News> listOfNews) {
        super(context, layoutResourceId, listOfNews);
        this.context = context;
        this.fullArticleList = listOfNews;
        // ArrayList.clone is shallow, so both lists hold the same News objects, and a saved flag
        // set through one shows in the other.
        this.articleList = (ArrayList<News>) fullArticleList.clone();
        inflater = (LayoutInflater)
                this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Overridden so the view's row count follows the filtered list rather than the full list the
     * superclass holds.
     */
    @Override
    public int getCount() {
        return articleList.size();
    }

    /**
     * Builds or reuses a row, fills it from articleList at position, and attaches listeners that
     * capture this position, row and parent so the bookmark handler can rebind the same row later.
     */
    @NonNull
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        // A new row gets a fresh holder whose view lookups are cached in the row's tag; recycled
        // rows reuse that tag.
        if (convertView == null) {
            holder = new Holder();
            if (parent instanceof GridView) {
                convertView = inflater.inflate(R.layout.categories_item_gridview, parent, false);
                // Grid cells are forced square at half the screen width, so two fit per row; a
                // 1080 px wide screen gives 540 by 540 cells.
                int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
                int cellSize = screenWidth / 2;
                convertView.setLayoutParams(new ViewGroup.LayoutParams(cellSize, cellSize));
            } else {
                convertView = inflater.inflate(R.layout.categories_item_listview, parent, false);
                // Only the list layout has a description view, so in grid mode newsDescription
                // stays null and is read only under the ListView branch below.
                holder.newsDescription = convertView.findViewById(R.id.news_description);
            }
            holder.newsSource = convertView.findViewById(R.id.source_name);
            holder.newsTitle = convertView.findViewById(R.id.news_title);
            holder.newsImage = convertView.findViewById(R.id.article_image);
            holder.imageHolder = convertView.findViewById(R.id.relativeLayout);
            holder.sourceLogo = convertView.findViewById(R.id.source_logo);
            holder.bookmarks = convertView.findViewById(R.id.bookmarks);
            holder.shareBtn = convertView.findViewById(R.id.share_btn);
            holder.itemContainer = convertView.findViewById(R.id.item_articles);
            convertView.setTag(holder);
        } else if (convertView.getTag() != null){
            holder = (Holder) convertView.getTag();
        }
        final News news = articleList.get(position);
        // A null entry leaves the row with its old content and old listeners.
        if (news != null) {
            holder.newsSource.setText(news.getCategoriesString());
            holder.newsTitle.setText(news.getNewsTitle());
            // The bookmark icon reflects the saved flag on every bind, so a recycled row never
            // keeps another article's icon.
            if (news.isSaved()) {
                holder.bookmarks.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.unmark_icon));
            } else {
                holder.bookmarks
                        .setImageDrawable(ContextCompat.getDrawable(context, R.drawable.bookmarks_selector));
            }

            if (parent instanceof ListView) {
                // A missing description is null, empty, or the literal text "null"; any of these
                // shows the placeholder string and marks the article, which switches the font to
                // italic below.
                if (news.getDescription()!=null && !news.getDescription().isEmpty()
                        && !news.getDescription().equals("null")) {
                    holder.newsDescription.setText(news.getDescription());
                } else {
                    holder.newsDescription.setText(context.getResources().getString(R.string.article_no_description));
                    news.setNoDescription(true);
                }
                // With no usable image URL the whole image area is removed from the layout instead
                // of showing an empty box.
                if (news.getUrlToImage() == null || news.getUrlToImage().isEmpty() ||
                        news.getUrlToImage().equals("null") || news.getUrlToImage().equals("")) {
                    holder.imageHolder.setVisibility(View.GONE);
                } else {
                    holder.imageHolder.setVisibility(View.VISIBLE);
                    Picasso.with(context).load(news.getUrlToImage()).into(holder.newsImage);
                }
                if (news.hasNoDescription()){
                    holder.newsDescription.setTypeface(Typeface.createFromAsset(context.getAssets(), "roboto/Roboto-Italic.ttf"));
                } else {
                    holder.newsDescription.setTypeface(Typeface.createFromAsset(context.getAssets(), "roboto/Roboto-Regular.ttf"));
                }
            } else {
                // Grid cells without an image let the title take the full cell below the top bar,
                // with no line limit.
                if (news.getUrlToImage() == null || news.getUrlToImage().isEmpty() ||
                        news.getUrlToImage().equals("null") || news.getUrlToImage().equals("")) {

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                            holder.newsTitle.getLayoutParams();
                    layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                    layoutParams.addRule(RelativeLayout.BELOW, R.id.top_layout);
                    holder.newsTitle.setLayoutParams(layoutParams);
                    holder.newsTitle.setMaxLines(Integer.MAX_VALUE);
                    holder.newsTitle.setEllipsize(TextUtils.TruncateAt.END);
                    // Cancels any load still pending from an earlier binding of this recycled
                    // cell, then clears the image so the old picture does not remain.
                    Picasso.with(context).cancelRequest(holder.newsImage);
                    holder.newsImage.setImageDrawable(null);
                } else {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                            holder.newsTitle.getLayoutParams();
                    layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    // An anchor of 0 clears the BELOW rule set by the no-image branch, so a
                    // recycled cell returns to a one-line title above the picture.
                    layoutParams.addRule(RelativeLayout.BELOW, 0);
                    holder.newsTitle.setLayoutParams(layoutParams);
                    holder.newsTitle.setMaxLines(1);
                    holder.newsTitle.setEllipsize(TextUtils.TruncateAt.END);
                    Picasso.with(context).load(news.getUrlToImage()).fit().centerCrop().into(holder.newsImage);
                }
            }
            // Copied to a final local so the anonymous listener can pass this row back into
            // getView.
            final View finalConvertView = convertView;
            holder.bookmarks.setOnClickListener(new View.OnClickListener() {
                final News newsItem = news;

                @Override
                public void onClick(View v) {
                    // Flips the flag on the shared News object and mirrors the change in
                    // WordPressAmp's saved store.
                    if (!newsItem.isSaved()) {
                        newsItem.setSaved(true);
                        WordPressAmp.addSavedArticle(context, newsItem);
                        Toast.makeText(context, "Saved", Toast.LENGTH_SHORT).show();
                    } else {
                        newsItem.setSaved(false);
                        WordPressAmp.removeSavedArticle(context, newsItem);
                        Toast.makeText(context, "Removed", Toast.LENGTH_SHORT).show();
                    }
                    // Rebinding this position into the same row redraws the bookmark icon for the
                    // new flag without notifying the whole adapter.
                    getView(position, finalConvertView, parent);
                }
            });
            holder.shareBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shares the article's source URL as plain text, with the chooser titled
                    // "WordPressAmp".
                    shareLinkwithOtherApps(news.getUrlOfSource(), "text/plain", "WordPressAmp");
                }
            });
            holder.itemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a MainActivity host can open the article; any other context makes the
                    // click do nothing.
                    if (context instanceof MainActivity) {
                        Bundle bundle = new Bundle();
                        // Constants.TAG_APP_TRUE_FALSE is appended to the source URL before it is
                        // passed on.
                        bundle.putString(Constants.URL_TO_SOURCE,news.getUrlOfSource()+ Constants.TAG_APP_TRUE_FALSE);
                        bundle.putString(Constants.FRAGMENT_TITLE, context.getString(R.string.webview_fragment_title));
                        bundle.putBoolean(Constants.IS_KAVITA_PAGE,true);
                        // Held in a static field so the opened fragment can read the chosen
                        // article.
                        WordPressAmp.selectedArticle = news;
                        // Clears the search box and calls onClose before the fragment switch.
                        final NewsEditText editText = ((MainActivity) context)
                                .findViewById(R.id.searchview_edit_text);
                        editText.setText("");
                        ((MainActivity) context).onClose();
                        ((MainActivity) context).replaceFragment(Constants.WEBVIEW_FRAGMENT, bundle);
                    }
                }
            });
        }
        return convertView;
    }

    //created to filter out the search list according to the query.
    public void filterList(String query) {
        // Lowercases with the device locale so it matches the lowercased titles in filters; an
        // empty query restores every article.
        query = query.toLowerCase(Locale.getDefault());
        articleList.clear();
        if (query.length() == 0) {
            articleList.addAll(fullArticleList);
        } else {
            // filters only appends, so the clear above is what keeps earlier results from piling
            // up.
            filters("ARTICLE TITLE",query);
        }
        // Needed so the view re-reads getCount and rebinds its rows after the shown list changes.
        notifyDataSetChanged();
    }


    /**
     * Appends to articleList each article from the full list whose chosen field contains what; an
     * unknown where adds nothing. Title and description are lowercased first, so what should be
     * lowercase; for title, "prem" matches "Prem Kavita". Source is compared as written, so case
     * matters there.
     */
    public void filters(String where, String what) {
        for (News article : fullArticleList) {
            switch (where) {
                case "ARTICLE DESCRIPTION":
                    if (article.getDescription().toLowerCase(Locale.getDefault()).contains(what)) {
                        articleList.add(article);
                    }
                    break;
                case "ARTICLE SOURCE":
                    if (article.getNewsSource().contains(what)) {
                        articleList.add(article);
                    }
                    break;
                case "ARTICLE TITLE":
                    if (article.getNewsTitle().toLowerCase(Locale.getDefault()).contains(what)) {
                        articleList.add(article);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds one ACTION_SEND intent for each app that accepts the type, with the link as text and
     * as data, and skips any package whose name contains "instagram".
     */
    void shareLinkwithOtherApps(String link, String type, String title) {
        List<Intent> targetedShareIntents = new ArrayList<>();
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType(type);
        // If no app handles the type, the method returns without showing anything or logging.
        List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(share, 0);
        if (!resInfo.isEmpty()){
            for (ResolveInfo info : resInfo) {
                Intent targetedShare = new Intent();
                targetedShare.setAction(Intent.ACTION_SEND);
                String packageName = info.activityInfo.packageName;
                if (packageName.toLowerCase().contains("instagram")) {
                    continue;
                }
                targetedShare.putExtra(Intent.EXTRA_TEXT, link);
                targetedShare.setData(Uri.parse(link));
                targetedShare.setType(type);
                targetedShare.setPackage(packageName);
                targetedShareIntents.add(targetedShare);
            }
            if (!targetedShareIntents.isEmpty()) {
                // createChooser needs one base intent, so the first targeted intent is removed to
                // serve as it, and the rest go in as extra initial choices.
                Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), title);
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[0]));
                context.startActivity(chooserIntent);
            } else {
                // Reached when every matching app was skipped.
                Log.e("Error","No Apps can perform your task");
            }
        }

    }

    /**
     * Cached views of one row, looked up once when it is inflated and stored as the row's tag.
     */
    public class Holder {
        NewsTextView newsSource;
        NewsTextView newsTitle;
        NewsTextView newsDescription;
        ImageView newsImage;
        ImageView sourceLogo;
        RelativeLayout imageHolder;
        RelativeLayout itemContainer;
        ImageView bookmarks;
        ImageView shareBtn;
    }
}
