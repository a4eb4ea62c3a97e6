/*
 * Tests the My collection page. It checks the empty state, articles read back from storage after a
 * relaunch, the list/grid preference, search, and removal that lasts when the page is rebuilt. One
 * saved article exists only in storage and not in the feed, which shows that the collection does
 * not depend on the feed.
 */
package com.brisavan.hindipoem.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.brisavan.hindipoem.R;
import com.brisavan.hindipoem.WordPressAmp;
import com.brisavan.hindipoem.objects.News;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CollectionTest extends AppTest {

    @Test
    public void emptyCollectionShowsNoArticles() {
        MainActivity main = openMain();
        click(main, R.id.my_collection);
        assertTrue(page(main) instanceof MyCollectionFragment);
        assertEquals("My collection", text(main, R.id.header_title));
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_articles_found_text).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.saved_articles_listview).getVisibility());
    }

    @Test
    public void collectionListsSavedArticlesAndRemovesThem() {
        // Saved before any launch, this article is absent from the feed and reaches the collection
        // only from storage.
        News gone = new News();
        gone.setNewsTitle("Purani Kavita");
        gone.setDescription("Ab feed mein nahi");
        gone.setUrlOfSource("http://poems.example/purani-kavita/");
        gone.addCategory("Yaadein");
        WordPressAmp.addSavedArticle(RuntimeEnvironment.getApplication(), gone);
        MainActivity first = openMain();
        // Bookmarks the feed's second article, "Maa ki Rasoi", which the collection then lists
        // first.
        row((ListView) first.findViewById(R.id.top_articles_listview), 1)
                .findViewById(R.id.bookmarks).performClick();

        // After a restart the saved articles are read back from storage.
        MainActivity main = openMain();
        click(main, R.id.my_collection);
        ListView list = main.findViewById(R.id.saved_articles_listview);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Maa ki Rasoi", text(row(list, 0), R.id.news_title));
        assertEquals("Parivaar, Prem", text(row(list, 0), R.id.source_name));
        assertEquals("Purani Kavita", text(row(list, 1), R.id.news_title));
        assertEquals("Yaadein", text(row(list, 1), R.id.source_name));

        // The collection's toggle is stored under "isMyCollectionListview" in the default
        // preferences, separately from the all-articles toggle.
        click(main, R.id.grid_icon);
        assertEquals(View.VISIBLE, main.findViewById(R.id.saved_articles_gridview).getVisibility());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("isMyCollectionListview", true));
        click(main, R.id.grid_icon);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("isMyCollectionListview", false));

        click(main, R.id.search_icon);
        EditText field = main.findViewById(R.id.searchview_edit_text);
        field.setText("PURANI");
        assertEquals(1, list.getAdapter().getCount());
        // The first close clears the search and the second hides the field, bringing back both
        // rows.
        click(main, R.id.close_btn);
        click(main, R.id.close_btn);
        assertEquals(2, list.getAdapter().getCount());

        // Unbookmarking in the collection drops the row at once and removes the article from
        // savedArticles.
        row(list, 0).findViewById(R.id.bookmarks).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, WordPressAmp.savedArticles.size());
        // A search after the removal does not bring it back.
        field.setText("maa");
        assertEquals(0, list.getAdapter().getCount());
        field.setText("");
        assertEquals(1, list.getAdapter().getCount());
        // Gone for good: the page made anew does not list it again.
        click(main, R.id.top_articles);
        click(main, R.id.my_collection);
        list = main.findViewById(R.id.saved_articles_listview);
        assertEquals(1, list.getAdapter().getCount());

        // Tapping a saved article that is absent from the feed still opens its own link with
        // ?app=true.
        row(list, 0).findViewById(R.id.item_articles).performClick();
        idle();
        assertEquals("http://poems.example/purani-kavita/?app=true",
                shadowOf((WebView) main.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
