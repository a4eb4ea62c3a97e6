/*
 * Shows every loaded article in a list or a grid, which the user can switch between and filter
 * through the activity's shared search box. onCreate reads the page title argument and the last
 * saved display mode. onCreateView inflates the layout and wires the header, toggle icon, search
 * box and close button, all owned by the activity. It then fills whichever view matches the mode
 * from a copy of WordPressAmp.allArticles. The toggle moves the same adapter between the two views
 * and stores the choice under IS_LISTVIEW_BLOG.
 */
package com.brisavan.hindipoem.Views;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.brisavan.hindipoem.Constants;
import com.brisavan.hindipoem.NewsEditText;
import com.brisavan.hindipoem.NewsTextView;
import com.brisavan.hindipoem.R;
import com.brisavan.hindipoem.WordPressAmp;
import com.brisavan.hindipoem.adapters.BlogAdapter;

public class BlogFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = BlogFragment.class.getSimpleName();
    Context context;
    // fragment initialization parameters
    private static final String TOP_ARTICLES_URL = "url";
    private static final String TOP_ARTICLES_PAGE_TITLE = "title";

    private ListView topArticlesListView;
    private GridView topArticlesGridview;
    private BlogAdapter adapter;
    private String url;
    private ImageView gridIcon;
    private View view;
    private ProgressBar progressBar;
    private SharedPreferences sharedPrefs;

    private NewsEditText searchViewEditText;
    private TextWatcher searchWatcher;
    private NewsTextView noArticlesFound;
    private String fragmentTitle;
    private boolean isListview;
    private OnFragmentInteractionListener mListener;

    /**
     * Puts the url and page title in the argument bundle, where onCreate reads them back.
     * Fragments that the framework recreates through the empty constructor get their state from
     * these arguments.
     */
    public static BlogFragment newInstance(String param1, String param2) {
        BlogFragment fragment = new BlogFragment();
        Bundle args = new Bundle();
        args.putString(TOP_ARTICLES_URL, param1);
        args.putString(TOP_ARTICLES_PAGE_TITLE, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public BlogFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            url = getArguments().getString(TOP_ARTICLES_URL);
            fragmentTitle = getArguments().getString(TOP_ARTICLES_PAGE_TITLE);
        }
        // Every new instance starts in the mode last chosen, list by default.
        isListview = PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getBoolean(Constants.IS_LISTVIEW_BLOG, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        initViews(inflater, container);
        context = getActivity();
        // This is the same default preferences file that onCreate read. The toggle in onClick
        // writes here, and the next instance reads from here.
        sharedPrefs = PreferenceManager
                .getDefaultSharedPreferences(getActivity()
                        .getApplicationContext());

        // The adapter is built with the item layout for the current mode, and only the visible
        // container gets it here. onClick later hands this same adapter to the other container
        // without rebuilding it.
        if (isListview) {
            // The adapter gets its own list object, a shallow clone of allArticles. Changes to
            // that list do not touch allArticles, but the News objects inside are the same
            // instances.
            adapter = new BlogAdapter(getActivity(), R.layout.categories_item_listview, WordPressAmp.getArticlesArrayCopy());
            topArticlesListView.setAdapter(adapter);
            // The progress bar is hidden at once because nothing is fetched here: the articles
            // come from WordPressAmp's in-memory list.
            progressBar.setVisibility(View.GONE);
            topArticlesListView.setVisibility(View.VISIBLE);
            topArticlesGridview.setVisibility(View.GONE);
            gridIcon.setImageResource(R.drawable.gridview_icon_selector);
        } else {
            adapter = new BlogAdapter(getActivity(), R.layout.categories_item_gridview, WordPressAmp.getArticlesArrayCopy());
            topArticlesGridview.setAdapter(adapter);
            progressBar.setVisibility(View.GONE);
            topArticlesGridview.setVisibility(View.VISIBLE);
            topArticlesListView.setVisibility(View.GONE);
            gridIcon.setImageResource(R.drawable.listview_icon_selector);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void initViews(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false because the framework itself adds the returned view to container.
        view = inflater.inflate(R.layout.fragment_top_articles, container, false);

        topArticlesListView = view
                .findViewById(R.id.top_articles_listview);
        topArticlesGridview = view
                .findViewById(R.id.top_articles_gridview);
        // setOnClickListener replaces any earlier listener on these shared activity views.
        // addTextChangedListener, by contrast, adds one more watcher on each call, so
        // onDestroyView removes it again.
        gridIcon = getActivity().findViewById(R.id.grid_icon);
        gridIcon.setOnClickListener(this);

        // The header, grid icon, search box and close button belong to the activity layout, not to
        // this fragment's view, so they are found through getActivity(). initViews therefore needs
        // the activity's content view to be already set.
        View headerView = getActivity().findViewById(R.id.header);
        NewsTextView title;
        title = headerView.findViewById(R.id.header_title);
        title.setText(fragmentTitle);

        progressBar = view
                .findViewById(R.id.top_articles_progress_bar);
        // Tints the spinner drawable with the app's light blue, using MULTIPLY blending.
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor
                (getActivity(), R.color.light_blue), PorterDuff.Mode.MULTIPLY);

        noArticlesFound = view.findViewById(R.id.no_articles_found_text);

        searchViewEditText = getActivity().findViewById(R.id.searchview_edit_text);
        searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The watcher is attached inside initViews, which runs before onCreateView assigns
                // the adapter, so a text change could arrive while the adapter is still null.
                if (adapter != null) {
                    // Each keystroke refilters using the whole search text, not just the changed
                    // slice. The "no articles" text appears whenever the filtered count is zero,
                    // such as for a query the adapter's filter rejects for every item.
                    adapter.filterList(searchViewEditText.getText().toString());
                    if (adapter.getCount() == 0)
                        noArticlesFound.setVisibility(View.VISIBLE);
                    else
                        noArticlesFound.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        searchViewEditText.addTextChangedListener(searchWatcher);

        NewsTextView close = getActivity().findViewById(R.id.close_btn);
        close.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this, the watchers of destroyed views would go on calling filterList on their
        // old adapters with every keystroke.
        searchViewEditText.removeTextChangedListener(searchWatcher);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.grid_icon:
                // The current mode is read from the isListview field. invalidateViews makes the
                // grid rebuild its visible children after it takes the adapter.
                if (isListview) {
                    topArticlesListView.setVisibility(View.GONE);
                    topArticlesGridview.setAdapter(adapter);
                    topArticlesGridview.invalidateViews();
                    topArticlesGridview.setVisibility(View.VISIBLE);
                    gridIcon.setImageResource(R.drawable.listview_icon_selector);
                    isListview = false;
                } else {
                    topArticlesGridview.setVisibility(View.GONE);
                    topArticlesListView.setVisibility(View.VISIBLE);
                    topArticlesListView.setAdapter(adapter);
                    gridIcon.setImageResource(R.drawable.gridview_icon_selector);
                    isListview = true;
                }
                // apply() writes in the background. The new mode is what the next BlogFragment
                // will read in onCreate.
                sharedPrefs.edit().putBoolean(Constants.IS_LISTVIEW_BLOG, isListview).apply();
                break;
            case R.id.close_btn:
                // With an empty query, the close button asks MainActivity to close the search.
                // Otherwise it only clears the text, which runs onTextChanged and refilters with
                // an empty string. A first tap therefore clears the query and a second tap closes.
                if (searchViewEditText.getText().toString().isEmpty()) {
                    // context is the activity stored in onCreateView; onClose is called only when
                    // that activity is a MainActivity.
                    if (context instanceof MainActivity)
                        ((MainActivity) context).onClose();
                } else {
                    searchViewEditText.setText("");
                }
                break;
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
