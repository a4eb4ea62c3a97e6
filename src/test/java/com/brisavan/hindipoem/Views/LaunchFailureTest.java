/*
 * Tests the splash screen's failure paths. An unreachable server or a reply that is not a feed
 * shows the error view in place of the progress indicator. Being offline at start shows a dialog
 * with only a negative button.
 */
package com.brisavan.hindipoem.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.brisavan.hindipoem.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class LaunchFailureTest extends AppTest {

    /**
     * Polls with idle until the error view is visible, then requires the progress indicator to be
     * gone.
     */
    private static void assertShowsError() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        waitFor(() -> {
            idle();
            return splash.findViewById(R.id.error).getVisibility() == View.VISIBLE;
        });
        assertEquals(View.GONE, splash.findViewById(R.id.splash_progress).getVisibility());
    }

    @Test
    public void aFailedFeedShowsTheError() throws Exception {
        // The site can't be reached.
        site.stop(0);
        assertShowsError();
        // The site answers with a body that is not XML: its 404 page for a feed it does not have.
        site = serve("src");
        assertShowsError();
    }

    @Test
    public void offlineLaunchShowsTheNoInternetDialog() {
        setOffline();
        // No idle or wait follows setup, so the offline check and its dialog happen during the
        // activity's startup itself.
        Robolectric.buildActivity(SplashScreen.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("No internet connection", text(dialog.getWindow().getDecorView(), R.id.dialog_title));
        assertEquals(View.GONE, dialog.findViewById(R.id.positive_btn).getVisibility());
        dialog.findViewById(R.id.negative_btn).performClick();
        assertFalse(dialog.isShowing());
    }
}
