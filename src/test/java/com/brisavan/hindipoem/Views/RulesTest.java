/*
 * Both tests run on the Robolectric application context. The first writes articles built by poem
 * through WordPressAmp, reloads them, and checks what each step leaves in its static lists, which
 * it resets itself first. The second runs the same search steps over both list adapters.
 */
package com.brisavan.hindipoem.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brisavan.hindipoem.R;
import com.brisavan.hindipoem.WordPressAmp;
import com.brisavan.hindipoem.adapters.BlogAdapter;
import com.brisavan.hindipoem.adapters.MyCollectionAdapter;
import com.brisavan.hindipoem.objects.News;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The rules under the jobs: the saved-article store and the adapters' search. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static News poem(String title, String description) {
        News news = new News();
        news.setNewsTitle(title);
        news.setDescription(description);
        news.setUrlOfSource("http://poems.example/" + title + "/");
        news.addCategory("Prem");
        return news;
    }

    @Test
    public void savedArticlesAreStoredReloadedAndRemovedWithTheirDuplicates() {
        News feedCopy = poem("Dosti", "Saath");
        // Both feed articles are titled Dosti but only feedCopy has the description "Saath", so
        // the marking check tells a title match from a title-and-description match.
        WordPressAmp.allArticles = new ArrayList<>(Arrays.asList(poem("Dosti", "Other"), feedCopy));
        WordPressAmp.savedArticles = new ArrayList<>();
        News saved = poem("Dosti", "Saath");
        saved.setUrlToImage("http://poems.example/Dosti.png");
        // The first add carries an image URL, the second is an equal copy without one, the third
        // is distinct; all three survive the reload, so adding keeps duplicates.
        WordPressAmp.addSavedArticle(context, saved);
        WordPressAmp.addSavedArticle(context, poem("Dosti", "Saath"));
        WordPressAmp.addSavedArticle(context, poem("Milan", "Phir"));

        WordPressAmp.loadSavedArticles(context);
        assertEquals(3, WordPressAmp.savedArticles.size());
        // Index 0 is the first article added, so the reload keeps adding order and restores source
        // URL, image URL and category.
        News reloaded = WordPressAmp.savedArticles.get(0);
        assertEquals("http://poems.example/Dosti/", reloaded.getUrlOfSource());
        assertEquals("http://poems.example/Dosti.png", reloaded.getUrlToImage());
        assertEquals("Prem", reloaded.getCategoriesString());
        assertTrue(reloaded.isSaved());
        // Only the feed's article with the same title and description is marked.
        assertFalse(WordPressAmp.allArticles.get(0).isSaved());
        assertTrue(feedCopy.isSaved());

        // feedCopy is a different object from both saved Dosti entries, yet both go, taking the
        // count from 3 to 1, so removal matches by content and takes every duplicate.
        WordPressAmp.removeSavedArticle(context, feedCopy);
        WordPressAmp.loadSavedArticles(context);
        assertEquals(1, WordPressAmp.savedArticles.size());
        assertEquals("Milan", WordPressAmp.savedArticles.get(0).getNewsTitle());
    }

    @Test
    public void searchFiltersTheWholeListEachTime() {
        ArrayList<News> poems = new ArrayList<>(Arrays.asList(
                poem("Safar", "a"), poem("Sagar", "b"), poem("Barsaat", "c")));
        // The blog adapter gets the test's own list and the other a copy; the final size check
        // shows filtering leaves the blog adapter's list with all three.
        BlogAdapter blog = new BlogAdapter(context, R.layout.categories_item_listview, poems);
        MyCollectionAdapter saved = new MyCollectionAdapter(context, R.layout.categories_item_listview,
                new ArrayList<>(poems), null);
        for (ArrayAdapter<News> adapter : Arrays.<ArrayAdapter<News>>asList(blog, saved)) {
            // "SA" matches all three titles regardless of case, since Safar, Sagar and Barsaat
            // each contain "sa".
            search(adapter, "SA");
            assertEquals(3, adapter.getCount());
            search(adapter, "saf");
            assertEquals(1, adapter.getCount());
            assertEquals("Safar", title(adapter, 0));
            // A wider search after a narrow one finds again what the narrow one left out.
            search(adapter, "ag");
            assertEquals("Sagar", title(adapter, 0));
            search(adapter, "");
            assertEquals(3, adapter.getCount());
        }
        assertEquals(3, poems.size());
    }

    /** The title on the row the adapter draws: what the list shows. */
    private String title(ArrayAdapter<News> adapter, int position) {
        // A null convertView makes the adapter build a fresh row; the ListView only serves as its
        // parent.
        return ((TextView) adapter.getView(position, null, new ListView(context))
                .findViewById(R.id.news_title)).getText().toString();
    }

    /**
     * filterList belongs to each adapter class, not to ArrayAdapter, so the cast picks the class;
     * any other adapter type fails the cast.
     */
    private static void search(ArrayAdapter<News> adapter, String query) {
        if (adapter instanceof BlogAdapter) {
            ((BlogAdapter) adapter).filterList(query);
        } else {
            ((MyCollectionAdapter) adapter).filterList(query);
        }
    }
}
