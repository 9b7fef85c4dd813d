/*
 * Robolectric check of app start: the splash screen starts MainActivity and finishes, and the main
 * screen shows six clickable icons and opens the database, which then returns 114 suras. The main
 * window is then drawn into a bitmap under native graphics mode, which gives real rendering, and
 * written to target/main-screen.png.
 */
package com.melvolio.quranuzbek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.db.DatabaseAccessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The start: also saves a picture of the main screen as target/main-screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {

    @Test
    public void splashLeadsToMainScreenWhichShowsItsIconsAndOpensTheDatabase() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        // The splash starts the main screen after setup returns, so the test polls with peek,
        // which leaves the intent for getNextStartedActivity to take.
        TestSupport.waitFor(() -> shadow.peekNextStartedActivity() != null);
        Intent next = shadow.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue("back from the main screen leaves the app", splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        for (int id : new int[] { R.id.home_id, R.id.hafezi_id, R.id.bookmark_id, R.id.setting_id, R.id.search_id,
                R.id.share_id }) {
            View icon = main.findViewById(id);
            assertTrue(icon.isShown());
            assertTrue(icon.hasOnClickListeners());
        }
        // rdb is set some time after the screen starts, so the sura count is read only once it
        // exists.
        TestSupport.waitFor(() -> DatabaseAccessor.rdb != null);
        assertEquals(114, DatabaseAccessor.getSuras().size());
        assertNotNull(main.findViewById(R.id.quran_text));

        View screen = main.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so this relies on setup having laid out the
        // decor view.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The target folder must already exist; a failed write becomes an AssertionError, so the
        // test fails.
        try (FileOutputStream out = new FileOutputStream(new File("target", "main-screen.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
