/*
 * Checks the launch sequence in detail: the splash texts, the timed hand-off to MainActivity and
 * the parsed feed. The parsed feed covers title, link, categories, articles, image selection, and
 * saved articles read back from storage. A second test serves a one-item feed from a temporary
 * folder to check which img tag supplies the picture.
 */
package com.brisavan.hindipoem.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brisavan.hindipoem.R;
import com.brisavan.hindipoem.WordPressAmp;
import com.brisavan.hindipoem.objects.News;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;

/**
 * The app's start: SplashScreen loads the sample feed from the site stand-in and opens
 * MainActivity, whose screen is written to target/screens/main.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchTest extends AppTest {

    @Test
    public void launchLoadsTheFeedAndOpensTheList() throws Exception {
        // The article is stored first and the in-memory list is then set to null, so a non-null
        // list afterwards proves the splash read storage.
        News saved = new News();
        saved.setNewsTitle("Maa ki Rasoi");
        saved.setDescription("Chulhe ki aanch mein lori pakti thi.");
        WordPressAmp.addSavedArticle(RuntimeEnvironment.getApplication(), saved);
        WordPressAmp.savedArticles = null;

        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Waits for the background load; the sleep and idle let its result reach the main looper.
        waitFor(() -> WordPressAmp.savedArticles != null);
        Thread.sleep(300);
        idle();
        assertEquals("Hindi Poems", ((TextView) splash.findViewById(R.id.splash_name_text)).getText().toString());
        assertEquals("Getting data…", ((TextView) splash.findViewById(R.id.splash_link_text)).getText().toString());
        // The hand-off is delayed: 499 ms later there is still no started activity, and one more
        // millisecond starts MainActivity.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The splash finishes itself once it has started MainActivity.
        assertTrue(splash.isFinishing());

        // The feed's own title and link are found after the empty atom:link.
        assertEquals("Hindi Poems", WordPressAmp.title);
        assertEquals("http://poems.example", WordPressAmp.url);
        assertEquals(Arrays.asList("Prakriti", "Prem", "Parivaar", "Ummeed", "Jeevan"), WordPressAmp.allCategories);
        assertEquals(4, WordPressAmp.allArticles.size());
        News rain = WordPressAmp.allArticles.get(0);
        assertEquals("Baarish ki Pehli Boond", rain.getNewsTitle());
        assertEquals("Pehli boond giri to mitti ne aankhen kholin,aangan mein khushboo ne chupke se baat ki…",
                rain.getDescription());
        assertEquals("http://poems.example/बारिश/", rain.getUrlOfSource());
        assertEquals("Prakriti, Prem", rain.getCategoriesString());
        // There is no getter for author, so it is read through reflection.
        assertEquals("Sample Author", ReflectionHelpers.getField(rain, "author"));
        // Image: the enclosure first, then the content's first img, then the description's.
        assertEquals("http://poems.example/wp-content/uploads/barish.png", rain.getUrlToImage());
        assertEquals("http://poems.example/wp-content/uploads/rasoi.png", WordPressAmp.allArticles.get(1).getUrlToImage());
        // The third article has no picture and an empty description, which the list shows as "No
        // description".
        assertNull(WordPressAmp.allArticles.get(2).getUrlToImage());
        assertEquals("", WordPressAmp.allArticles.get(2).getDescription());
        assertEquals("http://poems.example/wp-content/uploads/safar.png", WordPressAmp.allArticles.get(3).getUrlToImage());
        // The saved article is loaded and marked in the feed.
        assertEquals(1, WordPressAmp.savedArticles.size());
        // The stored article marks its feed twin as saved because equals compares only title and
        // description.
        assertTrue(WordPressAmp.allArticles.get(1).isSaved());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        ListView list = main.findViewById(R.id.top_articles_listview);
        assertEquals(4, list.getAdapter().getCount());
        // The screen is saved only after the list holds all 4 articles.
        screenshot(main, new File("target/screens/main.png"));
    }

    @Test
    public void anImgWithoutADoubleQuotedSrcGivesNoPicture() throws Exception {
        // The feed is written as feed/index.xml. The description's img uses double quotes and the
        // content's uses single quotes; the expected result is the description's picture.
        Path site = Files.createTempDirectory("site");
        Files.createDirectories(site.resolve("feed"));
        Files.write(site.resolve("feed/index.xml"), ("<rss xmlns:content=\"http://purl.org/rss/1.0/modules/content/\">"
                + "<channel><title>T</title><link>http://poems.example</link><item><title>Safar</title>"
                + "<description><![CDATA[<img src=\"http://poems.example/safar.png\" />]]></description>"
                + "<content:encoded><![CDATA[<img src='http://poems.example/other.png' />]]></content:encoded>"
                + "</item></channel></rss>").getBytes(StandardCharsets.UTF_8));
        // The local variable named site hides the field, so this.site is needed to replace the
        // server.
        this.site.stop(0);
        this.site = serve(site.toString());
        // Only the splash is needed, since the check reads the parsed articles.
        launch();
        assertEquals("http://poems.example/safar.png", WordPressAmp.allArticles.get(0).getUrlToImage());
    }

    private static void screenshot(Activity activity, File file) throws Exception {
        // Picasso loads the pictures on its own threads.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates target/screens if it is not there yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen of " + activity.getClass().getSimpleName() + " written to " + file);
    }
}
