/*
 * Shows the splash layout, waits about a second on a background task, then about another second on
 * the main-thread handler before opening the next screen. On each create it sets both shared ad
 * flags in Constants. A "url" extra is copied into the shared static Constants.WEBURL before the
 * push-notification screen opens. If the background wait fails, a blocking dialog replaces the
 * routing. The task is rebuilt on every resume and cancelled with the handler's pending work on
 * pause, so each visit to the splash restarts the whole sequence.
 */
package com.melvolio.quranuzbek;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

import com.elvoto.Constants;
import com.push.PushNotificationActivity;

import java.util.Calendar;

/**
 * Launch screen. On every resume it waits about a second in the background, then routes by intent
 * extras: "url" first, then "playstore", otherwise MainActivity, and closes.
 */
public class SplashActivity extends AppCompatActivity {
    /** Runs the delayed routing; onPause removes what is still pending. */
    private final Handler handler = new Handler();
    /**
     * Replaced on every onResume, so onPause always cancels the task started by the latest resume.
     */
    private AsyncTask<String, String, String> preRequisiteAsyncTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash2);

        // Both flags are forced back to true each time the splash is created, whatever other
        // screens set them to.
        Constants.WILL_SHOW_AD = true;
        Constants.WILL_SHOW_AD_NEW_LOGIC = true;

    }

    /**
     * The dialog cannot be dismissed by back or an outside tap; its only button finishes the
     * splash, so no routing happens after it appears.
     */
    public void showDatabaseErrorAlertMessage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Your device has not much memory to run the app.").setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int id) {
                        finish();
                    }
                });

        final AlertDialog dialog = builder.create();
        dialog.setTitle("Sorry");
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        preRequisiteAsyncTask = new AsyncTask<String, String, String>() {
            // Set in doInBackground and read in onPostExecute to choose between the error dialog
            // and routing.
            private boolean exceptionFound;

            @Override
            protected void onPreExecute() {
                exceptionFound = false;
            }

            @Override
            protected String doInBackground(final String... paramArgs) {

                try {
                    // A cancel(true) from onPause interrupts this sleep, but a cancelled AsyncTask
                    // gets onCancelled instead of onPostExecute, so the error dialog does not
                    // follow from that.
                    Thread.sleep(1000);
                } catch (final Exception ex) {
                    exceptionFound = true;
                    ex.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(final String result) {

                int currentyear = Calendar.getInstance().get(Calendar.YEAR);
                if (currentyear >= 2018) {

                    AppCompatTextView tvsetcurrentyear = findViewById(R.id.splash3);
                    tvsetcurrentyear.setText("\u00a9 " + currentyear + ", Example Studio Inc.");
                }

                if (exceptionFound) {
                    showDatabaseErrorAlertMessage();
                } else {


                    if (getIntent().getExtras() != null) {
                        if (getIntent().getExtras().get("url") != null) {
                            // Concatenating with "" turns an extra of any type into its string
                            // form.
                            Constants.WEBURL = getIntent().getExtras().get("url") + "";

                            handler.postDelayed(() -> {

                                startActivity(new Intent(getApplicationContext(), PushNotificationActivity.class));
                                finish();
                            }, 1000);
                        } else if (getIntent().getExtras().get("playstore") != null) {
                            // Unlike the other routes, the store link opens at once with no extra
                            // delay; the extra's value becomes the id in the market: URI.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getIntent().getExtras().get("playstore"))));
                            finish();

                        } else {
                            // Extras exist but carry neither key, so the route is the same as with
                            // no extras.
                            handler.postDelayed(() -> {
                                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                                finish();
                            }, 1000);
                        }
                    } else {
                        handler.postDelayed(() -> {
                            startActivity(new Intent(getApplicationContext(), MainActivity.class));
                            finish();
                        }, 1000);

                    }

                }
            }

        };
        // Runs the wait on AsyncTask's default serial executor; onPostExecute then runs on the
        // main thread.
        preRequisiteAsyncTask.execute();
    }

    /** Leaving the splash stops its wait and routing; the next resume starts them again. */
    @Override
    protected void onPause() {
        super.onPause();
        preRequisiteAsyncTask.cancel(true);
        handler.removeCallbacksAndMessages(null);
    }

}
