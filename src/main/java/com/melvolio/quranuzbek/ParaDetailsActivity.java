/*
 * Shows one para of the Quran as a single block of Arabic text. onCreate reads the para number
 * from the intent, and getStartEnd turns it into a range of sura numbers. getDetails is then
 * called once per sura in that range and appends that sura's heading and verses to the shared text
 * field. The finished text goes into tvReading in one of two fonts. A menu item opens a dialog at
 * the bottom of the screen whose seek bar changes the reading text size and stores the chosen
 * progress and size.
 */
package com.melvolio.quranuzbek;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bappi.languagehandlers.ArabicFarsiUrduGlyphUtils;
import com.db.DatabaseAccessor;
import com.elvoto.Constants;
import com.elvoto.TextViewWithImages;
import com.elvoto.Utils;
import com.melvolio.quranuzbek.model.QuranDetails;

import java.util.ArrayList;

public class ParaDetailsActivity extends AppCompatActivity {
    public static Menu menu;
    private String arabic;
    /**
     * Built up by getDetails across the sura loop in onCreate; it starts empty so nothing comes
     * before the first sura.
     */
    private String text = "";
    /**
     * Inclusive sura range for the current para, set by getStartEnd before any call to getDetails
     * reads startSura.
     */
    private int startSura, endSura;
    private TextView titleView;
    private Toolbar toolbar;
    private TextViewWithImages tvReading;
    private ListView listView;
    // fonts
    private Typeface fontMeQuran, fontUthmani, fontAR;
    private int fontSizeTelwat, fontSizeTelwatDefault;
    Context context;
    private Dialog dialog;
    private Activity activity;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.primaryColorDark));
        }
        context = this;
        Log.v("today5", "shuru hoise");
        setContentView(R.layout.para_details);
        // The extra arrives as a string; a missing or non-numeric value makes Integer.parseInt
        // throw and the screen fails to open.
        String paraId = getIntent().getStringExtra("para_id");
        // Must run before the sura loop below, which reads startSura and endSura.
        getStartEnd(Integer.parseInt(paraId));
        tvReading = findViewById(R.id.tvReading);
        // A stored 0 counts as no saved size and is replaced with the default.
        fontSizeTelwat = Utils.getInt(context, Constants.KEY_FONTSIZE_TELWAT);
        if (fontSizeTelwat == 0) {
            fontSizeTelwat = Constants.FONTSIZE_TELWAT_DEFAULT;
        }
        tvReading.setTextSize(fontSizeTelwat);
        toolbar = findViewById(R.id.app_bar);
        titleView = toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);//called once
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The title is the chapter label followed by paraId as returned by Utils.getHindiNumber.
        titleView.setText(getResources().getString(R.string.chapter) + Utils.getHindiNumber(paraId));
        // Example: para 3 gives suras 2 to 3, so getDetails runs for "2" and then "3", and only
        // the second gets the leading blank line.
        for (int i = startSura; i <= endSura; i++) {
            getDetails(String.valueOf(i), paraId);
        }
        // Both fonts are loaded each time, though each branch below uses only one of them.
        fontAR = Typeface.createFromAsset(getAssets(), "fonts/DroidNaskhRegular.ttf");
        fontMeQuran = Typeface.createFromAsset(getAssets(), "fonts/me_quran_volt_newmet.ttf");
        // With Arabic font support the raw text goes out in the me_quran font. Otherwise it is
        // reshaped for display and parsed as HTML, its line breaks kept as <br>.
        if (Constants.isArabicFontSupported) {
            tvReading.setText(text);
            tvReading.setTypeface(fontMeQuran);
        } else {
            tvReading.setTypeface(fontAR);
            String shapedText = ArabicFarsiUrduGlyphUtils.formatToDisplay(text.trim()).trim();
            tvReading.setText(Html.fromHtml(shapedText.replace("\n", "<br>")), TextView.BufferType.SPANNABLE);
        }
    }

    /**
     * Appends one sura to text. A blank line goes before every sura except the first, then the
     * Arabic sura name, then the bismillah image marker (left out for sura 1, whose first verse it
     * is, and for sura 9, which has none), then the verses.
     */
    public void getDetails(String suraId, String paraId) {
        // Sura ids are compared as strings, so the first sura of the range is recognised by its
        // number rather than by its place in the loop.
        if (!suraId.equals(String.valueOf(startSura))) {
            text += "\n\n";
        }
        // The heading is the Arabic word for sura written directly before the sura's Arabic name,
        // with no space between them.
        text += "سورة" + DatabaseAccessor.getSuraNameBySuraId(suraId).getName_ar();
        if (!suraId.equals("1") && !suraId.equals("9")) {
            text += "[img src=bismillah_mine/]";
        }
        // The newline ends the heading line, so the verses start on a line of their own.
        text += "\n";
        // Only the verses the accessor returns for this sura and this para are appended, so a sura
        // that spans several paras, such as sura 2 in paras 1 to 3, shows just the part returned
        // for this para.
        ArrayList<QuranDetails> array_details = DatabaseAccessor.getAllVersesBySuraIdParaId(suraId, paraId);
        String verses = "";
        for (int j = 0; j < array_details.size(); j++) {
            // On Android M and later each verse is followed by its number, from
            // Utils.getArabicNumber, between the ornate parentheses U+FD3F and U+FD3E; older
            // versions use plain braces and wider spacing. A verse id that does not parse as an
            // integer throws NumberFormatException.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                verses += array_details.get(j).getArabic_content().trim() + "   " + '\uFD3F' + Utils.getArabicNumber(Integer.parseInt(array_details.get(j).getVerse_id().trim())) + '\uFD3E' + "     ";
            } else {
                verses += array_details.get(j).getArabic_content().trim() + " {" + Utils.getArabicNumber(Integer.parseInt(array_details.get(j).getVerse_id().trim())) + "}" + "           ";
            }
        }
        text += verses;
    }

    /**
     * Maps a para number from 1 to 30 to the first and last sura it touches. Neighbouring paras
     * share a sura when it continues across the boundary, as sura 4 does in paras 4, 5 and 6. Any
     * other id leaves both fields at 0, so onCreate then asks for sura 0.
     */
    private void getStartEnd(int id) {
        if (id == 1) {
            startSura = 1;
            endSura = 2;
        } else if (id == 2) {
            startSura = 2;
            endSura = 2;
        } else if (id == 3) {
            startSura = 2;
            endSura = 3;
        } else if (id == 4) {
            startSura = 3;
            endSura = 4;
        } else if (id == 5) {
            startSura = 4;
            endSura = 4;
        } else if (id == 6) {
            startSura = 4;
            endSura = 5;
        } else if (id == 7) {
            startSura = 5;
            endSura = 6;
        } else if (id == 8) {
            startSura = 6;
            endSura = 7;
        } else if (id == 9) {
            startSura = 7;
            endSura = 8;
        } else if (id == 10) {
            startSura = 8;
            endSura = 9;
        } else if (id == 11) {
            startSura = 9;
            endSura = 11;
        } else if (id == 12) {
            startSura = 11;
            endSura = 12;
        } else if (id == 13) {
            startSura = 12;
            endSura = 14;
        } else if (id == 14) {
            startSura = 15;
            endSura = 16;
        } else if (id == 15) {
            startSura = 17;
            endSura = 18;
        } else if (id == 16) {
            startSura = 18;
            endSura = 20;
        } else if (id == 17) {
            startSura = 21;
            endSura = 22;
        } else if (id == 18) {
            startSura = 23;
            endSura = 25;
        } else if (id == 19) {
            startSura = 25;
            endSura = 27;
        } else if (id == 20) {
            startSura = 27;
            endSura = 29;
        } else if (id == 21) {
            startSura = 29;
            endSura = 33;
        } else if (id == 22) {
            startSura = 33;
            endSura = 36;
        } else if (id == 23) {
            startSura = 36;
            endSura = 39;
        } else if (id == 24) {
            startSura = 39;
            endSura = 41;
        } else if (id == 25) {
            startSura = 41;
            endSura = 45;
        } else if (id == 26) {
            startSura = 46;
            endSura = 51;
        } else if (id == 27) {
            startSura = 51;
            endSura = 57;
        } else if (id == 28) {
            startSura = 58;
            endSura = 66;
        } else if (id == 29) {
            startSura = 67;
            endSura = 77;
        } else if (id == 30) {
            startSura = 78;
            endSura = 114;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_para, menu);
        // This assignment writes the static menu field, so that field holds whichever menu any
        // instance inflated last.
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The up arrow is handled like back and consumed; the font item opens its dialog and
            // then falls through to the superclass.
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.menu_font:
                setFontSize();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setFontSize() {
        // A new dialog is built on every tap; the dialog field keeps only the latest one.
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_font_size_reading);
        dialog.setCancelable(true);
        Window myWindow = dialog.getWindow();
        WindowManager.LayoutParams params = myWindow.getAttributes();
        params.y = 0;
        // A dim amount of 0 with FLAG_DIM_BEHIND set leaves the text behind the dialog undarkened
        // while the dialog sits at the bottom of the screen.
        params.dimAmount = 0.0f;
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND; //remove background dark
        myWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        myWindow.setAttributes(params);
        SeekBar seekBarAr = dialog.findViewById(R.id.seekBar_ar);
        setTextSize(seekBarAr);
        dialog.show();

    }

    private void setTextSize(final SeekBar seekBar) {
        // A stored -1 means no saved progress, and the bar then starts at 20.
        if (Utils.getMyInt(activity, "arabic_font_progress") == -1) {
            seekBar.setProgress(20);
        } else {
            seekBar.setProgress(Utils.getMyInt(activity, "arabic_font_progress"));
        }
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Holds the text size, which is the bar value plus 10: progress 20 gives size 30.
            int progress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
                progress = progressValue + 10;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Seeding the value here means a touch that ends without moving the bar still
                // saves the current value plus 10 instead of the initial 0.
                progress = seekBar.getProgress() + 10;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Both keys are removed from the default shared preferences and committed before
                // the new values are written through Utils.putInt.
                editor.remove("arabic_font_progress");
                editor.remove("arabic_font_size");
                editor.commit();
                Utils.putInt(activity, "arabic_font_progress", seekBar.getProgress());
                Utils.putInt(activity, "arabic_font_size", progress);
                // The size is read back from storage rather than taken from progress, and it is
                // applied to tvReading straight away.
                tvReading.setTextSize(Utils.getMyInt(activity, "arabic_font_size"));

            }
        });
    }

}
