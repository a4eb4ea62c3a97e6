/*
 * Lists the articles of the category at WordPressAmp.selectedCategoryPosition, in a list or a
 * grid, with filtering through the activity's shared search box. onCreateView inflates the layout
 * and wires the header, toggle, search box and close button, all owned by the activity. It then
 * builds categorizedArticles by scanning allArticles and fills the view that matches this
 * category's entry in categoriesIsListview. The list or grid choice is kept per category in that
 * static in-memory list, not in preferences. selectedCategoryPosition must be in range for
 * allCategories and categoriesIsListview before the view is created.
 */
package com.brisavan.hindipoem.Views;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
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
import com.brisavan.hindipoem.NewsEditText;
import com.brisavan.hindipoem.NewsTextView;
import com.brisavan.hindipoem.R;
import com.brisavan.hindipoem.WordPressAmp;
import com.brisavan.hindipoem.adapters.BlogAdapter;
import com.brisavan.hindipoem.objects.News;

import java.util.ArrayList;

public class CategoryFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = CategoryFragment.class.getSimpleName();
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private Context context;
    private View view;
    private Gson gson;
    private SharedPreferences sharedPrefs;
    private SharedPreferences.Editor prefsEditor;
    private ImageView gridIcon;
    private NewsTextView noArticlesFound;

    private ListView articlesBySourceListview;
    private GridView articlesBySourceGridview;
    private NewsEditText searchViewEditText;
    private TextWatcher searchWatcher;
    private BlogAdapter adapter;

    private ArrayList<News> categorizedArticles;

    private OnFragmentInteractionListener mListener;

    public CategoryFragment() {
        // Required empty public constructor
    }

    public static CategoryFragment newInstance(String param1, String param2) {
        CategoryFragment fragment = new CategoryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // view is assigned before initViews because initViews finds its child views through this
        // field.
        view = inflater
                .inflate(R.layout.fragment_source, container, false);

        initViews();
        context = getActivity();
        sharedPrefs = PreferenceManager
                .getDefaultSharedPreferences(getActivity()
                        .getApplicationContext());
        prefsEditor = sharedPrefs.edit();
        gson = new Gson();

        // This must run before the adapter is built, since the adapter receives
        // categorizedArticles. It is recomputed on every onCreateView, so the list reflects
        // allArticles as it stands at that moment.
        makeCategorizedArticles();

        // get() unboxes a Boolean, so categoriesIsListview needs an entry at this index. With
        // position 2, for example, the list must hold at least three entries, or get throws
        // IndexOutOfBoundsException. A null entry throws NullPointerException when unboxed.
        if (WordPressAmp.categoriesIsListview.get(WordPressAmp.selectedCategoryPosition)) {
            articlesBySourceListview.setVisibility(View.VISIBLE);
            // The adapter receives categorizedArticles itself, not a copy.
            adapter = new BlogAdapter(context, R.layout.categories_item_listview,
                    categorizedArticles);

            articlesBySourceListview.setAdapter(adapter);
            articlesBySourceListview.setVisibility(View.VISIBLE);
            articlesBySourceGridview.setVisibility(View.GONE);
            gridIcon.setImageResource(R.drawable.gridview_icon_selector);
        } else {
            articlesBySourceGridview.setVisibility(View.VISIBLE);
            adapter = new BlogAdapter(context, R.layout.categories_item_gridview, categorizedArticles);

            articlesBySourceGridview.setAdapter(adapter);
            articlesBySourceGridview.setVisibility(View.VISIBLE);
            articlesBySourceListview.setVisibility(View.GONE);
            gridIcon.setImageResource(R.drawable.listview_icon_selector);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void initViews() {

        articlesBySourceListview = view
                .findViewById(R.id.sort_by_sorce_listview);
        articlesBySourceGridview = view
                .findViewById(R.id.sort_by_sorce_gridview);
        View headerView = getActivity().findViewById(R.id.header);

        NewsTextView title = headerView
                .findViewById(R.id.header_title);
        // selectedCategoryPosition starts at -1 in WordPressAmp, so it must be set before this
        // view is created; otherwise get(-1) throws.
        title.setText(WordPressAmp.allCategories.get
                (WordPressAmp.selectedCategoryPosition));
        gridIcon = getActivity().findViewById(R.id.grid_icon);
        // setOnClickListener replaces the listener that an earlier fragment put on this shared
        // icon, so clicks reach only the latest fragment.
        gridIcon.setOnClickListener(this);

        noArticlesFound = view.findViewById(R.id.no_articles_found_text);

        searchViewEditText = getActivity().findViewById(R.id.searchview_edit_text);
        // Each onCreateView adds another watcher to the shared search box, and onDestroyView
        // removes it.
        searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (adapter != null) {
                    // Refilters using the whole search text on each change and shows the
                    // empty-state text when no item remains.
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

    /**
     * Builds a new list, on each call, of the articles for which hasCategory returns true for the
     * selected category name, in allArticles order. For example, if that holds for the first and
     * third of three articles, the result is those two in that order. The result is empty when
     * allArticles is empty or nothing matches.
     */
    private void makeCategorizedArticles() {
        categorizedArticles = new ArrayList<>();
        String category = WordPressAmp.allCategories.get(WordPressAmp.selectedCategoryPosition);
        for (News news : WordPressAmp.allArticles) {
            if (news.hasCategory(category)) {
                categorizedArticles.add(news);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes this instance's watcher from the activity's search box so that later keystrokes
        // stop filtering this destroyed view's adapter.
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
                boolean isListView;
                // The mode is read from the shared per-category list and written back after the
                // toggle. Reopening the same category while the process lives therefore restores
                // the last mode.
                if (WordPressAmp.categoriesIsListview.get(WordPressAmp.selectedCategoryPosition)) {
                    articlesBySourceListview.setVisibility(View.GONE);
                    articlesBySourceGridview.setAdapter(adapter);
                    articlesBySourceGridview.invalidateViews();
                    articlesBySourceGridview.setVisibility(View.VISIBLE);
                    gridIcon.setImageResource(R.drawable.listview_icon_selector);
                    isListView = false;
                } else {
                    articlesBySourceGridview.setVisibility(View.GONE);
                    articlesBySourceListview.setVisibility(View.VISIBLE);
                    articlesBySourceListview.setAdapter(adapter);
                    gridIcon.setImageResource(R.drawable.gridview_icon_selector);
                    isListView = true;
                }

                WordPressAmp.categoriesIsListview.set(WordPressAmp.selectedCategoryPosition,
                        isListView);
                break;
            case R.id.close_btn:
                // With an empty query, the close button closes the search through MainActivity.
                // Otherwise it clears the text, which refilters with an empty string.
                if ((searchViewEditText.getText().toString()).isEmpty()) {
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
