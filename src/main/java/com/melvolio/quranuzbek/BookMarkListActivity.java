/*
 * Shows the user's bookmarked Quran verses in an indexable list, where each row has play, share
 * and remove-bookmark buttons. A verse counts as bookmarked when the preference key "bookmark"
 * plus its id holds that id. loadData scans these keys on a background task, builds a query
 * condition for DatabaseAccessor.getBookmark, and hands the rows to a fresh VersesListAdapter.
 * Playback state lives in the shared fields isPause, tempIndex, mp and dp: a row tap sets them,
 * playingAudio plays a stored mp3 or starts DownloadFileAndPlay, and stopPlaying releases the
 * player. A preference listener reloads the list or resets playback when certain keys are written.
 */
package com.melvolio.quranuzbek;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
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
import com.elvoto.Utils;
import com.woozzu.android.widget.IndexableListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BookMarkListActivity extends Activity {

    /**
     * True only between onResume and onPause; being static, it is one value shared by all
     * instances of this activity.
     */
    public static boolean isActivityActive;
    private Activity context;
    private SharingKit sk;
    private IndexableListView listView;
    /**
     * Query rows read by column: 0 is the verse id, 1 the Arabic text, 3 the translation, 5 the
     * sura id, 6 the sura name, 7 the value subtracted from the verse id to get the in-sura
     * number, and 8 is passed to Utils.does_ayat_exists.
     */
    private List<String[]> items;
    private ArrayList<String> mSections;
    private VersesListAdapter adapter;
    private Typeface fontAR,fontMeQuran;
    private boolean isNoTranslateSelected;
    /**
     * True while nothing is playing; together with tempIndex, the playing row or -1, it decides
     * which row shows the pause icon.
     */
    private boolean isPause=true;
    private SharedPreferences sp;
    /**
     * Kept in a field because SharedPreferences holds its listeners only weakly, so a listener
     * held nowhere else could be garbage-collected and stop firing.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener ospcl;
    /**
     * The pending download task, if any; it is cancelled and cleared before a new one starts, when
     * the user stops playback, or on back press.
     */
    private DownloadFileAndPlay dp;
    private int tempIndex=-1;
    /**
     * The current player, or null when nothing plays; stopPlaying releases it and sets it back to
     * null.
     */
    private MediaPlayer mp;
    TextView noItemTextView;
    TextView titleTextView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_bookmark);
        context = this;
        mSections = new ArrayList<String>();
        items = new ArrayList<String[]>();
        sk = new SharingKit(this);

        noItemTextView = findViewById(R.id.no_item_view);
        titleTextView = findViewById(R.id.titleView);
        noItemTextView.setText(getResources().getString(R.string.no_verses_found));

        fontAR = Typeface.createFromAsset(context.getAssets(), "fonts/DroidNaskhRegular.ttf");
        fontMeQuran= Typeface.createFromAsset(context.getAssets(), "fonts/me_quran_volt_newmet.ttf");
        items = new ArrayList<String[]>();



        sp=PreferenceManager.getDefaultSharedPreferences(context);

        ospcl=new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                if("BOOKMARK_CHANGED_CODE".equals(key)){
                    // Reloads without a progress dialog.
                    loadData(false);
                } else if("key_tab_clicked".equals(key)){
                    // Playback stops and the state returns to idle, so after the redraw every row
                    // shows a play or download icon.
                    stopPlaying();
                    isPause=true;
                    tempIndex=-1;
                    if(adapter != null)
                        adapter.notifyDataSetChanged();
                }
            }
        };

        // Stays registered until onDestroy, so bookmark changes made while this screen is paused
        // still reload the list.
        sp.registerOnSharedPreferenceChangeListener(ospcl);



        titleTextView.setText(getResources().getString(R.string.saved_ayats));

    }

    @Override
    public void onResume(){
        super.onResume();
        isActivityActive=true;

        // Loads only while the list is empty, so a return to the screen does not rerun the query.
        // The database is prepared first because loadData queries it. If nothing is bookmarked the
        // list stays empty, so each resume loads again.
        if(items.size()==0){
            try{
                DatabaseHelper.manageDatabase(this);
                DatabaseAccessor.initDB(this);
            }catch(Exception e){e.printStackTrace();
            }
            loadData(true);
        }




    }

    /**
     * Reloads the bookmarked rows on a background task, then swaps in new items, sections and a
     * new adapter on the UI thread. isProgressShowing decides whether a blocking dialog appears
     * during the load.
     */
    private void loadData(final boolean isProgressShowing){
        try{
            new AsyncTask<String, String, String>() {
                private ProgressDialog progressDialog;
                private List<String[]> rows = new ArrayList<String[]>();
                @Override
                protected void onPreExecute() {
                    // mSections is replaced here and again in onPostExecute, once the new row
                    // count is known.
                    mSections = new ArrayList<String>();
                    if(isProgressShowing){
                        progressDialog = new ProgressDialog(context);
                        progressDialog.setMessage("Loading ...");
                        progressDialog.show();
                    }
                }

                @Override
                protected String doInBackground(String... params) {
                    String versesCondition = "";
                    try {
                        // Builds a WHERE fragment from every bookmarked verse id
                        for (int i = 1; i <= 6236; i++){
                            // A verse counts only when its key holds its own id as text. For
                            // example, key "bookmark12" with value "12" matches, while the ""
                            // written by the remove button does not.
                            String bookmarkValue = Utils.getString(context, "bookmark" + i);
                            if(bookmarkValue.equals(i + "")) {
                                if(versesCondition.equals(""))
                                    versesCondition += " verses.id = '" + i + "' ";
                                versesCondition += " or verses.id ='" + i + "'";
                            }
                        }
                        // When bookmarks are found, the fragment is wrapped in parentheses and
                        // ends in "and ", ready to go in front of the rest of the condition. When
                        // none are found, it stays empty.
                        if(!versesCondition.equals(""))
                            versesCondition = "(" + versesCondition + ") and ";
                        // Read into the task's own list; onPostExecute hands it to a new adapter.
                        rows = DatabaseAccessor.getBookmark(versesCondition);
                        Log.i("DREG", "versesInfos SIZE=" + rows.size());

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // The returned condition tells onPostExecute whether any bookmark was found;
                    // an empty string means none.
                    return versesCondition;
                }

                @Override
                protected void onPostExecute(String s) {
                    try {
                        // The adapter is rebuilt on each load because items, mSections and the
                        // adapter are replaced together.
                        listView = findViewById(R.id.list_view);
                        items = rows;
                        mSections = Utils.getSelections(items.size());
                        adapter = new VersesListAdapter();
                        listView.setAdapter(adapter);

                        // An empty condition means no bookmarks, so the list is hidden and the
                        // no-verses message shown in its place.
                        if(s.equals("")){
                            listView.setVisibility(View.GONE);
                            noItemTextView.setVisibility(View.VISIBLE);
                        } else {
                            listView.setVisibility(View.VISIBLE);
                            noItemTextView.setVisibility(View.GONE);
                        }

                        // progressDialog exists only when isProgressShowing was true, so the
                        // dismiss is guarded by the same flag.
                        if(isProgressShowing){
                            progressDialog.dismiss();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }


            }.execute();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private void addVerseToBookmark(int verseId,int suraId){
        if(DatabaseAccessor.addToBookmark(suraId,verseId,0)){
            Utils.putLongValue(context,"BOOKMARK_CHANGED",System.currentTimeMillis());
            Toast.makeText(context, "Bookmark Removed", Toast.LENGTH_SHORT).show();
        }
        loadData(false);
    }

    /**
     * Plays the recitation for one row, downloading the file first when it is not on disk.
     */
    private void playingAudio(final int position, final boolean isProgressShowing, final ImageView playView){

        String suraID = Utils.getThreeDigits(Integer.parseInt(items.get(position)[5]));
        int start = DatabaseAccessor.getSuraStartVerse(suraID);
        // The file number is the row's verse id, plus one, minus the start from
        // DatabaseAccessor.getSuraStartVerse. For example, id 10 with start 8 gives ayatID 3, and
        // the name is Utils.getThreeDigits(3) followed by .mp3.
        int newAyahID = Integer.parseInt(items.get(position)[0])+1;

        Log.i("DREG","Sura ID="+suraID+" Verse ID ="+newAyahID);
        int ayatID = (newAyahID - start);

        String fileName = Utils.getThreeDigits(ayatID) + ".mp3";

        // The remote URL and the local lookup use the same sura id and file name, so the file is
        // found again once DownloadFileAndPlay saves it.
        String url = Constants.RECITER_URL + suraID + fileName;
        File file = Downloader.getFile(suraID, fileName, context, false, Constants.RECITER_FOLDER);

        if (file.exists() && file.isFile()) {
            // On completion the row icon is reset directly and isPause flips back to true, since
            // it was false while playing.
            mp = MediaPlayerUtils.playFile(context, file, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    playView.setImageResource(R.drawable.play);
                    isPause=!isPause;
                    tempIndex=-1;
                    stopPlaying();
                }
            });

        } else {
            // An earlier download is cancelled first, so the older task cannot start playback
            // after this one.
            if(dp != null){
                dp.cancel(true);
                dp = null;
                stopPlaying();
            }
                dp = new DownloadFileAndPlay(suraID, fileName, url,isProgressShowing,false,playView);
                dp.execute();


        }

    }


    /**
     * Downloads one verse file in the background and plays it on the UI thread once the file
     * exists; all inputs are fixed at construction.
     */
    class DownloadFileAndPlay extends AsyncTask<String, String, String> {
        String suraID;
        String fileName;
        String url;
        boolean isProgressShowing;
        ProgressDialog pd;
        boolean isAll;
        ImageView playView;

        public DownloadFileAndPlay(String suraID, String fileName, String url, boolean isProgressShowing, boolean isAll,ImageView playView) {
            super();
            this.suraID = suraID;
            this.fileName = fileName;
            this.url = url;
            this.isProgressShowing = isProgressShowing;
            this.isAll = isAll;
            this.playView=playView;



        }

        @Override
        protected void onPreExecute() {
            // The previous verse is stopped while this one downloads.
            stopPlaying();
            // The dialog is always created but shown only when isProgressShowing is set, and
            // onPostExecute dismisses it under the same check.
            pd = new ProgressDialog(context);
            pd.setMessage("Downloading file");
            if(isProgressShowing)
                pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Exceptions are swallowed here, so onPostExecute checks the file on disk rather
                // than the returned result.
                Downloader.downloadFile(suraID, fileName, url, context, false, Constants.RECITER_FOLDER);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if(isProgressShowing)
                pd.dismiss();

            File file = Downloader.getFile(suraID, fileName, context, false, Constants.RECITER_FOLDER);
            if (file.exists() && file.isFile()) {

                    mp = MediaPlayerUtils.playFile(context, file, new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            playView.setImageResource(R.drawable.play);
                            isPause=!isPause;
                            tempIndex=-1;
                            stopPlaying();

                        }
                    });

            } else {
                // Nothing could be fetched: the row shows play again and the next tap plays.
                playView.setImageResource(R.drawable.play);
                isPause=true;
                tempIndex=-1;
            }

        }
    }

    /**
     * Stops and releases the player and clears mp; calling it with nothing playing does nothing.
     */
    private void stopPlaying() {
        try {
            if (mp != null) {
                try {
                    // stop has its own try so that a player that fails to stop is still released
                    // and set to null.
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

    @Override
    public void onBackPressed() {
        Log.i("DREG", "Back Pressed");
        // Audio and any pending download are ended before the activity finishes.
        stopPlaying();
        if(dp != null)
            dp.cancel(true);
        finish();
    }

    @Override
    public void onPause(){
        super.onPause();
        isActivityActive=false;
        System.out.println("home pause abstractact called");
        // Playback continues after pause only when the key_continuous_play preference is true.
        if(!Utils.getBoolValue(context, "key_continuous_play")){
            stopPlaying();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        sp.unregisterOnSharedPreferenceChangeListener(ospcl);
    }


    /**
     * Draws bookmarked rows from the activity's items and reads the shared playback fields to pick
     * each row's icon. Its sections come from mSections for the fast-scroll index.
     */
    public class VersesListAdapter extends BaseAdapter implements SectionIndexer {
        private LayoutInflater mInflater;


        public VersesListAdapter() {

            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }


        @Override
        public int getCount() {
            // Reads the activity's items on each call, so replacing items has to be followed by
            // setting a new adapter or notifying this one.
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items != null && items.size() > position ? items.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; rows are told apart by position only.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            ViewHolder holder = null;

            try {
                // Recycled views carry their ViewHolder as a tag, so lookups by id happen only
                // when a row is first inflated.
                if (v != null) {
                    holder = (ViewHolder) v.getTag();
                } else {

                    v = mInflater.inflate(R.layout.verses_list_content_bookmark, null);
                    holder = new ViewHolder();
                    holder.mainContainer = v.findViewById(R.id.main_container);
                    holder.versesAra = v.findViewById(R.id.view_verses_ara);
                    // Spacing is derived from the Arabic view's text size: 0.6 of it for the
                    // Arabic line and 0.5 of it for the translation.
                    holder.versesAra.setLineSpacing(holder.versesAra.getPaint().getTextSize() * 0.6f, 1);
                    holder.versesOthers = v.findViewById(R.id.view_verses_others);
                    holder.versesOthers.setLineSpacing(holder.versesAra.getPaint().getTextSize() * 0.5f, 1);
                    holder.playView = v.findViewById(R.id.playView);
                    holder.shareView = v.findViewById(R.id.shareView);
                    holder.bookmarkView = v.findViewById(R.id.bookmarkView);
                    holder.suraView = v.findViewById(R.id.suraView);

                    // Translation visibility is set only at inflation, so recycled rows keep the
                    // visibility they were created with.
                    if (isNoTranslateSelected) {
                        holder.versesOthers.setVisibility(View.GONE);
                    } else {
                        holder.versesOthers.setVisibility(View.VISIBLE);
                    }
                    v.setTag(holder);
                }

                String textSura = items.get(position)[1];
                // Removes each parenthesised span and one following space, so "abc (1) def"
                // becomes "abc def".
                textSura=textSura.replaceAll("\\(.*?\\) ?","");
                // With font support the text is set as is with fontMeQuran. Otherwise it is set at
                // size 22 in fontAR after glyph formatting by ArabicFarsiUrduGlyphUtils.
                if(Constants.isArabicFontSupported){
                    holder.versesAra.setText(textSura.trim());
                    holder.versesAra.setTypeface(fontMeQuran);
                }
                else{
                    holder.versesAra.setTextSize(22);
                    holder.versesAra.setTypeface(fontAR);
                    holder.versesAra.setText(ArabicFarsiUrduGlyphUtils.formatToDisplay(textSura.trim()).trim());
                }
                holder.suraView.setVisibility(View.VISIBLE);

                int startSpot = Integer.parseInt(items.get(position)[7]);
                int verseID = Integer.parseInt(items.get(position)[0]);
                // The label shows the in-sura number ayatID + 1. For example, verse id 10 with
                // column 7 equal to 7 gives ayatID 3 and shows 4 through Utils.getHindiNumber.
                int ayatID = verseID - startSpot;
                String suraName= items.get(position)[6];
                textSura = "(" + suraName + "-" + Utils.getHindiNumber(Integer.toString(ayatID + 1)) + ")";
                textSura=textSura.trim();

                String textOthers = items.get(position)[3];
                holder.versesOthers.setText(textOthers.trim());
                holder.suraView.setText(textSura.trim());

                // Only the row being played shows pause. Other rows show play when
                // Utils.does_ayat_exists reports the file, and download-and-play when it does not.
                if(!isPause && tempIndex == position) {
                    holder.playView.setImageResource(R.drawable.pause);
                } else {
                    Log.d("DREGDREG", items.get(position)[7]+" "+ items.get(position)[8]);
                    Log.d("DREGDREG", Utils.does_ayat_exists(context, ayatID, false,Integer.parseInt(items.get(position)[8]))+"");
                    if (Utils.does_ayat_exists(context, ayatID, false,Integer.parseInt(items.get(position)[8])))
                        holder.playView.setImageBitmap(Utils.getBitmapFromResource(context,R.drawable.play));
                    else
                        holder.playView.setImageBitmap(Utils.getBitmapFromResource(context,R.drawable.download_and_play));
                }
                // When the "play" int preference is 0, this row is forced to the play icon and the
                // value is set to 1, so only the first row drawn after that is affected.
                if (Utils.getInt(context,"play") == 0) {
                    holder.playView.setImageResource(R.drawable.play);
                    Utils.putInt(context,"play", 1);
                }


                // A final copy so the click listener can pass this row's play button to
                // playingAudio.
                final ViewHolder finalHolder = holder;
                holder.playView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // From idle, tempIndex is set before playback so the redraw shows pause on
                        // this row. From playing, the state returns to idle.
                        if(isPause){
                            isPause=!isPause;
                            tempIndex=position;
                            stopPlaying();
                            playingAudio(position,true,finalHolder.playView);
                        }else {
                            isPause=!isPause;
                            tempIndex=-1;
                            stopPlaying();
                            // A download still running for this row is cancelled, so it does not
                            // start the verse after the stop.
                            if(dp != null){
                                dp.cancel(true);
                                dp = null;
                            }

                        }
                        // Redraws all rows so the old and new rows both update their icons.
                        adapter.notifyDataSetChanged();
                    }
                });

                holder.shareView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Sharing stops playback first. The shared text is the Arabic line, the
                        // sura name and verse number in brackets, and the translation.
                        stopPlaying();
                        isPause=true;
                        tempIndex=-1;
                        adapter.notifyDataSetChanged();
                        sk.sendViaIntent(context,items.get(position)[1].trim() + "\n[ "+items.get(position)[6]+" - "+ Utils.getHindiNumber(verseID-startSpot+1)+ " ]\n" + items.get(position)[3]);
                    }
                });

                // Every row here is bookmarked, so the button always shows the remove icon.
                holder.bookmarkView.setImageBitmap(Utils.getBitmapFromResource(context,R.drawable.bookmark_minus));

                final String versesID = items.get(position)[0];
                holder.bookmarkView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        stopPlaying();
                        // Clearing the key to "" makes the loadData scan skip this verse, so the
                        // reload drops the row.
                        Utils.putString(context, "bookmark" + versesID, "");
                        Toast.makeText(getApplicationContext(), "Bookmark Removed", Toast.LENGTH_SHORT).show();
                        loadData(true);
                    }
                });


            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return v;
        }

        /**
         * Maps a section to a list position by parsing its string and subtracting one when
         * positive. For example, "5" gives 4 and "0" stays 0.
         */
        @Override
        public int getPositionForSection(int section) {
            int pos = Integer.parseInt(mSections.get(section));
            if(pos > 0)
                return pos - 1;
            return pos;
        }

        @Override
        public int getSectionForPosition(int position) {
            Log.i("DREG", "Selection = " + position);
            // Parses the mSections entry at the given position, so the position has to be within
            // mSections.
            return Integer.parseInt(mSections.get(position));         }

        @Override
        public Object[] getSections() {
            // The strings shown by the IndexableListView index bar.
            return mSections.toArray(new String[mSections.size()]);
        }
        /**
         * Caches one row's child views so getView does not search for them again on recycled rows.
         */
        class ViewHolder{
            View mainContainer;
            TextView versesAra, versesOthers,suraView;
            ImageView shareView,playView,bookmarkView;
        }
    }

}
