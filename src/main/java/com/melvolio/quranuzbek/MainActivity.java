/*
 * Runs the app's main screen: a row of image buttons opens the sura list, hafezi practice,
 * bookmarks, search, a share sheet and a settings menu. onCreate first starts TheTask, which
 * prepares the database on a background thread behind a progress dialog. It then wires the
 * buttons, stores screen size and density in Constants, and restores the saved reciter and
 * translator into Constants fields. The settings menu leads to reciter and translator pickers that
 * write both the stored preference and those same Constants fields, and to a dialog of links to
 * other apps. A text banner can rotate paired body and footer strings on a Handler timer until
 * onDestroy cancels it.
 */
package com.melvolio.quranuzbek;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ShareCompat;
import androidx.core.content.ContextCompat;

import com.MyAlertDialog.CheckBoxListner;
import com.MyAlertDialog.MyAlertDialog;
import com.db.DatabaseAccessor;
import com.db.DatabaseHelper;
import com.elvoto.Constants;
import com.elvoto.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * The class is its own OnClickListener only for the banner layout. Every other button gets its own
 * lambda or anonymous listener in onCreate.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    Context context;
    Activity activity;
    int timcounter = 1;
    int conditionValue;
    int advalue = 0;
    int advaluesecond;
    boolean conditionExecuted;
    /**
     * True after onCreate finishes loading the font and during each resumed period. onPause sets
     * it back to false.
     */
    boolean isActivityActive;
    Typeface arabicRegular;
    ImageView homeImageView;
    ImageView hafeziImageView;
    ImageView bookmarkImageView;
    ImageView otherImageView;
    ImageView searchImageView;
    ImageView shareImageView;
    ImageView backgroundImageView;
    ImageView topIconImageView;
    TextView appnameTitle;
    /**
     * Only onBackPressed reads these two. It removes pending posts of runnable1 only when both
     * fields are non-null.
     */
    private Handler handler1;
    private Runnable runnable1;
    /**
     * setBannerText reads textBody and textFooter at the same index, and the wrap in
     * setBannerHandler is based on textBody.length. Both arrays must therefore keep the same
     * length, or the footer lookup goes out of range.
     */
    private String[] textBody={"Muslim+ Prayer Times, Quran, Qibla, Dua, Tasbih",
            "Native & Arabic search in Quran. Sura & Verse wise Audio of favourite reciters.",
            "200+ Dua-Durood, Surah, Istegfar with meaning, reference & Audio.",
            "Sahri, Iftar, Tahajjud, Chast, Israq time."},
            textFooter={"For your location & language",
                    "Updated Hijri Date, Widget.",
                    "Qibla - Offline, Quran - Reading, Meaning & Listening.",
                    "For your location."};
    /**
     * The timer pair for banner rotation. setBannerHandler replaces both on every cycle, so
     * removeBannerCallback always targets the most recently scheduled runnable.
     */
    private Handler fHandler;
    private Runnable fRunnable;

    /**
     * Starts at 1 and is set back to 1 on every onPause. The hafezi button sets it to 0 when
     * Utils.appExists returns false.
     */
    private int showAd=1;
    /**
     * Shared index into textBody and textFooter. The increment in setBannerHandler keeps it in
     * 0..length-1 by wrapping to 0.
     */
    private int currentIndex=0;
    private TextSwitcher bannerBodySwitch;
    private TextSwitcher bannerFooterSwitch;
    private Typeface fontAR;
    private boolean isSalatBangla;
    /**
     * Created in TheTask.onPreExecute. Either onPostExecute or onDestroy dismisses it, whichever
     * finds it still showing.
     */
    private ProgressDialog pDialog;
    /**
     * TextSwitcher calls its factory once for each of its two child views, so every call must
     * return a new TextView. This one makes the body text: two lines, 12sp, black.
     */
    private ViewSwitcher.ViewFactory mFactoryB=()->{
        TextView tvB=new TextView(MainActivity.this);
        tvB.setMaxLines(2);
        tvB.setTextSize(12);
        tvB.setTextColor(Color.BLACK);
        return tvB;
    };
    /**
     * Footer factory: one line, 9sp, in an opaque orange ARGB color. Like mFactoryB, it must build
     * a new view on each call.
     */
    private ViewSwitcher.ViewFactory mFactoryF=()->{
        TextView tvF=new TextView(MainActivity.this);
        tvF.setMaxLines(1);
        tvF.setTextSize(9);
        tvF.setTextColor(0xFFFA903E);
        return tvF;
    };
    /**
     * Cached copy of the key_continuous_play preference. onCreate reads it, and showMoreDialog
     * re-reads it on every opening so the menu label matches storage.
     */
    private boolean isContinuousPlay;

    @Override
    public void onClick(View view) {
        // setBanner registers this activity only on the banner layout, so any other view id falls
        // through and nothing happens.
        if(view.getId()==R.id.bannerLayout){
            Utils.gotoPlaystoreLink(MainActivity.this,"com.melvolio.quran");
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        context = this;
        activity = this;
        setContentView(R.layout.main2);
        // AsyncTask runs onPreExecute on this thread before executeOnExecutor returns, so the
        // progress dialog exists before the rest of onCreate runs. Only the database work moves to
        // a pool thread.
        new TheTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // Hides the status bar for this window while the screen is shown.
        MainActivity.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Everything from the font load through the display metrics shares this one try. If a step
        // throws, for example because the font asset is missing, the remaining view lookups and
        // listeners are skipped. The reciter and translator setup after the catch still runs.
        try {
            //Load font
            String fontPath = "fonts/Adobe Arabic Regular.otf";
            arabicRegular = Typeface.createFromAsset(context.getAssets(), fontPath);
            isActivityActive = true;
            // Resets the shared ad and download flags in Constants to false each time this screen
            // is created.
            Constants.isAdloaded = false;
            Constants.isDownloadadCalled = false;
            Constants.isSearchadCalled = false;
            Constants.isFrodDownload=false;
            // Reads the stored counter and writes back one more. Constants.adLogicValue keeps the
            // value from before the increment, and storage holds that value plus one.
            Constants.adLogicValue = Utils.getInt(context, Constants.adLogicKey);
            Utils.putInt(context, Constants.adLogicKey, Constants.adLogicValue + 1);
            conditionValue = 120;
            advalue = 0;
            advaluesecond = 0;
            conditionExecuted = false;
            homeImageView = findViewById(R.id.home_id);
            hafeziImageView = findViewById(R.id.hafezi_id);
            bookmarkImageView = findViewById(R.id.bookmark_id);
            otherImageView = findViewById(R.id.setting_id);
            searchImageView = findViewById(R.id.search_id);
            shareImageView = findViewById(R.id.share_id);
            backgroundImageView = findViewById(R.id.background_image);
            topIconImageView = findViewById(R.id.app_icon_top);
            appnameTitle = findViewById(R.id.quran_text);

            appnameTitle.setTypeface(arabicRegular);
            backgroundImageView.setImageResource(R.drawable.background_new);
            topIconImageView.setImageResource(R.drawable.icon_top);

            isContinuousPlay = Utils.getBoolValue(context, "key_continuous_play");

            this.homeImageView.setOnClickListener(view -> {

                startActivity(new Intent(this, HomeSuraListActivity.class));

            });

            // Hafezi practice needs both read and write storage permission. If either is missing,
            // it calls Utils.storagePermission instead. This class has no permission-result
            // handler, so the user must tap again after granting.
            this.hafeziImageView.setOnClickListener(view -> {
                // Resets Constants.showToast on every tap, even when the permission check fails
                // and the practice screen does not open.
                Constants.showToast = 0;
                if (!Utils.appExists(activity)) {
                    showAd = 0;
                }
                int hasReadExternalStorage = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
                int hasWriteExternalStorage = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (hasReadExternalStorage == PackageManager.PERMISSION_GRANTED && hasWriteExternalStorage == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(this, HafeziPractice.class));
                } else {
                   Utils.storagePermission(this);
                }

            });

            this.bookmarkImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MainActivity.this, BookMarkListActivity.class);
                    startActivity(intent);
                }
            });

            this.otherImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {


                    // DIALOAD FOR APPLICATION MORE INFO
                    showMoreDialog();
                }
            });

            // Uses the same two-permission gate as the hafezi button. Only when both are granted
            // does it open the search list.
            this.searchImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    int hasReadExternalStorage = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                    int hasWriteExternalStorage = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (hasReadExternalStorage == PackageManager.PERMISSION_GRANTED && hasWriteExternalStorage == PackageManager.PERMISSION_GRANTED) {
                        Intent intent = new Intent(MainActivity.this, SearchListActivity.class);
                        startActivity(intent);
                    } else {
                        //Ask for read storage permission.
                       Utils.storagePermission(MainActivity.this);
                    }
                }
            });

            this.shareImageView.setOnClickListener(view -> {

                // Shares plain text: the app name plus a store link built from getPackageName(),
                // so the link always points at the installed package id.
                ShareCompat.IntentBuilder.from(MainActivity.this).setType("text/plain").setChooserTitle(getResources().getString(R.string.share_app)).setText("Quran Uzbek" + "\n" + "https://play.google.com/store/apps/details?id=" + getPackageName()).startChooser();
            });


            // getSize reports the usable display size in pixels. Width and height go into
            // Constants as shared state.
            Point point = new Point();
            getWindowManager().getDefaultDisplay().getSize(point);
            int deviceWidth = point.x;
            int deviceHeight = point.y;

            Constants.deviceWidth = deviceWidth;
            Constants.deviceHeight = deviceHeight;

            System.out.println("json device width " + deviceWidth);
            System.out.println("json device height " + deviceHeight);

            // get device density
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // density is the dp-to-pixel scale, screen dpi divided by 160. On a 320 dpi screen it
            // is 2.0, so 10dp becomes 20px.
            float density = metrics.density;
            Constants.devicedensity = density;

            System.out.println("json device density " + density);

        } catch (Exception e) {
            e.printStackTrace();
        }

        //Set Reciter value according to Shardpreference
        if (Utils.getReciterValue(context, Constants.KEY_RECITER).equalsIgnoreCase(Constants.reciterJaber)) {
            Constants.RECITER_FOLDER = "JABER/";
            Constants.RECITER_URL = "http://cdn.appmaker.example/quran-audio/reciters/jaber/ayat/";
        } else if (Utils.getReciterValue(context, Constants.KEY_RECITER).equalsIgnoreCase(Constants.reciterRahman)) {
            Constants.RECITER_FOLDER = "RAHMAN/";
            Constants.RECITER_URL = "http://cdn.appmaker.example/quran-audio/reciters/sudais/ayat/";
        } else if (Utils.getReciterValue(context, Constants.KEY_RECITER).equalsIgnoreCase(Constants.reciterMaher)) {
            Constants.RECITER_FOLDER = "MAHER/";
            Constants.RECITER_URL = "http://cdn.appmaker.example/quran-audio/reciters/maher/ayat/";
        } else if (Utils.getReciterValue(context, Constants.KEY_RECITER).equalsIgnoreCase(Constants.recitermishar)) {
            Constants.RECITER_FOLDER = "MISHAR/";
            Constants.RECITER_URL = "http://cdn.appmaker.example/quran-audio/reciters/alafasy/ayat/";
        } else {
            Constants.RECITER_FOLDER = "MAHER/";
            Constants.RECITER_URL = "http://cdn.appmaker.example/quran-audio/reciters/maher/ayat/";
        }
        //Set Translator table according to Shardpreference
        if (Utils.getReciterValue(context, Constants.TRANSLATOR_KEY).equalsIgnoreCase(Constants.bengalitranslator)) {
            Constants.TRANSLATOR_TABLE = Constants.BENGALI_TABLE;
        } else if (Utils.getReciterValue(context, Constants.TRANSLATOR_KEY).equalsIgnoreCase(Constants.hoquetranslator)) {
            Constants.TRANSLATOR_TABLE = Constants.HOQUE_TABLE;
        }else{
            Constants.TRANSLATOR_TABLE = Constants.BENGALI_TABLE;
        }

        // Resets the shared add counter to 0 on each creation of this screen.
        Constants.showAddCounter = 0;

        // Runs last, after the reciter and translator globals are set, so a failure inside it
        // cannot leave them unset.
        showRamadanDialog();
    }

    /**
     * Shows a promotion dialog only if the user has not ticked its don't-show box and the current
     * time falls strictly between two fixed parsed dates. Outside that window it only logs.
     */
    private void showRamadanDialog() {
        if(!Utils.getBoolean(this,"DONT_SHOW_MUSLIM_PLUS_DIALOG")){
            // The button label is fixed when the dialog is built. The OK handler checks
            // installation again at click time, so the action matches the current state even if
            // the label is stale.
            String actionBtnText = Utils.isAppInstalled(this,"com.melvolio.quran") ? "Open" : "Download";
            try {
                // SimpleDateFormat parses in the device's default time zone, so both bounds fall
                // at local midnight of their days.
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                Date startDate = sdf.parse("17/04/2021");
                Date endData= sdf.parse("15/05/2021");
                // Both bounds are exclusive. At exactly the start or the end millisecond the
                // dialog is skipped and the log branch runs.
                if(System.currentTimeMillis() > startDate.getTime() && System.currentTimeMillis() < endData.getTime()){
                    new MyAlertDialog.Builder(this).showTitle(false)
                            .setMessage("This is an Islamic app on your device during Ramadan.\u0964")
                            .setCancelable(false)
                            .setCheckBoxListnerr(new CheckBoxListner() {
                                @Override
                                public void isChecked(boolean checked) {
                                    // Saves on every toggle, not on OK. The last state of the
                                    // checkbox is kept even if the user then presses Cancel.
                                    Utils.putBoolean(MainActivity.this,"DONT_SHOW_MUSLIM_PLUS_DIALOG",checked);
                                }
                            })
                            .setCancelListner("Cancel", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            })
                            .setOkListner(actionBtnText, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(Utils.isAppInstalled(MainActivity.this,"com.melvolio.quran")){
                                        Utils.openApp(MainActivity.this,"com.melvolio.quran");
                                    }else{
                                        Utils.gotoPlaystoreLink(MainActivity.this,"com.melvolio.quran");
                                    }
                                }
                            })
                            .build().show();
                }else{
                    Log.e("Error", "onCreate: Dialog will not show" );
                }
            } catch (Exception e) {
                Log.e("Error", "onCreate: "+e.getMessage() );
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Both the handler and the runnable must be non-null before removeCallbacks is called.
        // Otherwise the back press goes straight to the default handling.
        if (!(this.handler1 == null || this.runnable1 == null)) {
            this.handler1.removeCallbacks(this.runnable1);
        }
        super.onBackPressed();

    }

    @Override
    public void onResume() {
        super.onResume();
        this.isActivityActive = true;
        System.out.println("json activity active");
    }



    @Override
    public void onPause() {
        super.onPause();
        this.isActivityActive = false;
        System.out.println("json activity deactive");
        // Each pause puts showAd back to 1, undoing a 0 set by the hafezi button.
        showAd=1;
    }

    @Override
    public void onDestroy() {
        // Removes the pending banner runnable so it cannot fire after the activity is destroyed,
        // and closes the setup dialog while its window is still attached.
        removeBannerCallback();
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Opens this app's store page only when Utils.isDeviceOnline reports a connection. If
     * Utils.loadSiteURL throws, the user gets a failure alert. The SDK test picks a string
     * resource above API 15 and fixed English text on API 15 and below. Offline, the user gets a
     * check-internet alert, with the same SDK split.
     */
    private void giveRating() {
        if (Utils.isDeviceOnline(context)) {
            try {
                Utils.loadSiteURL(context, "market://details?id=" + context.getPackageName());
            } catch (Exception e) {
                e.printStackTrace();
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    Utils.showAlertDialog(context, getResources().getString(R.string.loading_failed));
                } else {
                    Utils.showAlertDialog(context, "Not Loaded Successfully");
                }
            }
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            Utils.showAlertDialog(context, getResources().getString(R.string.check_internet));
        } else {
            Utils.showAlertDialog(context, "Please check your internet connection");
        }
    }

    /**
     * Built like giveRating, but it opens a store search for the publisher's apps. A thrown
     * exception is reported to the user as the store app not being installed.
     */
    private void showOtherApp() {
        if (Utils.isDeviceOnline(context)) {
            try {
                Utils.loadSiteURL(context, "market://search?q=pub:Example+Publisher");
            } catch (Exception e) {
                e.printStackTrace();
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    Utils.showAlertDialog(context, getResources().getString(R.string.install_playstore));
                } else {
                    Utils.showAlertDialog(context, "Playstore is not installed into your device. Please install it to continue");
                }
            }
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            Utils.showAlertDialog(context, getResources().getString(R.string.check_internet));
        } else {
            Utils.showAlertDialog(context, "Please check your internet connection");
        }
    }

    /**
     * Targets one mail app's compose activity by explicit package and class name. If that activity
     * is not present, startActivity throws ActivityNotFoundException and a toast replaces the mail
     * screen.
     */
    public void contactUs() {
        String[] TO = {"info@appmaker.example"};
        String[] CC = {""};
        final Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // NEW_TASK makes the compose screen start in its own task rather than on top of this one.
        emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        emailIntent.setClassName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.setType("text/plain");


        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_CC, CC);
        // The subject wraps a localized app name from resources. The body extra starts empty for
        // the user to fill in.
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback on " + getResources().getString(R.string.localized_quran_sharif) + " App");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "");

        try {
            startActivity(emailIntent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(context, "There is no email client installed.", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Builds the settings menu from dialog_menu on every call. Each row dismisses the menu before
     * running its action, so the menu never stays open underneath the screen or dialog it opens.
     */
    private void showMoreDialog() {
        // Re-reads the preference so the first row's label, and the toggle below, start from the
        // stored value rather than an older copy in the field.
        isContinuousPlay = Utils.getBoolValue(context, "key_continuous_play");
        Dialog mDialog = new Dialog(context);
        // The feature must be requested before setContentView.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_menu);
        mDialog.setCancelable(true);
        LinearLayout layoutInfo = mDialog.findViewById(R.id.layout_info);
        LinearLayout layoutReciterSetting = mDialog.findViewById(R.id.layout_reciter_setting);
        LinearLayout layoutTranslatorSetting = mDialog.findViewById(R.id.layout_translator_setting);
        LinearLayout layoutMore = mDialog.findViewById(R.id.layout_more);
        LinearLayout layoutRate = mDialog.findViewById(R.id.layout_rate);
        LinearLayout layoutFeedback = mDialog.findViewById(R.id.layout_feedback);
        LinearLayout layoutShareApp = mDialog.findViewById(R.id.layout_share);

        TextView txtInfo = mDialog.findViewById(R.id.txtInfo);
        // The label names the action a tap will take. While continuous play is on it offers to
        // disable it, and while it is off it offers to enable it.
        if(isContinuousPlay){
            txtInfo.setText(getResources().getString(R.string.disable_background_play));
        }else{
            txtInfo.setText(getResources().getString(R.string.enable_background_play));
        }

        TextView txtreciter = mDialog.findViewById(R.id.txtreciter);
        txtreciter.setText(getResources().getString(R.string.change_qari));

        TextView translator = mDialog.findViewById(R.id.translator);

        TextView txtRateApp = mDialog.findViewById(R.id.txtRateApp);
        txtRateApp.setText(getResources().getString(R.string.rate_app));

        TextView txtFeedback = mDialog.findViewById(R.id.txtFeedback);
        txtFeedback.setText(getResources().getString(R.string.feedback));

        TextView txtShare = mDialog.findViewById(R.id.txtShare);
        txtShare.setText(getResources().getString(R.string.share_app));

        TextView txtMoreApps = mDialog.findViewById(R.id.txtMoreApps);
        txtMoreApps.setText(getResources().getString(R.string.other_apps));

        // Writes the opposite of the value read when this menu opened, and confirms it with a
        // toast. The field is refreshed from storage the next time the menu opens.
        layoutInfo.setOnClickListener(v -> {
            mDialog.dismiss();

            if(isContinuousPlay){
                Utils.putBoolValue(context, "key_continuous_play", false);
                txtInfo.setText(getResources().getString(R.string.enable_background_play));
                Utils.showToast("Contious play has disabled",context);
            }else{
                Utils.putBoolValue(context, "key_continuous_play", true);
                txtInfo.setText(getResources().getString(R.string.disable_background_play));
                Utils.showToast("Contious play has enabled",context);
            }

        });

        layoutReciterSetting.setOnClickListener(v -> {
            mDialog.dismiss();
            // Passes this activity as the context parameter. The picker builds its dialog on the
            // activity field, which onCreate set to the same object.
            reciterChoiceDialog(this);

        });

        layoutTranslatorSetting.setOnClickListener(v -> {
            mDialog.dismiss();
            translatorChoiceDialog(this,0);

        });


        layoutMore.setOnClickListener(v -> {
            mDialog.dismiss();
            // The cast holds because onCreate set context to this activity.
            dialogReligious((Activity) context);

        });

        layoutRate.setOnClickListener(v -> {
            mDialog.dismiss();
            giveRating();

        });

        layoutFeedback.setOnClickListener(v -> {
            mDialog.dismiss();
            contactUs();

        });


        layoutShareApp.setOnClickListener(v -> {
            mDialog.dismiss();
            // Shares through Utils.sendViaIntent with its own title text, unlike the top share
            // button, which builds its text with ShareCompat.
            Utils.sendViaIntent("Quran Bangla",context);

        });

        if (mDialog.isShowing()) {
            mDialog.dismiss();
        } else {
            mDialog.show();
        }
    }

    /**
     * Static, so any Activity can show it. It is cancelable by back or by an outside tap. Each row
     * dismisses it before passing a package name to Utils.gotoLink.
     */
    public static void dialogReligious(final Activity activity) {
        final Dialog mDialog = new Dialog(activity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Only the layout's own background shows, and dimAmount 0.5 half dims the screen behind.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setContentView(R.layout.dialog_custom_row);
        mDialog.getWindow().getAttributes().dimAmount = 0.5f;
        mDialog.setCancelable(true);
        LinearLayout layoutContactBackup = mDialog.findViewById(R.id.layout_contact_backup);
        LinearLayout layoutTasbih = mDialog.findViewById(R.id.layout_tasbih);
        LinearLayout layoutDua = mDialog.findViewById(R.id.layout_dua_4_kid);
        LinearLayout layoutQuranAudio=mDialog.findViewById(R.id.layout_quran_audio);
        LinearLayout layoutHafeziQuran = mDialog.findViewById(R.id.layout_hafezi_quran);
        layoutContactBackup.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mDialog.dismiss();
                Utils.gotoLink(activity, "com.melvolio.contact");
            }
        });
        layoutHafeziQuran.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mDialog.dismiss();
                Utils.gotoLink(activity, "com.melvolio.hafeziquran");
            }
        });
        layoutDua.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mDialog.dismiss();
                Utils.gotoLink(activity, "com.dua.android");
            }
        });
        layoutTasbih.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mDialog.dismiss();
                Utils.gotoLink(activity, "com.melvolio.tasbih");
            }
        });
        layoutQuranAudio.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                Utils.gotoLink(activity,"com.melvolio.quran.audio");
            }
        });
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        } else {
            mDialog.show();
        }
    }

    /**
     * The dialog is built on the activity field. The context parameter is used to read and save
     * the reciter preference.
     */
    public void reciterChoiceDialog(Context context){
        final Button buttonok;
        Dialog mDialog = new Dialog(activity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.layout_reciter_choice_2);
        // An outside tap does not close this dialog. Leaving it any other way skips OK, so the
        // saved reciter is unchanged.
        mDialog.setCanceledOnTouchOutside(false);

        TextView changeQariText=mDialog.findViewById(R.id.tvChangeKari);
        changeQariText.setText(getResources().getString(R.string.change_qari));

        TextView readMeText=mDialog.findViewById(R.id.tvReadMe);
        readMeText.setText(getResources().getString(R.string.qari_warning_1));

        final CheckBox jaberCheckbox=mDialog.findViewById(R.id.jaberCheckbox);
        jaberCheckbox.setText(getResources().getString(R.string.qari_jaber));

        final CheckBox rahmanCheckbox=mDialog.findViewById(R.id.rahmanCheckbox);
        rahmanCheckbox.setText(getResources().getString(R.string.qari_sudais));

        final CheckBox maherCheckbox=mDialog.findViewById(R.id.maherCheckbox);
        maherCheckbox.setText(getResources().getString(R.string.qari_muaikili));

        final CheckBox misharCheckbox=mDialog.findViewById(R.id.misharCheckbox);
        misharCheckbox.setText(getResources().getString(R.string.mishary_rashid_alafasy));

        buttonok=mDialog.findViewById(R.id.buttonok);
        buttonok.setText(getResources().getString(R.string.ok));

        // Pre-checks the box for the saved value, with Maher as the default for an unknown value,
        // matching onCreate's fallback. The listeners are attached only afterwards, so this
        // initial check triggers none of them.
        if (Utils.getReciterValue(context, Constants.KEY_RECITER).equalsIgnoreCase(Constants.reciterJaber)) {
            jaberCheckbox.setChecked(true);
        } else if (Utils.getReciterValue(context, Constants.KEY_RECITER).equalsIgnoreCase(Constants.reciterRahman)) {
            rahmanCheckbox.setChecked(true);
        } else if (Utils.getReciterValue(context, Constants.KEY_RECITER).equalsIgnoreCase(Constants.reciterMaher)) {
            maherCheckbox.setChecked(true);
        } else if (Utils.getReciterValue(context, Constants.KEY_RECITER).equalsIgnoreCase(Constants.recitermishar)) {
            misharCheckbox.setChecked(true);
        }else{
            maherCheckbox.setChecked(true);
        }


        // These four listeners make the boxes behave like radio buttons: checking one unchecks
        // the others. Unchecking the only checked box leaves none checked. OK then saves
        // nothing and the current reciter stays.
        jaberCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking the other boxes fires their listeners with isChecked false. Those
                // listeners do nothing, so the mutual unchecking never loops.
                if(isChecked){
                    maherCheckbox.setChecked(false);
                    rahmanCheckbox.setChecked(false);
                    misharCheckbox.setChecked(false);
                }
            }
        });

        rahmanCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    maherCheckbox.setChecked(false);
                    jaberCheckbox.setChecked(false);
                    misharCheckbox.setChecked(false);
                }
            }
        });

        maherCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    jaberCheckbox.setChecked(false);
                    rahmanCheckbox.setChecked(false);
                    misharCheckbox.setChecked(false);
                }
            }
        });

        misharCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    jaberCheckbox.setChecked(false);
                    rahmanCheckbox.setChecked(false);
                    maherCheckbox.setChecked(false);
                }
            }
        });

        buttonok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the first checked box in the order Jaber, Rahman, Maher, Mishar, and
                // updates both folder and URL pairs. For example, ticking Mishar stores
                // recitermishar, sets RECITER_FOLDER to MISHAR/ and sets the without_translation
                // folder to MISHAR_without_translation/.
                if(jaberCheckbox.isChecked()){
                    Utils.putReciterValue(context, Constants.KEY_RECITER, Constants.reciterJaber);
                    Constants.RECITER_FOLDER = "JABER/";
                    Constants.RECITER_URL = "http://cdn.appmaker.example/quran-audio/reciters/jaber/ayat/";
                    Constants.RECITER_FOLDER_without_translation = "JABER_without_translation/";
                    Constants.RECITER_URL_without_translation = "http://cdn.appmaker.example/quran-audio/reciters/jaber/sura/";
                } else if(rahmanCheckbox.isChecked()){
                    Utils.putReciterValue(context, Constants.KEY_RECITER, Constants.reciterRahman);
                    Constants.RECITER_FOLDER = "RAHMAN/";
                    Constants.RECITER_URL = "http://cdn.appmaker.example/quran-audio/reciters/sudais/ayat/";
                    Constants.RECITER_FOLDER_without_translation = "RAHMAN_without_translation/";
                    Constants.RECITER_URL_without_translation = "http://cdn.appmaker.example/quran-audio/reciters/sudais/sura/";
                } else if(maherCheckbox.isChecked()){
                    Utils.putReciterValue(context, Constants.KEY_RECITER, Constants.reciterMaher);
                    Constants.RECITER_FOLDER = "MAHER/";
                    Constants.RECITER_URL = "http://cdn.appmaker.example/quran-audio/reciters/maher/ayat/";
                    Constants.RECITER_FOLDER_without_translation = "MAHER_without_translation/";
                    Constants.RECITER_URL_without_translation = "http://cdn.appmaker.example/quran-audio/reciters/maher/sura/";
                } else if(misharCheckbox.isChecked()){
                    Utils.putReciterValue(context, Constants.KEY_RECITER, Constants.recitermishar);
                    Constants.RECITER_FOLDER = "MISHAR/";
                    Constants.RECITER_URL = "http://cdn.appmaker.example/quran-audio/reciters/alafasy/ayat/";
                    Constants.RECITER_FOLDER_without_translation = "MISHAR_without_translation/";
                    Constants.RECITER_URL_without_translation = "http://cdn.appmaker.example/quran-audio/reciters/alafasy/sura/";
                }
                mDialog.dismiss();
            }
        });

        mDialog.show();
    }

    /**
     * Follows the reciter picker's pattern with two mutually exclusive boxes, one for each
     * translation table.
     */
    public void translatorChoiceDialog(Context context,int flag){

        final Button buttonok;
        Dialog mDialog = new Dialog(activity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.layout_translator);
        // An outside tap does not close this dialog. Without OK, neither the stored value nor
        // TRANSLATOR_TABLE changes.
        mDialog.setCanceledOnTouchOutside(false);

        TextView changeTranslatorText=mDialog.findViewById(R.id.tvChangeTranslator);

        TextView readMeText=mDialog.findViewById(R.id.tvReadMe);
        readMeText.setText(getResources().getString(R.string.onubadok_warning_1));

        final CheckBox bengaliCheckbox=mDialog.findViewById(R.id.bengaliCheckbox);

        final CheckBox hoqueCheckbox=mDialog.findViewById(R.id.hoqueCheckbox);


        buttonok=mDialog.findViewById(R.id.buttonok);
        buttonok.setText(getResources().getString(R.string.ok));

        // Any stored value other than the hoque one pre-checks the Bengali box, matching the
        // default onCreate applies to TRANSLATOR_TABLE.
        if (Utils.getReciterValue(context, Constants.TRANSLATOR_KEY).equalsIgnoreCase(Constants.bengalitranslator)) {
            bengaliCheckbox.setChecked(true);
        } else if (Utils.getReciterValue(context, Constants.TRANSLATOR_KEY).equalsIgnoreCase(Constants.hoquetranslator)) {
            hoqueCheckbox.setChecked(true);
        }else{
            bengaliCheckbox.setChecked(true);
        }


        // Checking either box unchecks the other. The unchecked box's listener then sees false and
        // does nothing.
        bengaliCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    hoqueCheckbox.setChecked(false);
                }
            }
        });

        hoqueCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    bengaliCheckbox.setChecked(false);
                }
            }
        });

        buttonok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The Bengali box is tested first. With neither box checked, OK only closes the
                // dialog and nothing is saved.
                if(bengaliCheckbox.isChecked()){
                    Utils.putTranslatorValue(context, Constants.TRANSLATOR_KEY, Constants.bengalitranslator);
                    Constants.TRANSLATOR_TABLE = Constants.BENGALI_TABLE;

                } else if(hoqueCheckbox.isChecked()){
                    Utils.putTranslatorValue(context, Constants.TRANSLATOR_KEY, Constants.hoquetranslator);
                    Constants.TRANSLATOR_TABLE = Constants.HOQUE_TABLE;
                }
                mDialog.dismiss();
            }
        });

        mDialog.show();
    }

    private void setBanner() {
        LinearLayout bannerLayout=findViewById(R.id.bannerLayout);
        // The factories must be set before setBannerText, because TextSwitcher.setText fills the
        // child views that the factories create.
        if(!isSalatBangla){
            bannerLayout.setOnClickListener(this);
            bannerBodySwitch=findViewById(R.id.bannerBodySwitch);
            bannerFooterSwitch=findViewById(R.id.bannerFooterSwitch);

            bannerBodySwitch.setFactory(mFactoryB);
            bannerFooterSwitch.setFactory(mFactoryF);
            setBannerText();

            // Starts the timed rotation after the first pair of texts is already shown.
            setBannerHandler();
        }else{
            bannerLayout.setVisibility(View.GONE);
        }
       bannerLayout.setVisibility(View.GONE);
    }

    /**
     * Posts a one-shot runnable 10000 ms ahead. Each run advances the banner by one step and then
     * schedules a new runnable on a new Handler, so the banner changes every ten seconds until
     * removeBannerCallback cancels the pending one, which onDestroy does.
     */
    private void setBannerHandler() {
        fHandler=new Handler();
        fRunnable=()->{
            try {
                // Animations are chosen before setBannerText so that this text change uses them.
                setAnimation(bannerBodySwitch);
                setAnimation(bannerFooterSwitch);
                // With four entries, the index runs 0, 1, 2, 3, then reaches 4, equals the length
                // and goes back to 0.
                currentIndex++;
                if(currentIndex==textBody.length){
                    currentIndex=0;
                }
                setBannerText();
                // Clears any post of the current runnable before setBannerHandler replaces
                // fHandler and fRunnable with new ones.
                removeBannerCallback();
                setBannerHandler();
            }catch (Exception e){

            }
        };
        fHandler.postDelayed(fRunnable,10000);
    }

    private void removeBannerCallback() {
        if(fHandler!=null&&fRunnable!=null){
            fHandler.removeCallbacks(fRunnable);
        }
    }

    /**
     * Picks slide or fade with equal odds, separately for each switcher, so body and footer can
     * animate differently in the same step.
     */
    private void setAnimation(TextSwitcher t) {
        Random r=new Random();
        int toss=r.nextInt(2);
        if(toss==0){
            t.setInAnimation(context,android.R.anim.slide_in_left);
            t.setOutAnimation(context,android.R.anim.slide_out_right);
        }else{
            t.setInAnimation(context,android.R.anim.fade_in);
            t.setOutAnimation(context,android.R.anim.fade_out);
        }
    }

    /**
     * Reads both arrays at currentIndex. The callers keep the index in range through the wrap in
     * setBannerHandler.
     */
    private void setBannerText() {
        Log.d("Sam Rowe", "currentIndex: "+currentIndex);
        bannerBodySwitch.setText(textBody[currentIndex]);
        bannerFooterSwitch.setText(textFooter[currentIndex]);
    }

    /**
     * Starts an ad load only while Utils.iAd is null, setting Constants.WILL_SHOW_AD to true
     * first.
     */
    private void loadAdvertisement() {
        if(Utils.iAd==null){
            Constants.WILL_SHOW_AD=true;
            Utils.loadAdvertisement(this);
        }
    }

    /**
     * Prepares the database off the UI thread behind a progress dialog. The result is always null;
     * only completion matters, since it triggers the dismissal.
     */
    class TheTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            MainActivity.this.pDialog = new ProgressDialog(MainActivity.this);
            MainActivity.this.pDialog.setMessage("Please wait...");
            // Because the dialog is cancelable, back can close it while the database work keeps
            // running in the background.
            MainActivity.this.pDialog.setCancelable(true);
            MainActivity.this.pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // initDB runs before manageDatabase. An exception from either is printed, and the
                // task still finishes normally, so onPostExecute still runs.
                DatabaseAccessor.initDB(MainActivity.this);
                DatabaseHelper.manageDatabase(MainActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The user may already have cancelled the dialog, or onDestroy closed it, so it is
            // dismissed only if it is still showing.
            if (MainActivity.this.pDialog.isShowing()) {
                MainActivity.this.pDialog.dismiss();
            }
        }
    }

}
