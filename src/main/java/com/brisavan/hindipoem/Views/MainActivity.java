/*
 * Runs the main screen, which swaps fragments in one content frame, a navigation drawer with a
 * category list and fixed entries, a header with menu, grid and search icons, a search bar and a
 * banner ad. The visibility of the search icon acts as the screen mode. While it is visible, a
 * list screen is shown and the menu icon opens the drawer. While it is gone, a settings or web
 * page is shown and the menu icon acts as back, popping the fragment back stack and restoring the
 * list-mode icons. replaceFragment sets these header icons for each screen before it commits the
 * new fragment.
 */
package com.brisavan.hindipoem.Views;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.brisavan.hindipoem.Constants;
import com.brisavan.hindipoem.NewsEditText;
import com.brisavan.hindipoem.NewsTextView;
import com.brisavan.hindipoem.R;
import com.brisavan.hindipoem.WordPressAmp;
import com.brisavan.hindipoem.adapters.DrawerListAdapter;

/**
 * Handles its own clicks for the header icons, the close button and the drawer entries, and item
 * clicks for the drawer's category list.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private Context context;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private LinearLayout leftDrawer;
    private ListView drawerListView;
    private NewsTextView categoriesHeader;
    private DrawerListAdapter adapter;
    private ImageView menu;
    private ImageView gridViewIcon;
    private ImageView searchIcon;
    private RelativeLayout headerLayout;
    RelativeLayout searchView;
    NewsEditText searchViewEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        // Views must be found before replaceFragment runs, since it changes gridViewIcon,
        // searchIcon, menu and drawerLayout and would otherwise meet null fields.
        initViews();
        setAdmob();
        // The first blog screen is also put on the back stack, like every fragment shown through
        // replaceFragment.
        replaceFragment(Constants.BLOG_FRAGMENT, null);
        context = getApplicationContext();
        adapter = new DrawerListAdapter(context, R.layout.navigation_drawer_item);
        drawerListView.setAdapter(adapter);
        drawerListView.setOnItemClickListener(this);
    }

    /**
     * Initialize views
     */
    public void initViews() {
        drawerLayout = findViewById(R.id.drawer_layout);
        RelativeLayout headerView = findViewById(R.id.header);
        leftDrawer = findViewById(R.id.drawer);
        drawerListView = findViewById(R.id.left_drawer_listview);
        menu = headerView.findViewById(R.id.menu_icon);
        menu.setOnClickListener(this);
        gridViewIcon = headerView.findViewById(R.id.grid_icon);
        searchIcon = headerView.findViewById(R.id.search_icon);
        searchIcon.setOnClickListener(this);
        headerLayout = findViewById(R.id.header_layout);
        searchView = findViewById(R.id.search_view);
        NewsTextView closeBtn = findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(this);
        searchViewEditText = findViewById(R.id.searchview_edit_text);
        // No toolbar is passed, and both overrides only call super. The drawer is opened and
        // closed from code in onClick and onBackPressed.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, null
                , R.string.drawer_open,
                R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };

        /**
         * Set the on click listener to the settings layout*/
        RelativeLayout settings = findViewById(R.id.settings);
        settings.setOnClickListener(this);

        /**
         * Set the on click listener to the top articles layout*/
        RelativeLayout topArticles = findViewById(R.id.top_articles);
        topArticles.setOnClickListener(this);
        /**
         * Set the on click listener to the my collection layout*/
        RelativeLayout myCollection = findViewById(R.id.my_collection);
        myCollection.setOnClickListener(this);

        /**
         *  set the on touch listener for the list header
         */
        categoriesHeader = findViewById(R
                .id.left_drawer_listview_title);
        // Returning true consumes every touch on the categories header, so those touches are not
        // passed on to anything else.
        categoriesHeader.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.my_collection:
                replaceFragment(Constants.SAVED_ARTICLES_FRAGMENT, null);
                break;
            case R.id.settings:
                replaceFragment(Constants.SETTINGS_FRAGMENT, null);
                break;
            case R.id.top_articles:
                replaceFragment(Constants.BLOG_FRAGMENT, null);
                break;
            case R.id.menu_icon:
                // Only the VISIBLE and GONE cases do anything, so the menu icon does nothing while
                // the search icon is INVISIBLE.
                switch (searchIcon.getVisibility()) {
                    case View.VISIBLE:
                        drawerLayout.openDrawer(Gravity.START);
                        break;
                    case View.GONE:
                        // Goes back to the previous fragment and then puts the header back into
                        // list mode, the same steps as the GONE branch of onBackPressed.
                        getFragmentManager().popBackStack();
                        searchView.setVisibility(View.GONE);
                        searchIcon.setVisibility(View.VISIBLE);
                        gridViewIcon.setVisibility(View.VISIBLE);
                        menu.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.menu_icon_normal));
                        break;
                }
                break;
            case R.id.search_icon:
                // Swaps the header for the search bar, then focuses the field so that the implicit
                // keyboard request has a target.
                searchView.setVisibility(View.VISIBLE);
                headerLayout.setVisibility(View.GONE);
                searchViewEditText.requestFocus();
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(searchViewEditText, InputMethodManager.SHOW_IMPLICIT);
                break;
            case R.id.close_btn:
                onClose();
                break;
            default:

        }
    }

    /**
     * Closing takes two steps. If the field holds "poem", the first tap only clears it. A second
     * tap on the now empty field hides the search bar, shows the header again and hides the
     * keyboard if any view has focus.
     */
    public void onClose() {
        if (searchViewEditText.getText().toString().isEmpty()) {
            headerLayout.setVisibility(View.VISIBLE);
            searchView.setVisibility(View.GONE);
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } else {
            searchViewEditText.setText("");
        }
    }

    /**
     * Replace the content of the framelayout of main activity with this respected content.
     *
     * @param id     The id of the required content show on mainactivity
     * @param bundle which consist of extra data
     */
    public void replaceFragment(int id, Bundle bundle) {
        // The ids are the *_FRAGMENT values in Constants. WEBVIEW_FRAGMENT needs a bundle with
        // URL_TO_SOURCE, FRAGMENT_TITLE and IS_KAVITA_PAGE; without one no fragment is created and
        // only an error is logged. For the other ids a bundle is passed as the fragment's arguments.
        Fragment fragment = null;
        // Each case sets the header for its screen. The saved-articles, blog and category screens
        // show the search and grid icons with the menu drawable. The settings and web page screens
        // hide them and show a back arrow, which puts the menu and back handling into their
        // popping branch. An id outside these cases leaves fragment null.
        switch (id) {
            case Constants.SAVED_ARTICLES_FRAGMENT:
                // The title comes from a string resource, and the first factory argument is null.
                // Any bundle given replaces the fragment's arguments after creation.
                fragment = MyCollectionFragment.newInstance(null, getResources().getString(R.string.my_collection_page_title));
                gridViewIcon.setVisibility(View.VISIBLE);
                searchIcon.setVisibility(View.VISIBLE);
                menu.setImageResource(R.drawable.menu_icon_normal);
                if (bundle != null)
                    fragment.setArguments(bundle);
                break;

            case Constants.BLOG_FRAGMENT:
                fragment = BlogFragment.newInstance(null,
                        getResources().getString(R.string.top_articles_page_title));
                gridViewIcon.setVisibility(View.VISIBLE);
                searchIcon.setVisibility(View.VISIBLE);
                menu.setImageResource(R.drawable.menu_icon_normal);
                if (bundle != null)
                    fragment.setArguments(bundle);
                break;
            case Constants.SETTINGS_FRAGMENT:
                fragment = SettingsFragment.newInstance(null, getResources().getString(R.string.setting_page_title));
                gridViewIcon.setVisibility(View.GONE);
                searchView.setVisibility(View.GONE);
                searchIcon.setVisibility(View.GONE);
                menu.setImageResource(R.drawable.back_arrow_button);
                if (bundle != null)
                    fragment.setArguments(bundle);
                break;
            case Constants.CATEGORY_FRAGMENT:
                fragment = new CategoryFragment();
                gridViewIcon.setVisibility(View.VISIBLE);
                searchIcon.setVisibility(View.VISIBLE);
                menu.setImageResource(R.drawable.menu_icon_normal);
                if (bundle != null)
                    fragment.setArguments(bundle);
                break;
            case Constants.WEBVIEW_FRAGMENT:
                searchIcon.setVisibility(View.GONE);
                searchView.setVisibility(View.GONE);
                gridViewIcon.setVisibility(View.GONE);
                menu.setImageResource(R.drawable.back_arrow_button);
                // This is the only case where the fragment depends on the bundle. A missing
                // boolean key reads as false.
                if (bundle != null) {
                    String url = bundle.getString(Constants.URL_TO_SOURCE);
                    String screenTitle = bundle.getString(Constants.FRAGMENT_TITLE);
                    boolean isKavitaPage = bundle.getBoolean(Constants.IS_KAVITA_PAGE);
                    fragment = WebviewFragment
                            .newInstance(url, screenTitle, isKavitaPage);
                }
                break;
        }
        // The transaction is added to the back stack so that popBackStack in onClick and
        // onBackPressed can return to the earlier screen. The drawer is closed after each
        // successful swap, even when the swap started from a drawer entry.
        if (fragment != null) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.content_frame, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
            drawerLayout.closeDrawer(leftDrawer);
        } else
            Log.e("MainActivity", "Error in creating fragment");
    }

    /**
     * Lets the drawer toggle handle the home icon first. Any other item goes to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //Pass the event to ActionBarDrawerToggle
        //If it return true, then it has handled the app icon touch event
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the toggle's indicator with the drawer state after the activity has restored that
        // state.
        drawerToggle.syncState();
    }


    /**
     * Back works in stages. With the drawer open it asks whether to exit. On a list screen it
     * opens the drawer and closes the search bar. On a settings or web page screen it pops to the
     * previous fragment. So two back presses on a list screen reach the exit dialog.
     */
    @Override
    public void onBackPressed() {
        //If drawer is opened then ask whether to exit
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            showDialog();
            return;
        }
        switch (searchIcon.getVisibility()) {
            case View.VISIBLE:
                drawerLayout.openDrawer(Gravity.START);

                // onClose only clears the text when the field is not empty, so the next two lines
                // hide the search bar and show the header either way.
                onClose();
                headerLayout.setVisibility(View.VISIBLE);
                searchView.setVisibility(View.GONE);
                break;

            case View.GONE:
                getFragmentManager().popBackStack();
                searchView.setVisibility(View.GONE);
                searchIcon.setVisibility(View.VISIBLE);
                gridViewIcon.setVisibility(View.VISIBLE);
                menu.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.menu_icon_normal));
                break;
        }

    }

    /**
     * The yes button finishes the activity. The no button gets a null listener, and what that does
     * is left to NewsDialog.
     */
    public void showDialog() {
        NewsDialog newsDialog = new NewsDialog(this);
        newsDialog.setupDialog(getString(R.string.log_out_dialog_header),
                getString(R.string.log_out_dialog_question),
                getString(R.string.positive_btn_text_yes),
                getString(R.string.negative_btn_text_no));
        newsDialog.setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        newsDialog.setNegativeButton(null);
        newsDialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position is stored in the shared WordPressAmp field before the category
        // fragment is created, so the field is already set when that fragment starts. No bundle is
        // passed.
        WordPressAmp.selectedCategoryPosition = position;
        replaceFragment(Constants.CATEGORY_FRAGMENT, null);
    }

    @Override
    public AssetManager getAssets() {
        // Returns the asset manager taken from this activity's resources instead of the base
        // implementation's result.
        return this.getResources().getAssets();
    }

    //setting up the AdView (Admob)
    public void setAdmob() {
// Look up the AdView as a resource and load a request.
        final AdView mAdView = findViewById(R.id.adView);
        // One request object is built and reused for the first load and for each retry.
        final AdRequest adRequest =
                new AdRequest.Builder()
                        .build();
        // The ad view starts hidden and is shown only after a load succeeds, so a failed ad takes
        // up no space.
        mAdView.setVisibility(View.GONE);
        mAdView.loadAd(adRequest);
// Set an AdListener.
        mAdView.setAdListener(new AdListener() {



            @Override
            public void onAdLoaded() {
                //on successful adload
                mAdView.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                //on error case
                mAdView.setVisibility(View.GONE);
                // Each failed load hides the view and sends the same request again at once, and
                // this repeats on every further failure.
                mAdView.loadAd(adRequest);
            }



            @Override
            public void onAdOpened() {
                //when ad is pressed and open
            }

           @Override
            public void onAdLeftApplication() {
                //when user left application
            }

            @Override
            public void onAdClosed() {
                //when user close the ad and returned to application
            }
        });

    }

}
