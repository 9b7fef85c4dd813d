/*
 * Robolectric tests for the splash screen, the main screen's settings and sharing actions, the
 * promoted-apps dialog, the ad counter on returning from a sura, and the custom alert dialog. Most
 * tests build an activity, click a view, and then check either the next intent queued on the
 * activity's shadow or the newest dialog from ShadowDialog. Static fields such as
 * Constants.TRANSLATOR_TABLE and Constants.showAddCounter are read and set directly, so tests that
 * change them put the default back. The rule from TestSupport is applied around every test.
 */
package com.melvolio.quranuzbek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.MyAlertDialog.MyAlertDialog;
import com.db.DatabaseAccessor;
import com.elvoto.Constants;
import com.elvoto.Utils;
import com.push.PushNotificationActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    /**
     * Five package names for the promoted-apps test, which installs the first four so that only
     * the fifth is left to offer.
     */
    private static final String[] PROMOTED = { "com.melvolio.tasbih", "com.dua.android", "com.melvolio.contact",
            "com.melvolio.quran.audio", "com.melvolio.hafeziquran" };

    @Rule
    public final ExternalResource app = TestSupport.app();

    /**
     * Runs the splash through setup and then blocks until it has queued an activity start, because
     * the start does not happen inside setup itself.
     */
    private static Activity splash(Intent intent) {
        Activity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // The intent is only peeked, not taken, so a caller can still take it with startNext or
        // getNextStartedActivity.
        TestSupport.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return splash;
    }

    /**
     * Relies on the settings click showing its dialog at once, so the newest dialog is the
     * settings dialog; each call opens a new one.
     */
    private static Dialog settings(MainActivity main) {
        main.findViewById(R.id.setting_id).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The view with this id must be a TextView, or the cast throws.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void splashRoutesANotificationPageAndAStoreLink() {
        // A "url" extra routes the splash to the push page, whose WebView is the first child of
        // the content frame and must have loaded exactly that URL.
        Intent page = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("url", "http://127.0.0.1/notice.html");
        PushNotificationActivity push = TestSupport.startNext(splash(page), PushNotificationActivity.class);
        WebView web = (WebView) ((ViewGroup) push.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://127.0.0.1/notice.html", shadowOf(web).getLastLoadedUrl());

        // A "playstore" extra instead makes the splash fire ACTION_VIEW on a market URI that ends
        // with the given package name.
        Intent store = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("playstore", "com.melvolio.quran");
        // Takes the intent that splash() only peeked at.
        Intent opened = shadowOf(splash(store)).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://details?id=com.melvolio.quran", opened.getDataString());
    }

    @Test
    public void splashLeftBeforeItsDelayOpensNothingAndMainScreenClosesItsSetupDialog() {
        ActivityController<SplashActivity> left =
                Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash is paused before its delay runs out; after 2.5 s of wall-clock time, no
        // activity start may be queued.
        left.pause();
        // End time is now plus 2500 ms; waitFor returns once the clock passes it.
        long end = System.currentTimeMillis() + 2500;
        TestSupport.waitFor(() -> System.currentTimeMillis() > end);
        assertNull(shadowOf(left.get()).getNextStartedActivity());

        // The main screen is closed while its database setup still runs (held here by the lock
        // that initDB takes).
        synchronized (DatabaseAccessor.class) {
            ActivityController<MainActivity> main =
                    Robolectric.buildActivity(MainActivity.class).setup();
            // Reads the private progress dialog by its field name, so renaming pDialog in
            // MainActivity breaks this line.
            Dialog setup = ReflectionHelpers.getField(main.get(), "pDialog");
            // The whole pause/stop/destroy sequence runs while the lock is held, so the dialog is
            // still up when destroy has to dismiss it.
            main.pause().stop().destroy();
            assertFalse(setup.isShowing());
        }
        // Once the lock is released, the blocked setup can finish; waiting for rdb keeps that work
        // from running on into the next test.
        TestSupport.waitFor(() -> DatabaseAccessor.rdb != null);
    }

    @Test
    public void settingsFlipContinuousPlayAndKeepTheTranslator() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = settings(main);
        // The info row's label shows the action the next click will take: "enable" while
        // continuous play is off, then "disable" after the click stores key_continuous_play as
        // true.
        assertEquals(main.getString(R.string.enable_background_play), text(dialog, R.id.txtInfo));
        dialog.findViewById(R.id.layout_info).performClick();
        assertTrue(Utils.getBoolValue(main, "key_continuous_play"));
        assertEquals(main.getString(R.string.disable_background_play), text(settings(main), R.id.txtInfo));

        settings(main).findViewById(R.id.layout_translator_setting).performClick();
        Dialog translators = ShadowDialog.getLatestDialog();
        // The first translator starts checked. Checking the second unchecks the first, so at most
        // one stays selected, and OK writes the chosen table into Constants.TRANSLATOR_TABLE.
        assertTrue(((CheckBox) translators.findViewById(R.id.bengaliCheckbox)).isChecked());
        assertEquals("Muhammad Sodiq Muhammad Yusuf", text(translators, R.id.bengaliCheckbox));
        assertEquals("Qisqa tarjima", text(translators, R.id.hoqueCheckbox));
        translators.findViewById(R.id.hoqueCheckbox).performClick();
        assertFalse(((CheckBox) translators.findViewById(R.id.bengaliCheckbox)).isChecked());
        translators.findViewById(R.id.buttonok).performClick();
        assertEquals(Constants.HOQUE_TABLE, Constants.TRANSLATOR_TABLE);

        // The static is reset by hand and a fresh MainActivity is built; the value coming back as
        // HOQUE_TABLE shows the choice was saved and reloaded, not just left in memory.
        Constants.TRANSLATOR_TABLE = Constants.BENGALI_TABLE;
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(Constants.HOQUE_TABLE, Constants.TRANSLATOR_TABLE);
        // Index 111 opens the 112th sura, and its first row's translation must now come from the
        // chosen table.
        VersesListActivity2 verses = TestSupport.openSura(111);
        ListView rows = verses.findViewById(R.id.list_view);
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("Ayting: U Alloh, U yagonadir.", ((TextView) first.findViewById(R.id.view_verses_others)).getText().toString());
        // Puts the shared static back to the default table for tests that follow.
        Constants.TRANSLATOR_TABLE = Constants.BENGALI_TABLE;
    }

    @Test
    public void settingsOpenMoreAppsRatingFeedbackAndSharing() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settings(main).findViewById(R.id.layout_more).performClick();
        Dialog apps = ShadowDialog.getLatestDialog();
        // A promoted app row opens its market page and dismisses the apps dialog.
        apps.findViewById(R.id.layout_tasbih).performClick();
        assertEquals("market://details?id=com.melvolio.tasbih", shadowOf(main).getNextStartedActivity().getDataString());
        assertFalse(apps.isShowing());

        settings(main).findViewById(R.id.layout_rate).performClick();
        assertEquals("market://details?id=com.melvolio.quranuzbek", shadowOf(main).getNextStartedActivity().getDataString());

        settings(main).findViewById(R.id.layout_feedback).performClick();
        // Feedback sends ACTION_SEND with the address as the first EXTRA_EMAIL entry.
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("info@appmaker.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // With checkActivities(true), Robolectric throws ActivityNotFoundException for an intent
        // that no activity resolves, so the second feedback click takes the toast path; the flag
        // is turned off again straight after.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        settings(main).findViewById(R.id.layout_feedback).performClick();
        assertEquals("There is no email client installed.", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        settings(main).findViewById(R.id.layout_share).performClick();
        // Sharing from settings and from the toolbar button both go through a chooser; the wrapped
        // intent's text ends in this app's store id.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
        main.findViewById(R.id.share_id).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertTrue(share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("id=com.melvolio.quranuzbek"));
    }

    @Test
    public void returnsFromASuraCountTowardsAnAdThatNeverLoads() {
        HomeSuraListActivity home = TestSupport.home();
        // Starts the counter at 0 so that the increments checked below are exact.
        Constants.showAddCounter = 0;
        ListView suras = home.findViewById(R.id.suraListView);
        suras.performItemClick(null, 0, 0);
        // Opening a sura leaves Utils.iAd created but not loaded, which is the case this test
        // covers.
        assertTrue(Utils.iAd != null && !Utils.iAd.isLoaded());
        // Returning a result for the sura screen's own request leaves the counter at 0.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertEquals(0, Constants.showAddCounter);
        Constants.showAddCounter = 1;
        // A result with AD_REQUEST_CODE moves the counter from 1 to 2, one step per call, and
        // shows no toast while the ad is not loaded.
        home.onActivityResult(Constants.AD_REQUEST_CODE, Activity.RESULT_OK, null);
        assertEquals(2, Constants.showAddCounter);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreAppsPromotesOnlyAnAppThatIsNotInstalled() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Registers the first four promoted packages as installed, so the dialog can only pick the
        // fifth.
        for (int i = 0; i < 4; i++) {
            PackageInfo installed = new PackageInfo();
            installed.packageName = PROMOTED[i];
            shadowOf(main.getPackageManager()).installPackage(installed);
        }
        MoreApps.dialogShowRandomApps(main, PROMOTED);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's title row shows the one package not yet installed, and Download opens its
        // market page.
        assertEquals("Hafizi Quran (15 Line)", text(dialog, R.id.tvChangeTranslator));
        dialog.findViewById(R.id.buttonDownload).performClick();
        assertEquals("market://details?id=com.melvolio.hafeziquran", shadowOf(main).getNextStartedActivity().getDataString());

        PackageInfo last = new PackageInfo();
        last.packageName = PROMOTED[4];
        shadowOf(main.getPackageManager()).installPackage(last);
        MoreApps.dialogShowRandomApps(main, PROMOTED);
        // With all five installed, no new dialog is shown, so the newest dialog is still the
        // earlier one.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void promotionDialogStaysHiddenAfterItsDatesAndOtherwiseSavesTheChoice() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Right after setup the only dialog shown is the database ProgressDialog; no promotion
        // dialog appears on start.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getShownDialogs().get(0) instanceof ProgressDialog);

        // Array slots let the lambdas record the checkbox state and the OK click, since captured
        // locals must be effectively final.
        boolean[] seen = new boolean[2];
        Dialog promotion = new MyAlertDialog.Builder(main).showTitle(false).setMessage("Ramadan")
                .setCheckBoxListnerr(checked -> seen[0] = checked)
                .setCancelListner("Cancel", v -> { })
                .setOkListner("Download", v -> seen[1] = true).build();
        promotion.show();
        // With the title hidden, the layout's children are the message, the checkbox, and a button
        // row whose second child is the OK button; these indexes follow the builder's view order.
        ViewGroup layout = (ViewGroup) ((ViewGroup) promotion.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Ramadan", ((TextView) layout.getChildAt(0)).getText().toString());
        layout.getChildAt(1).performClick();
        ((ViewGroup) layout.getChildAt(2)).getChildAt(1).performClick();
        assertTrue(seen[0] && seen[1]);
        // OK runs its listener and also dismisses the dialog.
        assertFalse(promotion.isShowing());
    }
}
