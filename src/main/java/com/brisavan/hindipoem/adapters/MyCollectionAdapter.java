/*
 * Shows the user's saved articles in a grid or list row layout, chosen by the parent type, and
 * lets each row be removed, shared or opened. getView binds from listOfNews, and getCount uses its
 * size. A delete click removes the article from listOfNews and from the search copy, clears its
 * saved flag in WordPressAmp, and calls back to the owning fragment once nothing is left.
 * filterList refills listOfNews from the search copy by a lowercased title match.
 */
package com.brisavan.hindipoem.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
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
import com.brisavan.hindipoem.NewsTextView;
import com.brisavan.hindipoem.R;
import com.brisavan.hindipoem.Views.MainActivity;
import com.brisavan.hindipoem.Views.MyCollectionFragment;
import com.brisavan.hindipoem.WordPressAmp;
import com.brisavan.hindipoem.objects.News;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MyCollectionAdapter extends ArrayAdapter<News> {

    /**
     * listOfNews is the caller's list, also held by the superclass, and filtering and deletion
     * edit it in place. arraylist is a copy taken at construction, less the deleted articles, and
     * searches run against it.
     */
    private List<News> listOfNews;
    private ArrayList<News> arraylist;
    private LayoutInflater inflater;
    /**
     * Reassigned on each getView call to the holder of the row being bound.
     */
    private Holder holder;
    private Context context;
    /**
     * One bundle reused by every row-open click; each click overwrites the same three keys before
     * handing it to replaceFragment.
     */
    private Bundle bundle = new Bundle();
    /**
     * Told through setVisibility when the last article is deleted.
     */
    private MyCollectionFragment fragment;

    public MyCollectionAdapter(Context context, int layoutResourceId, List<News> savedArticles, MyCollectionFragment fragment) {
        super(context, layoutResourceId, savedArticles);
        this.fragment = fragment;
        this.context = context;
        this.listOfNews = savedArticles;
        arraylist = new ArrayList<>();
        // Copies the references now, so later edits to listOfNews do not change this search copy.
        this.arraylist.addAll(listOfNews);
        inflater = (LayoutInflater)
                this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        if (convertView == null) {
            holder = new Holder();
            if (parent instanceof GridView) {
                convertView = inflater.inflate(R.layout.categories_item_gridview, parent, false);
                int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
                int cellSize = screenWidth / 2;
                // Square grid cells at half the screen width; a 720 px screen gives 360 by 360.
                convertView.setLayoutParams(new ViewGroup.LayoutParams(cellSize, cellSize));
            } else {
                convertView = inflater.inflate(R.layout.categories_item_listview, null, false);
                // The description view exists only in the list layout and is read only under the
                // ListView branch below.
                holder.newsDescription = convertView.findViewById(R.id.news_description);
            }
            holder.newsSource = convertView.findViewById(R.id.source_name);
            holder.newsTitle = convertView.findViewById(R.id.news_title);
            holder.newsImage = convertView.findViewById(R.id.article_image);
            holder.imageHolder = convertView.findViewById(R.id.relativeLayout);
            holder.sourceLogo = convertView.findViewById(R.id.source_logo);
            holder.deleteArticle = convertView.findViewById(R.id.bookmarks);
            holder.shareBtn = convertView.findViewById(R.id.share_btn);
            holder.itemLayout = convertView.findViewById(R.id.item_articles);
            convertView.setTag(holder);
        } else {
            // Recycled rows reuse the holder cached in the tag when they were inflated.
            holder = (Holder) convertView.getTag();

        }


        final News news = listOfNews.get(position);
        if (news != null) {
            holder.newsTitle.setText(news.getNewsTitle());
            holder.newsSource.setText(news.getNewsSource());
            // Sets the icon from the saved flag on every bind, since recycled rows carry the
            // previous article's icon.
            if (news.isSaved()) {
                holder.deleteArticle.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.unmark_icon));
            } else {
                holder.deleteArticle
                        .setImageDrawable(ContextCompat.getDrawable(context, R.drawable.bookmarks_selector));
            }

            if (parent instanceof ListView) {
                // Null, empty or the literal "null" counts as no description; such an article is
                // flagged, which selects the italic font below, and nothing here sets the flag
                // back to false.
                if (news.getDescription() == null || news.getDescription().equals("null")
                        || news.getDescription().isEmpty()) {
                    holder.newsDescription.setText(R.string.article_no_description);
                    news.setNoDescription(true);
                } else {
                    holder.newsDescription.setText(news.getDescription());
                }
                if (news.hasNoDescription()) {
                    holder.newsDescription.setTypeface(Typeface.createFromAsset(context.getAssets(), "roboto/Roboto-Italic.ttf"));
                } else {
                    holder.newsDescription.setTypeface(Typeface.createFromAsset(context.getAssets(), "roboto/Roboto-Regular.ttf"));
                }
                // Without a usable image URL the image area is removed from the row entirely.
                if (news.getUrlToImage() == null || news.getUrlToImage().isEmpty() ||
                        news.getUrlToImage().equals("null") || news.getUrlToImage().equals("")) {
                    holder.imageHolder.setVisibility(View.GONE);
                } else {
                    holder.imageHolder.setVisibility(View.VISIBLE);
                    Picasso.with(context).load(news.getUrlToImage()).into(holder.newsImage);
                }
            } else {

                // Grid cells without an image give the title the whole area below the top bar with
                // no line limit.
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
                    // Stops any load still pending for the recycled cell and clears it, so the
                    // previous article's picture does not show.
                    Picasso.with(context).cancelRequest(holder.newsImage);
                    holder.newsImage.setImageDrawable(null);
                } else {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                            holder.newsTitle.getLayoutParams();
                    layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    // An anchor of 0 clears the BELOW rule a no-image binding may have set on this
                    // recycled cell.
                    layoutParams.addRule(RelativeLayout.BELOW, 0);
                    holder.newsTitle.setLayoutParams(layoutParams);
                    holder.newsTitle.setMaxLines(1);
                    holder.newsTitle.setEllipsize(TextUtils.TruncateAt.END);
                    Picasso.with(context).load(news.getUrlToImage()).fit().centerCrop().into(holder.newsImage);
                }

            }

            holder.deleteArticle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by the position captured at bind time; notifyDataSetChanged below
                    // rebinds the rows, so the remaining ones capture their new positions.
                    listOfNews.remove(position);
                    // Also dropped from the search copy so a later empty query does not bring the
                    // article back.
                    arraylist.remove(news);
                    news.setSaved(false);
                    WordPressAmp.removeSavedArticle(context, news);
                    MyCollectionAdapter.this.notifyDataSetChanged();
                    // Once the list is empty, the fragment is told through setVisibility.
                    if (listOfNews.size() == 0) {
                        fragment.setVisibility();
                    }
                    Toast.makeText(context, "Removed", Toast.LENGTH_SHORT).show();
                }
            });
            holder.shareBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context, "SHARE", Toast.LENGTH_SHORT).show();
                    // Casts the adapter's context to Activity, so the adapter must be built with
                    // an Activity for sharing to work.
                    ShareCompat.IntentBuilder.from((Activity) getContext())
                            .setText(news.getUrlOfSource())
                            .setType("text/plain")
                            .setChooserTitle("WordPressAmp")
                            .startChooser();
                }
            });
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a MainActivity host opens the article; otherwise the click is ignored.
                    if (context instanceof MainActivity) {
                        // The source URL is passed with Constants.TAG_APP_TRUE_FALSE appended.
                        bundle.putString(Constants.URL_TO_SOURCE, news.getUrlOfSource() + Constants.TAG_APP_TRUE_FALSE);
                        bundle.putString(Constants.FRAGMENT_TITLE, context.getResources().getString(R.string.webview_fragment_title));
                        bundle.putBoolean(Constants.IS_KAVITA_PAGE, true);
                        // Stored statically so the opened fragment can reach the chosen article.
                        WordPressAmp.selectedArticle = news;
                        ((MainActivity) context).replaceFragment(Constants.WEBVIEW_FRAGMENT, bundle);
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * Matches the list getView reads, so filtering and deletion change the row count directly.
     */
    @Override
    public int getCount() {
        return listOfNews.size();
    }

    //created to filter out the search list according to the query.
    public void filterList(String query) {
        // Lowercased with the default locale to match the lowercased titles in filters; an empty
        // query restores every article in the search copy.
        query = query.toLowerCase(Locale.getDefault());
        listOfNews.clear();
        if (query.length() == 0) {
            listOfNews.addAll(arraylist);
        } else {
            // filters only appends, so the clear above keeps earlier results from piling up.
            filters("ARTICLE TITLE",query);
        }
        // Makes the view re-read getCount and rebind its rows after the list changes.
        notifyDataSetChanged();
    }

    /**
     * Appends to listOfNews each article in the search copy whose chosen field contains what; an
     * unknown where adds nothing. Title and description are lowercased before matching, so
     * "kavita" finds "Kavita Sangrah", while source is compared case-sensitively.
     */
    public void filters(String where, String what) {
        for (News article : arraylist) {
            switch (where) {
                case "ARTICLE DESCRIPTION":
                    if (article.getDescription().toLowerCase(Locale.getDefault()).contains(what)) {
                        listOfNews.add(article);
                    }
                    break;
                case "ARTICLE SOURCE":
                    if (article.getNewsSource().contains(what)) {
                        listOfNews.add(article);
                    }
                    break;
                case "ARTICLE TITLE":
                    if (article.getNewsTitle().toLowerCase(Locale.getDefault()).contains(what)) {
                        listOfNews.add(article);
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Views of one row, found once at inflation and kept in the row's tag; deleteArticle is the
     * view with the bookmarks id.
     */
    public class Holder {
        NewsTextView newsSource;
        NewsTextView newsTitle;
        NewsTextView newsDescription;
        ImageView newsImage;
        ImageView sourceLogo;
        RelativeLayout imageHolder;
        RelativeLayout itemLayout;
        ImageView deleteArticle;
        ImageView shareBtn;
    }
}
