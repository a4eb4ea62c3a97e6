/*
 * Serves as the base of the app's Robolectric tests. Before each test it starts a local HTTP
 * server on the stubs/site folder and points the JVM's http proxy settings at it, so the app's
 * plain-http requests reach that folder; afterwards it stops the server. launch runs SplashScreen
 * until it starts an activity, and openMain feeds that intent to MainActivity. The other helpers
 * poll, step the main looper, click, and read views and pictures. serve must run before launch, or
 * the requests go to whatever the proxy settings last named.
 */
package com.brisavan.hindipoem.Views;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisavan.hindipoem.R;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import wordpress.SiteServer;

/**
 * Runs the app as its users do: the site stand-in from stubs/ serves the sample feed through the
 * JVM's proxy settings, SplashScreen loads it and starts MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Protected and non-final, so a test can stop it and put a server on another folder in its
     * place; stopSite then stops whichever server is current.
     */
    protected HttpServer site;

    @Before
    public void startSite() throws IOException {
        site = serve("stubs/site");
    }

    @After
    public void stopSite() {
        site.stop(0);
    }

    protected static HttpServer serve(String folder) throws IOException {
        // Port 0 lets the system choose a free port, which is read back from getAddress for the
        // proxy setting.
        HttpServer server = SiteServer.start(Paths.get(folder), 0);
        // System properties are process-wide, so each call sends every later plain-http request to
        // the newest server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }

    /** Starts SplashScreen, waits for it to start the next activity and returns that intent. */
    protected static Intent launch() {
        final SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The splash screen loads on other threads while its callbacks run on the main looper.
        // Each poll therefore advances the looper by 100 ms before it checks for a started
        // activity.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        // getNextStartedActivity removes the intent from the queue, whereas peek in the loop only
        // looked at it.
        return shadowOf(splash).getNextStartedActivity();
    }

    protected static MainActivity openMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch()).setup().get();
        idle();
        return main;
    }

    protected static void waitFor(BooleanSupplier condition) {
        // The deadline is 20 seconds away. The condition is checked before any sleep, so one that
        // is already true returns at once.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            // Once the deadline has passed, the test fails with "timed out" instead of polling
            // further.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes an AssertionError, so the test fails rather than going on
                // polling.
                throw new AssertionError(e);
            }
        }
    }

    protected static void idle() {
        // idle runs only the tasks due now without moving the looper's clock; delayed tasks stay
        // queued, unlike with idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws the screen while time passes, which is what lets the drawer's slide finish. */
    protected static void settle(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out, since Bitmap.createBitmap throws for a width or
        // height of zero.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // Forty steps of 20 ms advance the clock by 800 ms, and the screen is drawn after each
        // step.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            root.draw(canvas);
        }
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling after the click runs posted work such as fragment transactions before the test
        // reads the screen.
        idle();
    }

    /** The row the list's own adapter draws for a position. */
    protected static View row(AbsListView list, int position) {
        // A null convertView makes the adapter build a fresh row that is not on screen, yet its
        // click listeners still reach the activity.
        return list.getAdapter().getView(position, null, list);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Whether the image view shows the drawable resource. Pixels are compared, as the resources'
     * cache may be collected and the same picture decoded again.
     */
    protected static boolean shows(ImageView view, int drawable) {
        // getCurrent unwraps state-list drawables to the image now shown; both sides must be
        // BitmapDrawables, or the cast throws.
        return ((BitmapDrawable) view.getDrawable().getCurrent()).getBitmap().sameAs(((BitmapDrawable)
                ContextCompat.getDrawable(view.getContext(), drawable).getCurrent()).getBitmap());
    }

    protected static Fragment page(Activity activity) {
        // The fragment now in content_frame is the page the activity shows.
        return activity.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    protected static void setOffline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the app reads as being offline.
        shadowOf(manager).setActiveNetworkInfo(null);
    }
}
