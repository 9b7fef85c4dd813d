package com.melvolio.quranuzbek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Rule
    public final ExternalResource app = TestSupport.app();

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static ListView loaded(android.app.Activity activity, int id) {
        ListView list = activity.findViewById(id);
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    private static void type(android.app.Activity activity, int id, String text) {
        ((AutoCompleteTextView) activity.findViewById(id)).setText(text);
    }

    @Test
    public void translationWordsFilterByPrefixAndOpenTheirVerses() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.search_id).performClick();
        ActivityController<SearchListActivity> controller = Robolectric.buildActivity(SearchListActivity.class,
                org.robolectric.Shadows.shadowOf(main).getNextStartedActivity()).setup();
        SearchListActivity search = controller.get();
        ListView words = loaded(search, R.id.searchListView);
        int all = words.getAdapter().getCount();
        assertEquals(DatabaseAccessor.getAllSearchWords().size(), all);

        type(search, R.id.autoCompleteView, "odam");
        assertEquals(2, words.getAdapter().getCount());
        assertEquals("odamlardan", text(words.getAdapter().getView(0, null, words), R.id.suggestionView));
        type(search, R.id.autoCompleteView, "xyz");
        assertEquals(0, words.getAdapter().getCount());
        type(search, R.id.autoCompleteView, "odamlarning");
        words.performItemClick(null, 0, 0);
        AmharicSearchDetailsActivity results = TestSupport.startNext(search, AmharicSearchDetailsActivity.class);
        ListView verses = loaded(results, R.id.listView);
        assertEquals("In 4 places 'odamlarning' word is found", text(results, R.id.titleView));
        assertEquals(4, verses.getAdapter().getCount());
        View row = verses.getAdapter().getView(1, null, verses);
        assertEquals("(Nos - 2)", text(row, R.id.suraView));
        assertEquals("مَلِكِ النَّاسِ", text(row, R.id.view_verses_ara));
        row.findViewById(R.id.bookmarkView).performClick();
        assertEquals("Bookmarked", ShadowToast.getTextOfLatestToast());
        assertEquals("6232", Utils.getString(results, "bookmark6232"));

        controller.pause().stop().restart().start().resume();
        type(search, R.id.autoCompleteView, "");
        assertEquals("coming back repeats no word", all, words.getAdapter().getCount());
    }

    @Test
    public void arabicWordsFilterByPrefixAndOpenTheirVerses() {
        SearchListActivity search = Robolectric.buildActivity(SearchListActivity.class).setup().get();
        ListView words = loaded(search, R.id.searchListViewarabic);
        search.findViewById(R.id.arabic_text).performClick();
        assertEquals(View.VISIBLE, search.findViewById(R.id.searchLayoutarabic).getVisibility());
        type(search, R.id.ArabicautoCompleteView, "الن");
        assertEquals(2, words.getAdapter().getCount());
        words.performItemClick(null, 0, 0);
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
        SearchCountingActivity counting = Robolectric.buildActivity(SearchCountingActivity.class).setup().get();
        TestSupport.waitFor(() -> counting.findViewById(R.id.no_item_found).getVisibility() == View.VISIBLE);
        assertEquals("alloh", text(counting, R.id.header_title));
        assertEquals(counting.getString(R.string.no_item_found), text(counting, R.id.no_item_found));

        Constants.SEARCH_TABLE_NAME = Constants.BENGALI_TABLE;
        SearchDetailsActivity details = Robolectric.buildActivity(SearchDetailsActivity.class).setup().get();
        ListView verses = loaded(details, R.id.listView);
        assertEquals(4, verses.getAdapter().getCount());
        assertTrue(text(details, R.id.titleView).startsWith("4 "));
    }
}
