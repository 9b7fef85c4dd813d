package com.melvolio.quranuzbek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.db.DatabaseAccessor;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Shared steps of the tests: running the main looper until the app has done its work. */
final class TestSupport {
    private TestSupport() {
    }

    /** Grants the storage permissions that the screens ask for. */
    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Around each test: storage granted, and afterwards the database closed, so each test opens its own. */
    static ExternalResource app() {
        return new ExternalResource() {
            @Override
            protected void before() {
                grantStorage();
            }

            @Override
            protected void after() {
                DatabaseAccessor.closeDB();
            }
        };
    }

    /** The activity that from started last, created and shown from the intent it was started with. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T startNext(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The sura list, once it has loaded. */
    static HomeSuraListActivity home() {
        HomeSuraListActivity home = Robolectric.buildActivity(HomeSuraListActivity.class).setup().get();
        ListView suras = home.findViewById(R.id.suraListView);
        waitFor(() -> suras.getAdapter() != null && suras.getAdapter().getCount() > 0);
        return home;
    }

    /** Taps a row of the sura list and opens the verses screen it starts, once they have loaded. */
    static VersesListActivity2 openSura(int position) {
        HomeSuraListActivity home = home();
        ListView suras = home.findViewById(R.id.suraListView);
        suras.performItemClick(null, position, position);
        VersesListActivity2 verses = startNext(home, VersesListActivity2.class);
        ListView list = verses.findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter() != null);
        return verses;
    }

    /** Deletes a folder and all it holds. */
    static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    /** Runs the main looper, background tasks and delayed posts until done holds (10 s at most). */
    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
