/*
 * Tests reading, saving and sharing an article, on MainActivity opened from the sample feed.
 * openArticle taps a row of the all-articles list and returns the webview of the page that opens.
 * Saving is checked against the stored preference string and across a relaunch.
 */
package com.brisavan.hindipoem.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.brisavan.hindipoem.R;
import com.brisavan.hindipoem.WordPressAmp;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ArticleTest extends AppTest {
    /**
     * Link of the feed's first article, with a non-ASCII path. The article page loads it with
     * "?app=true" added, while sharing sends it unchanged.
     */
    private static final String RAIN_LINK = "http://poems.example/बारिश/";

    /**
     * The tap on the row's item_articles view switches pages, and idle lets that transaction
     * finish before the webview is looked up.
     */
    private static View openArticle(MainActivity main, int position) {
        ListView list = main.findViewById(R.id.top_articles_listview);
        row(list, position).findViewById(R.id.item_articles).performClick();
        idle();
        return main.findViewById(R.id.webview);
    }

    @Test
    public void tappedArticleOpensItsPageAndBackReturns() {
        MainActivity main = openMain();
        WebView page = (WebView) openArticle(main, 0);
        assertTrue(page(main) instanceof WebviewFragment);
        // The article page shows the link with ?app=true, the title "Poem" and the share holder,
        // hides search, and turns the menu icon into a back arrow.
        assertEquals(RAIN_LINK + "?app=true", shadowOf(page).getLastLoadedUrl());
        assertEquals("Poem", text(main, R.id.header_title));
        assertEquals(View.VISIBLE, main.findViewById(R.id.holderShare).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.search_icon).getVisibility());
        assertTrue(shows((ImageView) main.findViewById(R.id.menu_icon), R.drawable.back_arrow_button));

        // The menu icon now acts as back: it returns to BlogFragment and restores the header
        // icons.
        click(main, R.id.menu_icon);
        assertTrue(page(main) instanceof BlogFragment);
        assertEquals(View.GONE, main.findViewById(R.id.holderShare).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.search_icon).getVisibility());
        assertTrue(shows((ImageView) main.findViewById(R.id.menu_icon), R.drawable.menu_icon_normal));

        // When offline, tapping another article shows a dialog instead of the page. Its negative
        // button dismisses it and leaves the list in place.
        setOffline();
        openArticle(main, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.negative_btn).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(page(main) instanceof BlogFragment);
    }

    @Test
    public void savedOnARowSurvivesARestartAndIsRemovedInThePage() {
        MainActivity main = openMain();
        ImageView mark = row((ListView) main.findViewById(R.id.top_articles_listview), 0)
                .findViewById(R.id.bookmarks);
        // A row's bookmark saves at once: it shows the toast and switches the icon, and the stored
        // JSON then contains the title.
        mark.performClick();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertTrue(shows(mark, R.drawable.unmark_icon));
        assertTrue(storedArticles(main).contains("Baarish ki Pehli Boond"));

        // A second openMain runs the splash again, which reads storage back. Because News.equals
        // compares title and description, the stored copy marks the feed's first article as saved.
        MainActivity again = openMain();
        assertEquals(1, WordPressAmp.savedArticles.size());
        assertTrue(WordPressAmp.allArticles.get(0).isSaved());
        openArticle(again, 0);
        ImageView headerMark = again.findViewById(R.id.bookmarks);
        assertTrue(shows(headerMark, R.drawable.unmark_icon));
        // In the article page the header bookmark toggles: the first tap removes the article from
        // memory and storage, and the second saves it again.
        headerMark.performClick();
        assertEquals("Removed", ShadowToast.getTextOfLatestToast());
        assertTrue(shows(headerMark, R.drawable.bookmarks_selector));
        assertTrue(WordPressAmp.savedArticles.isEmpty());
        assertFalse(storedArticles(again).contains("Baarish"));
        headerMark.performClick();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertEquals(1, WordPressAmp.savedArticles.size());
    }

    /**
     * Returns the raw stored string, or "" when nothing has been saved yet.
     */
    private static String storedArticles(Context context) {
        return context.getSharedPreferences("sharedPreferencesFile", Context.MODE_PRIVATE)
                .getString("savedArticles", "");
    }

    @Test
    public void shareStartsAChooserWithTheLink() {
        MainActivity main = openMain();
        // Registers two text/plain ACTION_SEND targets; the assertions below expect the share to
        // name only the chat package.
        for (String app : new String[] {"com.example.chat", "com.instagram.android"}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = app;
            info.activityInfo.name = app + ".Share";
            shadowOf(main.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
        }
        ListView list = main.findViewById(R.id.top_articles_listview);
        row(list, 0).findViewById(R.id.share_btn).performClick();
        // A row's share button starts the chooser without any idle, so the intent is already
        // queued when the click returns.
        assertSharesToChatOnly(shadowOf(main).getNextStartedActivity());

        // The header share button in the article page must give the same chooser as the row.
        openArticle(main, 0);
        click(main, R.id.share_btn);
        assertSharesToChatOnly(shadowOf(main).getNextStartedActivity());

        // Bookmarks the open article and goes to the collection; there only the chooser and the
        // link are checked.
        click(main, R.id.bookmarks);
        click(main, R.id.my_collection);
        ListView saved = main.findViewById(R.id.saved_articles_listview);
        row(saved, 0).findViewById(R.id.share_btn).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(RAIN_LINK, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Checks that the chooser wraps a SEND carrying the link as text, bound to the chat package
     * and given no extra initial intents.
     */
    private static void assertSharesToChatOnly(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(RAIN_LINK, share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("com.example.chat", share.getPackage());
        assertEquals(0, chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);
    }
}
