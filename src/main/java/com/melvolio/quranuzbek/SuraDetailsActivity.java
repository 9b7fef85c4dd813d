/*
 * Shows one sura's Arabic text as a single text block: onCreate reads the sura id from the intent,
 * getDetails builds the text from the database's verses, and the text is drawn in one of two fonts
 * depending on a shared flag. Prev and next arrows restart this same screen with the id moved by
 * one and also update HomeSuraListActivity's static suraId. Touching the text reveals the arrows,
 * and a task on the screen's Timer hides them again. Text size lives in preferences under
 * "arabic_font_size" and "arabic_font_progress" and is changed through a bottom seek-bar dialog; a
 * floating menu switches to the verse-list screen.
 */
package com.melvolio.quranuzbek;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bappi.languagehandlers.ArabicFarsiUrduGlyphUtils;
import com.db.DatabaseAccessor;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.elvoto.Constants;
import com.elvoto.TextViewWithImages;
import com.elvoto.Utils;
import com.melvolio.quranuzbek.model.QuranDetails;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SuraDetailsActivity extends AppCompatActivity {

    private int startSura;
    private int endSura;
    private ListView listView;
    private Typeface fontUthmani;
    private Toolbar toolbar;
    private TextView titleView;
    private Dialog dialog;
    private Activity activity;
    private ImageView imgPrev, imgNext;
    Context context;
    private Typeface fontAR;
    private Typeface fontMeQuran;
    /**
     * Filled only by getDetails, which appends; it starts empty, so the single call in onCreate
     * leaves exactly one sura here.
     */
    private String text = "";
    private TextViewWithImages tvReading;
    private int suraID;
    private int fontSizeTelwatDefault;
    private int fontSizeTelwat;
    FloatingActionMenu fabMenu;
    private String arabic;
    private LinearLayout listLayout;
    /**
     * Shared by all touch-scheduled hide tasks and cancelled in onDestroy.
     */
    private final Timer timer = new Timer();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.primaryColorDark));
        }
        Log.v("today5", "shuru hoise");
        setContentView(R.layout.para_details);
        context = this;

        // Falls back to sura 1 when the launching intent carries no "suraID".
        suraID = getIntent().getIntExtra("suraID", 1);

        imgPrev = findViewById(R.id.imgPrev);
        imgNext = findViewById(R.id.imgNext);

        // The pre-decrement changes the field before it is read, so the static and the new intent
        // both get the previous sura, e.g. 5 becomes 4. Finishing this screen keeps only one
        // details screen on the back stack.
        imgPrev.setOnClickListener(view -> {
            Log.v("today18", "img prev click paise");
            final Intent intent = new Intent(this, SuraDetailsActivity.class);
            HomeSuraListActivity.suraId = --suraID;
            intent.putExtra("suraID", suraID);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            finish();
        });
        // Same as the previous arrow but with a pre-increment, e.g. 5 becomes 6, and the opposite
        // slide animation.
        imgNext.setOnClickListener(view -> {
            Log.v("today18", "img next click paise");
            final Intent intent = new Intent(this, SuraDetailsActivity.class);
            HomeSuraListActivity.suraId = ++suraID;
            intent.putExtra("suraID", suraID);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            finish();
        });


        tvReading = findViewById(R.id.tvReading);
        tvReading.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Log.v("today8", "touch paay");
                // On sura 1 only the next arrow is revealed and on sura 114 only the previous one;
                // every other sura shows both.
                if (suraID == 1) {
                    imgNext.setVisibility(View.VISIBLE);
                } else if (suraID == 114) {
                    imgPrev.setVisibility(View.VISIBLE);
                } else {
                    imgNext.setVisibility(View.VISIBLE);
                    imgPrev.setVisibility(View.VISIBLE);
                }

                // Hide the navigation arrows again after a while
                final Handler handler = new Handler();
                // Each touch schedules a task on the screen's one Timer, which onDestroy cancels.
                // TimerTask runs off the main thread, so hiding the views is posted through the
                // Handler. 20000 ms is 20 seconds.
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        handler.post(new Runnable() {
                            public void run() {
                                imgNext.setVisibility(View.GONE);
                                imgPrev.setVisibility(View.GONE);
                            }
                        });
                    }
                };
                timer.schedule(timerTask, 20000);

                // Returning false leaves the event unconsumed, so the text view's own touch
                // handling still runs.
                return false;
            }
        });

        // Para 3 is fixed here, which sets startSura to 2 and endSura to 3.
        getStartEnd(3);

        // A stored 0 is treated as unset and replaced by the default size.
        fontSizeTelwat = Utils.getInt(context, Constants.KEY_FONTSIZE_TELWAT);
        if (fontSizeTelwat == 0) {
            fontSizeTelwat = Constants.FONTSIZE_TELWAT_DEFAULT;
        }

        toolbar = findViewById(R.id.app_bar);
        titleView = toolbar.findViewById(R.id.toolbar_title);
        titleView.setTextSize(30);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The sura's Arabic name is looked up by its id passed as a string and appended to the
        // Arabic word for sura.
        titleView.setText("سورة" + DatabaseAccessor.getSuraNameBySuraId(suraID + "").getName_ar() );

        // Must run before the setText calls below, since it is what fills text.
        getDetails(suraID + "");

        fontAR = Typeface.createFromAsset(getAssets(), "fonts/DroidNaskhRegular.ttf");
        fontMeQuran = Typeface.createFromAsset(getAssets(), "fonts/me_quran_volt_newmet.ttf");

        // With Arabic font support the raw text is shown in the me_quran font; otherwise it is
        // reshaped with formatToDisplay, newlines become <br>, and it is parsed as HTML and drawn
        // in Droid Naskh.
        if (Constants.isArabicFontSupported) {
            tvReading.setText(text);
            tvReading.setTypeface(fontMeQuran);
        } else {
            tvReading.setTypeface(fontAR);
            tvReading.setText(Html.fromHtml(ArabicFarsiUrduGlyphUtils.formatToDisplay(text.trim()).trim().replace("\n", "<br>")), TextView.BufferType.SPANNABLE);

        }

        // -1 marks an unset preference; first-run defaults are size 26 with progress 16, matching
        // the listener's rule that size equals progress plus 10.
        if (Utils.getMyInt(activity, "arabic_font_size") == -1) {
            Utils.putInt(activity, "arabic_font_size", 26);
            Utils.putInt(activity, "arabic_font_progress", 16);
        }


        fabAction();
        // Applied after the defaults are stored, so the first launch shows 26 sp text.
        tvReading.setTextSize(Utils.getMyInt(activity, "arabic_font_size"));

    }

    /**
     * The reading-mode button stores telwat mode as off, opens VersesListActivity2 with the sura
     * id as a string "sura_no" extra, and finishes this screen.
     */
    private void fabAction() {
        fabMenu = findViewById(R.id.fabMenu);
        fabMenu.setVisibility(View.VISIBLE);
        FloatingActionButton fabReadingMode = findViewById(R.id.fabReadingMode);
        fabReadingMode.setOnClickListener(view -> {
            fabMenu.close(true);
            Intent i = new Intent(SuraDetailsActivity.this, VersesListActivity2.class);
            Utils.putBoolean(context, Constants.TELWAT_MODE_IS_ON, false);
            i.putExtra("sura_no", suraID + "");
            startActivity(i);
            finish();
        });


        FloatingActionButton fabFontSize = findViewById(R.id.fabFontSize);
        fabFontSize.setOnClickListener(view -> {
            fabMenu.close(true);
            setFontSize();
        });
    }

    /**
     * The dialog sits at the bottom centre; dimAmount 0 means nothing behind it is darkened even
     * though the dim flag is set.
     */
    private void setFontSize() {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_font_size_reading);
        dialog.setCancelable(true);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.y = 0;
        wlp.dimAmount = 0.0f;
        wlp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.setAttributes(wlp);

        SeekBar seekBarAR = dialog.findViewById(R.id.seekBar_ar);

        setTextSize(seekBarAR);


        dialog.show();

    }

    private void setTextSize(SeekBar seekBarAr) {

        // With no stored progress the bar starts at 20, which the listener maps to size 30.
        if (Utils.getMyInt(activity, "arabic_font_progress") == -1) {
            seekBarAr.setProgress(20);
        } else {
            seekBarAr.setProgress(Utils.getMyInt(activity, "arabic_font_progress"));
        }

        seekBarAr.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean b) {
                // The size is the bar's progress plus 10: progress 16 gives 26 sp and progress 0
                // gives 10 sp.
                progress = progressValue + 10;

                SharedPreferences preferencesTemp = PreferenceManager.getDefaultSharedPreferences(activity);
                SharedPreferences.Editor editor = preferencesTemp.edit();

                // Both keys are removed and committed synchronously before the new values are
                // written.
                editor.remove("arabic_font_progress").remove("arabic_font_size");
                editor.commit();
                // Stores the raw progress and the derived size, then resizes the text by reading
                // the stored size back.
                Utils.putInt(activity, "arabic_font_progress", seekBar.getProgress());
                Utils.putInt(activity, "arabic_font_size", progress);
                tvReading.setTextSize(Utils.getMyInt(activity, "arabic_font_size"));

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Only refreshes the field; onProgressChanged recomputes it on every change
                // anyway.
                progress = seekBar.getProgress() + 10;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

    }

    /**
     * Appends to the text field and never clears it. Sura 1 and sura 9 get no bismillah image
     * marker; every other sura starts with one. A newline follows.
     */
    public void getDetails(String suraID) {
        if (!suraID.equals("1") && !suraID.equals("9")) {
            text += "[img src=bismillah_mine/]";
        }
        text += "\n";

        // Each verse is trimmed and followed by its number; the trimmed verse id is parsed as an
        // int and converted by Utils.getArabicNumber.
        ArrayList<QuranDetails> versesList = DatabaseAccessor.getAllVersesBySuraId(suraID);
        String showtext = "";

        for (int i = 0; i < versesList.size(); i++) {
            // On API 23 and above the number sits between the ornate parenthesis characters U+FD3F
            // and U+FD3E with wide spacing; older versions use plain braces instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                showtext += versesList.get(i).getArabic_content().trim() + "   \ufd3f" + Utils.getArabicNumber(Integer.parseInt(versesList.get(i).getVerse_id().trim())) + "\ufd3e     ";
            } else {
                showtext += versesList.get(i).getArabic_content().trim() + " {" + Utils.getArabicNumber(Integer.parseInt(versesList.get(i).getVerse_id().trim())) + "}           ";

            }
        }
        text += showtext;
    }

    // Sura range covered by the given para
    private void getStartEnd(int parah) {

        // Only paras 1 to 30 are handled; any other value leaves both fields as they were, 0 on a
        // new instance. For example, para 30 covers suras 78 to 114.
        if (parah == 1) {
            startSura = 1;
            endSura = 2;
        } else if (parah == 2) {
            startSura = 2;
            endSura = 2;

        } else if (parah == 3) {
            startSura = 2;
            endSura = 3;

        } else if (parah == 4) {
            startSura = 3;
            endSura = 4;

        } else if (parah == 5) {
            startSura = 4;
            endSura = 4;

        } else if (parah == 6) {
            startSura = 4;
            endSura = 5;

        } else if (parah == 7) {
            startSura = 5;
            endSura = 6;

        } else if (parah == 8) {
            startSura = 6;
            endSura = 7;

        } else if (parah == 9) {
            startSura = 7;
            endSura = 8;

        } else if (parah == 10) {
            startSura = 8;
            endSura = 9;

        } else if (parah == 11) {
            startSura = 9;
            endSura = 11;

        } else if (parah == 12) {
            startSura = 11;
            endSura = 12;

        } else if (parah == 13) {
            startSura = 12;
            endSura = 15;

        } else if (parah == 14) {
            startSura = 15;
            endSura = 16;

        } else if (parah == 15) {
            startSura = 17;
            endSura = 18;

        } else if (parah == 16) {
            startSura = 18;
            endSura = 20;

        } else if (parah == 17) {
            startSura = 21;
            endSura = 22;

        } else if (parah == 18) {
            startSura = 23;
            endSura = 25;

        } else if (parah == 19) {
            startSura = 25;
            endSura = 27;

        } else if (parah == 20) {
            startSura = 27;
            endSura = 29;

        } else if (parah == 21) {
            startSura = 29;
            endSura = 33;

        } else if (parah == 22) {
            startSura = 33;
            endSura = 36;

        } else if (parah == 23) {
            startSura = 36;
            endSura = 39;

        } else if (parah == 24) {
            startSura = 39;
            endSura = 41;

        } else if (parah == 25) {
            startSura = 41;
            endSura = 45;

        } else if (parah == 26) {
            startSura = 46;
            endSura = 51;

        } else if (parah == 27) {
            startSura = 51;
            endSura = 57;

        } else if (parah == 28) {
            startSura = 58;
            endSura = 66;

        } else if (parah == 29) {
            startSura = 67;
            endSura = 77;

        } else if (parah == 30) {
            startSura = 78;
            endSura = 114;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the hide-arrow tasks that are still scheduled and ends the Timer's thread when the
        // screen is destroyed.
        timer.cancel();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar's up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

}
