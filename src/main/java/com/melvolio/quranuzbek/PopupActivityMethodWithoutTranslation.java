package com.melvolio.quranuzbek;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elvoto.Constants;
import com.elvoto.Downloader;
import com.elvoto.Utils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Drives the audio player panel shown without a translation. The player and the panel views are
 * static, so a later onCreate or the static stopPlaying can reach the player that an earlier
 * instance created.
 */
public class PopupActivityMethodWithoutTranslation {
    public static MediaPlayer mediaPlayer;
    private Activity activity;

    public static int oneTimeOnly = 0;
    static ImageView playImageView;
    public static View popUpView, popUpViewWithoutTranslation;
    private Context myContext;
    private TextView tvDuration;
    private TextView tvTitle;
    private TextView tvTime;
    private ImageView backward, forward, ivPlay, ivStop;
    private SeekBar seekBar;
    float leftVolume = 1.0f, rightVolume = 1.0f;
    private double startTime = 0;
    private static Handler myHandler = new Handler(Looper.getMainLooper());
    private int forwardTime = 500;
    private int backwardTime = 500;
    private boolean isPlaying = true;
    private double timeElapsed = 0;
    private double finalTime = 0;
    private static Handler durationHandler = new Handler(Looper.getMainLooper());
    /**
     * Shows the elapsed time as mm:ss and then reposts itself every 100 ms. Each post starts
     * another repeating chain; stopPlaying and the next panel end them all.
     */
    private Runnable updateSeekBarTime = new Runnable() {
        public void run() {
            timeElapsed = mediaPlayer.getCurrentPosition();
            seekBar.setProgress((int) timeElapsed);
            double timeRemaining = timeElapsed;
            String min, sec;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                min = String.valueOf(TimeUnit.MILLISECONDS.toMinutes((long) timeRemaining));
                // Seconds are the total seconds minus whole minutes. For example, 125000 ms gives
                // 125 - 120 = 5 seconds, shown as "02:05".
                sec = String.valueOf(TimeUnit.MILLISECONDS.toSeconds((long) timeRemaining) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) timeRemaining)));
                String myText = "";
                // This pads only to two digits, so a length of 100 minutes or more shows three
                // minute digits.
                if (min.length() <= 1) min = "0" + min;
                if (sec.length() <= 1) sec = "0" + sec;

                myText = String.format("%s:%s", min, sec);
                tvDuration.setText(Utils.getMyBanglaNumber(myText));
            }

            durationHandler.postDelayed(this, 100);
        }
    };

    protected void onCreate(Activity activity) {

        this.activity = activity;
        popUpView = activity.findViewById(R.id.player_layout);
        popUpView.setVisibility(View.GONE);
        popUpViewWithoutTranslation = activity.findViewById(R.id.player_layout_without_translation);
        popUpViewWithoutTranslation.setVisibility(View.VISIBLE);
        tvTitle = popUpViewWithoutTranslation.findViewById(R.id.tvTitle);
        Utils.setMyBanglaTextNBM(tvTitle, HomeSuraListActivity.suraNameBng);
        tvTitle.setVisibility(View.GONE);
        // A previous player that is still playing is stopped, and any previous player released with
        // its update chains, before the field is replaced by a new MediaPlayer below.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        myHandler.removeCallbacksAndMessages(null);
        durationHandler.removeCallbacksAndMessages(null);
        mediaPlayer = new MediaPlayer();

        backward = popUpViewWithoutTranslation.findViewById(R.id.backward);
        forward = popUpViewWithoutTranslation.findViewById(R.id.forward);
        ivPlay = popUpViewWithoutTranslation.findViewById(R.id.play);
        ivStop = popUpViewWithoutTranslation.findViewById(R.id.stop);


        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                play();
            }
        });

        ivStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopPlaying();
            }
        });
        initialize();
    }


    private void initialize() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        isPlaying = true;
        startTime = 0;
        finalTime = 0;
        oneTimeOnly = 0;
        leftVolume = 1.0f;
        rightVolume = 1.0f;
        Constants.isPopupActivityOpen = true;
        seekBar = popUpViewWithoutTranslation.findViewById(R.id.seekBar1);
        playImageView = popUpViewWithoutTranslation.findViewById(R.id.play);
        mediaPlayer.setVolume(leftVolume, rightVolume);

        try {
            try {
                audioPlayer(Downloader.ROOT + "/Quran_UZBEK/TRANSLATION/" + Constants.folderName + "/" + Constants.AudiofileName);
            } catch (IOException e) {
                // A file that cannot be opened or prepared is reported and the panel closes.
                e.printStackTrace();
                Utils.showToast(activity.getString(R.string.loading_failed), activity);
                stopPlaying();
                return;
            }

            finalTime = mediaPlayer.getDuration();


            tvTime = popUpViewWithoutTranslation.findViewById(R.id.tv_time);

            String min = null, sec = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                min = String.valueOf(TimeUnit.MILLISECONDS.toMinutes((long) finalTime));
                sec = String.valueOf(TimeUnit.MILLISECONDS.toSeconds((long) finalTime) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) finalTime)));
            }

            if (min.length() <= 1) min = "0" + min;
            if (sec.length() <= 1) sec = "0" + sec;
            String myText = String.format("%s:%s", min, sec);
            tvTime.setText(Utils.getMyBanglaNumber(myText));

            tvDuration = popUpViewWithoutTranslation.findViewById(R.id.tv_time_duration);

            // The seek bar range is the duration in milliseconds, so a progress value can be
            // passed straight to seekTo.
            seekBar.setMax((int) finalTime);

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }


        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Only user drags seek. The runnables call setProgress every 100 ms with the
                // position they just read, and seeking on those calls would feed back into the
                // player.
                if (fromUser) {
                    mediaPlayer.seekTo(progress);
                }
            }
        });

        // At the end the player is stopped and the panel is hidden; stopPlaying then releases the
        // player and ends the update chains.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                isPlaying = false;
                playImageView.setImageResource(R.mipmap.ic_play);
                mediaPlayer.stop();
                popUpViewWithoutTranslation.setVisibility(View.GONE);
                stopPlaying();
            }
        });
        playFirst();
        backward.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // One step per tap: only the touch's release schedules it.
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return true;
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // This steps back 500 ms after a 200 ms delay, using startTime as kept
                        // current by UpdateAudioTime. The step runs only if the result stays above
                        // 0.
                        if ((int) startTime - backwardTime > 0) {
                            startTime = startTime - backwardTime;
                            mediaPlayer.seekTo((int) startTime);
                        }

                    }

                }, 200);

                return true;
            }
        });

        forward.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return true;
                }

                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // This steps forward from timeElapsed, but only while the result is within
                        // the duration.
                        if ((timeElapsed + forwardTime) <= finalTime) {
                            timeElapsed = timeElapsed + forwardTime;


                            mediaPlayer.seekTo((int) timeElapsed);
                        }
                    }
                }, 200);

                return true;
            }
        });


    }

    /**
     * reset() returns an existing player to the idle state, which setDataSource requires. A file
     * that cannot be opened is thrown to initialize.
     */
    public void audioPlayer(String path) throws IOException {
        // set the media player
        if (mediaPlayer != null) {
            mediaPlayer.reset();

        }

        try {
            // set the audio source
            mediaPlayer.setDataSource(path);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        try {
            // prepare() is synchronous. An IOException from it is not caught here, so it reaches
            // initialize, which reports it and closes the panel.
            mediaPlayer.prepare();// prepare to play
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();

                timeElapsed = mediaPlayer.getCurrentPosition();
                seekBar.setProgress((int) timeElapsed);
                durationHandler.postDelayed(updateSeekBarTime, 100);
            }
        });


    }

    /**
     * Starts playback right after initialize. oneTimeOnly, cleared in initialize, keeps the seek
     * bar max from being set more than once per load.
     */
    public void playFirst() {

        playImageView.setImageResource(R.mipmap.ic_pause);
        isPlaying = true;
        // below line is to start our
        // media player.

        mediaPlayer.start();

        finalTime = mediaPlayer.getDuration();
        startTime = mediaPlayer.getCurrentPosition();

        // on below line we are setting max value
        // for our seek bar as final time.
        if (oneTimeOnly == 0) {
            seekBar.setMax((int) finalTime);
            oneTimeOnly = 1;
        }

        seekBar.setProgress((int) startTime);
        myHandler.postDelayed(UpdateAudioTime, 100);
    }

    // runnable for
    // updating our audio time.
    private Runnable UpdateAudioTime = new Runnable() {
        public void run() {
            // inside run method we are storing
            // the current playback position.
            startTime = mediaPlayer.getCurrentPosition();
            // below line is to set
            // our progress bar to current time.
            seekBar.setProgress((int) startTime);
            // to update our time after every 100 ms.
            myHandler.postDelayed(this, 100);
        }
    };

    /**
     * Toggles between pause and play. The "playpause" preference is "1" while paused and empty
     * while playing.
     */
    public void play() {

        timeElapsed = mediaPlayer.getCurrentPosition();
        seekBar.setProgress((int) timeElapsed);
        durationHandler.postDelayed(updateSeekBarTime, 100);

        if (isPlaying) {
            isPlaying = false;
            mediaPlayer.pause();
            playImageView.setImageResource(R.mipmap.ic_play);
            Utils.putString(activity, "playpause", "1");
        } else {
            Utils.putString(activity, "playpause", "");
            playImageView.setImageResource(R.mipmap.ic_pause);
            isPlaying = true;
            // below line is to start our
            // media player.

            mediaPlayer.start();

            finalTime = mediaPlayer.getDuration();
            startTime = mediaPlayer.getCurrentPosition();

            // on below line we are setting max value
            // for our seek bar as final time.
            if (oneTimeOnly == 0) {
                seekBar.setMax((int) finalTime);
                oneTimeOnly = 1;
            }

            seekBar.setProgress((int) startTime);
            myHandler.postDelayed(UpdateAudioTime, 100);

        }
    }


    /**
     * This is static so it can be called without an instance. It clears the flag that initialize
     * sets. The player is stopped if it is playing, then released with its update chains.
     */
    public static void stopPlaying() {
        popUpViewWithoutTranslation.setVisibility(View.GONE);
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            playImageView.setClickable(true);
        }
        myHandler.removeCallbacksAndMessages(null);
        durationHandler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        Constants.isPopupActivityOpen = false;
    }

}
