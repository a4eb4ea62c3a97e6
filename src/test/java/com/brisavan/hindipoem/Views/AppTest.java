package com.brisavan.hindipoem.Views;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;

import com.brisavan.hindipoem.WordPressAmp;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import wordpress.SiteServer;

/**
 * Runs the app as its users do: the site stand-in from stubs/ serves the sample feed through the
 * JVM's proxy settings, SplashScreen loads it and starts MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected HttpServer site;

    @Before
    public void startSite() throws IOException {
        // The process-wide state lives on between tests in one JVM, as it never does in the app.
        WordPressAmp.categoriesIsListview = new ArrayList<>();
        site = serve("stubs/site");
    }

    @After
    public void stopSite() {
        site.stop(0);
    }

    protected static HttpServer serve(String folder) throws IOException {
        HttpServer server = SiteServer.start(Paths.get(folder), 0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }

    /** Starts SplashScreen, waits for it to start the next activity and returns that intent. */
    protected static Intent launch() {
        final SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        return shadowOf(splash).getNextStartedActivity();
    }

    protected static MainActivity openMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch()).setup().get();
        idle();
        return main;
    }

    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** The row the list's own adapter draws for a position. */
    protected static View row(AbsListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    protected static AbsListView shownList(Activity activity, int listId, int gridId) {
        View list = activity.findViewById(listId);
        return (AbsListView) (list.getVisibility() == View.VISIBLE ? list : activity.findViewById(gridId));
    }
}
