/*
 * Tests browsing on MainActivity. It covers row content, the list/grid toggle and its stored
 * preference, picture reuse in grid cells, search filtering with the close button, and opening a
 * category from the drawer.
 */
package com.brisavan.hindipoem.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brisavan.hindipoem.Constants;
import com.brisavan.hindipoem.R;
import com.brisavan.hindipoem.WordPressAmp;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

public class BrowseTest extends AppTest {

    /**
     * Native graphics make the pictures loaded into grid cells decode into real bitmaps.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void allArticlesListRowsAndSwapsToGrid() {
        MainActivity main = openMain();
        ListView list = main.findViewById(R.id.top_articles_listview);
        View rain = row(list, 0);
        // The source line is the categories joined by ", ". The third article's empty description
        // shows as an italic "No description", and that row hides relativeLayout.
        assertEquals("Prakriti, Prem", text(rain, R.id.source_name));
        assertEquals("Baarish ki Pehli Boond", text(rain, R.id.news_title));
        assertEquals(View.VISIBLE, rain.findViewById(R.id.relativeLayout).getVisibility());
        View sunrise = row(list, 2);
        assertEquals("No description", text(sunrise, R.id.news_description));
        assertTrue(((TextView) sunrise.findViewById(R.id.news_description)).getTypeface().isItalic());
        assertFalse(((TextView) rain.findViewById(R.id.news_description)).getTypeface().isItalic());
        assertEquals(View.GONE, sunrise.findViewById(R.id.relativeLayout).getVisibility());

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        ImageView gridIcon = main.findViewById(R.id.grid_icon);
        // The grid icon flips the view: the grid shows all 4 articles, the list hides, the icon
        // becomes the list symbol and IS_LISTVIEW_BLOG is stored as false.
        click(main, R.id.grid_icon);
        AbsListView grid = main.findViewById(R.id.top_articles_gridview);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(4, grid.getAdapter().getCount());
        assertTrue(shows(gridIcon, R.drawable.listview_icon_selector));
        assertFalse(prefs.getBoolean(Constants.IS_LISTVIEW_BLOG, true));
        // A cell that showed a picture, used again for an article without one, shows none.
        ImageView picture = grid.getChildAt(0).findViewById(R.id.article_image);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return picture.getDrawable() != null;
        });
        // Passing that cell as convertView for position 2, the article without an image, and
        // waiting a second checks that no late load puts a picture back.
        grid.getAdapter().getView(2, grid.getChildAt(0), grid);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(picture.getDrawable());
        click(main, R.id.grid_icon);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, grid.getVisibility());
        assertTrue(prefs.getBoolean(Constants.IS_LISTVIEW_BLOG, false));
    }

    @Test
    public void searchFiltersTitlesAndCloseClearsFirst() {
        MainActivity main = openMain();
        // The search icon swaps the header layout for the search view.
        click(main, R.id.search_icon);
        assertEquals(View.VISIBLE, main.findViewById(R.id.search_view).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.header_layout).getVisibility());
        EditText field = main.findViewById(R.id.searchview_edit_text);
        ListView list = main.findViewById(R.id.top_articles_listview);
        // "SAFAR" finds "Safar", so the match ignores case. The count is read right after setText,
        // so filtering happens synchronously.
        field.setText("SAFAR");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Safar", text(row(list, 0), R.id.news_title));
        field.setText("no such poem");
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_articles_found_text).getVisibility());

        // The first close only clears the text and restores all 4 rows; the second close hides the
        // search view.
        click(main, R.id.close_btn);
        assertEquals("", field.getText().toString());
        assertEquals(4, list.getAdapter().getCount());
        assertEquals(View.GONE, main.findViewById(R.id.no_articles_found_text).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.search_view).getVisibility());
        click(main, R.id.close_btn);
        assertEquals(View.GONE, main.findViewById(R.id.search_view).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.header_layout).getVisibility());

        // Only the page on screen listens to the search field.
        click(main, R.id.my_collection);
        // Opens the drawer's item 0 through the activity's own listener, then returns to the
        // all-articles page. Exactly one text watcher must remain on the field afterwards.
        main.onItemClick(null, null, 0, 0);
        idle();
        click(main, R.id.top_articles);
        assertEquals(1, shadowOf(field).getWatchers().size());
    }

    @Test
    public void drawerCategoryListsItsArticles() {
        MainActivity main = openMain();
        // The menu icon opens the drawer, and settle lets the slide finish so isDrawerOpen reports
        // true.
        click(main, R.id.menu_icon);
        settle(main);
        assertTrue(((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));
        ListView drawerList = main.findViewById(R.id.left_drawer_listview);
        // Five rows, one per feed category. Row 3 is "Ummeed", matching the category order checked
        // in LaunchTest.
        assertEquals(5, drawerList.getAdapter().getCount());
        assertEquals("Ummeed", text(row(drawerList, 3), R.id.drawer_itemName));
        drawerList.performItemClick(row(drawerList, 3), 3, 3);
        idle();
        assertTrue(page(main) instanceof CategoryFragment);
        assertEquals("Ummeed", text(main, R.id.header_title));
        // The category page starts as a grid showing its two articles in feed order.
        AbsListView grid = main.findViewById(R.id.sort_by_sorce_gridview);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("Subah ka Suraj", text(row(grid, 0), R.id.news_title));
        assertEquals("Safar", text(row(grid, 1), R.id.news_title));

        click(main, R.id.grid_icon);
        AbsListView list = main.findViewById(R.id.sort_by_sorce_listview);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, grid.getVisibility());
        // A category's list/grid choice is kept in categoriesIsListview at the category's index, 3
        // here.
        assertTrue(WordPressAmp.categoriesIsListview.get(3));

        // Search also filters the category page: "subah" leaves one row.
        click(main, R.id.search_icon);
        ((EditText) main.findViewById(R.id.searchview_edit_text)).setText("subah");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Subah ka Suraj", text(row(list, 0), R.id.news_title));
    }
}
