/*
 * Shows the verses that match a stored search key, with each match highlighted in red, as a list
 * with per-row play, share and bookmark buttons. onResume prepares the database and calls
 * loadData, which runs the query on a background thread. When the query finishes, loadData builds
 * the list adapter, the scroll-index sections and the highlighted result title. Audio state is
 * shared through mp, dp, isPause and tempIndex: a tap on a row's play button either plays a stored
 * file or starts a DownloadFileAndPlay task, which plays the file once the download finishes. Any
 * new playback first stops and releases the previous player.
 */
package com.melvolio.quranuzbek;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.Service;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.bappi.languagehandlers.ArabicFarsiUrduGlyphUtils;
import com.db.DatabaseAccessor;
import com.db.DatabaseHelper;
import com.elvoto.Constants;
import com.elvoto.Downloader;
import com.elvoto.MediaPlayerUtils;
import com.elvoto.SharingKit;
import com.elvoto.Strings;
import com.elvoto.Utils;
import com.woozzu.android.widget.IndexableListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AmharicSearchDetailsActivity extends Activity {

    /**
     * Indexed list; its fast-scroll labels come from the adapter's SectionIndexer methods, which
     * read mSections.
     */
    private IndexableListView listView;
    private VersesSearchListAdapter adapter;
    private Activity context;
    private TextView titleView;
    private Typeface fontAR, fontMeQuran;
    private String searchKey = "";
    private String foundWord = Strings.FOUND_WORD;
    /**
     * Each row is a column array from the database query: index 0 is parsed as the verse id, 1 is
     * the Arabic text, 5 the sura id, 6 the searched meaning, 7 the label shown before the verse
     * number, 8 the sura's first verse id and 9 a value passed to the ayah file check.
     */
    private List<String[]> items;
    /**
     * At most one player is held here; stopPlaying stops and releases it and then sets it to null
     * before another one is created.
     */
    private MediaPlayer mp;
    private DownloadFileAndPlay dp;
    /**
     * True while no row is playing; tempIndex holds the playing row's position, or -1, and getView
     * uses both to choose which row shows the pause icon.
     */
    private boolean isPause = true;
    private int tempIndex = -1;
    private ArrayList<String> mSections;
    private SharingKit sk;

    /**
     * Static, so any class can read whether this screen is currently in the foreground; it is set
     * in onResume and cleared in onPause.
     */
    public static boolean isActivityActive = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_search_details);

        context = this;
        titleView = findViewById(R.id.titleView);
        items = new ArrayList<String[]>();
        try {
            fontAR = Typeface.createFromAsset(context.getAssets(),
                    "fonts/DroidNaskhRegular.ttf");
            fontMeQuran = Typeface.createFromAsset(context.getAssets(),
                    "fonts/me_quran_volt_newmet.ttf");
            // The key is read from a shared constant, not from the launching intent, and is
            // trimmed so that surrounding spaces do not block the plain substring matches used for
            // highlighting.
            searchKey = Constants.KEY_SEARCH.trim();
            System.out.println("json search key "+searchKey);
            titleView.setText("");
            Log.i("DREG", "Search KEY = " + searchKey);
            sk = new SharingKit(this);
            listView = findViewById(R.id.listView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isActivityActive = true;
        // The query runs only while the list is empty, so returning to the screen keeps the loaded
        // results; a search with zero matches therefore queries again on every resume.
        if (items.size() == 0) {
            try {
                // The database is prepared before loadData's background query reads from it; a
                // failure here is only logged, and the load is still attempted.
                DatabaseHelper.manageDatabase(this);
                DatabaseAccessor.initDB(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            loadData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isActivityActive = false;
        System.out.println("json activity deactive");
    }

    /** Leaving the screen in any way stops and releases its player and its download. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopPlaying();
        if (dp != null) {
            dp.cancel(true);
        }
    }

    /*****************************************************************
     * AYAT LOADING AND DISPLAY
     ****************************************************************/

    private void loadData() {
        try {
            // The query runs off the main thread, and the adapter and title are built in
            // onPostExecute on the main thread once items is filled.
            new AsyncTask<String, String, String>() {
                private ProgressDialog progress;

                protected void onPreExecute() {
                    super.onPreExecute();
                    // Created before the query starts, so the adapter's section methods never see
                    // a null list, even if onPostExecute fails before replacing it.
                    mSections = new ArrayList<String>();
                    progress = new ProgressDialog(context);
                    progress.setMessage("Loading...");
                    progress.show();
                }

                protected String doInBackground(String... params) {
                    try {
                        // Replaces the whole list; if the query throws, items keeps its previous
                        // contents and the adapter is built from those.
                        items = DatabaseAccessor.getAmharicSearchedList(searchKey);
                        Log.i("DREG", "Size =" + items.size());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return null;
                }

                protected void onPostExecute(String result) {
                    try {
                        // Sections are derived only from the result count, and
                        // getPositionForSection and getSectionForPosition parse each entry as an
                        // integer.
                        mSections = Utils.getSelections(items.size());
                        // A new adapter is made on every load, so a reload shows fresh rows
                        // without any separate notify call.
                        adapter = new VersesSearchListAdapter(context);
                        listView.setAdapter(adapter);

                        String num = Utils.getHindiNumber(items.size());
                        // foundWord stays the template, so a later load formats it afresh.
                        String title = String.format(foundWord, num, searchKey);
                        System.out.println("json search result "+title);
                        // Every occurrence of the key in the formatted title is wrapped in bold,
                        // large red HTML, which Html.fromHtml then turns into spans.
                        title = title.replace(searchKey, "<b><big><font color='red'>"
                                + searchKey + "</font></big></b>");

                        // Highlight the result count as well
                        String numberValue = title.replaceAll("\\D+", "");
                        System.out.println("json number value "+numberValue);
                        title = title.replace(numberValue, "<b><big><font color='#ffff00'>"
                                + numberValue + "</font></big></b>");

                        titleView.setText(Html.fromHtml(title), TextView.BufferType.SPANNABLE);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The dialog is dismissed outside the try block, so it closes even when the
                    // adapter or title setup throws.
                    progress.dismiss();
                }
            }.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void playingAudio(final int index, final ImageView imgView) {
        // The verse's number within its sura is its global id minus the sura's first verse id plus
        // one; for example, id 10 with a start of 8 gives ayah 3.
        int startVerseId = DatabaseAccessor.getSuraStartVerse(items.get(index)[5]);
        int ayatNo = Integer.parseInt(items.get(index)[0]) - startVerseId + 1;
        // The sura id and the ayah number are each turned into their three-digit form; the URL is
        // the reciter base followed by the sura part and then the ayah file name.
        String sID = Utils.getThreeDigits(Integer.parseInt(items.get(index)[5]));
        String fileName = Utils.getThreeDigits(ayatNo) + ".mp3";
        String url = Constants.RECITER_URL + sID + fileName;

        Log.i("DREG", "Sura ID =" + sID + " File name =" + fileName);
        Log.i("DREG", "Url =" + url);

        File f = Downloader.getFile(sID, fileName, context, false,
                Constants.RECITER_FOLDER);

        // A file already stored on the device plays at once; otherwise it is downloaded first.
        if (f.exists() && f.isFile()) {

            mp = MediaPlayerUtils.playFile(context, f,
                    new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            imgView.setImageResource(R.drawable.play);
                            // On completion the state returns to idle: isPause flips back to true,
                            // no row is marked as playing, and the player is released. Only this
                            // row's icon is reset; the list is not redrawn.
                            isPause = !isPause;
                            tempIndex = -1;
                            stopPlaying();
                        }
                    });
        } else {
            // Cancelling an earlier download stops its onPostExecute from running, so only the
            // newly tapped verse can start playing when its download ends.
            if (dp != null) {
                dp.cancel(true);
                dp = null;
                stopPlaying();
            }
            Log.i("DREG", "File Name =" + fileName + "Url =" + url);
            dp = new DownloadFileAndPlay(sID, fileName, url, imgView);
            dp.execute();
        }
    }

    /**
     * stop() is wrapped in its own try so that release() still runs if the player is in a state
     * where stop() throws.
     */
    private void stopPlaying() {
        try {
            if (mp != null) {
                try {
                    mp.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mp.release();
                mp = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addVerseToBookmark(int verseId, int suraId, int isAdd) {
        // The toast reports a removal whenever the call returns false or isAdd is not 1. The
        // change time is stored only for a successful add.
        if (DatabaseAccessor.addToBookmark(suraId, verseId, isAdd) && isAdd == 1) {
            Utils.putLongValue(context, "BOOKMARK_CHANGED_CODE",
                    System.currentTimeMillis());
            Toast.makeText(context, "Bookmarked", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "Bookmark removed", Toast.LENGTH_SHORT)
                    .show();
        }

        // Reloads the query so the rows reflect the new bookmark state.
        loadData();
    }

    @Override
    public void onBackPressed() {
        Log.i("DREG", "Back Pressed");
        stopPlaying();
        // The download is cancelled on back as well as in onDestroy, so a finished download cannot
        // start playback after the screen has been left.
        if (dp != null) {
            dp.cancel(true);
        }
        finish();
    }


    /*****************************************************************
     * DISPLAY LIST ITEM AND IT'S CONTENT
     ****************************************************************/
    public class VersesSearchListAdapter extends BaseAdapter implements
            SectionIndexer {

        private LayoutInflater mInflater;
        private Activity context;

        public VersesSearchListAdapter(Activity context) {
            this.context = context;
            this.mInflater = (LayoutInflater) context
                    .getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            // Reads the activity's items directly, so a reload that replaces items changes the
            // count without changing this adapter.
            return items.size();
        }

        public Object getItem(int position) {
            // Returns null for positions beyond the list instead of throwing.
            return items != null && items.size() > position ? items
                    .get(position) : null;
        }

        public long getItemId(int position) {
            // Every row reports id 0; the rows are identified by position, not by id.
            return 0;
        }

        public View getView(int position, View rowView, ViewGroup parent) {
            try {
                ViewHolder holder = null;
                // Rows are recycled: a new row is inflated and its views are looked up only once,
                // and recycled rows reuse the stored holder. For this reason every view state
                // below is set again on each call.
                if (rowView == null) {
                    rowView = mInflater.inflate(R.layout.verses_list_content,
                            null);
                    holder = new ViewHolder();
                    holder.mainContainer = rowView.findViewById(R.id.main_container);
                    holder.versesAra = rowView.findViewById(R.id.view_verses_ara);
                    // Adds extra line spacing equal to half the text size; for example, 40 px text
                    // gets 20 px extra between lines.
                    holder.versesAra.setLineSpacing(holder.versesAra.getPaint().getTextSize() * 0.50f, 1);
                    holder.versesOthers = rowView.findViewById(R.id.view_verses_others);
                    holder.versesOthers.setLineSpacing(holder.versesOthers.getPaint().getTextSize() * 0.50f, 1);
                    holder.suraView = rowView.findViewById(R.id.suraView);
                    holder.playView = rowView
                            .findViewById(R.id.playView);
                    holder.shareView = rowView
                            .findViewById(R.id.shareView);
                    holder.bookmarkView = rowView
                            .findViewById(R.id.bookmarkView);

                    rowView.setTag(holder);
                } else {
                    holder = (ViewHolder) rowView.getTag();
                }
                holder.suraView.setVisibility(View.VISIBLE);
                final ViewHolder finalHolder = holder;
                int startVerseId = Integer.parseInt(items.get(position)[8]);
                final int verseId = Integer.parseInt(items.get(position)[0]);
                holder.suraView.setText("("
                        + items.get(position)[7]
                        + " - "
                        + Utils.getHindiNumber(verseId - startVerseId + 1)
                        + ")");

                String meaning = items.get(position)[6].trim();
                // The match index is only logged. The highlight below uses replace, which wraps
                // every occurrence, not just the first.
                int index = meaning.indexOf(searchKey);

                if (index == -1) {
                    System.out.println("json meaning  not found");
                } else {
                    System.out.println("json Found meaning at index " + index);
                }
                meaning = meaning.replace(searchKey, "<b><big><font color='red'>" + searchKey + "</font></big></b>");
                holder.versesOthers.setText(Html.fromHtml(meaning),
                        TextView.BufferType.SPANNABLE);

                // With the supported Arabic font the text is shown as stored; otherwise it is
                // passed through formatToDisplay and drawn with the Naskh font at 22 sp.
                if (Constants.isArabicFontSupported) {
                    holder.versesAra.setTypeface(fontMeQuran);
                    holder.versesAra.setText(items.get(position)[1].trim());
                } else {
                    holder.versesAra.setTextSize(22f);
                    holder.versesAra.setTypeface(fontAR);
                    holder.versesAra.setText(
                            ArabicFarsiUrduGlyphUtils.formatToDisplay(items
                                    .get(position)[1]).trim());
                }
                final String versesID = items.get(position)[0];

                // A verse counts as bookmarked when its preference key "bookmark" plus the verse
                // id holds a non-empty value; an empty value means it is not bookmarked.
                if (Utils.getString(context, "bookmark" + versesID).equals("")) {
                    holder.bookmarkView.setImageBitmap(Utils
                            .getBitmapFromResource(context,
                                    R.drawable.bookmark_plus));
                } else {
                    holder.bookmarkView.setImageBitmap(Utils
                            .getBitmapFromResource(context,
                                    R.drawable.bookmark_minus));
                }
                holder.bookmarkView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        // Each tap toggles the preference: it stores the verse id to add the
                        // bookmark or an empty string to remove it, then swaps the icon on this
                        // row in place.
                        if (Utils.getString(context, "bookmark" + versesID)
                                .equals("")) {
                            Utils.putString(context, "bookmark" + versesID,
                                    versesID);
                            finalHolder.bookmarkView
                                    .setImageBitmap(Utils.getBitmapFromResource(
                                            context, R.drawable.bookmark_minus));
                            Toast.makeText(getApplicationContext(),
                                    "Bookmarked", Toast.LENGTH_SHORT).show();
                        } else {
                            Utils.putString(context, "bookmark" + versesID, "");
                            finalHolder.bookmarkView
                                    .setImageBitmap(Utils.getBitmapFromResource(
                                            context, R.drawable.bookmark_plus));

                            Toast.makeText(getApplicationContext(),
                                    "Bookmark Removed", Toast.LENGTH_SHORT)
                                    .show();
                        }

                    }
                });

                // Only the row recorded in tempIndex shows pause while something is playing. Other
                // rows show play when the ayah file exists, or download-and-play when it does not.
                if (!isPause && tempIndex == position) {
                    holder.playView.setImageResource(R.drawable.pause);
                } else {
                    Log.d("DREGDREG", items.get(position)[7] + " " + items.get(position)[9]);
                    // The existence check is given the zero-based offset of the verse within its
                    // sura, not the one-based number used in the labels.
                    if (Utils.does_ayat_exists(context, (verseId - startVerseId), false, Integer.parseInt(items.get(position)[9]))) {
                        holder.playView.setImageBitmap(Utils.getBitmapFromResource(context, R.drawable.play));
                    } else {
                        holder.playView.setImageBitmap(Utils.getBitmapFromResource(context, R.drawable.download_and_play));
                    }
                }

                // While the stored "play" flag is 0, the row drawn at that moment is forced to the
                // play icon and the flag is set to 1. This happens once for as long as the
                // preference keeps that value.
                if (Utils.getInt(context, "play") == 0) {
                    holder.playView.setImageResource(R.drawable.play);
                    Utils.putInt(context, "play", 1);
                }

                holder.playView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // When idle, this row becomes the playing row and its audio starts. When
                        // something is playing, a tap on any row stops it. The list is then
                        // redrawn so the icons match the new state.
                        if (isPause) {
                            isPause = !isPause;
                            tempIndex = position;
                            stopPlaying();
                            playingAudio(position, finalHolder.playView);
                        } else {
                            isPause = !isPause;
                            tempIndex = -1;
                            stopPlaying();
                            // A download still running for this row is cancelled, so it does not
                            // start the verse after the stop.
                            if (dp != null) {
                                dp.cancel(true);
                                dp = null;
                            }
                        }

                        adapter.notifyDataSetChanged();
                    }
                });

                holder.shareView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The shared text has three parts: the Arabic verse, then the label and
                        // one-based verse number in brackets, then the meaning.
                        StringBuilder builder = new StringBuilder();
                        builder.append(items.get(position)[1] + "\n");
                        builder.append(" [ ");
                        builder.append(items.get(position)[7] + " - "
                                + Utils.getHindiNumber(verseId - startVerseId + 1) + " ]\n");
                        builder.append(items.get(position)[6]);
                        String text = builder.toString();
                        sk.sendViaIntent(context, text);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            return rowView;
        }

        class ViewHolder {
            View mainContainer;
            TextView versesAra;
            TextView versesOthers;
            TextView suraView;
            ImageView bookmarkView, playView, shareView;
        }

        @Override
        public int getPositionForSection(int section) {

            // Section entries are integers; a positive entry n maps to list position n - 1, and 0
            // stays 0. For example, "5" jumps to position 4.
            int p = Integer.parseInt(mSections.get(section));
            p = p > 0 ? p - 1 : p;
            return p;
        }

        @Override
        public int getSectionForPosition(int index) {
            Log.i("DREG", "Selection = " + index);
            // The given position is used directly as an index into mSections, so it must be lower
            // than the section count.
            return Integer.parseInt(mSections.get(index));
        }

        @Override
        public Object[] getSections() {
            return mSections
                    .toArray(new String[mSections.size()]);
        }

    }

    /**
     * Downloads one ayah file and then plays it. playView is the row icon whose state is reset
     * when playback completes.
     */
    class DownloadFileAndPlay extends AsyncTask<String, String, String> {
        ProgressDialog progress;
        String suraID, url, fileName;
        ImageView playView;

        public DownloadFileAndPlay(String suraID, String fileName, String url,
                                   ImageView imgView) {
            this.suraID = suraID;
            this.fileName = fileName;
            this.url = url;
            playView = imgView;
        }

        protected void onPreExecute() {
            // Any current playback is stopped before the download begins, and a dialog left from
            // an earlier call is closed before a new one is created.
            stopPlaying();
            dismissProgress();
            progress = new ProgressDialog(context);
            progress.setMessage("Downloading file");
            showProgress();

        }

        void showProgress() {
            try {
                // Catches any error from show or dismiss, so a dialog problem does not interrupt
                // the download.
                if (progress.isShowing()) {
                    progress.dismiss();
                    progress.show();
                } else {
                    progress.show();
                }
            } catch (Exception e) {

            }
        }

        protected String doInBackground(String... params) {

            try {
                // Download errors are only logged; onPostExecute then decides whether to play by
                // checking the file itself.
                Downloader.downloadFile(suraID, fileName, url, context, false,
                        Constants.RECITER_FOLDER);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        void dismissProgress() {
            try {
                // progress is still null on the first call from onPreExecute; the empty catch
                // absorbs the resulting exception.
                if (progress.isShowing()) {
                    progress.dismiss();
                }
            } catch (Exception e) {

            }

        }

        protected void onPostExecute(String result) {
            dismissProgress();
            File f = Downloader.getFile(suraID, fileName, context, false,
                    Constants.RECITER_FOLDER);

            // Plays only if the file is now present. When it is missing, nothing plays, and
            // isPause and tempIndex keep this row marked as playing until the button is tapped
            // again.
            if (f.exists() && f.isFile()) {
                mp = MediaPlayerUtils.playFile(context, f,
                        new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {

                                playView.setImageResource(R.drawable.play);
                                // Same reset as the direct-play path: the icon is set back to
                                // play, the state returns to idle and the player is released.
                                isPause = !isPause;
                                tempIndex = -1;
                                stopPlaying();
                            }
                        });
            }
        }
    }
}
