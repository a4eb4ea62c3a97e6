/*
 * Shows the articles the user has saved, as a list or a grid, inside an activity that owns the
 * header, search field, close button and layout-toggle icon. onCreateView builds the saved list
 * from WordPressAmp.allArticles entries marked saved and tops it up from
 * WordPressAmp.savedArticles. It then binds one MyCollectionAdapter to whichever view matches the
 * stored mode. The activity's search field filters that adapter through a watcher added in
 * initViews and removed in onDestroyView, onResume rebuilds the same list and notifies the
 * adapter, and the grid icon swaps views and persists the chosen mode.
 */
package com.brisavan.hindipoem.Views;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.brisavan.hindipoem.Constants;
import com.brisavan.hindipoem.NewsEditText;
import com.brisavan.hindipoem.NewsTextView;
import com.brisavan.hindipoem.R;
import com.brisavan.hindipoem.WordPressAmp;
import com.brisavan.hindipoem.adapters.MyCollectionAdapter;
import com.brisavan.hindipoem.objects.News;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 */

public class MyCollectionFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "MyCollectionFragment";
    /**
     * True while the list view is the chosen mode; seeded in onCreate from preferences, then
     * flipped and saved by the grid-icon click.
     */
    private boolean isSavedArticlesListview;
    private View view;
    private ListView savedArticlesListview;
    private GridView savedArticlesGridview;
    /**
     * Backing list for the adapter; onResume clears and refills this same object rather than
     * replacing it.
     */
    private ArrayList<News> savedArticlesList;

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String URL = "param1";
    private static final String PAGE_TITLE = "param2";

    private String url, fragmentTitle;

    private NewsTextView noArticlesFound;
    /**
     * Stays null when onCreateView found no saved articles; the search watcher and onResume then
     * do nothing.
     */
    private MyCollectionAdapter adapter;
    private NewsEditText searchViewEditText;
    private TextWatcher searchWatcher;
    private ImageView gridIcon;

    private SharedPreferences sharedPrefs;
    /**
     * Editor kept from onCreateView and reused by every mode toggle.
     */
    private SharedPreferences.Editor editor;
    private Gson gson;
    private Context context;

    public MyCollectionFragment() {
    }

    public static MyCollectionFragment newInstance(String url, String pageTitle) {
        MyCollectionFragment fragment = new MyCollectionFragment();
        Bundle args = new Bundle();
        args.putString(URL, url);
        args.putString(PAGE_TITLE, pageTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            url = getArguments().getString(URL);
            fragmentTitle = getArguments().getString(PAGE_TITLE);
        }
        // Every new instance starts in the mode last chosen, list by default.
        isSavedArticlesListview = PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getBoolean(Constants.IS_LISTVIEW_MY_COLLECTION, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // view must be assigned before initViews, which looks up the list, grid and empty-state
        // text inside it.
        view = inflater.inflate(R.layout.fragment_my_collection, container, false);
        initViews();
        // context is set only after initViews; onClick relies on it to reach MainActivity when
        // closing.
        context = getActivity();
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = sharedPrefs.edit();
        gson = new Gson();

        // Saved articles already held in memory come first, in allArticles order.
        savedArticlesList = new ArrayList<>();
        for (News article : WordPressAmp.allArticles) {
            if (article.isSaved()) {
                savedArticlesList.add(article);
            }
        }

        // The merge runs only when fewer items were found than the persisted store holds, e.g. 3
        // flagged in allArticles against 5 stored; equal counts skip it even if the items differ.
        if (savedArticlesList.size() < WordPressAmp.savedArticles.size()) {
            addMissingArticles();
        }

        // With nothing saved only the empty-state text shows, and adapter stays null.
        if (savedArticlesList == null || savedArticlesList.size() == 0) {
            noArticlesFound.setVisibility(View.VISIBLE);
            savedArticlesGridview.setVisibility(View.GONE);
            savedArticlesListview.setVisibility(View.GONE);
        } else {
            noArticlesFound.setVisibility(View.GONE);
            if (isSavedArticlesListview) {
                // The item layout is fixed here by the mode at creation; the toggle later sets
                // this same adapter on the other view.
                adapter = new MyCollectionAdapter(getActivity(), R.layout.
                        categories_item_listview, savedArticlesList, this);
                savedArticlesListview.setAdapter(adapter);
                savedArticlesListview.setVisibility(View.VISIBLE);
                savedArticlesGridview.setVisibility(View.GONE);

            } else {
                adapter = new MyCollectionAdapter(getActivity(), R.layout.
                        categories_item_gridview, savedArticlesList, this);
                savedArticlesGridview.setAdapter(adapter);
                savedArticlesGridview.setVisibility(View.VISIBLE);
                savedArticlesListview.setVisibility(View.GONE);
            }
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Appends each persisted saved article that has no entry in savedArticlesList with both the
     * same title and the same description. Missing ones are gathered first and appended after the
     * scan, so they are compared only against the list as built from allArticles; two identical
     * stored entries that are both absent are both appended.
     */
    private void addMissingArticles() {
        ArrayList<News> missingArticles = new ArrayList<>();
        for (News article : WordPressAmp.savedArticles) {
            boolean found = false;
            for (News item : savedArticlesList) {
                if ((item.getNewsTitle().compareTo(article.getNewsTitle()) == 0) &&
                        (item.getDescription().compareTo(article.getDescription()) == 0)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                missingArticles.add(article);
            }
        }

        for (News article : missingArticles) {
            savedArticlesList.add(article);
        }
    }

    /**
     * Grid icon, header title, search field and close button are found through getActivity(), and
     * only the list, grid and empty text through the inflated view, so this must run after view is
     * set and after onCreate has read fragmentTitle.
     */
    public void initViews() {
        gridIcon = getActivity().findViewById(R.id.grid_icon);
        gridIcon.setOnClickListener(this);
        savedArticlesListview = view.findViewById(R.id.
                saved_articles_listview);
        savedArticlesGridview = view.findViewById(R.id.
                saved_articles_gridview);

        noArticlesFound = view.findViewById(R.id.no_articles_found_text);
        /* Header block */
        View header = getActivity().findViewById(R.id.header);
        NewsTextView headerTitle = header.findViewById(R.id.header_title);
        headerTitle.setText(fragmentTitle);

        searchViewEditText = getActivity().findViewById(R.id.searchview_edit_text);
        // Each onCreateView call adds one more watcher to the activity's search field, and
        // onDestroyView removes it.
        searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The filter is the field's whole current text, not just the changed range. Zero
                // results show the empty text; a result equal to the full list, e.g. 5 of 5 after
                // clearing, hides it and reshows the current mode's view; a partial result leaves
                // visibility as it was.
                if (adapter != null) {
                    adapter.filterList(searchViewEditText.getText().toString());
                    if (adapter.getCount() == 0) {
                        noArticlesFound.setVisibility(View.VISIBLE);
                    } else if (adapter.getCount() == savedArticlesList.size()) {
                        noArticlesFound.setVisibility(View.GONE);
                        (isSavedArticlesListview ? savedArticlesListview : savedArticlesGridview).setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        searchViewEditText.addTextChangedListener(searchWatcher);
        NewsTextView closeBtn = getActivity().findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this the activity's search field would keep calling a watcher tied to this
        // fragment's destroyed views.
        searchViewEditText.removeTextChangedListener(searchWatcher);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only when the view was built with items, since adapter is created only then; on
        // first show it repeats the build just done in onCreateView, and on later returns it picks
        // up saves and removals.
        if (adapter != null) {
            savedArticlesList.clear();
            for (News article : WordPressAmp.allArticles) {
                if (article.isSaved()) {
                    savedArticlesList.add(article);
                }
            }
            if (savedArticlesList.size() < WordPressAmp.savedArticles.size()) {
                addMissingArticles();
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Forces the empty-state text visible without touching the list or grid.
     */
    public void setVisibility() {
        noArticlesFound.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_btn:
                // With text present a press clears the search, which fires the watcher with an
                // empty filter; with an empty field it asks MainActivity to close.
                String txtSearch = searchViewEditText.getText().toString();
                if (txtSearch.isEmpty()) {
                    if (context instanceof MainActivity) {
                        ((MainActivity) context).onClose();
                    }
                } else {
                    searchViewEditText.setText("");
                }
                break;

            case R.id.grid_icon:
                // While the empty text shows, whether from no saved items or a search with no
                // hits, both views are hidden and the mode is neither flipped nor saved.
                if (noArticlesFound.getVisibility() == View.VISIBLE) {
                    savedArticlesListview.setVisibility(View.GONE);
                    savedArticlesGridview.setVisibility(View.GONE);
                    return;
                }

                if (isSavedArticlesListview) {
                    savedArticlesListview.setVisibility(View.GONE);
                    savedArticlesGridview.setAdapter(adapter);
                    savedArticlesGridview.invalidateViews();
                    savedArticlesGridview.setVisibility(View.VISIBLE);
                    // The icon shows the mode a further tap would switch to.
                    gridIcon.setImageResource(R.drawable.listview_icon_selector);
                    isSavedArticlesListview = false;
                } else {
                    savedArticlesGridview.setVisibility(View.GONE);
                    savedArticlesListview.setVisibility(View.VISIBLE);
                    savedArticlesListview.setAdapter(adapter);
                    gridIcon.setImageResource(R.drawable.gridview_icon_selector);
                    isSavedArticlesListview = true;
                }
                editor.putBoolean(Constants.IS_LISTVIEW_MY_COLLECTION, isSavedArticlesListview);
                // commit writes synchronously, so the new mode is stored before a later onCreate
                // reads it.
                editor.commit();
        }
    }
}
