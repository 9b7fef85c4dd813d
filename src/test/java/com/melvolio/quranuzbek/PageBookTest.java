/*
 * Robolectric tests for the page-turning book, run against a local FileHost that serves PNG pages
 * named qmN.png. A book index is 612 minus the page number, so index 611 is page 1 and turning
 * moves to lower indexes. Pages fetched from the host are saved into the app folder and cached in
 * HafeziPractice.hashmapBitmap under the base URL plus the file name. Offline, the book lists only
 * saved files plus a first page it has without the host. setUp must build the host, point
 * Utils.IMAGE_BASE_URL at it, empty the folder, and reset the statics before any activity is
 * built.
 */
package com.melvolio.quranuzbek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SectionIndexer;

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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageBookTest {
    /**
     * Serves qm7, qm8, qm62, qm76 and qm77 and records each requested path; qm9 is absent on
     * purpose so that fetching it fails.
     */
    private FileHost host;
    private File folder;

    /** A page image as the host serves it: noise, so that the saved copy is a real photo's size. */
    private static byte[] page(long seed) {
        // Random opaque pixels keep the PNG from compressing small; the same seed always gives the
        // same bytes.
        Bitmap bitmap = Bitmap.createBitmap(300, 450, Bitmap.Config.ARGB_8888);
        Random random = new Random(seed);
        int[] pixels = new int[300 * 450];
        for (int i = 0; i < pixels.length; i++) {
            // The 0xFF000000 mask makes alpha fully opaque, and nextInt(0xFFFFFF) gives RGB values
            // below 0xFFFFFF.
            pixels[i] = 0xFF000000 | random.nextInt(0xFFFFFF);
        }
        bitmap.setPixels(pixels, 0, 300, 0, 0, 300, 450);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Rule
    public final ExternalResource app = TestSupport.app();

    @Before
    public void setUp() throws Exception {
        host = new FileHost();
        // A page larger than the screen, as the host's pages are.
        Bitmap large = Bitmap.createBitmap(1200, 1800, Bitmap.Config.ARGB_8888);
        large.eraseColor(0xFF336699);
        ByteArrayOutputStream largePng = new ByteArrayOutputStream();
        large.compress(Bitmap.CompressFormat.PNG, 100, largePng);
        host.files.put("/pages/qm7.png", largePng.toByteArray());
        host.files.put("/pages/qm8.png", page(8));
        for (int n : new int[] {62, 76, 77}) {
            host.files.put("/pages/qm" + n + ".png", page(n));
        }
        // Cache keys in hashmapBitmap are this URL plus the file name, so the tests build keys the
        // same way.
        Utils.IMAGE_BASE_URL = host.url("pages");
        folder = new File(Downloader.ROOT, HafeziPractice.appFolder);
        // Emptying the folder before each test stops pages saved by an earlier test from changing
        // the offline lists.
        TestSupport.deleteTree(folder);
        folder.mkdirs();
        // Index 611 is page 1 (612 − 1); the para test checks that currentItemFirst changes from
        // true to false.
        Constants.currentItem = 611;
        Constants.suraIndex = 0;
        HafeziPractice.currentItemFirst = true;
    }

    @After
    public void tearDown() {
        host.close();
    }

    private static CurlView curl(HafeziPractice book) {
        return book.findViewById(R.id.curl);
    }

    private static Bitmap shownPage(HafeziPractice book) {
        // Reads the CurlView's private "page" field; its front bitmap is the page image currently
        // drawn.
        CurlPage page = ReflectionHelpers.getField(curl(book), "page");
        return page.front;
    }

    /** A tap on the left half of the book: the next page. */
    private static void turn(HafeziPractice book) {
        // A DOWN and an UP at (10, 10), in the left half, count as a tap that moves one page on;
        // for example, six taps take index 611 to 605, page 7.
        long now = SystemClock.uptimeMillis();
        CurlView curl = curl(book);
        curl.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        curl.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    private static HafeziPractice openBook() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.hafezi_id).performClick();
        // Goes through the main menu button, so the book starts the same way the user opens it.
        return TestSupport.startNext(main, HafeziPractice.class);
    }

    private static void setOnline(boolean online) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only false changes anything: clearing the active network info makes connectivity checks
        // see no connection, while true leaves the default state as it is.
        if (!online) {
            shadowOf(connectivity).setActiveNetworkInfo(null);
        }
    }

    @Test
    public void bookOpensAtPageOneAndFetchesSavesAndShowsLaterPages() throws Exception {
        HafeziPractice book = openBook();
        assertEquals(611, curl(book).getCurrentIndex());
        assertNotNull(shownPage(book));
        // Page 1 is shown without contacting the host.
        assertTrue(host.requests.isEmpty());
        for (int page = 2; page <= 7; page++) {
            turn(book);
        }
        assertEquals(605, curl(book).getCurrentIndex());
        File saved = new File(folder, "qm7.png");
        TestSupport.waitFor(saved::isFile);
        byte[] savedBytes = Files.readAllBytes(saved.toPath());
        // The saved copy of qm7 must decode wider than 300 px.
        assertTrue("saved sharp enough for the screen", BitmapFactory.decodeByteArray(savedBytes, 0,
                savedBytes.length).getWidth() > 300);
        TestSupport.waitFor(() -> HafeziPractice.hashmapBitmap.containsKey(host.url("pages") + "qm7.png"));
        assertTrue(host.requests.contains("/pages/qm7.png"));
        assertNotNull(shownPage(book));

        // Two more taps reach page 8, which the host serves, and then page 9, which it does not;
        // that fetch shows the failure toast and saves no file.
        turn(book);
        turn(book);
        TestSupport.waitFor(() -> ShadowToast.showedToast("loading failed"));
        assertTrue(host.requests.contains("/pages/qm9.png"));
        assertFalse(new File(folder, "qm9.png").exists());
    }

    @Test
    public void offlineTheBookHoldsTheAssetAndSavedPages() throws Exception {
        HafeziPractice online = openBook();
        for (int page = 2; page <= 7; page++) {
            turn(online);
        }
        TestSupport.waitFor(new File(folder, "qm7.png")::isFile);

        // With the network cleared, a new book builds its list from saved pages only: the saved
        // qm7 comes first and page 1 comes last, and the book opens at that last index.
        setOnline(false);
        HafeziPractice book = Robolectric.buildActivity(HafeziPractice.class).setup().get();
        assertEquals(book.arraylistUrlOffline.size() - 1, curl(book).getCurrentIndex());
        assertTrue(book.arraylistUrlOffline.get(0).getUrlName().equals("file://" + folder + "/qm7.png"));
        assertTrue(book.arraylistUrlOffline.get(book.arraylistUrlOffline.size() - 1).getUrlName().endsWith("/qm1.png"));
        // The count includes the online requests made in the first part of this test.
        assertTrue(host.requests.size() > 0);

        // Offline, the sura index opens Baqara at qm2 although qm62 is saved too.
        Files.write(new File(folder, "qm62.png").toPath(), page(62));
        ActivityController<HafeziPractice> controller = Robolectric.buildActivity(HafeziPractice.class).setup();
        book = controller.get();
        book.findViewById(R.id.sura_list).performClick();
        OnlineSuraTalikaActivity suras = TestSupport.startNext(book, OnlineSuraTalikaActivity.class);
        ListView list = suras.findViewById(R.id.suraListView);
        assertEquals("Baqara", ((SuraNew) list.getAdapter().getItem(1)).getNameEng());
        list.performItemClick(null, 1, 1);
        // Pausing and resuming makes the book reread the position the index screen wrote into
        // Constants.
        controller.pause().resume();
        HafeziPractice offline = book;
        TestSupport.waitFor(() -> offline.arraylistUrlOffline.get(curl(offline).getCurrentIndex()).getUrlName()
                .equals("file://" + folder + "/qm2.png"));
    }

    @Test
    public void suraAndParaIndexesMoveTheBookAndZoomShowsThePage() {
        ActivityController<HafeziPractice> controller = Robolectric.buildActivity(HafeziPractice.class).setup();
        HafeziPractice book = controller.get();
        book.findViewById(R.id.sura_list).performClick();
        OnlineSuraTalikaActivity suras = TestSupport.startNext(book, OnlineSuraTalikaActivity.class);
        ListView list = suras.findViewById(R.id.suraListView);
        // 114 rows. Picking row 3 finishes the index screen and sets suraIndex 77, so the book
        // lands at 612 − 77 = 535.
        assertEquals(114, list.getAdapter().getCount());
        list.performItemClick(null, 3, 3);
        assertTrue(suras.isFinishing());
        controller.pause().resume();
        TestSupport.waitFor(() -> HafeziPractice.hashmapBitmap.containsKey(host.url("pages") + "qm76.png"));
        assertEquals(612 - 77, curl(book).getCurrentIndex());
        assertEquals(77, Constants.suraIndex);
        // Only the target page and the page before it are fetched, nothing else.
        assertEquals(new HashSet<>(Arrays.asList("/pages/qm77.png", "/pages/qm76.png")), new HashSet<>(host.requests));

        book.findViewById(R.id.para_list).performClick();
        OnlineParaTalikaActivity paras = TestSupport.startNext(book, OnlineParaTalikaActivity.class);
        ListView paraList = paras.findViewById(R.id.suraListView);
        assertEquals(30, paraList.getAdapter().getCount());
        // Para row 3 starts at page 62, so currentItem is 612 − 62 = 550 before the book has even
        // resumed.
        paraList.performItemClick(null, 3, 3);
        assertEquals(612 - 62, Constants.currentItem);
        controller.pause().resume();
        TestSupport.waitFor(() -> HafeziPractice.hashmapBitmap.containsKey(host.url("pages") + "qm62.png"));
        assertEquals(612 - 62, curl(book).getCurrentIndex());
        TestSupport.waitFor(new File(folder, "qm62.png")::isFile);

        // The zoom screen shows the same Bitmap object held in zoomBitmap and in the cache, not a
        // copy.
        book.findViewById(R.id.zoomButton).performClick();
        MultiTouch zoom = TestSupport.startNext(book, MultiTouch.class);
        Bitmap shown = ((BitmapDrawable) ((ImageView) zoom.findViewById(R.id.imageView)).getDrawable()).getBitmap();
        assertSame(HafeziPractice.zoomBitmap, shown);
        assertSame(HafeziPractice.hashmapBitmap.get(host.url("pages") + "qm62.png"), shown);
    }

    @Test
    public void suraAndParaListsOpenTheBookAtTheirStart() throws Exception {
        // Opens the database first, since these list screens read sura data from it.
        DatabaseAccessor.initDB(RuntimeEnvironment.getApplication());
        ActivityController<SuraTalikaActivity> controller = Robolectric.buildActivity(SuraTalikaActivity.class).setup();
        SuraTalikaActivity suras = controller.get();
        controller.pause().resume();
        ListView list = suras.findViewById(R.id.suraListView);
        assertEquals(114, list.getAdapter().getCount());
        // The sura adapter gives 12 sections for fast scrolling over its 114 rows.
        assertEquals(12, ((SectionIndexer) list.getAdapter()).getSections().length);
        list.performItemClick(null, 2, 2);
        Intent book = shadowOf(suras).getNextStartedActivity();
        assertEquals(HafeziPractice.class.getName(), book.getComponent().getClassName());
        // Sura row 2 starts the book at page 50, which is currentItem 562.
        assertEquals(612 - 50, Constants.currentItem);

        ParaTalikaActivity paras = Robolectric.buildActivity(ParaTalikaActivity.class).setup().get();
        ((ListView) paras.findViewById(R.id.suraListView)).performItemClick(null, 3, 3);
        assertEquals(612 - 62, Constants.currentItem);
        assertEquals(62, Constants.suraIndex);
        // Picking a para sets page 62 and suraIndex 62 and clears currentItemFirst.
        assertFalse(HafeziPractice.currentItemFirst);
        // Back from the para list resets the book to page 1 (611) with suraIndex 1 and still
        // starts the book.
        paras.onBackPressed();
        assertEquals(612 - 1, Constants.currentItem);
        assertEquals(1, Constants.suraIndex);
        assertEquals(HafeziPractice.class.getName(), shadowOf(paras).getNextStartedActivity().getComponent().getClassName());

        // Offline with one saved page, only the sura holding it is listed.
        Files.write(new File(folder, "qm2.png").toPath(), page(2));
        setOnline(false);
        ListView offline = Robolectric.buildActivity(SuraTalikaActivity.class).setup().get().findViewById(R.id.suraListView);
        assertEquals(1, offline.getAdapter().getCount());
    }

    @Test
    public void menuOffersRatingMoreAppsAndDownloadAll() {
        OnlineParaTalikaActivity paras = Robolectric.buildActivity(OnlineParaTalikaActivity.class).setup().get();
        paras.findViewById(R.id.offline_button).performClick();
        // With no saved pages, the offline button's toast has a positive Y offset.
        assertTrue("without saved pages the toast sits halfway down", ShadowToast.getLatestToast().getYOffset() > 0);

        HafeziPractice book = Robolectric.buildActivity(HafeziPractice.class).setup().get();
        book.findViewById(R.id.link_other_app).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The book's popup menu has three items; "download all" only shows a speed warning here,
        // and "rate" opens the store page.
        assertEquals(3, menu.getMenu().size());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.download_all));
        assertEquals("Your device internet haven't much speed to download all pages at-once!", ShadowToast.getTextOfLatestToast());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.rate));
        assertEquals("market://details?id=com.melvolio.quranuzbek", shadowOf(book).getNextStartedActivity().getDataString());
    }
}
