/*
 * Robolectric tests that run the app's audio paths end to end against a local FileHost: verse
 * downloads and ranges in VersesListActivity2, the two sura panels, PlayerActivity, the older
 * ParaListActivity screen, and choosing a reciter. Before each test, the host holds four verses of
 * sura 112, a translation file and a whole-sura file. The Constants addresses point at the host,
 * and the download folder is wiped. A media-info provider records into played every file on the
 * device that a player opens. Because downloads run off the main thread, tests wait on the static
 * players, host.requests or played.
 */
package com.melvolio.quranuzbek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.db.DatabaseAccessor;
import com.elvoto.Constants;
import com.elvoto.Downloader;
import com.elvoto.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class AudioTest {
    /**
     * The local server the app downloads from. Tests add or remove its files, read its request
     * log, and close it in tearDown.
     */
    private FileHost host;
    /** The files the app's players were asked to play, in order. */
    private final List<File> played = new CopyOnWriteArrayList<>();

    @Rule
    public final ExternalResource app = TestSupport.app();

    @Before
    public void setUp() throws Exception {
        host = new FileHost();
        for (int verse = 1; verse <= 4; verse++) {
            // Verse files are named by the sura's three digits followed by the verse's three
            // digits, so verse 3 is "/ayat/112003.mp3". The third byte differs per verse, so the
            // files are not identical.
            host.files.put("/ayat/112" + Utils.getThreeDigits(verse) + ".mp3", new byte[] { 1, 2, (byte) verse });
        }
        host.files.put("/translation/112.mp3", new byte[] { 7, 7, 7 });
        host.files.put("/sura/112.mp3", new byte[] { 9, 9, 9 });
        // The Constants fields are static and outlive a single test; the reciter test changes
        // them, so each test sets them back here.
        Constants.RECITER_FOLDER = "MAHER/";
        Constants.RECITER_URL = host.url("ayat");
        Constants.TRANSLATION_URL = host.url("translation");
        Constants.RECITER_FOLDER_without_translation = "MAHER_without_translation/";
        Constants.RECITER_URL_without_translation = host.url("sura");
        // With the download tree wiped, nothing is saved at the start of a test, so the first tap
        // on any file always downloads it.
        TestSupport.deleteTree(new File(Downloader.ROOT, "Quran_UZBEK"));
        // The players are told about each file that is on the device (and about the raw resource).
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            String path = ReflectionHelpers.getField(source, "dataSource");
            // A data source starting with "/" is a file path; other sources, such as the raw
            // resource, are answered without being recorded. A path with no file behind it gets no
            // media info and is not added to played.
            if (path.startsWith("/")) {
                File file = new File(path);
                if (!file.isFile()) {
                    return null;
                }
                // The path is normalised so that equality checks against verseFile and other File
                // values do not depend on how the app built the path.
                played.add(file.getAbsoluteFile().toPath().normalize().toFile());
            }
            // Translation files of sura 112 report 20000 ms and everything else 1000 ms; the test
            // without translation relies on the 1000 ms for "00:01".
            return new ShadowMediaPlayer.MediaInfo(path.contains("TRANSLATION/112/") ? 20000 : 1000, 0);
        });
    }

    @After
    public void tearDown() {
        host.close();
    }

    private static File verseFile(int verse) {
        // Where a verse of sura 112 lands in the MAHER folder: verse 1 is
        // Quran_UZBEK/MAHER/112/001.mp3.
        return new File(Downloader.ROOT, "Quran_UZBEK/MAHER/112/" + Utils.getThreeDigits(verse) + ".mp3");
    }

    private static View row(VersesListActivity2 verses, int position, int id) {
        ListView list = verses.findViewById(R.id.list_view);
        // Builds a new row view from the adapter instead of a child already laid out, so its
        // buttons can be clicked without the list being measured.
        return list.getAdapter().getView(position, null, list).findViewById(id);
    }

    @Test
    public void verseIsDownloadedThenPlayedAndASecondTapStopsIt() {
        // Position 111 leads to sura 112, as the requests and file paths checked below show.
        VersesListActivity2 verses = TestSupport.openSura(111);
        row(verses, 0, R.id.playView).performClick();
        TestSupport.waitFor(() -> VersesListActivity2.mediaPlayer != null);
        assertTrue(verseFile(1).isFile());
        // A single request shows that the first tap downloaded only verse 1.
        assertEquals(List.of("/ayat/112001.mp3"), host.requests);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(VersesListActivity2.mediaPlayer).getState());
        assertEquals(verseFile(1), played.get(played.size() - 1));

        // A second tap on the playing row stops it and clears the static player.
        row(verses, 0, R.id.playView).performClick();
        assertNull(VersesListActivity2.mediaPlayer);

        row(verses, 0, R.id.playView).performClick();
        assertTrue(VersesListActivity2.mediaPlayer.isPlaying());
        // The third tap plays the saved file, so the request count stays at one.
        assertEquals("a saved verse plays without a download", 1, host.requests.size());
    }

    @Test
    public void verseMissingOnTheServerOrWithoutNetworkIsNotPlayed() {
        // With this file gone, the host cannot serve verse 2, so the download fails.
        host.files.remove("/ayat/112002.mp3");
        VersesListActivity2 verses = TestSupport.openSura(111);
        row(verses, 1, R.id.playView).performClick();
        TestSupport.waitFor(() -> host.requests.contains("/ayat/112002.mp3"));
        TestSupport.waitFor(() -> true);
        assertFalse(verseFile(2).exists());
        // A failed download leaves neither a file nor a player behind.
        assertNull(VersesListActivity2.mediaPlayer);

        row(verses, 1, R.id.playView).performClick();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, Utils.isNetworkAvailable is false, so the tap on verse 3 shows
        // "No internet" and downloads nothing.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        row(verses, 2, R.id.playView).performClick();
        assertEquals("No internet", ShadowToast.getTextOfLatestToast());
        assertFalse(verseFile(3).exists());
    }

    private Dialog openPlayMenu(VersesListActivity2 verses) {
        verses.findViewById(R.id.fabPlayVerses).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void rangeIsCheckedThenPlayedVerseByVerse() {
        VersesListActivity2 verses = TestSupport.openSura(111);
        // Choosing Maher keeps range playback in the MAHER folder that verseFile points to.
        Utils.putReciterValue(verses, Constants.KEY_RECITER, Constants.reciterMaher);
        openPlayMenu(verses).findViewById(R.id.layout_play_verse).performClick();
        Dialog range = ShadowDialog.getLatestDialog();
        EditText from = range.findViewById(R.id.edittext);
        EditText to = range.findViewById(R.id.edittext_to);
        // The end field starts at the sura's verse count, which is 4.
        assertEquals("4", to.getText().toString());
        View play = range.findViewById(R.id.button);
        // An empty start gives "Fill input", 2 to 5 goes past the 4 verses and gives "Limit
        // exceded", and 4 to 3 gives "Invalid range". The dialog stays open through all three.
        play.performClick();
        assertEquals("Fill input", ShadowToast.getTextOfLatestToast());
        from.setText("2");
        to.setText("5");
        play.performClick();
        assertEquals("Limit exceded", ShadowToast.getTextOfLatestToast());
        from.setText("4");
        to.setText("3");
        play.performClick();
        assertEquals("Invalid range", ShadowToast.getTextOfLatestToast());
        assertTrue(range.isShowing());

        from.setText("2");
        to.setText("4");
        // Ticking repeat makes the range start again after its last verse.
        range.findViewById(R.id.check_repeat).performClick();
        play.performClick();
        assertFalse(range.isShowing());
        View bar = verses.findViewById(R.id.play_verses);
        assertEquals(View.VISIBLE, bar.getVisibility());
        TestSupport.waitFor(() -> played.contains(verseFile(4)));
        // Order is checked through the index of each verse in played: 2 before 3 before 4.
        assertTrue(played.indexOf(verseFile(2)) < played.indexOf(verseFile(3)));
        assertTrue(played.indexOf(verseFile(3)) < played.indexOf(verseFile(4)));

        // Backward during verse 4 plays verse 3, and the repeated range goes on from there.
        MediaPlayer earlier = ReflectionHelpers.getField(verses, "mMediaPlayer");
        int before = played.size();
        bar.findViewById(R.id.backward).performClick();
        // Two new plays are expected: backward goes to verse 3, and the range then goes on to
        // verse 4.
        TestSupport.waitFor(() -> played.size() > before + 1);
        assertEquals(List.of(verseFile(3), verseFile(4)), played.subList(before, before + 2));
        // The player held from verse 4 must have ended, which shows each verse's player is
        // released.
        assertEquals("a verse's player is released once the next plays", ShadowMediaPlayer.State.END,
                shadowOf(earlier).getState());

        bar.findViewById(R.id.stop).performClick();
        assertEquals(View.GONE, bar.getVisibility());
        // Stop hides the bar and clears the static flag for playing everything.
        assertFalse(Constants.isEnableAllplay);
    }

    @Test
    public void suraTranslationIsDownloadedThenPlayedInItsPanel() {
        VersesListActivity2 verses = TestSupport.openSura(111);
        // A download cut short leaves no file behind, so the next try downloads it again.
        host.declaredLengths.put("/translation/112.mp3", 10);
        openPlayMenu(verses).findViewById(R.id.layout_play_translation).performClick();
        // The short download ends with this toast and, as checked next, leaves no file.
        TestSupport.waitFor(() -> "Error in downloading".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(Downloader.ROOT, "Quran_UZBEK/TRANSLATION/112/112.mp3").exists());
        host.declaredLengths.clear();
        openPlayMenu(verses).findViewById(R.id.layout_play_translation).performClick();
        // With the true length, the second try downloads the file and starts it in the static
        // translation player.
        TestSupport.waitFor(() -> PopupActivityMethod.mediaPlayer != null && PopupActivityMethod.mediaPlayer.isPlaying());
        assertTrue(new File(Downloader.ROOT, "Quran_UZBEK/TRANSLATION/112/112.mp3").isFile());
        assertEquals(View.VISIBLE, verses.findViewById(R.id.player_layout).getVisibility());
        assertEquals(View.GONE, verses.findViewById(R.id.player_layout_without_translation).getVisibility());

        MediaPlayer player = PopupActivityMethod.mediaPlayer;
        verses.findViewById(R.id.player_layout).findViewById(R.id.stop).performClick();
        // Stop releases the player (its state is END) and clears the static field.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertNull(PopupActivityMethod.mediaPlayer);
        assertEquals(View.GONE, verses.findViewById(R.id.player_layout).getVisibility());
    }

    @Test
    public void suraRecitationWithoutTranslationIsDownloadedThenPlayedInItsPanel() {
        VersesListActivity2 verses = TestSupport.openSura(111);
        // A reciter this screen has no address of its own for, so the test host's address stays.
        Utils.putReciterValue(verses, Constants.KEY_RECITER, "test host");
        openPlayMenu(verses).findViewById(R.id.layout_play_without_translation).performClick();
        TestSupport.waitFor(() -> PopupActivityMethodWithoutTranslation.mediaPlayer != null
                && PopupActivityMethodWithoutTranslation.mediaPlayer.isPlaying());
        // The whole-sura file is saved under TRANSLATION, inside the reciter folder for audio
        // without translation.
        File file = new File(Downloader.ROOT, "Quran_UZBEK/TRANSLATION/MAHER_without_translation/112.mp3");
        assertTrue(file.isFile());
        assertEquals(file, played.get(played.size() - 1));
        View panel = verses.findViewById(R.id.player_layout_without_translation);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The 1000 ms reported by the provider shows as "00:01".
        assertEquals("00:01", ((TextView) panel.findViewById(R.id.tv_time)).getText().toString());

        // The file is already playing, so this tap pauses it.
        panel.findViewById(R.id.play).performClick();
        MediaPlayer player = PopupActivityMethodWithoutTranslation.mediaPlayer;
        assertFalse(player.isPlaying());
        // One tap on forward is one step of 500 ms.
        player.seekTo(0);
        TestSupport.waitFor(() -> true);
        View forward = panel.findViewById(R.id.forward);
        // The touch is sent as a raw down and up, and the main looper is then run for 300 ms. The
        // position of 500, as checked below, shows exactly one step.
        forward.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        forward.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(500, player.getCurrentPosition());
        panel.findViewById(R.id.stop).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertNull(PopupActivityMethodWithoutTranslation.mediaPlayer);

        // A saved file that cannot be prepared is reported and the panel stays closed.
        ShadowMediaPlayer.addException(DataSource.toDataSource(Downloader.ROOT + "/Quran_UZBEK/TRANSLATION/"
                + Constants.folderName + "/" + Constants.AudiofileName), new IOException("corrupt"));
        openPlayMenu(verses).findViewById(R.id.layout_play_without_translation).performClick();
        assertEquals(verses.getString(R.string.loading_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, panel.getVisibility());
        assertNull(PopupActivityMethodWithoutTranslation.mediaPlayer);
    }

    @Test
    public void translationPlayerClosesWithoutItsFileAndReleasesItsPlayer() throws Exception {
        // The static names are set directly because no screen chose them. The file does not exist
        // yet, so PlayerActivity shows loading_failed and finishes.
        Constants.folderName = "112";
        Constants.AudiofileName = "112.mp3";
        assertTrue(Robolectric.buildActivity(PlayerActivity.class).setup().get().isFinishing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.loading_failed),
                ShadowToast.getTextOfLatestToast());

        File file = new File(Downloader.ROOT, "Quran_UZBEK/TRANSLATION/112/112.mp3");
        file.getParentFile().mkdirs();
        // With a one-byte file in place, PlayerActivity plays it. Destroying the activity must
        // then release its player.
        Files.write(file.toPath(), new byte[] { 7 });
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class).setup();
        MediaPlayer player = ReflectionHelpers.getField(controller.get(), "mediaPlayer");
        assertTrue(player.isPlaying());
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void olderVersesScreenPlaysTheTranslationInPlayerActivity() throws Exception {
        // The database is set up and the static sura id is given before the screen loads its
        // verses.
        DatabaseAccessor.initDB(RuntimeEnvironment.getApplication());
        HomeSuraListActivity.suraId = 112;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParaListActivity.class).putExtra("sura_no", "112");
        ParaListActivity verses = Robolectric.buildActivity(ParaListActivity.class, intent).setup().get();
        // The menu is stored in a static field once it is created, and the test waits for that.
        TestSupport.waitFor(() -> ParaListActivity.menu != null);
        for (int id : new int[] { R.id.action_play_verse, R.id.action_play_translation, R.id.action_increase_font,
                R.id.action_decrease_font, R.id.action_restore_font }) {
            assertTrue(ParaListActivity.menu.findItem(id).isVisible());
        }
        ListView rows = verses.findViewById(R.id.list_view);
        TestSupport.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        View first = rows.getAdapter().getView(0, null, rows);
        // The first row shows the sura's translation text read from the database.
        assertEquals("Ayting: U Alloh yagonadir.",
                ((TextView) first.findViewById(R.id.view_verses_others)).getText().toString());
        shadowOf(verses).clickMenuItem(R.id.action_play_verse);
        // This screen's reciter dialog offers the mishar option.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.misharCheckbox).isShown());
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(verses).clickMenuItem(R.id.action_increase_font);
        shadowOf(verses).clickMenuItem(R.id.action_increase_font);
        int larger = Utils.getFontsize(verses, Constants.KEY_ARABIC_VERSES_FONT_SIZE, 0);
        shadowOf(verses).clickMenuItem(R.id.action_decrease_font);
        // Starting from size s, two increases give s+2, which is larger; one decrease gives s+1.
        assertEquals(larger - 1, Utils.getFontsize(verses, Constants.KEY_ARABIC_VERSES_FONT_SIZE, 0));
        shadowOf(verses).clickMenuItem(R.id.action_restore_font);
        // Restore goes back to s, the size before both increases.
        assertEquals(larger - 2, Utils.getFontsize(verses, Constants.KEY_ARABIC_VERSES_FONT_SIZE, 0));
        shadowOf(verses).clickMenuItem(R.id.action_play_translation);
        TestSupport.waitFor(() -> shadowOf(verses).peekNextStartedActivity() != null);
        // The play item downloads the translation and then starts PlayerActivity, which startNext
        // launches.
        PlayerActivity player = TestSupport.startNext(verses, PlayerActivity.class);
        MediaPlayer mediaPlayer = ReflectionHelpers.getField(player, "mediaPlayer");
        assertTrue(mediaPlayer.isPlaying());
        assertEquals(new File(Downloader.ROOT, "Quran_UZBEK/TRANSLATION/112/112.mp3"), played.get(played.size() - 1));

        // The separate pause control is hidden. The play image switches between the pause and play
        // drawables, and the two images are checked to look different.
        assertFalse("no control that cannot be tapped", player.findViewById(R.id.pause).isShown());
        ImageView play = player.findViewById(R.id.play);
        assertEquals(R.drawable.player_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        assertFalse(mediaPlayer.isPlaying());
        assertEquals(R.drawable.play_player, shadowOf(play.getDrawable()).getCreatedFromResId());
        Bitmap playArt = BitmapFactory.decodeResource(player.getResources(), R.drawable.play_player);
        Bitmap pauseArt = BitmapFactory.decodeResource(player.getResources(), R.drawable.player_pause);
        assertFalse("the two states look different", playArt.sameAs(pauseArt));
        play.performClick();
        assertTrue(mediaPlayer.isPlaying());
        ViewGroup skips = (ViewGroup) player.findViewById(R.id.seekBar1).getParent();
        ((ViewGroup) skips.getChildAt(skips.getChildCount() - 1)).getChildAt(1).performClick();
        TestSupport.waitFor(() -> mediaPlayer.getCurrentPosition() >= 5000);
        player.findViewById(R.id.forword).performClick();
        // A tap on forword leaves the left volume at 0.9.
        assertEquals(0.9f, shadowOf(mediaPlayer).getLeftVolume(), 0.001);
    }

    @Test
    public void olderVersesScreenPlaysARangeFromVerseZeroAndEndsARunItCannotFetch() throws Exception {
        DatabaseAccessor.initDB(RuntimeEnvironment.getApplication());
        HomeSuraListActivity.suraId = 112;
        Utils.putReciterValue(RuntimeEnvironment.getApplication(), Constants.KEY_RECITER, Constants.reciterMaher);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParaListActivity.class).putExtra("sura_no", "112");
        ParaListActivity verses = Robolectric.buildActivity(ParaListActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> ParaListActivity.menu != null);
        ListView rows = verses.findViewById(R.id.list_view);
        TestSupport.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        // Two runs: 0 to 1 starts at verse zero and must play verse 1's file; 3 to 3 runs after
        // verse 3 has been removed from the host.
        for (String[] range : new String[][] { { "0", "1" }, { "3", "3" } }) {
            shadowOf(verses).clickMenuItem(R.id.action_play_verse);
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.edittext)).setText(range[0]);
            ((EditText) dialog.findViewById(R.id.edittext_to)).setText(range[1]);
            dialog.findViewById(R.id.button).performClick();
            if (range[0].equals("0")) {
                TestSupport.waitFor(() -> played.contains(verseFile(1)));
                // The first run must finish before verse 3 is removed, so the removal only affects
                // the second run.
                TestSupport.waitFor(() -> !Constants.isEnableAllplay);
                host.files.remove("/ayat/112003.mp3");
            }
        }
        TestSupport.waitFor(() -> host.requests.contains("/ayat/112003.mp3"));
        TestSupport.waitFor(() -> !Constants.isEnableAllplay);
        // The failed fetch ends the run, and verse 3 is never played.
        assertFalse(played.contains(verseFile(3)));
    }

    /** MainActivity's settings dialog, then its reciter choice. */
    private static Dialog reciterDialog(MainActivity main) {
        main.findViewById(R.id.setting_id).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_reciter_setting).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void reciterChoiceIsSavedAndRestoredOnTheNextLaunch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog reciters = reciterDialog(main);
        // Maher is ticked when nothing has been chosen yet.
        assertTrue(((CheckBox) reciters.findViewById(R.id.maherCheckbox)).isChecked());
        reciters.findViewById(R.id.jaberCheckbox).performClick();
        reciters.findViewById(R.id.buttonok).performClick();
        assertEquals(Constants.reciterJaber, Utils.getReciterValue(main, Constants.KEY_RECITER));
        // Choosing Jaber saves the value and switches both folders.
        assertEquals("JABER/", Constants.RECITER_FOLDER);
        assertEquals("JABER_without_translation/", Constants.RECITER_FOLDER_without_translation);

        // The folder is reset and MainActivity is started again; it restores JABER and its address
        // from the saved choice.
        Constants.RECITER_FOLDER = "MAHER/";
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("JABER/", Constants.RECITER_FOLDER);
        assertTrue(Constants.RECITER_URL.contains("jaber"));

        VersesListActivity2 verses = TestSupport.openSura(111);
        verses.findViewById(R.id.fabChangeQari).performClick();
        Dialog four = ShadowDialog.getLatestDialog();
        // The verses screen's dialog shows the saved choice. Choosing Mishar there switches the
        // folder to MISHAR/ and the address to match.
        assertTrue(((CheckBox) four.findViewById(R.id.jaberCheckbox)).isChecked());
        four.findViewById(R.id.misharCheckbox).performClick();
        four.findViewById(R.id.buttonok).performClick();
        assertEquals(Constants.recitermishar, Utils.getReciterValue(verses, Constants.KEY_RECITER));
        assertEquals("MISHAR/", Constants.RECITER_FOLDER);
        assertTrue(Constants.RECITER_URL.contains("alafasy"));

        Constants.RECITER_FOLDER = "MAHER/";
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("MISHAR/", Constants.RECITER_FOLDER);
        reciters = reciterDialog(main);
        TestSupport.waitFor(() -> true);
        View title = reciters.findViewById(R.id.tvChangeKari);
        assertTrue("the dialog is wide enough for its text",
                ((View) title.getParent()).getWidth() >= 280 * main.getResources().getDisplayMetrics().density);
        CheckBox mishary = reciters.findViewById(R.id.misharCheckbox);
        assertTrue(mishary.isChecked());
        reciters.findViewById(R.id.maherCheckbox).performClick();
        // The boxes act as a single choice: ticking Maher clears Mishar, and ticking Mishar again
        // clears Maher.
        assertFalse(mishary.isChecked());
        mishary.performClick();
        assertFalse(((CheckBox) reciters.findViewById(R.id.maherCheckbox)).isChecked());
        reciters.findViewById(R.id.buttonok).performClick();
        assertEquals(Constants.recitermishar, Utils.getReciterValue(main, Constants.KEY_RECITER));
        assertEquals("MISHAR_without_translation/", Constants.RECITER_FOLDER_without_translation);
    }
}
