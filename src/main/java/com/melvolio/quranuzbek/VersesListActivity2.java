/*
 * Shows one sura as a list of verses, each row with Arabic text, translation, play, share and
 * bookmark controls, and as one continuous reading text; a checkbox switches between the two
 * views. The sura number arrives as the "sura_no" extra, but the list, the title and the audio
 * file names use suraId, copied from HomeSuraListActivity.suraId. There are three audio paths. A
 * single verse plays through playingAudio and is downloaded first by DownloadFileAndPlay when
 * missing. A verse range runs from NumberDialog to playingAllAudio, then through a chain of
 * DownloadFileAndPlay tasks, to startMediaPlayer, whose completion listeners walk indexStart up to
 * indexLast. A whole sura is handed to PopupActivityMethod or
 * PopupActivityMethodWithoutTranslation. The paths share the static players, the Constants flags
 * (isEnableAllplay, menuNameOne, END_AUDIO) and the reciter folder and URL statics, and
 * MalibuCountDownTimer polls isaudiocomplete once a second to redraw the list on the main thread.
 */
package com.melvolio.quranuzbek;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bappi.languagehandlers.ArabicFarsiUrduGlyphUtils;
import com.db.DatabaseAccessor;
import com.db.DatabaseHelper;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.elvoto.Constants;
import com.elvoto.Downloader;
import com.elvoto.DownloaderTask;
import com.elvoto.MediaPlayerUtils;
import com.elvoto.SharingKit;
import com.elvoto.TextViewWithImages;
import com.elvoto.Utils;
import com.melvolio.quranuzbek.model.QuranDetails;
import com.woozzu.android.widget.IndexableListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import static com.elvoto.Constants.AudiofileName;
import static com.elvoto.Constants.END_AUDIO;
import static com.elvoto.Constants.KEY_RECITER;
import static com.elvoto.Constants.RECITER_FOLDER;
import static com.elvoto.Constants.RECITER_FOLDER_without_translation;
import static com.elvoto.Constants.RECITER_URL;
import static com.elvoto.Constants.RECITER_URL_without_translation;
import static com.elvoto.Constants.TRANSLATOR_TABLE;
import static com.elvoto.Constants.folderName;
import static com.elvoto.Constants.isArabicFontSupported;
import static com.elvoto.Constants.isFrodDownload;

/**
 * onCreate builds the views, starts the refresh timer and loads the verses. onResume loads again
 * only while versesItems is still empty, after preparing the database. onPause stops every player
 * this screen controls and stores the list's scroll position for the sura, and onDestroy cancels
 * the timer. The static fields (players, progress, dp, indexforselection, the control bar and
 * dialog views, isActivityActive) belong to the class, not to one screen. A screen opened by the
 * previous/next arrows therefore starts with whatever values the screen before it left there.
 */
public class VersesListActivity2 extends AppCompatActivity {

    private  final   String langCode = "bn_muhi";

    private IndexableListView listView;
    private VersesAdapter adapter;
    TextView titleTextview;
    private Button btnInfo, btnAllInfo;
    private int suraId;
    private Activity  context;
    private Dialog dialog;
    private ImageView bismillahImageview;
    private Toolbar toolbar;
    private Typeface fontAR;

    private Typeface fontMeQuran;

    private  int defaultFontSizeVersesAra;
    private int fontSizeVersesAra;
    int playclickindex;
    /**
     * Player for a single verse. Both playingAudio and the single-verse branch of
     * DownloadFileAndPlay assign it, and stopPlaying stops, releases and nulls it, so null means
     * no single verse is playing.
     */
    static MediaPlayer mediaPlayer;
    /**
     * No statement in this class assigns this player; stopPlayingAll still stops, releases and
     * nulls it whenever it is set.
     */
    static MediaPlayer mediaPlayerAll;
    private SharedPreferences sp;
    private SharedPreferences.OnSharedPreferenceChangeListener ospcl;
    private ArrayList<QuranDetails> versesItems;
    private ArrayList<String> mSections;
    /**
     * Position in the range download chain. NumberDialog sets it to the chosen first verse minus
     * one (never below 0), each finished DownloadFileAndPlay task adds one, and playingAllAudio
     * turns it into a file name. The share and bookmark buttons set it to -1, and onPause sets it
     * to 1 when no range is running.
     */
    private int index = -1;
    /**
     * Given to playingAllAudio and the download tasks to decide whether the "Downloading file"
     * dialog stays visible. It is set back to true when a range starts and when the screen pauses.
     */
    private boolean isProgressShowing = true;
    /**
     * One progress dialog shared by all download tasks. Each DownloadFileAndPlay replaces it in
     * onPreExecute, and dismissProgress or dismissProgress1 close whichever dialog it holds at
     * that moment.
     */
    static  ProgressDialog progress;
    /**
     * The newest download task. stopPlaying, stopPlayingAll, stopAllPlayers and onBackPressed
     * cancel it. A cancelled AsyncTask never runs onPostExecute, and the range chain only moves
     * forward from there, so cancelling dp also ends the chain.
     */
    static DownloadFileAndPlay dp;
    /**
     * isPause is true while no single verse is playing. The row play button, prepareAudio, the
     * permission result and the completion listeners each flip it.
     */
    private boolean isAllPause = true, isPause = true;
    ImageView playViewN;
    /**
     * Zero-based row whose single verse is playing, or -1 when none is. Together with isPause
     * being false it makes that row show the pause icon.
     */
    private int tempIndex = -1;
    /**
     * Zero-based row to highlight and scroll to after the list is rebuilt. The play and bookmark
     * buttons set it, and during range play the timer sets it to indexStart - 1. It is static, so
     * the next instance of this screen starts with the last value.
     */
    public static int indexforselection;


    private int fontSizeVersesOther = 16,fontSizeSura = 18 ;
    private final int defaultFontSizeVersesOthers = 16,defaultFontSizeSura = 18 ;
    private SharingKit  sk;


    DatabaseAccessor db;
    private List<String[]> suraDetails;
    private String sura_name;
    /**
     * Player of the current verse in range playback. startMediaPlayer writes it on a background
     * thread while holding the activity lock, and stopMediaPlayer clears it. volatile lets the
     * control-bar buttons on the main thread see the newest player.
     */
    private volatile MediaPlayer mMediaPlayer;

    private int indexCurrentPlaying = 0;
    private MalibuCountDownTimer countDownTimer;
    private TextViewWithImages tvReading;
    private LinearLayout readingLayout,listLayout;
    private CheckBox checked;
    private Activity activity;

    private ImageView ivPlay;
    private ImageView ivStop;
    public static View view_play_verses;
    private ImageView ivForward;
    private ImageView ivBackward;

    public static boolean isActivityActive;
    /**
     * Last verse number of the range, 1-based and inclusive. loadData sets it to the verse count
     * and NumberDialog to the chosen end.
     */
    int indexLast;
    /**
     * Whether the opening-phrase recording plays before a range. It is loaded from and saved to
     * the "check_bismillah" preference in NumberDialog.
     */
    boolean bollBismillah;
    /**
     * Whether a range starts again at indexRepeat after its last verse instead of stopping. It is
     * kept in the "check_repeat" preference.
     */
    boolean bolRepeat;
    /**
     * 1-based verse number that startMediaPlayer plays next. Completion and the forward button add
     * one, and the backward button subtracts one.
     */
    int indexStart;
    /**
     * First verse of the range, where a repeating range restarts once indexStart passes indexLast.
     */
    int indexRepeat;
    private CheckBox repeatCheckbox;
    private CheckBox playBismillahCheckbox;
    /**
     * Player for the opening-phrase recording that can come before a range. It is kept so that
     * onPause and the stop button can end it.
     */
    private MediaPlayer bismillahMediaPlayer;
    /**
     * Gate for range starts. startMediaPlayer adds an entry each time it starts a player, and it
     * refuses a start coming from the download chain (isown false) unless the list is empty.
     * NumberDialog clears the list, so each range lets at most one chain start through; later
     * verses start from completion and the skip buttons.
     */
    ArrayList<String> fileNameList;
    /**
     * Counts forward on completion and forward skips and backward on backward skips. It is seeded
     * from index in startMediaPlayer, which does not read the value passed back to it.
     */
    private int currentPlayingIndex;
    FloatingActionMenu fabMenu;
    int timcounter = 1;
    /**
     * Set true when a range verse ends or is skipped, and by NumberDialog when a range starts.
     * MalibuCountDownTimer reads and clears it on the main thread.
     */
    boolean isaudiocomplete = false;
    private ImageView imgPrev;
    private ImageView imgNext;
    /**
     * Label and icon of the first option in the play dialog. Both fields are static and are
     * replaced each time dialogPlayList opens.
     */
    public static TextView tvPlayVerseByVerse;
    public static ImageView ivPlayVerseByVerse;

    /**
     * Fills the reading-mode text with every verse of the given sura number. The number comes from
     * the intent extra, while the list view uses suraId.
     */
    public void getDetails(int sura) {
        ArrayList<QuranDetails> details = DatabaseAccessor.getAllVersesBySuraId(String.valueOf(sura));

        String arabic = "";
        for(int i= 0;i<details.size();i++){
            // Each verse is trimmed and followed by the marker "[img src=ayat/]" and two spaces,
            // so TextViewWithImages gets all the verses joined with that marker between them. The
            // trim below removes the last two spaces.
            String ayat = details.get(i).getArabic_content().trim()+"[img src=ayat/]"+"  ";
            arabic+= ayat;
        }

        // With isArabicFontSupported the raw text is shown in the me_quran face. Otherwise
        // ArabicFarsiUrduGlyphUtils.formatToDisplay converts the text first and the Droid Naskh
        // face is used. The list rows make the same choice.
        if (isArabicFontSupported) {
            tvReading.setText(arabic.trim());
            tvReading.setTypeface(fontMeQuran);
        }else{
            tvReading.setTypeface(fontAR);
            tvReading.setText(ArabicFarsiUrduGlyphUtils.formatToDisplay(arabic.trim()).trim());
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Below Lollipop the window goes fullscreen; from Lollipop on the status bar is coloured
        // instead further down.
        super.onCreate(savedInstanceState);
        activity = this;
        //make fullscreen
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // The flag keeps the screen on for the whole visit, not only while audio plays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The starting Arabic size depends on the font path: 25 with the bundled font, 22 with
        // converted glyphs. A stored size read further down replaces it.
        if (isArabicFontSupported) {
            fontSizeVersesAra = 25;
            defaultFontSizeVersesAra = 25;

        }else{
            fontSizeVersesAra = 22;
            defaultFontSizeVersesAra = 22;

        }
        // Both faces are loaded once here and reused by every list row and by the reading text.
        fontAR = Typeface.createFromAsset(getAssets(), "fonts/DroidNaskhRegular.ttf");
        fontMeQuran = Typeface.createFromAsset(getAssets(), "fonts/me_quran_volt_newmet.ttf");
        // Everything up to the reading-mode checkbox sits in this try. If the "sura_no" extra is
        // missing or not a number, parseInt throws, the rest of that setup is skipped and only a
        // log line is written.
        try {
        final String sura_no = getIntent().getStringExtra("sura_no");
        db = new DatabaseAccessor();
        setContentView(R.layout.verseslist_3);
            // This local sura number from the extra shadows the field index. It drives the arrows
            // and getDetails, while the list uses suraId, which is read later.
            int index = Integer.parseInt(sura_no);
            Log.v("today9", "index: "+index);
            Log.v("today9", "HomeSuraListActivity: "+HomeSuraListActivity.suraId);
            Log.v("today9", "suraId: "+suraId);
            imgPrev = findViewById(R.id.imgPrev);
            imgNext = findViewById(R.id.imgNext);
            // Sura 1 has no previous sura and sura 114 no next one, so that arrow starts hidden.
            if(index==1){
                imgPrev.setVisibility(View.GONE);
            }else if(index==114){
                imgNext.setVisibility(View.GONE);
            }
           imgPrev.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   // The new number is written into HomeSuraListActivity.suraId as well as into
                   // the extra, because the new instance takes suraId from that static field.
                   // Example: on sura 5 this opens sura 4 with a right slide and finishes this
                   // screen, whose onPause then stops its audio.
                   Intent intent = new Intent(VersesListActivity2.this,VersesListActivity2.class);
                   int sura_id = HomeSuraListActivity.suraId = index-1;
                   intent.putExtra("sura_no",sura_id+"");
                   startActivity(intent);
                   overridePendingTransition(R.anim.anim_slide_in_right,
                           R.anim.anim_slide_out_right);
                   finish();
               }
           });
           imgNext.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   // Same as the previous arrow, using index + 1. For example, sura 5 opens sura 6
                   // with a left slide.
                   Intent intent = new Intent(VersesListActivity2.this,VersesListActivity2.class);
                   int sura_id = HomeSuraListActivity.suraId = index+1;
                   intent.putExtra("sura_no",sura_id+"");
                   startActivity(intent);
                   overridePendingTransition(R.anim.anim_slide_in_left,
                           R.anim.anim_slide_out_left);
                   finish();
               }
           });



        readingLayout = findViewById(R.id.readingLayout);
        listLayout = findViewById(R.id.listLayout);
            // The list starts empty, so the size checks at the end of onCreate and in onResume see
            // 0 and call loadData.
            versesItems = new ArrayList<>();

            toolbar = findViewById(R.id.app_bar);
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();

            //remove default title from toolbar and add our custom title
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The toolbar's default title is turned off because showTitle writes the sura name
            // into toolbar_title.
            actionBar.setDisplayShowTitleEnabled(false);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(getResources().getColor(R.color.primaryColorDark));
            }
        Log.d("DDDDDD Sura no", sura_no);
        // Resetting this shared flag keeps a value left by another screen from carrying into this
        // one.
        Constants.mediaPlayerstarted = false;


        // ICE_CREAM_SANDWICH_MR1 is API 15, so from API 16 on the label comes from string
        // resources; older devices get fixed English text.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
            Constants.menuNameOne=getResources().getString(R.string.play_verse_by_verse);

        }else{
            Constants.menuNameOne="Play verse by verse";

        }


        context = VersesListActivity2.this;
        playclickindex=0;
        isaudiocomplete=false;

        indexStart = 0;

        // Range-playback state is reset for this instance. A null mMediaPlayer lets
        // playingAllAudio start the first verse of a new range.
        mMediaPlayer = null;
        Constants.isEnableAllplay = false;
        fileNameList = new ArrayList<String>();
        currentPlayingIndex = 0;
        // These sizes come from Utils.getFontsize with the defaults as fallback. The list rows
        // read their sizes from the "arabic_font_size" and "bangla_font_size" keys instead.
        fontSizeVersesOther = Utils.getFontsize(context, Constants.KEY_VERSES_OTHERS_FONT_SIZE, defaultFontSizeVersesOthers);
        fontSizeVersesAra = Utils.getFontsize(context, Constants.KEY_ARABIC_VERSES_FONT_SIZE, defaultFontSizeVersesAra);
        fontSizeSura = Utils.getFontsize(context, Constants.KEY_SURA_FONT_SIZE, defaultFontSizeSura);

        titleTextview = toolbar.findViewById(R.id.toolbar_title);
        btnInfo = toolbar.findViewById(R.id.btnInfo);

        bismillahImageview = findViewById(R.id.bismillahview);

        bismillahImageview.setImageBitmap(Utils.getBitmapFromResource(context, R.drawable.bismillah));

        sk = new SharingKit(context);


            indexCurrentPlaying = 0;
            // suraId comes from the static field, not from the extra, which is why the arrows
            // write that field before opening the next screen.
            suraId = HomeSuraListActivity.suraId;
            // showTitle runs title(), which also sets sura_name. The rows build their "(name -
            // verse)" line from it, so it must be set before loadData builds the adapter.
            showTitle();

            listView = findViewById(R.id.list_view);
            listView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    Log.v("today8","touch paay");
                    // Touching the list shows the arrows allowed for this sura: only next on sura
                    // 1, only previous on sura 114, both elsewhere.
                    if(suraId==1){
                        imgNext.setVisibility(View.VISIBLE);
                    }else if(suraId==114){
                        imgPrev.setVisibility(View.VISIBLE);
                    }else{
                        imgNext.setVisibility(View.VISIBLE);
                        imgPrev.setVisibility(View.VISIBLE);
                    }
                    // hide the navigation arrows again after 8 seconds
                    final Handler handler = new Handler();
                    // A Timer runs its task on a background thread, so the hiding step is posted
                    // to a Handler created here on the main thread. Every touch event schedules
                    // its own Timer.
                    Timer timer = new Timer();
                    TimerTask tasknew = new TimerTask() {
                        @Override
                        public void run() {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    imgNext.setVisibility(View.GONE);
                                    imgPrev.setVisibility(View.GONE);
                                }
                            });
                        }
                    };
                    // The arrows hide 8000 ms after the touch. Returning false leaves the event to
                    // the list, so scrolling still works.
                    timer.schedule(tasknew, 8000);
                    return false;
                }
            });
            sp = PreferenceManager.getDefaultSharedPreferences(context);
            // The listener is kept in the field ospcl because SharedPreferences holds its
            // listeners by weak reference. A listener referenced only by the register call could
            // be garbage-collected and stop firing.
            ospcl = new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
                    // A bookmark change reloads the verses without a progress dialog and with
                    // isFirst false, so the current highlight is kept.
                    if ("BOOKMARK_CHANGED_CODE".equals(key)) {
                        Log.v("today9","sharedPreferrence theke change hoy");
                        loadData(suraId,false,false,false);
                    } else if ("key_tab_clicked".equals(key)) {
                        stopPlaying();
                        stopPlayingAll();

                    }
                }
            };
            sp.registerOnSharedPreferenceChangeListener(ospcl);
            tvReading = findViewById(R.id.tvReading);
            // The reading text is built from the extra's sura number, parsed again here.
            getDetails(Integer.parseInt(sura_no));

            checked = findViewById(R.id.checked);

            checked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                    // Checked shows the continuous reading text and hides the list; unchecked does
                    // the reverse. Both branches keep the screen on.
                    if(b){
                        readingLayout.setVisibility(View.VISIBLE);
                        listLayout.setVisibility(View.GONE);
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }else{
                        readingLayout.setVisibility(View.GONE);
                        listLayout.setVisibility(View.VISIBLE);
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }

                }
            });

        } catch (Exception e) {
            Log.v("today8","1st exception: "+e.getMessage());
            e.printStackTrace();
        }

        // 35998000 ms is 35998 s, just under 10 hours, with one tick per second. onFinish does
        // nothing, so after that time finished range verses no longer redraw the list.
        countDownTimer = new MalibuCountDownTimer(35998000, 1000);
        countDownTimer.start();
        // The control-bar views are bound here, before popupMethod can attach listeners to them.
        initializeVerseByVersePlayer();

        isActivityActive = true;

        // The first load shows a progress dialog and passes isFirst true, so no row is highlighted
        // yet.
        if (versesItems.size() == 0) {
            loadData(suraId, true, false,true);
        }

        // This runs on first use only, since -1 is read as unset. The stored size equals the bar
        // position plus 10, as in setTextSize: 16 + 10 = 26 for Arabic and 8 + 10 = 18 for the
        // translation.
        if(Utils.getMyInt(activity,"arabic_font_size")==-1){
            Utils.putInt(activity,"arabic_font_size",26);
            Utils.putInt(activity,"arabic_font_progress",16);
        }

        if(Utils.getMyInt(activity,"bangla_font_size")==-1){
            Utils.putInt(activity,"bangla_font_size",18);
            Utils.putInt(activity,"bangla_fndoont_progress",8);
        }

        fabAction();

        // The "miu" flag opens the floating menu once, on the first visit, then records that it
        // was shown.
        if(!Utils.getBoolean(this,"miu")){
            Utils.putBoolean(this,"miu",true);
            fabMenu.open(true);
        }
    }

    /**
     * Wires the four floating-menu buttons, and each button closes the menu first. fabMenu is
     * assigned here, so onBackPressed can only close the menu once onCreate has reached this call.
     */
    private void fabAction(){

        fabMenu = findViewById(R.id.fabMenu);

        FloatingActionButton fabReadingMode = findViewById(R.id.fabReadingMode);
        fabReadingMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops a playing popup player, sets Constants.TELWAT_MODE_IS_ON to true and hands
                // suraId to SuraDetailsActivity. finish() then closes this screen, and its onPause
                // stops the rest of the audio.
                fabMenu.close(true);
                stopMoreMediaPlayer();
                Intent intent = new Intent(VersesListActivity2.this, SuraDetailsActivity.class);
                Utils.putBoolean(context, Constants.TELWAT_MODE_IS_ON, true);
                Log.v("today5","suraID: "+suraId);
                intent.putExtra("suraID", suraId);
                Toast.makeText(context, R.string.oju_warning, Toast.LENGTH_LONG).show();
                startActivity(intent);
                finish();
            }
        });

        FloatingActionButton fabPlayVerses = findViewById(R.id.fabPlayVerses);
        fabPlayVerses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fabMenu.close(true);
                dialogPlayList();
            }
        });

        FloatingActionButton fabChangeQari = findViewById(R.id.fabChangeQari);
        fabChangeQari.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fabMenu.close(true);
                // Range playback and popup audio stop before the reciter changes, because the
                // reciter dialog rewrites the folder and URL statics they use.
                stopMoreMediaPlayer();
                stopVerseByVersePlaying();
                reciterChoiceDialogMenu(context);
            }
        });

        FloatingActionButton fabFontSize = findViewById(R.id.fabFontSize);
        fabFontSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fabMenu.close(true);
                setFontSize();
            }
        });
    }

    /**
     * Opens the font-size dialog at the bottom of the screen. setTextSize wires its two bars.
     */
    private void setFontSize(){
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_font_size);
        dialog.setCancelable(true);

        Window window = dialog.getWindow();
        final WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.y = 0;
        // dimAmount 0 with FLAG_DIM_BEHIND leaves the list behind the dialog fully visible, so
        // size changes can be watched while dragging.
        wlp.dimAmount = 0.0f;
        wlp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setGravity(Gravity.BOTTOM|Gravity.CENTER);

        window.setAttributes(wlp);

        SeekBar seekBar_ar = dialog.findViewById(R.id.seekBar_ar);
        SeekBar seekBar_bn = dialog.findViewById(R.id.seekBar_bn);
        setTextSize(seekBar_ar,seekBar_bn);

        dialog.show();
    }
    /**
     * Sets both bars from stored positions and attaches listeners that save a new size and redraw
     * the list on every move.
     */
    private   void  setTextSize(SeekBar seekbar_ar , SeekBar seekbar_bn){

        // Unset positions fall back to 20 and 7, which mean sizes 30 and 17. The positions are set
        // before the listeners are attached, so opening the dialog writes nothing.
        if(Utils.getMyInt(activity , "arabic_font_progress")==-1){
            seekbar_ar.setProgress(20);
        }else{
            seekbar_ar.setProgress(Utils.getMyInt(activity , "arabic_font_progress"));
        }

        if(Utils.getMyInt(activity , "bangla_fndoont_progress")==-1){
            seekbar_bn.setProgress(7);
        }else{
            seekbar_bn.setProgress(Utils.getMyInt(activity , "bangla_fndoont_progress"));
        }

        seekbar_ar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            int progress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean b) {
                // The stored size is the bar position plus 10. Position 16 gives 26 and position 0
                // gives 10; TextView.setTextSize(float) reads the value in sp.
                progressValue = progressValue+10;
                progress = progressValue;

                // Both keys are removed and committed, then written again through Utils.putInt
                // with the raw position and the size.
                SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
                prefsEditor.remove("arabic_font_progress").remove("arabic_font_size");
                prefsEditor.commit();

                Utils.putInt(activity,"arabic_font_progress",seekBar.getProgress());
                Utils.putInt(activity,"arabic_font_size",progress);



                // Redrawing makes getView read the new size. It needs adapter to be set, which
                // loadData does.
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                progress = seekBar.getProgress();
                progress = progress+10;

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekbar_bn.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            int progress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean b) {
                // The translation bar follows the same rule, position plus 10. The row's sura line
                // also scales with it at 1.03 times, so 18 becomes 18.54.
                progressValue = progressValue+10;
                progress = progressValue;

                SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
                prefsEditor.remove("bangla_fndoont_progress").remove("bangla_font_size");
                prefsEditor.commit();

                Utils.putInt(activity,"bangla_fndoont_progress",seekBar.getProgress());
                Utils.putInt(activity,"bangla_font_size",progress);

                adapter.notifyDataSetChanged();

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                progress = seekBar.getProgress();
                progress = progress+10;

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }
    /**
     * Shows the three play choices: verse range, whole sura with translation and whole sura
     * without translation. Each choice dismisses the dialog and stops popup audio first.
     */
    private void dialogPlayList(){
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_play_2);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);

        tvPlayVerseByVerse = dialog.findViewById(R.id.tv_play_verse);
        ivPlayVerseByVerse = dialog.findViewById(R.id.iv_play_verse);


        // The first option shows "pause" while a range is running and "play verse by verse"
        // otherwise.
        if(Constants.isEnableAllplay){
            tvPlayVerseByVerse.setText(getResources().getString(R.string.pause));
            ivPlayVerseByVerse.setBackgroundResource(R.drawable.ic_pause);
        }else{
            tvPlayVerseByVerse.setText(getResources().getString(R.string.play_verse_by_verse));
            ivPlayVerseByVerse.setBackgroundResource(R.drawable.ic_play);
        }

        dialog.findViewById(R.id.layout_play_verse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                stopMoreMediaPlayer();
                Log.v("myage","ekhane ashe kan??");

                // While a range runs, this option stops everything and clears isEnableAllplay.
                // Otherwise it starts a new range.
                if (Constants.isEnableAllplay) {
                    Constants.menuNameOne = getResources().getString(R.string.play_verse_by_verse);
                    stopVerseByVersePlaying();
                    dismissProgress();
                    isAllPause = !isAllPause;
                    stopPlaying();
                    stopPlayingAll();
                    stopMediaPlayer();
                    Constants.isEnableAllplay = false;
                }else{
                    // With no reciter stored, the reciter dialog comes first, and its OK button
                    // opens NumberDialog.
                    if (Utils.getReciterValue(context, Constants.KEY_RECITER).isEmpty()) {
                        reciterChoiceDialog(context);

                    } else {
                        NumberDialog();
                    }
                }
            }
        });

        ImageView ivPlayTranslation = dialog.findViewById(R.id.iv_play_translation);
        // The icon shows whether the whole-sura translation file is already stored. It is looked
        // up in RECITER_FOLDER with the translation flag true and named after the sura number.
        File f = Downloader.getFile(Utils.getThreeDigits(suraId), Utils.getThreeDigits(suraId) + ".mp3", context, true, RECITER_FOLDER);
        if (f.exists() && f.isFile()) {
            ivPlayTranslation.setBackgroundResource(R.drawable.ic_translation);
        } else {
            ivPlayTranslation.setBackgroundResource(R.drawable.ic_translation_download);
        }
        dialog.findViewById(R.id.layout_play_translation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                stopMoreMediaPlayer();
                stopVerseByVersePlaying();
                // The index argument does not matter here, because playingAllAudio's translation
                // branch never reads it.
                playingAllAudio(index, isProgressShowing, true);//start media for translation mp3 file
            }
        });

        ImageView ivPlayWithoutTranslation = dialog.findViewById(R.id.iv_play_without_translation);
        // setReciter runs first so the without-translation folder matches the stored reciter
        // before the file check.
        setReciter();
        File file = Downloader.getFile_without_translation(Utils.getThreeDigits(suraId), Utils.getThreeDigits(suraId) + ".mp3", context, false, RECITER_FOLDER_without_translation);
        if (file.exists() && file.isFile()) {
            ivPlayWithoutTranslation.setBackgroundResource(R.drawable.play_with_translation);
        } else {
            ivPlayWithoutTranslation.setBackgroundResource(R.drawable.play_and_download_with_translation);
        }
        dialog.findViewById(R.id.layout_play_without_translation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                stopMoreMediaPlayer();
                stopVerseByVersePlaying();
                // An empty KEY_RECITER value sends the user to the reciter dialog, which plays
                // once OK is pressed.
                if (Utils.getString(context, Constants.KEY_RECITER).equals("")) {
                    reciterChoiceDialogForTranslation(context, index, isProgressShowing, false);
                } else {
                    playingAllAudioWithoutTranslation(index, isProgressShowing, false);
                }
            }
        });

        dialog.show();
    }
    /**
     * Only finds the control-bar views; popupMethod attaches their listeners when a range starts.
     */
    private void initializeVerseByVersePlayer() {

        view_play_verses = findViewById(R.id.play_verses);
        ivBackward = view_play_verses.findViewById(R.id.backward);
        ivForward = view_play_verses.findViewById(R.id.forward);
        ivPlay = view_play_verses.findViewById(R.id.play);
        ivStop = view_play_verses.findViewById(R.id.stop);
    }
    /**
     * Its ticks run on the main thread, so they can rebuild the list for range playback, whose
     * completion listeners set isaudiocomplete.
     */
    public class MalibuCountDownTimer extends CountDownTimer {

        public MalibuCountDownTimer(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // refresh the list and highlight the verse being played once an ayat finished
            if(isaudiocomplete){
                isaudiocomplete = false;
                // indexStart is a 1-based verse number, so indexStart - 1 is the row of the verse
                // now playing. After verse 4 ends, indexStart is 5 and row 4 (verse 5) is
                // highlighted. The new adapter has isFirst false, so the highlight shows.
                adapter = new VersesAdapter(false);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                indexforselection = indexStart-1;
                listView.setSelection(indexforselection);
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();

        isActivityActive = true;

        // On resume with no verses loaded, the database is prepared before loading. Failures are
        // only printed and the load is still attempted.
        if (versesItems.size() == 0) {
            try {
                DatabaseHelper.manageDatabase(this);
                DatabaseAccessor.initDB(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.v("today9","Load hocche home suraId: "+HomeSuraListActivity.suraId);
            Log.v("today9","Load hocche suraId: "+suraId);
            loadData(suraId, true, false,true);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }


        return super.onOptionsItemSelected(item);
    }
    /**
     * Acts only while isEnableAllplay is true. It then hides the bar, restores the menu label,
     * stops every player and clears the flag. Callers that must force a full stop set the flag to
     * true first.
     */
    private void stopVerseByVersePlaying() {
        if (Constants.isEnableAllplay) {
            view_play_verses.setVisibility(View.GONE);
            Constants.menuNameOne = getResources().getString(R.string.play_verse_by_verse);
            dismissProgress();
            isAllPause = !isAllPause;
            stopPlaying();
            stopPlayingAll();
            stopMediaPlayer();
            Constants.isEnableAllplay = false;
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops the once-per-second ticks, which would otherwise keep touching this
        // screen's list.
        countDownTimer.cancel();
    }
    private void showTitle() {

        titleTextview.setText(title());
    }

    /**
     * Queries the sura row for suraId on every call. Besides returning the trimmed name it stores
     * the untrimmed name in sura_name for the list rows.
     */
    private String title() {

        suraDetails = DatabaseAccessor.getSura(suraId);
        sura_name = suraDetails.get(0)[2]; // index 2 holds the sura name
        return sura_name.trim();
    }


    /**
     * Loads the verses of sId off the main thread and then rebuilds the list. isProgressShowing
     * controls the loading dialog and isFirst is passed to the adapter.
     */
    private void loadData(final int sId, final boolean isProgressShowing, final boolean isRefresh, final boolean isFirst) {
        try {

            new AsyncTask<String, String, String>() {
                private ProgressDialog progressDialog;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // mSections is reset before the query, and onPostExecute fills it for the
                    // section index.
                    mSections = new ArrayList<String>();
                    if (isProgressShowing) {
                        Log.v("today8", "pre execution shesh1");
                        progressDialog = new ProgressDialog(context);
                        Log.v("today8", "pre execution shesh2");

                            progressDialog.setTitle("Loading Sura");
                            progressDialog.setMessage("Please wait ...");
                            progressDialog.show();

                    }
                    Log.v("today8", "pre execution shesh");

                }

                @Override
                protected String doInBackground(String... params) {

                    try {
                        System.out.println("json table name " + TRANSLATOR_TABLE);
                        Log.v("today9", "sId: " + sId);
                        // versesItems is replaced off the main thread. If the query throws, the
                        // old list stays and onPostExecute rebuilds from it.
                        versesItems = DatabaseAccessor.getAllVersesBySuraId(String.valueOf(sId));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return null;
                }

                @Override
                protected void onPostExecute(String result) {

                    try {

                        // The sections come from the verse count, and indexLast defaults to the
                        // whole sura, so a range dialog opened right away covers every verse.
                        mSections = Utils.getSelections(versesItems.size());

                        indexLast = versesItems.size();

                        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
                            Constants.menuNameOne=getResources().getString(R.string.play_verse_by_verse);

                        }else{
                            Constants.menuNameOne="Play verse by verse";
                        }


                        adapter = new VersesAdapter(isFirst);
                        listView.setAdapter(adapter);
                        // The scroll position is restored from the keys onPause writes, suraId +
                        // "POSLISTVIEW" and suraId + "POSLISTVIEWTOP", so each sura reopens where
                        // it was left.
                        listView.setSelectionFromTop(Utils.getInt(context, suraId + "POSLISTVIEW"), Utils.getInt(context, suraId + "POSLISTVIEWTOP"));

                        if (isProgressShowing) {
                            progressDialog.dismiss();
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.execute();
        } catch (Exception e) {
            Log.v("today8", "exception paay: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Downloads one mp3 into RECITER_FOLDER and then acts on it in onPostExecute. A translation
     * file opens the translation popup; with isAll set, the range chain moves on; otherwise a
     * single verse plays.
     */
    class DownloadFileAndPlay extends AsyncTask<String, String, String> {

        String suraID = "", fileName, url;
        /**
         * isfileexists tells onPostExecute that playingAllAudio found the file before starting the
         * task, so playback already began there.
         */
        boolean isProgressShowing = true, isAll, isTranslation,isfileexists;
        ImageView playView;
        /**
         * With isProgressShowing false the dialog that onPreExecute just showed is closed again.
         * Otherwise it is closed and reopened, so it stays up.
         */
        void showProgress() {
            try {

                if (isProgressShowing) {
                    progress.dismiss();
                    progress.show();
                } else {
                    progress.dismiss();
                }
            } catch (Exception e) {
            }
        }

        public DownloadFileAndPlay(String suraID, String fileName, String url, boolean isProgressShowing, boolean isAll, boolean isTranslation, boolean isfileexists) {
            this.suraID = suraID;
            this.fileName = fileName;
            this.url = url;
            this.isProgressShowing = isProgressShowing;
            this.isAll = isAll;
            this.isTranslation = isTranslation;
            this.isfileexists = isfileexists;
        }

        public DownloadFileAndPlay(String suraID, String fileName, String url, boolean isProgressShowing, boolean isAll, ImageView playView, boolean isTranslation, boolean isfileexists) {
            this.suraID = suraID;
            this.fileName = fileName;
            this.url = url;
            this.isProgressShowing = isProgressShowing;
            this.isAll = isAll;
            this.playView = playView;
            this.isTranslation = isTranslation;
            this.isfileexists = isfileexists;
        }

        @Override
        protected void onPreExecute() {
            // Each task puts a new dialog into the static progress field, replacing the reference
            // to any earlier one.
            progress = new ProgressDialog(context);
            progress.setMessage("Downloading file");
            progress.show();
            showProgress();
        }

        /**
         * Only dismisses the dialog when it is showing; any exception is ignored.
         */
        void dismissProgress() {
            try {
                if (progress.isShowing()) {
                    progress.dismiss();
                }
            } catch (Exception e) {
            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                Log.i("DREG", "File Name=" + fileName);
                Log.i("DREG", "Url =" + url);

                // Download errors are only printed; onPostExecute checks the file again instead of
                // trusting this step.
                Downloader.downloadFile(suraID, fileName, url, context, isTranslation, RECITER_FOLDER);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            if (progress.isShowing()) {
                progress.dismiss();
            }
            // The file is looked up again with the translation flag false, and nothing happens
            // when it is absent.
            File file = Downloader.getFile(suraID, fileName, context, false, RECITER_FOLDER);
            if (file.exists() && file.isFile()) {
                // For a whole-sura translation, the without-translation popup player is stopped and
                // released so that only one popup plays.
                if (isTranslation) {
                    if (PopupActivityMethodWithoutTranslation.mediaPlayer != null) {
                        PopupActivityMethodWithoutTranslation.stopPlaying();
                    }
                    new PopupActivityMethod().onCreate(context);

                } else {


                    if (isAll) {
                        // A range task closes the progress dialog while index is still below the
                        // last verse.
                        if (isAll && index < indexLast) {
                            dismissProgress();
                        }




                        // Only a task that had to download (isfileexists false) starts playback
                        // here, and only when no range player exists. For a file already present,
                        // playingAllAudio started it before creating the task.
                        if (mMediaPlayer == null && !isfileexists) {
                            System.out.println("json called from onpost");
                            stopMediaPlayer();
                            startMediaPlayer(index, false,false);
                        }
                        // Example range 3 to 5 with nothing stored: index 2 fetches 002, whose
                        // start finds 003 missing and plays nothing. index 3 fetches 003 and its
                        // start plays verse 3. Then 004 and 005 follow, and at index 6
                        // playingAllAudio stops the chain.
                        index++;
                        System.out.println("json index in on post " + index);
                        playingAllAudio(index, false, false);
                    } else {
                        dismissProgress();
                        // The single-verse player goes into the static mediaPlayer, so stopPlaying
                        // can end it.
                        mediaPlayer = MediaPlayerUtils.playFile(context, file, new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                // When the verse ends, the list is rebuilt so the row shows its
                                // play icon again and scrolls back to indexforselection.
                                adapter = new VersesAdapter(false);
                                listView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                listView.setSelection(indexforselection);
                                isPause = !isPause;
                                tempIndex = -1;
                                stopPlaying();

                                // Constants.isDownloadadCalled is set to true on the first
                                // completion and left alone afterwards.
                                if (!Constants.isDownloadadCalled) {
                                    try {
                                        Constants.isDownloadadCalled = true;

                                    } catch (IllegalArgumentException e) {
                                        e.printStackTrace();
                                    } catch (SecurityException e) {
                                        e.printStackTrace();
                                    } catch (IllegalStateException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Fetches the verse after a given zero-based index for the current sura if it is not stored
     * yet.
     */
    class OnlyDownload extends AsyncTask<String, String, String> {

        int index;
        String suraID = "", fileName, url;

        public OnlyDownload(int index) {
            this.index = index;
        }


        @Override
        protected void onProgressUpdate(String... values) {
            // onProgressUpdate runs on the main thread, so the file check and the download call
            // happen there, not in doInBackground.
            index = Integer.parseInt(values[0]);
            suraID = Utils.getThreeDigits(suraId);
            fileName = Utils.getThreeDigits(index) + ".mp3";
            url = RECITER_URL + suraID + fileName;

            File file = Downloader.getFile(suraID, fileName, context, false, RECITER_FOLDER);
            if (!file.exists() || !file.isFile()) {
                try {

                    Downloader.downloadFile(suraID, fileName, url, context, false, RECITER_FOLDER);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected String doInBackground(String... params) {

            // Example: new OnlyDownload(2) moves index to 3 and, if the sura has more than 3
            // verses, fetches the file built from 3. At the last verse nothing is published.
            index = index + 1;
            if (index < versesItems.size()) {
                publishProgress(Integer.toString(index));
            }
            return null;
        }
    }

    /**
     * Stops and releases the single-verse player and cancels dp. Because dp is shared, this also
     * ends a running range download chain.
     */
    public void stopPlaying() {

        try {
            dismissProgress1();
            if (mediaPlayer != null) {

                try {
                    mediaPlayer.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                releaseMediaPlayer(mediaPlayer);
                mediaPlayer = null;

            }
            // cancel(true) also interrupts the download thread, and onPostExecute is skipped for a
            // cancelled task.
            if (dp != null) {
                dp.cancel(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same steps as stopPlaying, for mediaPlayerAll.
     */
    public void stopPlayingAll() {

        try {
            dismissProgress1();
            if (mediaPlayerAll != null) {

                try {
                    mediaPlayerAll.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                releaseMediaPlayer(mediaPlayerAll);
                mediaPlayerAll = null;

            }
            if (dp != null) {
                dp.cancel(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Stops at most one popup player and checks the translation popup first. A paused popup is not
     * touched.
     */
    private void stopMoreMediaPlayer() {
        if (PopupActivityMethod.mediaPlayer != null && PopupActivityMethod.mediaPlayer.isPlaying()) {
            PopupActivityMethod.stopPlaying();
        } else if (PopupActivityMethodWithoutTranslation.mediaPlayer != null && PopupActivityMethodWithoutTranslation.mediaPlayer.isPlaying()) {
            PopupActivityMethodWithoutTranslation.stopPlaying();
        }
    }

    /**
     * Each back press handles one layer, in this order: a running range stops; an open menu
     * closes; a playing translation popup stops; a playing popup without translation stops. Only
     * when none applies does the screen finish.
     */
    @Override
    public void onBackPressed() {
        if (Constants.isEnableAllplay) {
            view_play_verses.setVisibility(View.GONE);
            Constants.menuNameOne = getResources().getString(R.string.play_verse_by_verse);
            dismissProgress();
            isAllPause = !isAllPause;
            stopPlaying();
            stopPlayingAll();
            stopMediaPlayer();
            Constants.isEnableAllplay = false;
        }else if(fabMenu!=null && fabMenu.isOpened()){
            fabMenu.close(true);
        }else if (PopupActivityMethod.mediaPlayer != null && PopupActivityMethod.mediaPlayer.isPlaying()) {
            PopupActivityMethod.stopPlaying();
        } else if (PopupActivityMethodWithoutTranslation.mediaPlayer != null && PopupActivityMethodWithoutTranslation.mediaPlayer.isPlaying()) {
            PopupActivityMethodWithoutTranslation.stopPlaying();
        }else{
            Log.i("DREG", "Back Pressed");

            stopPlaying();
            stopPlayingAll();

            if (dp != null) {
                dp.cancel(true);
            }

            finish();

            // After finish() this call keeps going and stops everything, then clears
            // isEnableAllplay.
            Constants.menuNameOne = getResources().getString(R.string.play_verse_by_verse);
            dismissProgress();
            isAllPause = !isAllPause;
            stopPlaying();
            stopPlayingAll();
            stopMediaPlayer();
            Constants.isEnableAllplay = false;
        }
    }
    /**
     * Closes the download dialog, stops both static players and cancels dp. It does not touch the
     * range player.
     */
    public void stopAllPlayers() {

        dismissProgress1();
        stopPlaying();
        stopPlayingAll();
        if (dp != null) {
            dp.cancel(true);
        }

        System.out.println("pause in verseslist");
    }
    /**
     * Leaving the screen stops all audio and saves the scroll position for this sura.
     */
    @Override
    public void onPause() {
        super.onPause();
        isActivityActive = false;
        System.out.println("verseslist activity called");
        stopAllPlayers();
        stopMediaPlayer();
        stopBismillahMediaPlayer();

        if (Constants.isEnableAllplay) {
            Constants.menuNameOne = getResources().getString(R.string.play_verse_by_verse);
            dismissProgress();
            isAllPause = !isAllPause;
            stopPlaying();
            stopPlayingAll();
            stopMediaPlayer();
            Constants.isEnableAllplay = false;
        } else {

            // With no range running, the label is set to the pause text, index goes to 1 and the
            // progress dialog is turned back on for the next download.
            Constants.menuNameOne = getResources().getString(R.string.pause);
            dismissProgress();
            isAllPause = !isAllPause;
            stopPlaying();
            stopPlayingAll();
            index = 1;
            isProgressShowing = true;
            Constants.isEnableAllplay = false;

        }
        // The flag is forced to true so that stopVerseByVersePlaying does its full stop: it hides
        // the bar, restores the label and clears the flag again.
        Constants.isEnableAllplay = true;

        stopVerseByVersePlaying();
        stopBismillahMediaPlayer();

        // save listview position
        int mScrollPosition = listView.getFirstVisiblePosition();
        View firstRow = listView.getChildAt(0);
        int mItemTop = firstRow == null ? 0 : firstRow.getTop() - listView.getPaddingTop();
        Utils.putInt(context, suraId + "POSLISTVIEW", mScrollPosition);
        Utils.putInt(context, suraId + "POSLISTVIEWTOP", mItemTop);
        listView.setSelectionFromTop(mScrollPosition, mItemTop);
    }

    /**
     * Checks whether the per-verse mp3 for a zero-based row is stored for the current reciter. Row
     * 0 looks for the file built from verse number 1.
     */
    private boolean does_ayat_exists(int position, boolean isTranslation) {
        Log.d("DREGDREG vs", "position: " + position + ", isTranslation: " + isTranslation + ", suraId: " + suraId);
        String suraID = Utils.getThreeDigits(suraId);
        String fileName = Utils.getThreeDigits(position + 1) + ".mp3";
        File file = Downloader.getFile(suraID, fileName, context, isTranslation, RECITER_FOLDER);
        if (file.exists() && file.isFile()) {
            return true;
        }
        return false;
    }

    /**
     * Builds one row per verse from versesItems. The section index comes from mSections, which
     * loadData fills.
     */
    public class VersesAdapter extends BaseAdapter implements SectionIndexer {

        private final LayoutInflater mInflater;
        /**
         * True only for the adapter from the first load, which turns off the row highlight.
         */
        boolean isFirst = false;

        public VersesAdapter(boolean isFirst) {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.isFirst = isFirst;
        }

        @Override
        public int getCount() {
            return versesItems.size();
        }

        @Override
        public Object getItem(int position) {
            // Out-of-range positions return null instead of throwing.
            return versesItems != null && versesItems.size() > position ? versesItems.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return 0L;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            try {
                if (convertView == null) {

                        // Rows are inflated once and reused, and their views are kept in a
                        // ViewHolder stored as the tag.
                        convertView = mInflater.inflate(R.layout.verses_list_content3, null);
                        viewHolder = new ViewHolder();
                        viewHolder.mainContainer = convertView.findViewById(R.id.main_container);
                        viewHolder.versesAra = convertView.findViewById(R.id.view_verses_ara);
                        viewHolder.versesOthers = convertView.findViewById(R.id.view_verses_others);
                        viewHolder.playView = convertView.findViewById(R.id.playView);
                        viewHolder.shareView = convertView.findViewById(R.id.shareView);
                        viewHolder.bookmarkView = convertView.findViewById(R.id.bookmarkView);

                        viewHolder.suraView = convertView.findViewById(R.id.suraView);

                        viewHolder.txtShaneNujul = convertView.findViewById(R.id.view_shane_nujul);
                        viewHolder.txtBaykhkha = convertView.findViewById(R.id.view_baykkha);
                        viewHolder.txtTika = convertView.findViewById(R.id.view_tika);
                        viewHolder.txtJogoshutro = convertView.findViewById(R.id.view_jogshutro);
                        viewHolder.txtMulniti = convertView.findViewById(R.id.view_mulniti);
                        viewHolder.linearLayout = convertView.findViewById(R.id.linear_lay);
                        // linear_lay is hidden once when the row is created. The linearLayout
                        // field is then pointed at the other layout, linear.
                        viewHolder.linearLayout.setVisibility(View.GONE);
                        viewHolder.linearLayout = convertView.findViewById(R.id.linear);
                        viewHolder.txtSurahShaneNujul = convertView.findViewById(R.id.txtShaneNujul);
                        viewHolder.txtNamkoron = convertView.findViewById(R.id.txtNamkoron);
                        viewHolder.bottomView = convertView.findViewById(R.id.view);
                        viewHolder.rell = convertView.findViewById(R.id.rell);

                        convertView.setTag(viewHolder);

                } else {
                    viewHolder = (ViewHolder) convertView.getTag();

                }


                final String finalTranslation = versesItems.get(position).getOther_content().trim();

                String arabicContent = versesItems.get(position).getArabic_content();
                // Each parenthesised part and one space after it are removed before display. The
                // match is non-greedy, so "a (1) b (2)" becomes "a b " and then "a b" after trim.
                String arabicText = arabicContent.replaceAll("\\(.*?\\) ?", "");


                if (isArabicFontSupported) {
                    viewHolder.versesAra.setText(arabicText.trim());
                    viewHolder.versesAra.setTypeface(fontMeQuran);
                }else{
                    viewHolder.versesAra.setTypeface(fontAR);

                    viewHolder.versesAra.setText(ArabicFarsiUrduGlyphUtils.formatToDisplay(arabicText.trim()).trim());

                }

                // The header block shows on the first row of every sura except suras 1 and 9.
                if (position == 0 && suraId!=1 && suraId != 9) {
                    viewHolder.rell.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.rell.setVisibility(View.GONE);
                }

                // The bottom view appears only under the last verse.
                if(versesItems.size()==(position+1)){
                    viewHolder.bottomView.setVisibility(View.VISIBLE);

                }else{
                    viewHolder.bottomView.setVisibility(View.GONE);

                }

                        viewHolder.suraView.setVisibility(View.VISIBLE);

                        final String verseId = versesItems.get(position).getVerse_id();


                        viewHolder.shareView.setImageBitmap(Utils.getBitmapFromResource(context, R.drawable.share));

                        // The row label is the sura name and the verse number converted by
                        // Utils.getHindiNumber, inside parentheses.
                        final String sorahName = "(" + sura_name + " - " + Utils.getHindiNumber(Integer.parseInt(verseId)) + ")";

                        viewHolder.versesOthers.setText(finalTranslation);

                        viewHolder.suraView.setText(sorahName.trim());





                        // Sizes are read from preferences on every bind, so notifyDataSetChanged
                        // applies a new value from the size dialog at once.
                        viewHolder.versesOthers.setTextSize(Utils.getMyInt(activity,"bangla_font_size"));
                        viewHolder.versesAra.setTextSize(Utils.getMyInt(activity,"arabic_font_size"));
                        viewHolder.suraView.setTextSize((float) (Utils.getMyInt(activity,"bangla_font_size")*1.03));


                        final ViewHolder finalViewHolder = viewHolder;
                        viewHolder.versesAra.setVisibility(View.VISIBLE);
                        viewHolder.versesOthers.setVisibility(View.VISIBLE);

                        // The pause icon goes on the row that is playing. Other rows show play
                        // when their file is stored and download-and-play when it is not.
                        if (!isPause && tempIndex == position) {
                            viewHolder.playView.setImageBitmap(Utils.getBitmapFromResource(context, R.drawable.pause));
                        } else if (does_ayat_exists(position, false)) {
                            viewHolder.playView.setImageBitmap(Utils.getBitmapFromResource(context, R.drawable.play));
                        } else {
                            viewHolder.playView.setImageBitmap(Utils.getBitmapFromResource(context, R.drawable.download_and_play));
                        }


                        // Once per install, the "play" preference being 0 makes the first bound
                        // row show the play icon, and 1 is stored.
                        if (Utils.getInt(context, "play") == 0) {

                            viewHolder.playView.setImageResource(R.drawable.play);
                            Utils.putInt(context, "play", 1);
                        }


                        viewHolder.playView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // With nothing playing, every other player stops, this row becomes
                                // the playing row and any range is marked off. A second tap stops
                                // it.
                                if (isPause) {
                                    stopMediaPlayer();
                                    tempIndex = position;
                                    indexforselection = position;

                                    Log.v("today", "change ta dekha jabe");

                                    stopPlaying();
                                    stopPlayingAll();
                                    stopMediaPlayer();
                                    Constants.isEnableAllplay = false;

                                    // Below Marshmallow the verse plays directly. From Marshmallow
                                    // on, prepareAudio checks storage permissions first and may
                                    // wait for the user's answer.
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                        Log.v("today", "marshmallow pay nai");
                                        isPause = !isPause;
                                        playingAudio(position, true, finalViewHolder.playView, false);
                                        Log.v("today", "marshmallow er niche");
                                    } else {
                                        Log.v("today", "marshmallow paise");
                                        prepareAudio(position, true, finalViewHolder.playView, false);
                                    }
                                } else {
                                    isPause = !isPause;
                                    tempIndex = -1;
                                    indexforselection = position;
                                    stopPlaying();
                                    stopMediaPlayer();
                                }


                                // A new adapter with isFirst false redraws the icons and the
                                // highlight, and the list returns to the tapped row. This happens
                                // right away, even before a permission answer arrives.
                                adapter = new VersesAdapter(false);
                                listView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                listView.setSelection(indexforselection);
                                view_play_verses.setVisibility(View.GONE);

                            }
                        });


                        viewHolder.shareView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                stopPlaying();
                                stopPlayingAll();
                                index = -1;
                                adapter.notifyDataSetChanged();
                                // The shared text uses the unstripped Arabic content, then the
                                // sura name with the verse number, then the translation.
                                String arabic = versesItems.get(position).getArabic_content();
                                final String sorahName = "(" + title() + " - " + Utils.getHindiNumber((versesItems.get(position).getVerse_id())) + ")";

                                sk.sendViaIntent(context, arabic + "\n" + sorahName + "\n" + finalTranslation);
                            }
                        });

                        final String versesID = versesItems.get(position).getId();
                        // A verse counts as bookmarked when the value under "bookmark" plus its id
                        // is not empty. Removing a bookmark stores "" rather than deleting the
                        // key.
                        String checkForVerses = Utils.getString(context, "bookmark" + versesID);

                        if (checkForVerses.equals("")) {
                            viewHolder.bookmarkView.setImageBitmap(Utils.getBitmapFromResource(context, R.drawable.bookmark_plus));
                        } else {
                            viewHolder.bookmarkView.setImageBitmap(Utils.getBitmapFromResource(context, R.drawable.bookmark_minus));
                        }
                        viewHolder.bookmarkView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping bookmark stops verse audio and highlights this row on
                                // the next rebuild. The icon changes at once without a redraw.
                                stopPlaying();
                                stopPlayingAll();
                                index = -1;
                                indexforselection = position;
                                String checkForVerses = Utils.getString(context, "bookmark" + versesID);
                                if (checkForVerses.equals("")) {
                                    Utils.putString(context, "bookmark" + versesID, versesID);
                                    finalViewHolder.bookmarkView.setImageBitmap(Utils.getBitmapFromResource(context, R.drawable.bookmark_minus));
                                    Toast.makeText(getApplicationContext(), "Bookmarked", Toast.LENGTH_SHORT).show();
                                } else {
                                    Utils.putString(context, "bookmark" + versesID, "");
                                    finalViewHolder.bookmarkView.setImageBitmap(Utils.getBitmapFromResource(context, R.drawable.bookmark_plus));
                                    Toast.makeText(getApplicationContext(), "Bookmark Removed", Toast.LENGTH_SHORT).show();

                                }

                            }
                        });




                // The tinted background marks indexforselection, which is not shown on the first
                // load or when the row is past indexLast. Because rows are reused, every other row
                // is explicitly set back to white.
                if(indexforselection==position && !isFirst){
                    if(indexforselection<indexLast){
                        convertView.setBackgroundColor(Color.parseColor("#d7decc"));
                    }else{
                        convertView.setBackgroundColor(Color.parseColor("#ffffff"));
                    }
                }else{
                    convertView.setBackgroundColor(Color.parseColor("#ffffff"));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }

        @Override
        public int getPositionForSection(int section) {
            // Section labels are read as 1-based numbers: label "10" jumps to row 9, while label
            // "0" or "1" both go to row 0.
            int i = Integer.parseInt(mSections.get(section));
            if (i > 0) i = i - 1;
            return i;

        }

        @Override
        public int getSectionForPosition(int position) {
            Log.i("DREG", "Selection = " + position);
            // Returns the number stored at mSections[position], so position must be smaller than
            // the number of sections.
            return Integer.parseInt(mSections.get(position));

        }

        @Override
        public Object[] getSections() {
            return mSections.toArray(new String[mSections.size()]);

        }

        class ViewHolder {
            ImageView playView, shareView, bookmarkView;
            View mainContainer;
            TextView suraView, versesAra, versesOthers;
            TextView txtJogoshutro, txtBaykhkha, txtMulniti, txtTika, txtShaneNujul;
            TextView txtSurahShaneNujul, txtNamkoron;
            LinearLayout linearLayout;
            View bottomView;
            RelativeLayout rell;
        }
    }

    /**
     * Null-safe close of the shared progress dialog, called from many stop paths.
     */
    void dismissProgress() {
        try {
            if (progress != null && progress.isShowing()) {
                progress.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Static variant without a null check: if progress has never been set, the
     * NullPointerException is caught and nothing happens.
     */
    public static void dismissProgress1() {
        try {
            if (progress.isShowing()) {
                progress.dismiss();
            }
        } catch (Exception e) {
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case Utils.STORAGE_PERMISSION_CODE: {

                // This request comes from prepareAudio and asks for two permissions. Both must be
                // granted before the stored verse is played.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                    Log.v("today", "allow kora hoise");
                    // isPause is flipped here because prepareAudio skips its own flip when it has
                    // to ask. The verse then plays from the arguments saved in the N fields.
                    isPause = !isPause;
                    playingAudio(positionN, isProgressShowingN, playViewN, isTranslationN);
                } else {

                    // On denial nothing plays and isPause is unchanged, although the row was
                    // already rebuilt when tapped.
                    Log.v("today", "deny kora hoise");
                }
                return;

            }


        }


    }

    /**
     * These fields keep prepareAudio's arguments across the permission dialog for
     * onRequestPermissionsResult.
     */
    int positionN;
    boolean isProgressShowingN;
    boolean isTranslationN;




    /**
     * Saves the arguments, then plays at once if both storage permissions are granted. Otherwise
     * it asks for both, and onRequestPermissionsResult plays the verse if they are granted.
     */
    private void prepareAudio(int position, boolean isProgressShowing, ImageView playView, boolean isTranslation) {
        this.positionN = position;
        this.isProgressShowingN = isProgressShowing;
        this.playViewN = playView;
        this.isTranslationN = isTranslation;

        int hasReadPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int hasWritePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasReadPermission != PackageManager.PERMISSION_GRANTED || hasWritePermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            }, Utils.STORAGE_PERMISSION_CODE);
        } else {

            isPause = !isPause;
            playingAudio(position, isProgressShowing, playView, isTranslation);
        }
    }






    /**
     * Plays one verse from storage or downloads it first. The file name is the zero-based position
     * plus one, so for sura 2 and position 4 the file is built from 5. The URL is RECITER_URL,
     * then the sura part, then that name.
     */
    private void playingAudio(final int position, final boolean isProgressShowing, final ImageView playView, boolean isTranslation) {
        String suraID = Utils.getThreeDigits(suraId);
        String fileName = Utils.getThreeDigits(position + 1) + ".mp3";
        String url = RECITER_URL + suraID + fileName;

        File f = Downloader.getFile(suraID, fileName, context, isTranslation, RECITER_FOLDER);

        if (f.exists() && f.isFile()) {
            Log.v("today", "ret file exist kore");
            // The static mediaPlayer receives the new player so that stopPlaying can end it. On
            // completion the list is rebuilt and the row goes back to its play icon.
            mediaPlayer = MediaPlayerUtils.playFile(context, f, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    adapter = new VersesAdapter(false);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    listView.setSelection(indexforselection);

                    isPause = !isPause;
                    tempIndex = -1;
                    stopPlaying();
                }
            });
        } else {
            Log.v("today", "ret file exist kore na");
            // An earlier download task is cancelled and the player stopped, so only the newest tap
            // downloads and plays.
            if (dp != null) {
                dp.cancel(true);
                dp = null;
                stopPlaying();
            }

            if (Utils.isNetworkAvailable(context)) {
                dp = new DownloadFileAndPlay(suraID, fileName, url, isProgressShowing, false, playView, isTranslation, false);
                dp.execute();
            } else {
                // Offline, the control bar is hidden and a toast is shown; nothing plays.
                view_play_verses.setVisibility(View.GONE);
                Utils.showToast("No internet", context);
            }
        }
    }

    /**
     * Starts playback of verse indexStart of the range on a background task. It does not read i or
     * b. A completion or a skip calls it again with isown true, and those are the only starts
     * allowed after the first.
     */
    private void startMediaPlayer(int i, boolean b ,final boolean isown)
    {
        // A start from the download chain begins a run; the completion and skip starts (isown)
        // stay off after a stop.
        if (!isown) {
            mMediaPlayerStopped = false;
        }
        // currentPlayingIndex is seeded from index, the download-chain position, and from there
        // only counts forward or back.
        currentPlayingIndex = index;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // run on the parallel thread pool
            new AsyncTask<Void,Void,Void>(){
                @Override
                protected Void doInBackground(Void... voids) {
                    Log.v("MusicTest", "Creating MediaPlayer");

                    // The file is chosen by indexStart, which is 1-based, so verse 3 uses the file
                    // built from 3.
                    String suraID = Utils.getThreeDigits(suraId);
                    String fileName = Utils.getThreeDigits(indexStart) + ".mp3";

                    File f = Downloader.getFile(suraID, fileName, context, false, RECITER_FOLDER);
                    System.out.println("json index in media "+indexStart);

                    // Once indexStart passes indexLast, or the file is not stored yet, nothing
                    // starts and the ending player stays in mMediaPlayer.
                    if(indexStart <= indexLast) {
                        System.out.println("json one");
                        if (f.exists() && f.isFile()) {
                            System.out.println("json two");


                            System.out.println("json own value "+isown);
                            System.out.println("json file name size "+fileNameList.size());
                            // The check, the start and the hand-over to mMediaPlayer hold the screen's
                            // lock, which stopMediaPlayer takes too, so a stop never misses a new player;
                            // after a stop, nothing starts until the download chain begins a new run.
                            synchronized (VersesListActivity2.this) {
                                if((fileNameList.size()==0 || isown) && !mMediaPlayerStopped) {



                                    System.out.println("json three");
                                    fileNameList.add("A");
                                    // MediaPlayer.create returns null when it cannot open the
                                    // file. setVolume then throws, the catch hides the bar, and
                                    // null is handed over as the current player.
                                    MediaPlayer mediaPlayer = MediaPlayer.create(VersesListActivity2.this, Uri.parse(f.getAbsolutePath()));
                                    try {
                                        showPlayerLayout();
                                        mediaPlayer.setVolume(100, 100);
                                        Log.v("MusicTest", "Starting MediaPlayer");
                                        mediaPlayer.start();


                                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                            @Override
                                            public void onCompletion(MediaPlayer mediaplayer) {
                                                // Completion marks the verse done for the timer and
                                                // moves both counters forward. Past indexLast it
                                                // either jumps back to indexRepeat or clears
                                                // isEnableAllplay.
                                                isaudiocomplete = true;
                                                currentPlayingIndex = currentPlayingIndex + 1;
                                                indexStart = indexStart + 1;
                                                System.out.println("json index start in media "+indexStart);

                                                if (indexStart > indexLast) {
                                                    if (bolRepeat) {
                                                        indexStart = indexRepeat;
                                                    } else {
                                                        Constants.isEnableAllplay = false;

                                                    }
                                                }

                                                System.out.println("json called from own ");

                                                // The next verse starts as an own start, which the
                                                // fileNameList gate lets through.
                                                startMediaPlayer(currentPlayingIndex, false, true);

                                                // Example range 3 to 5 without repeat: after verse
                                                // 5, indexStart is 6. The start above plays nothing,
                                                // and since 6 > END_AUDIO (5) the flag is forced
                                                // true so stopVerseByVersePlaying ends the run. With
                                                // repeat on, indexStart is back at 3 and the run
                                                // continues.
                                                if (indexStart > END_AUDIO) {
                                                    Constants.isEnableAllplay = true;
                                                    stopVerseByVersePlaying();
                                                }
                                            }
                                        });

                                            } catch(Exception e){
                                                hidePlayerLayout();

                                            }

                                    MediaPlayer previous = mMediaPlayer;
                                    mMediaPlayer = mediaPlayer;
                                    // The verse before has ended or was skipped: its player is released.
                                    releaseMediaPlayer(previous);
                                }
                            }

                        }
                    }
                    return null;
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else
        {
            // Same steps for devices older than Honeycomb, which have no THREAD_POOL_EXECUTOR. Its
            // final check compares indexStart with versesItems.size() instead of END_AUDIO.
            new AsyncTask<Void,Void,Void>(){
                @Override
                protected Void doInBackground(Void... voids) {
                    Log.v("MusicTest", "Creating MediaPlayer");

                    String suraID = Utils.getThreeDigits(suraId);
                    String fileName = Utils.getThreeDigits(indexStart) + ".mp3";

                    File f = Downloader.getFile(suraID, fileName, context, false, RECITER_FOLDER);
                    System.out.println("json index in media "+indexStart);

                    if(indexStart <= indexLast) {
                        System.out.println("json one");
                        if (f.exists() && f.isFile()) {
                            System.out.println("json two");


                            System.out.println("json own value "+isown);
                            System.out.println("json file name size "+fileNameList.size());
                            // The check, the start and the hand-over to mMediaPlayer hold the screen's
                            // lock, which stopMediaPlayer takes too, so a stop never misses a new player;
                            // after a stop, nothing starts until the download chain begins a new run.
                            synchronized (VersesListActivity2.this) {
                                if((fileNameList.size()==0 || isown) && !mMediaPlayerStopped) {



                                    System.out.println("json three");
                                    fileNameList.add("A");
                                    MediaPlayer mediaPlayer = MediaPlayer.create(VersesListActivity2.this, Uri.parse(f.getAbsolutePath()));
                                    try {
                                        showPlayerLayout();
                                        mediaPlayer.setVolume(100, 100);
                                        Log.v("MusicTest", "Starting MediaPlayer");
                                        mediaPlayer.start();


                                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                            @Override
                                            public void onCompletion(MediaPlayer mediaplayer) {
                                                isaudiocomplete = true;
                                                currentPlayingIndex = currentPlayingIndex + 1;
                                                indexStart = indexStart + 1;
                                                System.out.println("json index start in media "+indexStart);

                                                if (indexStart > indexLast) {
                                                    if (bolRepeat) {
                                                        indexStart = indexRepeat;
                                                    } else {
                                                        Constants.isEnableAllplay = false;

                                                    }
                                                }

                                                System.out.println("json called from own ");

                                                startMediaPlayer(currentPlayingIndex, false, true);

                                                if (indexStart > versesItems.size()) {
                                                    Constants.isEnableAllplay = true;
                                                    stopVerseByVersePlaying();
                                                }
                                            }
                                        });

                                    } catch(Exception e){
                                        hidePlayerLayout();

                                    }

                                    MediaPlayer previous = mMediaPlayer;
                                    mMediaPlayer = mediaPlayer;
                                    // The verse before has ended or was skipped: its player is released.
                                    releaseMediaPlayer(previous);
                                }
                            }

                        }
                    }
                    return null;
                }
            }.execute();
        }
    }


    private void showPlayerLayout() {
        view_play_verses.setVisibility(View.VISIBLE);
    }

    private void hidePlayerLayout() {
        view_play_verses.setVisibility(View.GONE);
    }



    /**
     * Set by stopMediaPlayer and cleared only by a start from the download chain. While it is
     * true, completion and skip starts do nothing.
     */
    private volatile boolean mMediaPlayerStopped;
    /**
     * Synchronized on the activity, the same lock startMediaPlayer holds while handing over a
     * player. It marks the run stopped, then stops, resets and releases the current range player.
     */
    private synchronized void stopMediaPlayer() {
        Log.v("MusicTest", "Stopping MediaPlayer");
        mMediaPlayerStopped = true;
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            releaseMediaPlayer(mMediaPlayer);
            mMediaPlayer = null;
        }
    }
    /**
     * Release errors are ignored, so callers can pass a player in any state or null.
     */
    private void releaseMediaPlayer(MediaPlayer mMediaPlayer) {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.release();
            } catch (Exception e) {

            }
        }
    }


    /**
     * Reciter picker opened from the floating menu. It pre-checks the stored reciter, or
     * maherCheckbox when none matches, and on OK saves the choice and redraws the list.
     */
    public void reciterChoiceDialogMenu(Context con) {
        Dialog dialog = new Dialog(con);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_reciter_choice_2);
        dialog.setCanceledOnTouchOutside(false);


        TextView tvChangeQari = dialog.findViewById(R.id.tvChangeKari);
        tvChangeQari.setText(getResources().getString(R.string.change_qari));

        TextView tvReadMe = dialog.findViewById(R.id.tvReadMe);

        tvReadMe.setText(getResources().getString(R.string.qari_warning_1));


        final CheckBox jaberCheckbox = dialog.findViewById(R.id.jaberCheckbox);
        jaberCheckbox.setText(getResources().getString(R.string.qari_jaber));

        final CheckBox rahmanCheckbox = dialog.findViewById(R.id.rahmanCheckbox);
        rahmanCheckbox.setText(getResources().getString(R.string.qari_sudais));

        final CheckBox maherCheckbox = dialog.findViewById(R.id.maherCheckbox);
        maherCheckbox.setText(getResources().getString(R.string.qari_muaikili));

        final CheckBox misharCheckbox = dialog.findViewById(R.id.misharCheckbox);
        misharCheckbox.setText(getResources().getString(R.string.mishary_rashid_alafasy));

        Button button = dialog.findViewById(R.id.buttonok);
        button.setText(getResources().getString(R.string.ok));
        if (Utils.getReciterValue(con, KEY_RECITER).equalsIgnoreCase(Constants.reciterJaber)) {
            jaberCheckbox.setChecked(true);
        } else if (Utils.getReciterValue(con, KEY_RECITER).equalsIgnoreCase(Constants.reciterRahman)) {
            rahmanCheckbox.setChecked(true);
        } else if (Utils.getReciterValue(con, KEY_RECITER).equalsIgnoreCase(Constants.reciterMaher)) {
            maherCheckbox.setChecked(true);

        }else if (Utils.getReciterValue(con, KEY_RECITER).equalsIgnoreCase(Constants.recitermishar)) {
            misharCheckbox.setChecked(true);

        } else {
            maherCheckbox.setChecked(true);
        }

        // Each click forces the tapped box on and the other three off. The four boxes act as one
        // choice with exactly one box checked.
        jaberCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jaberCheckbox.setChecked(true);
                maherCheckbox.setChecked(false);
                rahmanCheckbox.setChecked(false);
                misharCheckbox.setChecked(false);
            }
        });
        rahmanCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rahmanCheckbox.setChecked(true);
                maherCheckbox.setChecked(false);
                jaberCheckbox.setChecked(false);
                misharCheckbox.setChecked(false);
            }
        });
        maherCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                maherCheckbox.setChecked(true);
                jaberCheckbox.setChecked(false);
                rahmanCheckbox.setChecked(false);
                misharCheckbox.setChecked(false);

            }
        });

        misharCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                misharCheckbox.setChecked(true);
                maherCheckbox.setChecked(false);
                jaberCheckbox.setChecked(false);
                rahmanCheckbox.setChecked(false);

            }
        });



        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (jaberCheckbox.isChecked()) {

                    // Each reciter sets four statics: the per-verse folder and URL and the
                    // whole-sura folder and URL. Every later file path and download uses them.
                    Utils.putReciterValue(con, KEY_RECITER, Constants.reciterJaber);

                    RECITER_FOLDER = "JABER/";
                    RECITER_URL = "http://cdn.quranaudio.example/quran-audio/reciters/jaber/ayat/";
                    RECITER_FOLDER_without_translation = "JABER_without_translation/";
                    RECITER_URL_without_translation = "http://cdn.quranaudio.example/quran-audio/reciters/jaber/sura/";

                } else if (rahmanCheckbox.isChecked()) {
                    Utils.putReciterValue(con, KEY_RECITER, Constants.reciterRahman);

                    RECITER_FOLDER = "RAHMAN/";
                    RECITER_URL = "http://cdn.quranaudio.example/quran-audio/reciters/sudais/ayat/";
                    RECITER_FOLDER_without_translation = "RAHMAN_without_translation/";
                    RECITER_URL_without_translation = "http://cdn.quranaudio.example/quran-audio/reciters/sudais/sura/";

                } else if (maherCheckbox.isChecked()) {
                    Utils.putReciterValue(con, KEY_RECITER, Constants.reciterMaher);

                    RECITER_FOLDER = "MAHER/";
                    RECITER_URL = "http://cdn.quranaudio.example/quran-audio/reciters/maher/ayat/";
                    RECITER_FOLDER_without_translation = "MAHER_without_translation/";
                    RECITER_URL_without_translation = "http://cdn.quranaudio.example/quran-audio/reciters/maher/sura/";

                }else if (misharCheckbox.isChecked()) {
                    Utils.putReciterValue(con, KEY_RECITER, Constants.recitermishar);

                    RECITER_FOLDER = "MISHAR/";
                    RECITER_URL = "http://cdn.quranaudio.example/quran-audio/reciters/alafasy/ayat/";
                    RECITER_FOLDER_without_translation = "MISHAR_without_translation/";
                    RECITER_URL_without_translation = "http://cdn.quranaudio.example/quran-audio/reciters/alafasy/sura/";

                }
                dialog.dismiss();

                // Redrawing makes each row recheck its file under the new folder, so the play and
                // download icons match the new reciter.
                adapter.notifyDataSetChanged();

            }
        });
        dialog.show();
    }

    /**
     * Same picker, used when no reciter is stored yet. After OK it goes straight to the range
     * dialog.
     */
    public void reciterChoiceDialog(Context con) {
        Dialog dialog = new Dialog(con);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_reciter_choice_2);
        dialog.setCanceledOnTouchOutside(false);

        TextView tvChangeQari = dialog.findViewById(R.id.tvChangeKari);
        tvChangeQari.setText(getResources().getString(R.string.change_qari));

        TextView tvReadMe = dialog.findViewById(R.id.tvReadMe);

        tvReadMe.setText(getResources().getString(R.string.qari_warning_1));


        final CheckBox jaberCheckbox = dialog.findViewById(R.id.jaberCheckbox);
        jaberCheckbox.setText(getResources().getString(R.string.qari_jaber));

        final CheckBox rahmanCheckbox = dialog.findViewById(R.id.rahmanCheckbox);
        rahmanCheckbox.setText(getResources().getString(R.string.qari_sudais));
        final CheckBox maherCheckbox = dialog.findViewById(R.id.maherCheckbox);
        maherCheckbox.setText(getResources().getString(R.string.qari_muaikili));

        final CheckBox misharCheckbox = dialog.findViewById(R.id.misharCheckbox);
        misharCheckbox.setText(getResources().getString(R.string.mishary_rashid_alafasy));

        Button button = dialog.findViewById(R.id.buttonok);

        button.setText(getResources().getString(R.string.ok));

        if (Utils.getReciterValue(con, KEY_RECITER).equalsIgnoreCase(Constants.reciterJaber)) {
            jaberCheckbox.setChecked(true);
        } else if (Utils.getReciterValue(con, KEY_RECITER).equalsIgnoreCase(Constants.reciterRahman)) {
            rahmanCheckbox.setChecked(true);
        } else if (Utils.getReciterValue(con, KEY_RECITER).equalsIgnoreCase(Constants.reciterMaher)) {
            maherCheckbox.setChecked(true);
        } else if (Utils.getReciterValue(con, KEY_RECITER).equalsIgnoreCase(Constants.recitermishar)) {
            misharCheckbox.setChecked(true);
        } else {
            maherCheckbox.setChecked(true);
        }

        jaberCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jaberCheckbox.setChecked(true);
                maherCheckbox.setChecked(false);
                rahmanCheckbox.setChecked(false);
                misharCheckbox.setChecked(false);
            }
        });
        rahmanCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rahmanCheckbox.setChecked(true);
                maherCheckbox.setChecked(false);
                jaberCheckbox.setChecked(false);
                misharCheckbox.setChecked(false);
            }
        });
        maherCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                maherCheckbox.setChecked(true);
                jaberCheckbox.setChecked(false);
                rahmanCheckbox.setChecked(false);
                misharCheckbox.setChecked(false);

            }
        });

        misharCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                misharCheckbox.setChecked(true);
                maherCheckbox.setChecked(false);
                jaberCheckbox.setChecked(false);
                rahmanCheckbox.setChecked(false);

            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (jaberCheckbox.isChecked()) {

                    Utils.putReciterValue(con, KEY_RECITER, Constants.reciterJaber);

                    RECITER_FOLDER = "JABER/";
                    RECITER_URL = "http://cdn.quranaudio.example/quran-audio/reciters/jaber/ayat/";
                    RECITER_FOLDER_without_translation = "JABER_without_translation/";
                    RECITER_URL_without_translation = "http://cdn.quranaudio.example/quran-audio/reciters/jaber/sura/";

                } else if (rahmanCheckbox.isChecked()) {
                    Utils.putReciterValue(con, KEY_RECITER, Constants.reciterRahman);

                    RECITER_FOLDER = "RAHMAN/";
                    RECITER_URL = "http://cdn.quranaudio.example/quran-audio/reciters/sudais/ayat/";
                    RECITER_FOLDER_without_translation = "RAHMAN_without_translation/";
                    RECITER_URL_without_translation = "http://cdn.quranaudio.example/quran-audio/reciters/sudais/sura/";

                } else if (maherCheckbox.isChecked()) {
                    Utils.putReciterValue(con, KEY_RECITER, Constants.reciterMaher);

                    RECITER_FOLDER = "MAHER/";
                    RECITER_URL = "http://cdn.quranaudio.example/quran-audio/reciters/maher/ayat/";
                    RECITER_FOLDER_without_translation = "MAHER_without_translation/";
                    RECITER_URL_without_translation = "http://cdn.quranaudio.example/quran-audio/reciters/maher/sura/";

                } else if (misharCheckbox.isChecked()) {
                    Utils.putReciterValue(con, KEY_RECITER, Constants.recitermishar);

                    RECITER_FOLDER = "MISHAR/";
                    RECITER_URL = "http://cdn.quranaudio.example/quran-audio/reciters/alafasy/ayat/";
                    RECITER_FOLDER_without_translation = "MISHAR_without_translation/";
                    RECITER_URL_without_translation = "http://cdn.quranaudio.example/quran-audio/reciters/alafasy/sura/";

                }
                dialog.dismiss();

                NumberDialog();


            }
        });
        dialog.show();
    }
    /**
     * Picker used before whole-sura audio without translation. After OK it plays with the given
     * arguments.
     */
    public  void reciterChoiceDialogForTranslation(Context con, final int position, final boolean isProgressShowing,
                                                   final boolean translation) {
        Dialog dialog = new Dialog(con);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_reciter_choice_2);
        dialog.setCanceledOnTouchOutside(false);

        final CheckBox jaberCheckbox = dialog.findViewById(R.id.jaberCheckbox);
        final CheckBox rahmanCheckbox = dialog.findViewById(R.id.rahmanCheckbox);
        final CheckBox maherCheckbox = dialog.findViewById(R.id.maherCheckbox);
        final CheckBox misharCheckbox = dialog.findViewById(R.id.misharCheckbox);
        Button button = dialog.findViewById(R.id.buttonok);

        if (Utils.getReciterValue(con, KEY_RECITER).equalsIgnoreCase(Constants.reciterJaber)) {
            jaberCheckbox.setChecked(true);
        } else if (Utils.getReciterValue(con, KEY_RECITER).equalsIgnoreCase(Constants.reciterRahman)) {
            rahmanCheckbox.setChecked(true);
        } else if (Utils.getReciterValue(con, KEY_RECITER).equalsIgnoreCase(Constants.reciterMaher)) {
            maherCheckbox.setChecked(true);
        } else if (Utils.getReciterValue(con, KEY_RECITER).equalsIgnoreCase(Constants.recitermishar)) {
            misharCheckbox.setChecked(true);
        } else {
            maherCheckbox.setChecked(true);
        }
        // Checking a box clears the others. Tapping the checked box clears it and leaves none
        // checked; OK then stores nothing and plays with the reciter statics as they are.
        jaberCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                if(isChecked){

                    maherCheckbox.setChecked(false);
                    rahmanCheckbox.setChecked(false);
                    misharCheckbox.setChecked(false);
                }
            }
        });
        rahmanCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                if(isChecked){

                    maherCheckbox.setChecked(false);
                    jaberCheckbox.setChecked(false);
                    misharCheckbox.setChecked(false);

                }
            }
        });

        maherCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if(isChecked){
                    jaberCheckbox.setChecked(false);
                    rahmanCheckbox.setChecked(false);
                    misharCheckbox.setChecked(false);

                }
            }
        });

        misharCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                if(isChecked){
                    jaberCheckbox.setChecked(false);
                    maherCheckbox.setChecked(false);
                    rahmanCheckbox.setChecked(false);


                }
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (jaberCheckbox.isChecked()) {

                    Utils.putReciterValue(con, KEY_RECITER, Constants.reciterJaber);

                    RECITER_FOLDER = "JABER/";
                    RECITER_URL = "http://cdn.quranaudio.example/quran-audio/reciters/jaber/ayat/";
                    RECITER_FOLDER_without_translation = "JABER_without_translation/";
                    RECITER_URL_without_translation = "http://cdn.quranaudio.example/quran-audio/reciters/jaber/sura/";

                } else if (rahmanCheckbox.isChecked()) {
                    Utils.putReciterValue(con, KEY_RECITER, Constants.reciterRahman);

                    RECITER_FOLDER = "RAHMAN/";
                    RECITER_URL = "http://cdn.quranaudio.example/quran-audio/reciters/sudais/ayat/";
                    RECITER_FOLDER_without_translation = "RAHMAN_without_translation/";
                    RECITER_URL_without_translation = "http://cdn.quranaudio.example/quran-audio/reciters/sudais/sura/";

                } else if (maherCheckbox.isChecked()) {
                    Utils.putReciterValue(con, KEY_RECITER, Constants.reciterMaher);

                    RECITER_FOLDER = "MAHER/";
                    RECITER_URL = "http://cdn.quranaudio.example/quran-audio/reciters/maher/ayat/";
                    RECITER_FOLDER_without_translation = "MAHER_without_translation/";
                    RECITER_URL_without_translation = "http://cdn.quranaudio.example/quran-audio/reciters/maher/sura/";

                } else if (misharCheckbox.isChecked()) {
                    Utils.putReciterValue(con, KEY_RECITER, Constants.recitermishar);

                    RECITER_FOLDER = "MISHAR/";
                    RECITER_URL = "http://cdn.quranaudio.example/quran-audio/reciters/alafasy/ayat/";
                    RECITER_FOLDER_without_translation = "MISHAR_without_translation/";
                    RECITER_URL_without_translation = "http://cdn.quranaudio.example/quran-audio/reciters/alafasy/sura/";

                }
                dialog.dismiss();
                playingAllAudioWithoutTranslation(position, isProgressShowing, translation);
            }
        });
        dialog.show();
    }
    /**
     * Plays the whole sura without translation through PopupActivityMethodWithoutTranslation,
     * downloading it first when needed. The position argument is not read.
     */
    private void playingAllAudioWithoutTranslation(final int position, final boolean isProgressShowing, final boolean isTranslation) {

        setReciter();

        final String suraID = Utils.getThreeDigits(suraId);
        final String fileName = Utils.getThreeDigits(suraId) + ".mp3";
        // The file name is the sura number and the URL has no sura folder. For sura 2 it is the
        // whole-sura URL followed by the file built from 2.
        final String url = RECITER_URL_without_translation + fileName;

        // The folder, file name and URL are also stored in Constants fields, next to the popup
        // start.
        folderName = RECITER_FOLDER_without_translation;
        AudiofileName = fileName;


        Constants.fileName=fileName;
        Constants.fileUrl=url;
        Log.v("today6","url: "+url);
        File file = Downloader.getFile_without_translation(suraID, fileName, context, isTranslation, RECITER_FOLDER_without_translation);
        if (file.exists() && file.isFile()) {
            // A playing translation popup is stopped so that only one popup plays.
            if (PopupActivityMethod.mediaPlayer != null && PopupActivityMethod.mediaPlayer.isPlaying()) {
                PopupActivityMethod.stopPlaying();
            }
            new PopupActivityMethodWithoutTranslation().onCreate(context);
        } else {
            if (Utils.isNetworkAvailable(context)) {

                // The reciter label is chosen from the folder. It stays null when the folder
                // matches none of the four, and the details then end in ",null".
                String reciter_key=null;
                Log.v("today7","key Reciter: "+Constants.reciterName);

                if(RECITER_FOLDER_without_translation.equals("JABER_without_translation/")){
                    reciter_key = getResources().getString(R.string.qari_jaber);

                }else if(RECITER_FOLDER_without_translation.equals("RAHMAN_without_translation/")){
                    reciter_key = getResources().getString(R.string.qari_sudais);

                }else if(RECITER_FOLDER_without_translation.equals("MAHER_without_translation/")){
                    reciter_key = getResources().getString(R.string.qari_muaikili);

                }else if(RECITER_FOLDER_without_translation.equals("MISHAR_without_translation/")){
                    reciter_key = getResources().getString(R.string.mishary_rashid_alafasy);

                }

                final String detailsText = title() + "," + reciter_key;

                // DownloaderTask gets the title-and-reciter text and a Handler. When the handler's
                // message arrives, the translation popup stops and the popup without translation
                // opens.
                new DownloaderTask(this, suraID, detailsText, null,
                        new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                Constants.AudiofileName = fileName;
                                if (PopupActivityMethod.mediaPlayer != null && PopupActivityMethod.mediaPlayer.isPlaying()) {
                                    PopupActivityMethod.stopPlaying();
                                }
                                new PopupActivityMethodWithoutTranslation().onCreate(context);
                                super.handleMessage(msg);
                            }

                        }).execute(fileName, url);
            } else {
                // Offline, the bar is hidden and a toast is shown.
                view_play_verses.setVisibility(View.GONE);
                Utils.showToast("No internet", context);
            }
        }
    }

    /**
     * Sets the whole-sura folder and URL from the stored reciter. An empty or unknown value leaves
     * them unchanged.
     */
    private void setReciter() {

        String reciterName = Utils.getString(context, KEY_RECITER);
        Log.v("today7","1st e call hoy reciter name: "+reciterName);

        if (reciterName.equals(Constants.reciterMaher)) {

            Log.v("today6","maher is selected");

            RECITER_URL_without_translation = "http://cdn.quranaudio.example/quran-audio/reciters/maher/sura/";
            RECITER_FOLDER_without_translation = "MAHER_without_translation/";


        } else if (reciterName.equals(Constants.reciterJaber)) {

            Log.v("today6","Jaber is selected");
            RECITER_URL_without_translation = "http://cdn.quranaudio.example/quran-audio/reciters/jaber/sura/";
            RECITER_FOLDER_without_translation = "JABER_without_translation/";

        } else if (reciterName.equals(Constants.reciterRahman)) {

            Log.v("today6","rahman sudais is selected");
            RECITER_URL_without_translation = "http://cdn.quranaudio.example/quran-audio/reciters/sudais/sura/";
            RECITER_FOLDER_without_translation = "RAHMAN_without_translation/";

        }else if (reciterName.equals(Constants.recitermishar)) {


            RECITER_URL_without_translation = "http://cdn.quranaudio.example/quran-audio/reciters/alafasy/sura/";
            RECITER_FOLDER_without_translation = "MISHAR_without_translation/";

        }
    }

    /**
     * The translation branch plays the whole-sura translation file through PopupActivityMethod.
     * The other branch is one step of the range chain: it makes sure the file for index exists,
     * starts playback if needed and queues the next DownloadFileAndPlay.
     */
    private void playingAllAudio(int index, boolean isProgressShowing, boolean isTranslation) {

        String suraID = "", fileName, url;
        if (isTranslation) {
            suraID = Utils.getThreeDigits(suraId);
            fileName = Utils.getThreeDigits(suraId) + ".mp3";
            url = Constants.TRANSLATION_URL + fileName;

            // The translation file sits in a folder named after the sura and has the same name
            // plus ".mp3". Constants.folderName, fileName and fileUrl receive these values.
            Constants.folderName = suraID;
            AudiofileName = fileName;

            Constants.fileName=fileName;
            Constants.fileUrl=url;

        } else {
            suraID = Utils.getThreeDigits(suraId);
            // Index 0 and index 1 both use the file built from 1. From index 2 on, the file number
            // equals index, so a range starting at verse 3 fetches 002 first.
            if (index == 0){
                fileName = Utils.getThreeDigits(index + 1) + ".mp3";
            } else  {
                fileName = Utils.getThreeDigits(index) + ".mp3";
            }
            url = RECITER_URL + suraID + fileName;
        }
        File file = Downloader.getFile(suraID, fileName, context, isTranslation, RECITER_FOLDER);
        if (file.exists() && file.isFile()) {
            if (isTranslation) {
                if (PopupActivityMethodWithoutTranslation.mediaPlayer != null && PopupActivityMethodWithoutTranslation.mediaPlayer.isPlaying()) {
                    PopupActivityMethodWithoutTranslation.stopPlaying();
                }
                new PopupActivityMethod().onCreate(context);
            } else {


                // With the file already stored, playback starts here when no range player exists.
                // The task created next is marked isfileexists, so it does not start a second one.
                dismissProgress();
                if (index < indexLast) {

                    dismissProgress();
                    if (mMediaPlayer == null) {
                        startMediaPlayer(index, false,false);


                    }
                }

                // The chain continues while index is not past indexLast. The task's onPostExecute
                // adds one to index and calls back here.
                if (index <= indexLast) {
                    dp = new DownloadFileAndPlay(suraID, fileName, url, false, true, isTranslation, true);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        dp.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        dp.execute();
                    }

                }
            }
        } else {
            if (isTranslation) {
                if (Utils.isNetworkAvailable(context)) {
                    // A missing translation file is fetched by DownloaderTask. Its Handler opens
                    // the translation popup once the download finishes.
                    new DownloaderTask(this, suraID, fileName, null,
                            new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    Constants.AudiofileName = fileName;
                                    if (PopupActivityMethodWithoutTranslation.mediaPlayer != null && PopupActivityMethodWithoutTranslation.mediaPlayer.isPlaying()) {
                                        PopupActivityMethodWithoutTranslation.stopPlaying();
                                    }
                                    new PopupActivityMethod().onCreate(context);
                                    super.handleMessage(msg);
                                }

                            }).execute(fileName, url);
                } else {
                    view_play_verses.setVisibility(View.GONE);
                    Utils.showToast("No internet", context);
                }
            } else {
                if (Utils.isNetworkAvailable(context)) {

                    if (index <= indexLast) {

                        System.out.println("json check five ");

                        System.out.println("json is progress showing " + isProgressShowing);
                        System.out.println("json is filename  " + fileName);

                        dp = new DownloadFileAndPlay(suraID, fileName, url, isProgressShowing, true, isTranslation, false);
                        System.out.println("json check six ");


                        // isFrodDownload is set to true right before the range download task runs.
                        isFrodDownload = true;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            dp.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {

                            dp.execute();
                        }
                    }
                } else {

                    // Offline, this only checks whether the sura's first verse file is stored
                    // under Downloader.ROOT, "Quran_UZBEK" and RECITER_FOLDER. It shows the bar if
                    // so; otherwise it hides the bar, shows a toast and clears isEnableAllplay.
                    final String currentSuraID = Utils.getThreeDigits(suraId);

                    final String filePath = Downloader.ROOT + "/Quran_UZBEK/" + RECITER_FOLDER + currentSuraID + "/001.mp3";

                    Log.d("MOROG", filePath);

                    File playFileFirst = new File(filePath);
                    if (playFileFirst.exists()) {
                        showPlayerLayout();


                    } else {
                        hidePlayerLayout();
                        Utils.showToast("No internet", context);
                        Constants.isEnableAllplay = false;

                    }

                }
            }
        }
    }
    /**
     * Asks for a range of verse numbers and starts range playback, first playing the opening
     * phrase if that was chosen.
     */
    private void NumberDialog() {

        // Both popup players are stopped first. Errors such as a missing player are ignored.
        try {
            PopupActivityMethod.stopPlaying();

        } catch (Exception e) {

        }
        try {
            PopupActivityMethodWithoutTranslation.stopPlaying();

        } catch (Exception e) {

        }
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.number_dialog_2);
        dialog.setTitle("Select range");
        // The two checkboxes start from the values saved by the last range.
        bollBismillah = Utils.getCheckBoolValue(context, "check_bismillah");
        bolRepeat = Utils.getCheckBoolValue(context, "check_repeat");
        TextView tvFrom = dialog.findViewById(R.id.tv_from);
        TextView tvTo = dialog.findViewById(R.id.tv_to);
        tvFrom.setTypeface(null);
        tvTo.setTypeface(null);
        tvFrom.setText(getResources().getString(R.string.from));
        tvTo.setText(getResources().getString(R.string.to));

        final EditText edittext = dialog.findViewById(R.id.edittext);
        final EditText edittextTo = dialog.findViewById(R.id.edittext_to);

        playBismillahCheckbox = dialog.findViewById(R.id.check_bismillah);
        repeatCheckbox = dialog.findViewById(R.id.check_repeat);
        // The opening-phrase option is hidden for sura 1. For sura 9 it is also unchecked, so it
        // cannot be chosen there.
        if (suraId==1) {
            playBismillahCheckbox.setVisibility(View.GONE);
        }else{
            playBismillahCheckbox.setVisibility(View.VISIBLE);
        }


        playBismillahCheckbox.setTypeface(null);
        repeatCheckbox.setTypeface(null);

        playBismillahCheckbox.setText(getResources().getString(R.string.play_with_bismillah));
        repeatCheckbox.setText(getResources().getString(R.string.repeat_verse));
        playBismillahCheckbox.setChecked(bollBismillah);
        repeatCheckbox.setChecked(bolRepeat);

        Button button = dialog.findViewById(R.id.button);
        if (suraId==9) {
            playBismillahCheckbox.setChecked(false);
            playBismillahCheckbox.setVisibility(View.GONE);

        }
        button.setTypeface(null);
        button.setText(getResources().getString(R.string.play));
        // "To" starts at the verse count and "from" starts empty.
        edittextTo.setText(String.valueOf(versesItems.size()));

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String fromIndex = edittext.getText().toString();
                String toIndex = edittextTo.getText().toString();
                if (fromIndex.isEmpty() || toIndex.isEmpty()) {
                    Utils.showToast("Fill input", context);
                    return;
                }
                index = Integer.parseInt(fromIndex);
                indexStart = index;
                index = index - 1;


                bollBismillah = playBismillahCheckbox.isChecked();
                bolRepeat = repeatCheckbox.isChecked();
                indexLast = Integer.parseInt(toIndex);
                if (fromIndex != null && toIndex != null) {

                    // An end above the verse count or a start after the end shows a toast and
                    // keeps the dialog open.
                    if (Integer.parseInt(toIndex) > versesItems.size()) {

                        Utils.showToast("Limit exceded", context);
                    } else if (indexStart > indexLast) {
                        Utils.showToast("Invalid range", context);

                    }
                    else {
                        // The indices are computed again from the text. Example range 3 to 5:
                        // index becomes 2, indexStart and indexRepeat become 3, and indexLast and
                        // END_AUDIO become 5. A start of 1 gives index 0 and indexStart 1.
                        index = Integer.parseInt(fromIndex);
                        indexStart = index;
                        indexRepeat = index;
                        index = index - 1;
                        // A "from" of 0 is clamped so index does not go negative, and plays
                        // from verse 1.
                        if (index < 0) {
                            index = 0;
                        }
                        indexStart = indexRepeat = index + 1;

                        indexLast = Integer.parseInt(toIndex);

                        Constants.END_AUDIO = indexLast;

                        dialog.dismiss();


                        // Both choices are saved so that the next dialog starts with them.
                        Utils.putCheckBoolValue(context, "check_bismillah", bollBismillah);
                        Utils.putCheckBoolValue(context, "check_repeat", bolRepeat);

                        // This check uses HomeSuraListActivity.suraId rather than suraId. The
                        // opening-phrase recording plays with the bar and its controls shown, and
                        // the range starts only when it completes.
                        if (bollBismillah&& HomeSuraListActivity.suraId != 1) {
                            System.out.println("json check bismillah " + bollBismillah);
                            Constants.isEnableAllplay = true;
                            final MediaPlayer mediaPlayer = MediaPlayer.create(context, R.raw.bismillah);
                            try {
                                mediaPlayer.setVolume(100, 100);
                                mediaPlayer.setLooping(false);
                                view_play_verses.setVisibility(View.VISIBLE);

                                mediaPlayer.start();

                                popupMethod();

                                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {

                                        Constants.menuNameOne = getResources().getString(R.string.pause);
                                        dismissProgress();
                                        isAllPause = !isAllPause;
                                        stopMediaPlayer();
                                        stopPlaying();
                                        stopPlayingAll();
                                        isProgressShowing = true;
                                        // Clearing fileNameList opens the gate for one chain
                                        // start. isaudiocomplete true makes the next tick
                                        // highlight the first verse. stopMediaPlayer sets the
                                        // stopped flag, but the chain's own start clears it again.
                                        fileNameList.clear();
                                        isaudiocomplete=true;
                                        Constants.isEnableAllplay = true;
                                        playingAllAudio(index, isProgressShowing, false);
                                        Constants.mediaPlayerstarted = false;
                                    }
                                });
                            } catch (IllegalStateException e) {
                            } catch (Exception e) {
                            }
                            bismillahMediaPlayer = mediaPlayer;


                        } else {
                            // Without the opening phrase, the bar appears and the range starts at
                            // once, with the same reset steps as after the opening phrase.
                            popupMethod();
                            Constants.menuNameOne = getResources().getString(R.string.pause);
                            dismissProgress();
                            isAllPause = !isAllPause;
                            stopMediaPlayer();
                            stopPlaying();
                            stopPlayingAll();
                            isProgressShowing = true;
                            fileNameList.clear();
                            isaudiocomplete=true;

                            Constants.isEnableAllplay = true;
                            playingAllAudio(index, isProgressShowing, false);
                            Constants.mediaPlayerstarted = false;
                        }
                    }
                } else {
                    Utils.showToast("Fill input", context);
                }

            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                 KeyEvent event) {
                // Back while the dialog is open closes it and stops every player, so no range
                // starts.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialogInterface.dismiss();

                    Constants.menuNameOne = getResources().getString(R.string.play_verse_by_verse);
                    dismissProgress();
                    isAllPause = !isAllPause;
                    stopPlaying();
                    stopPlayingAll();
                    stopMediaPlayer();
                    Constants.isEnableAllplay = false;


                }
                return false;
            }
        });
        dialog.show();
    }


    /**
     * Shows the control bar and attaches its four button listeners. They act on mMediaPlayer and
     * the range counters, and they are reattached each time a range starts.
     */
    private void popupMethod() {
        view_play_verses.setVisibility(View.VISIBLE);


        ivPlay.setImageResource(R.mipmap.ic_pause);

        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Play and pause act on the current range player only. If there is none, the
                    // exception becomes a "No audio found..." toast.
                    if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                        ivPlay.setImageResource(R.mipmap.ic_play);
                        mMediaPlayer.pause();
                    } else {
                        mMediaPlayer.start();
                        ivPlay.setImageResource(R.mipmap.ic_pause);
                    }
                } catch (Exception e) {
                    Toast.makeText(context, "No audio found...", Toast.LENGTH_SHORT).show();
                }
            }
        });

        ivStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is forced to true so that stopVerseByVersePlaying stops the range
                // fully, even after the range has cleared it. A playing opening phrase stops too.
                Constants.isEnableAllplay = true;
                stopVerseByVersePlaying();
                stopBismillahMediaPlayer();
            }
        });

        ivBackward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Backward works only above verse 1. The current player is stopped but not
                // released here; startMediaPlayer releases it when it hands over to the new
                // player.
                if (indexStart > 1) {
                    if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                        ivPlay.setImageResource(R.mipmap.ic_play);
                        mMediaPlayer.stop();
                    }

                    isaudiocomplete = true;
                    currentPlayingIndex = currentPlayingIndex - 1;
                    indexStart = indexStart - 1;
                    System.out.println("json index start in media " + indexStart);

                    System.out.println("json called from own ");

                    startMediaPlayer(currentPlayingIndex, false, true);
                    ivPlay.setImageResource(R.mipmap.ic_pause);
                }
            }
        });

        ivForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forward works only below END_AUDIO. Example range 3 to 5 on verse 4: indexStart
                // becomes 5 and verse 5 starts; on verse 5 the button does nothing.
                if (indexStart < END_AUDIO) {
                    if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                        ivPlay.setImageResource(R.mipmap.ic_play);
                        mMediaPlayer.stop();
                    }

                    isaudiocomplete = true;
                    currentPlayingIndex = currentPlayingIndex + 1;
                    indexStart = indexStart + 1;
                    System.out.println("json index start in media " + indexStart);

                    if (indexStart > indexLast) {
                        if (bolRepeat) {
                            indexStart = indexRepeat;
                        } else {
                            Constants.isEnableAllplay = false;

                        }
                    }

                    System.out.println("json called from own ");

                    startMediaPlayer(currentPlayingIndex, false, true);

                    ivPlay.setImageResource(R.mipmap.ic_pause);
                }
            }
        });




    }

    /**
     * Ends the opening-phrase player only while it is playing. One that has already finished is
     * left as it is.
     */
    private void stopBismillahMediaPlayer() {

        if (bismillahMediaPlayer != null && bismillahMediaPlayer.isPlaying()) {
            bismillahMediaPlayer.stop();
            bismillahMediaPlayer.reset();
            releaseMediaPlayer(bismillahMediaPlayer);
            bismillahMediaPlayer = null;
        }
    }
}
