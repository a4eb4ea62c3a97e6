/*
 * Drives MainActivity under Robolectric to check its navigation: the settings page and the site
 * pages it opens in WebViewActivity, then the order in which the back key closes search, opens the
 * drawer and asks to exit, and then the ad banner's visibility. Each test starts from a fresh
 * activity from openMain and checks the shown fragment, header views, started intents or dialogs
 * after each action.
 */
package com.brisavan.hindipoem.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.brisavan.hindipoem.Constants;
import com.brisavan.hindipoem.R;
import com.google.android.gms.ads.AdListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class NavigationTest extends AppTest {

    @Test
    public void settingsRowsOpenTheSitePages() {
        MainActivity main = openMain();
        click(main, R.id.settings);
        assertTrue(page(main) instanceof SettingsFragment);
        assertEquals("Settings", text(main, R.id.header_title));
        assertTrue(shows((ImageView) main.findViewById(R.id.menu_icon), R.drawable.back_arrow_button));
        // rows and urls are parallel arrays, so row i must open urls[i] and both need the same
        // order and length.
        int[] rows = {R.id.privacy_policy, R.id.copyrights, R.id.contact};
        String[] urls = {Constants.privacyUrl, Constants.copyrightUrl, Constants.contactUrl};
        for (int i = 0; i < rows.length; i++) {
            click(main, rows[i]);
            // getNextStartedActivity takes the intent off Robolectric's queue, so each pass of the
            // loop sees only the intent its own click started.
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
            // Robolectric doesn't launch the intent, so it is fed to a new WebViewActivity; setup
            // runs create, start and resume before the loaded URL is read.
            WebViewActivity site = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
            assertEquals(urls[i], shadowOf((WebView) site.findViewById(R.id.webview)).getLastLoadedUrl());
            // The first row leaves through the page's back arrow and the others through a back key
            // press and release, so both ways must finish the activity.
            if (i == 0) {
                site.findViewById(R.id.menu_icon).performClick();
            } else {
                site.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                site.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
            assertTrue(site.isFinishing());
        }
        click(main, R.id.menu_icon);
        assertTrue(page(main) instanceof BlogFragment);
        assertTrue(shows((ImageView) main.findViewById(R.id.menu_icon), R.drawable.menu_icon_normal));

        // A category picked from the drawer over the settings page is a top-level page again.
        click(main, R.id.settings);
        // The drawer's item handler is called directly with position 0 and null views, so it must
        // not touch its parent or view arguments; idle lets posted work run before the header is
        // checked.
        main.onItemClick(null, null, 0, 0);
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.search_icon).getVisibility());
        // The menu icon no longer acts as back here: after the click the category page is still
        // shown.
        click(main, R.id.menu_icon);
        assertTrue(page(main) instanceof CategoryFragment);
    }

    @Test
    public void backOpensTheDrawerThenAsksToExit() {
        MainActivity main = openMain();
        click(main, R.id.settings);
        // Back from settings returns to the blog page, as the back arrow did in the other test.
        main.onBackPressed();
        idle();
        assertTrue(page(main) instanceof BlogFragment);

        click(main, R.id.search_icon);
        ((EditText) main.findViewById(R.id.searchview_edit_text)).setText("safar");
        // With search open, one back press both closes search and restores the header and opens
        // the drawer.
        main.onBackPressed();
        settle(main);
        assertEquals(View.GONE, main.findViewById(R.id.search_view).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.header_layout).getVisibility());
        assertTrue(((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));

        // With the drawer open, back shows the exit dialog; the negative button only dismisses it,
        // and a second back shows a new dialog whose positive button finishes the activity.
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Exit", text(dialog.getWindow().getDecorView(), R.id.dialog_title));
        dialog.findViewById(R.id.negative_btn).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        // getLatestDialog returns the newest dialog, so this is the second one, not the dismissed
        // one.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void bannerShowsOnlyWhileAnAdIsLoaded() {
        MainActivity main = openMain();
        View banner = main.findViewById(R.id.adView);
        assertEquals(View.GONE, banner.getVisibility());
        // AdView keeps its listener in a private field and its loadAd never calls it, so the test
        // reads the field by reflection and drives the load and failure callbacks itself.
        AdListener listener = ReflectionHelpers.getField(banner, "adListener");
        listener.onAdLoaded();
        assertEquals(View.VISIBLE, banner.getVisibility());
        listener.onAdFailedToLoad(0);
        assertEquals(View.GONE, banner.getVisibility());
    }
}
