/*
 * Robolectric tests for the reading screens: the home sura and para lists, a sura's verse list
 * with its reading mode, telawat mode, the font-size dialogs, the fallback Arabic shaping, and a
 * para's joined text. Screens are reached through TestSupport.home, openSura and startNext, which
 * take a sura index starting at 0. The static Constants.isArabicFontSupported is switched off only
 * inside try/finally, so later tests see it on again. Telawat mode is a saved boolean preference
 * that decides which screen a sura click opens.
 */
package com.melvolio.quranuzbek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elvoto.Constants;
import com.elvoto.Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ReadingTest {

    @Rule
    public final ExternalResource app = TestSupport.app();

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Passes null for the view and the position as both position and id, which is all the list
     * handlers here need.
     */
    private static void click(ListView list, int position) {
        list.performItemClick(null, position, position);
    }

    @Test
    public void homeListsSurasAndParas() {
        HomeSuraListActivity home = TestSupport.home();
        ListView suras = home.findViewById(R.id.suraListView);
        assertEquals(114, suras.getAdapter().getCount());
        // Row 111 is the 112th sura; its Arabic name and a name containing "Ixlos" come from the
        // same row view.
        View row = suras.getAdapter().getView(111, null, suras);
        assertEquals("الإخلاص", text(row, R.id.view_sura_name_ara));
        assertTrue(text(row, R.id.view_sura_name_bng).contains("Ixlos"));
        ListView paras = home.findViewById(R.id.paraListView);
        assertEquals(30, paras.getAdapter().getCount());
        // The para button shows the para list and hides the sura list.
        home.findViewById(R.id.para_button).performClick();
        assertEquals(View.VISIBLE, paras.getVisibility());
        assertEquals(View.GONE, suras.getVisibility());
    }

    @Test
    public void suraShowsItsVersesTheIndexBarAndTheReadingMode() {
        VersesListActivity2 verses = TestSupport.openSura(0);
        assertEquals("Fotiha", text(verses.findViewById(R.id.app_bar), R.id.toolbar_title));
        ListView list = verses.findViewById(R.id.list_view);
        ListAdapter adapter = list.getAdapter();
        assertEquals(7, adapter.getCount());
        // Row 1 is the second verse, and its label uses the position plus 1.
        View row = adapter.getView(1, null, list);
        assertEquals("الْحَمْدُ لِلَّهِ رَبِّ الْعَالَمِينَ", text(row, R.id.view_verses_ara));
        assertEquals("Hamd olamlarning Robbi Allohgadir.", text(row, R.id.view_verses_others));
        assertEquals("(Fotiha - 2)", text(row, R.id.suraView));
        // Section 0 maps to position 0, so the index bar can jump to the top.
        assertEquals(0, ((SectionIndexer) adapter).getPositionForSection(0));
        // Waits for layout to produce children before checking that the first row's Arabic text is
        // actually shown.
        TestSupport.waitFor(() -> list.getChildCount() > 0);
        assertTrue(list.getChildAt(0).findViewById(R.id.view_verses_ara).isShown());

        CheckBox readingMode = verses.findViewById(R.id.checked);
        readingMode.setChecked(true);
        assertEquals(View.VISIBLE, verses.findViewById(R.id.readingLayout).getVisibility());
        assertEquals(View.GONE, verses.findViewById(R.id.listLayout).getVisibility());
        Spanned reading = (Spanned) ((TextView) verses.findViewById(R.id.tvReading)).getText();
        // Reading mode builds one text with one ImageSpan per verse: 7 spans for this 7-verse
        // sura.
        assertEquals(7, reading.getSpans(0, reading.length(), ImageSpan.class).length);
        readingMode.setChecked(false);
        assertEquals(View.VISIBLE, verses.findViewById(R.id.listLayout).getVisibility());

        verses.findViewById(R.id.imgNext).performClick();
        // "Next" passes the next sura's number as a string and sets HomeSuraListActivity.suraId,
        // counted from 1, to 2.
        assertEquals("2", shadowOf(verses).getNextStartedActivity().getStringExtra("sura_no"));
        assertEquals(2, HomeSuraListActivity.suraId);
    }

    @Test
    public void telawatButtonOpensTheSuraInTelawatMode() {
        VersesListActivity2 verses = TestSupport.openSura(111);
        verses.findViewById(R.id.fabReadingMode).performClick();
        // The telawat button passes the 1-based number as an int extra, saves telawat mode as on,
        // and finishes the verse screen.
        assertEquals(112, shadowOf(verses).getNextStartedActivity().getIntExtra("suraID", 0));
        assertTrue(Utils.getBoolean(verses, Constants.TELWAT_MODE_IS_ON));
        assertTrue(verses.isFinishing());
    }

    @Test
    public void fontSizeDialogResizesTheVerseRows() {
        VersesListActivity2 verses = TestSupport.openSura(111);
        verses.findViewById(R.id.fabFontSize).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.seekBar_ar)).setProgress(30);
        ((SeekBar) dialog.findViewById(R.id.seekBar_bn)).setProgress(4);
        ListView list = verses.findViewById(R.id.list_view);
        View row = list.getAdapter().getView(0, null, list);
        float density = verses.getResources().getDisplayMetrics().scaledDensity;
        // Both bars map to a size of progress + 10 sp: 30 becomes 40 sp for Arabic and 4 becomes
        // 14 sp for the translation. Dividing the pixel size by scaledDensity gives sp.
        assertEquals(40f, ((TextView) row.findViewById(R.id.view_verses_ara)).getTextSize() / density, 0.01);
        assertEquals(14f, ((TextView) row.findViewById(R.id.view_verses_others)).getTextSize() / density, 0.01);
    }

    @Test
    public void withoutArabicFontSupportTheRowsAreShapedForDisplay() {
        Constants.isArabicFontSupported = false;
        try {
            VersesListActivity2 verses = TestSupport.openSura(113);
            ListView list = verses.findViewById(R.id.list_view);
            String arabic = text(list.getAdapter().getView(1, null, list), R.id.view_verses_ara);
            // Without font support, the text must contain characters from U+FE70–U+FEFF, the
            // Arabic Presentation Forms-B block, which means it was converted to positional glyph
            // forms.
            assertTrue(arabic.chars().anyMatch(c -> c >= 0xFE70 && c <= 0xFEFF));
        } finally {
            Constants.isArabicFontSupported = true;
        }
    }

    @Test
    public void suraWithoutStoredVersesShowsAnEmptyList() {
        VersesListActivity2 verses = TestSupport.openSura(1);
        assertEquals("Baqara", text(verses.findViewById(R.id.app_bar), R.id.toolbar_title));
        // The second sura has a name but no stored verses, so the list is empty without an error.
        assertEquals(0, ((ListView) verses.findViewById(R.id.list_view)).getAdapter().getCount());
    }

    @Test
    public void telawatModeOpensTheSuraAsOneTextWithVerseMarkers() {
        HomeSuraListActivity home = TestSupport.home();
        // With the preference on, a sura click opens SuraDetailsActivity instead of the verse
        // list.
        Utils.putBoolean(home, Constants.TELWAT_MODE_IS_ON, true);
        click(home.findViewById(R.id.suraListView), 112);
        SuraDetailsActivity telawat = TestSupport.startNext(home, SuraDetailsActivity.class);
        Spanned text = (Spanned) ((TextView) telawat.findViewById(R.id.tvReading)).getText();
        // Verses are joined with three spaces and a number between ornate parentheses; this one
        // small sura has exactly one ImageSpan.
        assertTrue(text.toString().contains("مِن شَرِّ مَا خَلَقَ   \ufd3f٢\ufd3e"));
        assertEquals(1, text.getSpans(0, text.length(), ImageSpan.class).length);
        assertEquals("سورةالفلق", text(telawat.findViewById(R.id.app_bar), R.id.toolbar_title));

        // Touches reveal the arrows; they share the screen's one timer thread.
        long before = timerThreads();
        for (int i = 0; i < 5; i++) {
            telawat.findViewById(R.id.tvReading).dispatchTouchEvent(
                    MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0));
        }
        // Five touches must start no new threads named "Timer-", the default name java.util.Timer
        // gives its thread.
        assertTrue(timerThreads() - before <= 0);

        telawat.findViewById(R.id.fabReadingMode).performClick();
        // Leaving telawat mode reopens the verse list for the same sura and stores the preference
        // as off.
        assertEquals("113", shadowOf(telawat).getNextStartedActivity().getStringExtra("sura_no"));
        assertFalse(Utils.getBoolean(telawat, Constants.TELWAT_MODE_IS_ON));
    }

    private static long timerThreads() {
        // Counts every live thread whose name starts with "Timer-".
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    private static String paraText(int position) {
        // Builds a fresh home screen on each call, so every para is opened from a new list.
        HomeSuraListActivity home = TestSupport.home();
        click(home.findViewById(R.id.paraListView), position);
        ParaDetailsActivity para = TestSupport.startNext(home, ParaDetailsActivity.class);
        return ((TextView) para.findViewById(R.id.tvReading)).getText().toString();
    }

    @Test
    public void paraTextHoldsOnlyItsSurasNoBismillahForTawbaAndKeepsItsBreaks() {
        // Para index 12 must include the heading of one sura and exclude the next sura's heading.
        String thirteen = paraText(12);
        assertTrue(thirteen.contains("سورةإبراهيم"));
        assertFalse(thirteen.contains("سورةالحجر"));
        String ten = paraText(9);
        assertTrue(ten.contains("سورةالتوبة"));
        // Splitting with limit −1 keeps trailing empty pieces, so the piece count minus one is the
        // exact number of markers.
        assertEquals("only Anfol has the bismillah", 1, ten.split("bismillah_mine", -1).length - 1);

        Constants.isArabicFontSupported = false;
        try {
            // The last para still keeps blank-line breaks between suras when the fallback shaping
            // is used.
            assertTrue(paraText(29).contains("\n\n"));
        } finally {
            Constants.isArabicFontSupported = true;
        }
    }

    @Test
    public void paraShowsItsSurasWithHeadings() {
        HomeSuraListActivity home = TestSupport.home();
        click(home.findViewById(R.id.paraListView), 29);
        ParaDetailsActivity para = TestSupport.startNext(home, ParaDetailsActivity.class);
        String text = ((TextView) para.findViewById(R.id.tvReading)).getText().toString();
        assertTrue(text.contains("سورةالإخلاص"));
        // Headings appear in sura order, and a verse's number marker follows its text after three
        // spaces.
        assertTrue(text.contains("قُلْ هُوَ اللَّهُ أَحَدٌ   \ufd3f١\ufd3e"));
        assertTrue(text.indexOf("سورةالعصر") < text.indexOf("سورةالناس"));

        shadowOf(para).clickMenuItem(R.id.menu_font);
        SeekBar bar = ShadowDialog.getLatestDialog().findViewById(R.id.seekBar_ar);
        bar.setProgress(30);
        // setProgress does not call onStopTrackingTouch, so the test calls it directly; that is
        // where 30 becomes 40 sp.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        TextView reading = para.findViewById(R.id.tvReading);
        assertEquals(40f, reading.getTextSize() / para.getResources().getDisplayMetrics().scaledDensity, 0.01);

        click(home.findViewById(R.id.paraListView), 29);
        ParaDetailsActivity again = TestSupport.startNext(home, ParaDetailsActivity.class);
        TextView reopened = again.findViewById(R.id.tvReading);
        // Reopening the same para keeps 40 sp, so the size was saved and not only applied to the
        // first screen.
        assertEquals(40f, reopened.getTextSize() / again.getResources().getDisplayMetrics().scaledDensity, 0.01);
    }
}
