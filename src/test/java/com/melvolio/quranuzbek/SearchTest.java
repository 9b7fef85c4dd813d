/*
 * Drives the search screens under Robolectric, from the main screen through the word lists to the
 * verse results, along with their bookmark, share and audio behaviour. Screens pass work to each
 * other through started intents and static fields: Constants.KEY_SEARCH, SEARCH_TABLE_NAME, the
 * reciter fields and the HomeSuraListActivity sura fields. Each test sets those statics before it
 * builds the screen that is expected to read them. The rule from TestSupport closes the database
 * after every test, so each test starts with a fresh one.
 */
package com.melvolio.quranuzbek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.text.Spanned;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.db.DatabaseAccessor;
import com.elvoto.Constants;
import com.elvoto.Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric simulates the activities, the main looper, toasts, the package manager and
 * MediaPlayer inside the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Rule
    public final ExternalResource app = TestSupport.app();

    /**
     * Reads a TextView by id from a row view that an adapter built outside the activity's layout.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Runs the looper through TestSupport.waitFor until the list has at least one row. A list that
     * stays empty would fail after 10 s, so the empty search near the end waits only for an
     * adapter.
     */
    private static ListView loaded(Activity activity, int id) {
        ListView list = activity.findViewById(id);
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    /**
     * No wait follows any of the calls, so the asserts expect filtering to take effect as soon as
     * the text is set.
     */
    private static void type(Activity activity, int id, String text) {
        ((AutoCompleteTextView) activity.findViewById(id)).setText(text);
    }

    @Test
    public void translationWordsFilterByPrefixAndOpenTheirVerses() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.search_id).performClick();
        // The intent the search button started is replayed into a kept controller, so the
        // lifecycle can be cycled on this same screen later.
        ActivityController<SearchListActivity> controller = Robolectric.buildActivity(SearchListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        SearchListActivity search = controller.get();
        ListView words = loaded(search, R.id.searchListView);
        int all = words.getAdapter().getCount();
        assertEquals(DatabaseAccessor.getAllSearchWords().size(), all);

        type(search, R.id.autoCompleteView, "odam");
        // Two words start with "odam", and the first of them is "odamlardan".
        assertEquals(2, words.getAdapter().getCount());
        assertEquals("odamlardan", text(words.getAdapter().getView(0, null, words), R.id.suggestionView));
        type(search, R.id.autoCompleteView, "xyz");
        assertEquals(0, words.getAdapter().getCount());
        type(search, R.id.autoCompleteView, "odamlarning");
        // Row 0 of the list filtered to "odamlarning" is clicked with a null view, which opens
        // that word's verses.
        words.performItemClick(null, 0, 0);
        AmharicSearchDetailsActivity results = TestSupport.startNext(search, AmharicSearchDetailsActivity.class);
        ListView verses = loaded(results, R.id.listView);
        assertEquals("In 4 places 'odamlarning' word is found", text(results, R.id.titleView));
        assertEquals(4, verses.getAdapter().getCount());
        View row = verses.getAdapter().getView(1, null, verses);
        assertEquals("(Nos - 2)", text(row, R.id.suraView));
        assertEquals("مَلِكِ النَّاسِ", text(row, R.id.view_verses_ara));
        // Bookmarking row 1 stores the verse id under "bookmark" plus that id, here 6232 under
        // "bookmark6232".
        row.findViewById(R.id.bookmarkView).performClick();
        assertEquals("Bookmarked", ShadowToast.getTextOfLatestToast());
        assertEquals("6232", Utils.getString(results, "bookmark6232"));

        // After a full stop and restart, clearing the filter must give back the first count, so
        // returning to the screen must not add the words again.
        controller.pause().stop().restart().start().resume();
        type(search, R.id.autoCompleteView, "");
        assertEquals("coming back repeats no word", all, words.getAdapter().getCount());
    }

    @Test
    public void arabicWordsFilterByPrefixAndOpenTheirVerses() {
        SearchListActivity search = Robolectric.buildActivity(SearchListActivity.class).setup().get();
        // The Arabic list is waited on before its layout is shown, because it loads along with the
        // other list.
        ListView words = loaded(search, R.id.searchListViewarabic);
        search.findViewById(R.id.arabic_text).performClick();
        assertEquals(View.VISIBLE, search.findViewById(R.id.searchLayoutarabic).getVisibility());
        // While the Arabic list is showing, the other tab must bring back the translation layout.
        search.findViewById(R.id.tabOther).performClick();
        assertEquals("the tabs know the Arabic list is showing", View.VISIBLE,
                search.findViewById(R.id.searchLayout).getVisibility());
        search.findViewById(R.id.tabArabic).performClick();
        type(search, R.id.ArabicautoCompleteView, "الن");
        assertEquals(2, words.getAdapter().getCount());
        words.performItemClick(null, 0, 0);
        // The chosen word travels to the details screen through the static KEY_SEARCH.
        assertEquals("الناس", Constants.KEY_SEARCH);
        ArabicSearchDetailsActivity results = TestSupport.startNext(search, ArabicSearchDetailsActivity.class);
        ListView verses = loaded(results, R.id.listView);
        assertEquals(5, verses.getAdapter().getCount());
        assertEquals("In 5 places 'الناس' word is found", text(results, R.id.titleView));
        assertEquals("(Nos - 6)", text(verses.getAdapter().getView(4, null, verses), R.id.suraView));
    }

    @Test
    public void countingScreenShowsItsEmptyStateAndDetailsScreenItsMatches() {
        Constants.KEY_SEARCH = "alloh";
        // "alloh" matches nothing here, so the test waits for the no_item_found view rather than
        // for rows.
        SearchCountingActivity counting = Robolectric.buildActivity(SearchCountingActivity.class).setup().get();
        TestSupport.waitFor(() -> counting.findViewById(R.id.no_item_found).getVisibility() == View.VISIBLE);
        assertEquals("alloh", text(counting, R.id.header_title));
        assertEquals(counting.getString(R.string.no_item_found), text(counting, R.id.no_item_found));

        // SEARCH_TABLE_NAME picks the table that the details screen searches.
        Constants.SEARCH_TABLE_NAME = Constants.BENGALI_TABLE;
        SearchDetailsActivity details = Robolectric.buildActivity(SearchDetailsActivity.class).setup().get();
        ListView verses = loaded(details, R.id.listView);
        assertEquals(4, verses.getAdapter().getCount());
        assertTrue(text(details, R.id.titleView).startsWith("4 "));

        // A shared result names its own sura, whatever sura the list opened last.
        ResolveInfo messenger = new ResolveInfo();
        // A fake receiver for text/plain ACTION_SEND gives the share button a target, so a chooser
        // intent gets recorded.
        messenger.activityInfo = new ActivityInfo();
        messenger.activityInfo.packageName = "org.example.messenger";
        messenger.activityInfo.name = "Share";
        shadowOf(details.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), messenger);
        // Setting the static sura fields to another sura means a share built from them would miss
        // the row's own sura label.
        HomeSuraListActivity.suraNameBng = "Fotiha";
        HomeSuraListActivity.sura_start_verses = 1;
        View row = verses.getAdapter().getView(3, null, verses);
        row.findViewById(R.id.shareView).performClick();
        Intent chooser = shadowOf(details).getNextStartedActivity();
        // The chooser carries the original send intent in EXTRA_INTENT, and that intent carries
        // the text.
        String shared = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT)
                .getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.contains(text(row, R.id.suraView)));

        // A search term is matched as it is written, not as a pattern.
        Constants.KEY_SEARCH = ".";
        SearchDetailsActivity dots = Robolectric.buildActivity(SearchDetailsActivity.class).setup().get();
        ListView dotted = loaded(dots, R.id.listView);
        // The first row's text must not consist of dots alone.
        assertFalse(text(dotted.getAdapter().getView(0, null, dotted), R.id.view_verses_others).matches("\\.*"));
    }

    @Test
    public void resultRowStopsAPendingDownloadAndTheScreenReleasesItsPlayerAndKeepsItsTitle() throws Exception {
        // The host is closed when the block ends, before the second half of the test runs.
        try (FileHost host = new FileHost()) {
            // A three-byte file is served at /ayat/114001.mp3, and RECITER_URL points at that
            // folder.
            host.files.put("/ayat/114001.mp3", new byte[] { 1, 2, 3 });
            Constants.RECITER_FOLDER = "MAHER/";
            Constants.RECITER_URL = host.url("ayat");
            // Every source reports a 60000 ms length and no preparation delay, so preparing a
            // player succeeds straight away.
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
            Constants.KEY_SEARCH = "odamlarning";
            ActivityController<AmharicSearchDetailsActivity> controller =
                    Robolectric.buildActivity(AmharicSearchDetailsActivity.class).setup();
            AmharicSearchDetailsActivity results = controller.get();
            ListView verses = loaded(results, R.id.listView);
            View play = verses.getAdapter().getView(0, null, verses).findViewById(R.id.playView);
            // The second click comes before the download has finished, so it has to cancel that
            // pending play.
            play.performClick();
            play.performClick();
            // The condition only tracks the clock, so the looper and background work simply run
            // for about one second.
            long end = System.currentTimeMillis() + 1000;
            TestSupport.waitFor(() -> System.currentTimeMillis() > end);
            assertNull("a stopped row plays nothing later", ReflectionHelpers.getField(results, "mp"));

            // A third click starts playback again, and the test waits until the activity's mp
            // field is set.
            play.performClick();
            TestSupport.waitFor(() -> ReflectionHelpers.getField(results, "mp") != null);
            MediaPlayer player = ReflectionHelpers.getField(results, "mp");
            // Destroying the screen must leave the player in the END state, which means it was
            // released.
            controller.pause().stop().destroy();
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        }

        // A search that found nothing is loaded again on return, with the same title.
        Constants.KEY_SEARCH = "zzz";
        ActivityController<AmharicSearchDetailsActivity> controller =
                Robolectric.buildActivity(AmharicSearchDetailsActivity.class).setup();
        ListView list = controller.get().findViewById(R.id.listView);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        Spanned title = (Spanned) ((TextView) controller.get().findViewById(R.id.titleView)).getText();
        // The first adapter is kept so the test can see that pause and resume install a new one.
        Object first = list.getAdapter();
        controller.pause().resume();
        TestSupport.waitFor(() -> list.getAdapter() != first);
        Spanned again = (Spanned) ((TextView) controller.get().findViewById(R.id.titleView)).getText();
        assertEquals(title.toString(), again.toString());
        // Equal span counts show that the reload did not stack its styling onto the title a second
        // time.
        assertEquals(title.getSpans(0, title.length(), Object.class).length,
                again.getSpans(0, again.length(), Object.class).length);
    }
}
