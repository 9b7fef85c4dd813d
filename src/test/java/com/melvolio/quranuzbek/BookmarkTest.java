/*
 * Robolectric tests for marking verses, the bookmark list screen, and playing and sharing verses.
 * A bookmark is a preference string keyed "bookmark" plus the verse id, written through Utils. The
 * list screen reloads when the long "BOOKMARK_CHANGED_CODE" changes, and stops doing so once
 * destroyed. Shared text is read back from the chooser intent an activity starts, and list rows
 * are checked by asking the adapter for freshly bound views.
 */
package com.melvolio.quranuzbek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.db.DatabaseAccessor;
import com.elvoto.Constants;
import com.elvoto.Downloader;
import com.elvoto.SharingKit;
import com.elvoto.Utils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BookmarkTest {

    @Rule
    public final ExternalResource app = TestSupport.app();

    /**
     * Registers one activity for plain-text ACTION_SEND in the shadow package manager, so the
     * share intents built by the screens have an app to resolve to.
     */
    @Before
    public void setUp() {
        // A messaging app that takes shared text.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        ResolveInfo messenger = new ResolveInfo();
        messenger.activityInfo = new ActivityInfo();
        messenger.activityInfo.packageName = "org.example.messenger";
        messenger.activityInfo.name = "Share";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(send, messenger);
    }

    /** Clicks a button of the last alert dialog; the dialog acts on it from the main looper. */
    private static void clickLatestDialog(int button) {
        // The click only posts the dialog's work; idling the main looper runs it before the caller
        // asserts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Passing null as the recycled view makes the adapter bind a new row on each call, so a row
     * read after a change shows the adapter's current data, and a click acts on that new view.
     */
    private static View row(ListView list, int position, int id) {
        return list.getAdapter().getView(position, null, list).findViewById(id);
    }

    private static String text(ListView list, int position, int id) {
        return ((TextView) row(list, position, id)).getText().toString();
    }

    private BookMarkListActivity bookmarks() {
        BookMarkListActivity bookmarks = Robolectric.buildActivity(BookMarkListActivity.class).setup().get();
        ListView list = bookmarks.findViewById(R.id.list_view);
        // The adapter is set some time after setup returns, so the helper polls until it exists.
        TestSupport.waitFor(() -> list.getAdapter() != null);
        return bookmarks;
    }

    /** The text the last chooser started from activity offers to share. */
    private static String sharedText(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each share can be read only
        // once; the chooser carries the send intent under EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void versesBookmarkedInASuraAreListedAndCanBeRemoved() {
        // Positions are zero-based, so clicks on rows 2 and 3 mark verses 3 and 4 of sura 111,
        // while row 0 is marked and then unmarked, as the two toasts show.
        VersesListActivity2 verses = TestSupport.openSura(111);
        ListView rows = verses.findViewById(R.id.list_view);
        row(rows, 0, R.id.bookmarkView).performClick();
        row(rows, 2, R.id.bookmarkView).performClick();
        assertEquals("Bookmarked", ShadowToast.getTextOfLatestToast());
        row(rows, 0, R.id.bookmarkView).performClick();
        assertEquals("Bookmark Removed", ShadowToast.getTextOfLatestToast());
        row(rows, 3, R.id.bookmarkView).performClick();

        BookMarkListActivity bookmarks = bookmarks();
        ListView list = bookmarks.findViewById(R.id.list_view);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("لَمْ يَلِدْ وَلَمْ يُولَدْ", text(list, 0, R.id.view_verses_ara));
        assertEquals("U tug'magan va tug'ilmagan.", text(list, 0, R.id.view_verses_others));
        assertEquals("(Ixlos-3)", text(list, 0, R.id.suraView));
        assertEquals("(Ixlos-4)", text(list, 1, R.id.suraView));

        row(list, 0, R.id.bookmarkView).performClick();
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("(Ixlos-4)", text(list, 0, R.id.suraView));
        // Removing from the list clears the preference: row 2 of sura 111 has id 6222 + 2 = 6224,
        // and that key now holds the empty string.
        assertEquals("", Utils.getString(bookmarks, "bookmark" + (6222 + 2)));
    }

    @Test
    public void queriesOverAllVersesJoinEachVerseWithItsSuraAndTranslation() throws Exception {
        DatabaseAccessor.initDB(RuntimeEnvironment.getApplication());
        // The test database holds 28 verses. getAllBookmark takes a condition fragment ending in
        // "and ": the empty fragment keeps all 28 rows, while "verses.id=6224 and " keeps one,
        // whose column 6 is the sura name.
        assertEquals(28, DatabaseAccessor.getAllVerses("none").size());
        assertEquals(28, DatabaseAccessor.getAllBookmark("").size());
        List<String[]> one = DatabaseAccessor.getAllBookmark("verses.id=6224 and ");
        assertEquals(1, one.size());
        assertEquals("Ixlos", one.get(0)[6]);
    }

    @Test
    public void listFollowsBookmarksMadeElsewhereUntilItIsClosed() {
        ActivityController<BookMarkListActivity> controller = Robolectric.buildActivity(BookMarkListActivity.class).setup();
        BookMarkListActivity bookmarks = controller.get();
        ListView list = bookmarks.findViewById(R.id.list_view);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        assertEquals(View.GONE, list.getVisibility());

        // A bookmark is added from outside the screen: the key first, then a new value for the
        // changed code, after which the list grows to one row and swaps visibility with the empty
        // view.
        Utils.putString(bookmarks, "bookmark6231", "6231");
        Utils.putLongValue(bookmarks, "BOOKMARK_CHANGED_CODE", 1);
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, bookmarks.findViewById(R.id.no_item_view).getVisibility());

        controller.pause().stop().destroy();
        Utils.putString(bookmarks, "bookmark6222", "6222");
        // After destroy, another bookmark and a different code value are written. A reload that
        // never comes can't be awaited, so the test waits one second of wall time and then checks
        // that the count is still 1.
        Utils.putLongValue(bookmarks, "BOOKMARK_CHANGED_CODE", 2);
        long end = System.currentTimeMillis() + 1000;
        TestSupport.waitFor(() -> System.currentTimeMillis() > end);
        assertEquals("a closed screen no longer reloads", 1, list.getAdapter().getCount());
    }

    @Test
    public void withoutBookmarksTheEmptyStateShows() {
        BookMarkListActivity bookmarks = bookmarks();
        assertEquals(View.VISIBLE, bookmarks.findViewById(R.id.no_item_view).getVisibility());
        assertEquals(View.GONE, bookmarks.findViewById(R.id.list_view).getVisibility());
    }

    @Test
    public void bookmarkedVerseIsPlayedAndShared() throws Exception {
        // Verse 6231, shown as (Nos-1), is bookmarked before the list screen opens, so the screen
        // loads with one row.
        Utils.putString(RuntimeEnvironment.getApplication(), "bookmark6231", "6231");
        try (FileHost host = new FileHost()) {
            // The audio path joins sura and verse as three digits each. Sura 114, verse 1 gives
            // "114001.mp3" under the host's "ayat/" folder, and the file is saved as
            // MAHER/114/001.mp3 under Downloader.ROOT.
            host.files.put("/ayat/114001.mp3", new byte[] { 1, 2, 3 });
            Constants.RECITER_FOLDER = "MAHER/";
            Constants.RECITER_URL = host.url("ayat");
            // Every media source reports a 1000 ms duration and no preparation delay, so the
            // shadow player can prepare the downloaded file.
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
            BookMarkListActivity bookmarks = bookmarks();
            ListView list = bookmarks.findViewById(R.id.list_view);
            assertEquals("(Nos-1)", text(list, 0, R.id.suraView));
            row(list, 0, R.id.playView).performClick();
            File file = new File(Downloader.ROOT, "Quran_UZBEK/MAHER/114/001.mp3");
            TestSupport.waitFor(file::isFile);
            assertEquals(List.of("/ayat/114001.mp3"), host.requests);
            // Sharing stops the verse, and its row offers play again.
            row(list, 0, R.id.shareView).performClick();
            // After sharing, the play button is no longer drawn from the pause image.
            assertFalse(R.drawable.pause == shadowOf(((ImageView) row(list, 0, R.id.playView))
                    .getDrawable()).getCreatedFromResId());
        }
        // This second screen opens after the host is closed, so sharing needs no network. Its text
        // puts sura and verse in square brackets, unlike the parentheses a verse row uses.
        BookMarkListActivity bookmarks = Robolectric.buildActivity(BookMarkListActivity.class).setup().get();
        ListView list = bookmarks.findViewById(R.id.list_view);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        row(list, 0, R.id.shareView).performClick();
        assertEquals("قُلْ أَعُوذُ بِرَبِّ النَّاسِ\n[ Nos - 1 ]\nAyting: Odamlarning Robbidan panoh so'rayman,",
                sharedText(bookmarks));
    }

    @Test
    public void verseRowSharesTheVerseItsSuraAndTranslation() {
        // Row 1 is verse 2; the text puts the Arabic, the sura reference and the translation on
        // three lines.
        VersesListActivity2 verses = TestSupport.openSura(111);
        row(verses.findViewById(R.id.list_view), 1, R.id.shareView).performClick();
        assertEquals("اللَّهُ الصَّمَدُ\n(Ixlos - 2)\nAlloh behojatdir.", sharedText(verses));
    }

    @Test
    public void shareChoiceOffersOthersFacebookAndNothing() {
        VersesListActivity2 verses = TestSupport.openSura(111);
        SharingKit kit = new SharingKit(verses);
        // The arguments are prefix, verse text and suffix. Neutral shares them through the
        // chooser, joined in the order given.
        kit.showAlertForSharing("Verse ", "Alloh behojatdir.", " (Ixlos - 2)");
        clickLatestDialog(AlertDialog.BUTTON_NEUTRAL);
        assertEquals("Verse Alloh behojatdir. (Ixlos - 2)", sharedText(verses));

        kit.showAlertForSharing("Verse ", "Alloh behojatdir.", " (Ixlos - 2)");
        // Positive opens FbShareActivity, which starts its own chooser whose text holds both the
        // translation and the reference.
        clickLatestDialog(AlertDialog.BUTTON_POSITIVE);
        FbShareActivity facebook = TestSupport.startNext(verses, FbShareActivity.class);
        String shared = sharedText(facebook);
        assertTrue(shared.contains("Alloh behojatdir.") && shared.contains("(Ixlos - 2)"));

        kit.showAlertForSharing("Verse ", "Alloh behojatdir.", " (Ixlos - 2)");
        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        // Negative closes the dialog and starts no activity.
        clickLatestDialog(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(last.isShowing());
        assertNull(shadowOf(verses).getNextStartedActivity());
    }
}
