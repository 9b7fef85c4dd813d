/*
 * Plays one translation audio file from device storage, with a seek bar and volume buttons.
 * initialize resets all state and opens the file built from Constants.folderName and
 * Constants.AudiofileName. It then wires the listeners and starts playback through playFirst. A
 * Runnable posted on myHandler moves the seek bar with the player every 100 ms until onDestroy
 * removes it and releases the player. Static flags record whether the screen is in the foreground
 * and whether it was left with the back button.
 */
package com.melvolio.quranuzbek;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elvoto.Constants;
import com.elvoto.Downloader;
import com.elvoto.Utils;

import java.io.IOException;

public class PlayerActivity extends Activity {
    /**
     * Set in onResume and cleared in onPause, so it is true only while this screen is in the
     * foreground.
     */
    public static boolean isActivityActive = false;
    public static boolean fromBackButton = false;
    Context context;
    private MediaPlayer mediaPlayer;
    /**
     * Playback position in milliseconds, refreshed by UpdateSongTime; forward and rewind step from
     * this value.
     */
    private double startTime = 0;
    private double finalTime = 0;
    private Handler myHandler = new Handler();
    private int forwardTime = 5000;
    private int backwardTime = 5000;
    private SeekBar seekBar;
    ImageView previousImageView, nextImageView, playImageView, pauseImageView;
    TextView reciterNameTextView, suraNameTextView;
    private boolean isPlaying = true;
    float leftVolume = 1.0f, rightVolume = 1.0f;
    /**
     * Static, so initialize resets it to 0. While it is 0 the next start sets the seek bar maximum
     * to the duration; after that it is 1 and the maximum stays.
     */
    public static int oneTimeOnly = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player2);
        initialize();
    }

    private void initialize() {
        isPlaying = true;
        startTime = 0;
        finalTime = 0;
        forwardTime = 5000;
        backwardTime = 5000;
        oneTimeOnly = 0;
        leftVolume = 1.0f;
        rightVolume = 1.0f;
        fromBackButton = false;
        context = this;
        seekBar = findViewById(R.id.seekBar1);
        playImageView = findViewById(R.id.play);
        pauseImageView = findViewById(R.id.pause);
        previousImageView = findViewById(R.id.previous);
        nextImageView = findViewById(R.id.forword);
        reciterNameTextView = findViewById(R.id.reciter_name);
        suraNameTextView = findViewById(R.id.sura_name);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setVolume(leftVolume, rightVolume);
        seekBar.setClickable(false);
        pauseImageView.setClickable(false);
        // The label shows the sura name from HomeSuraListActivity, with the translated-in string
        // in brackets on the next line.
        reciterNameTextView.setText(HomeSuraListActivity.suraNameBng + "\n(" + getResources().getString(R.string.translated_in)+")");
        String filePath = Downloader.ROOT + "/Quran_UZBEK/TRANSLATION/" + Constants.folderName + "/" + Constants.AudiofileName;
        System.out.println("json audio file path " + filePath);
        // A file that cannot be opened or prepared is reported, and the screen closes without
        // starting the player.
        boolean prepared = false;
        try {
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
            prepared = true;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!prepared) {
            Utils.showToast(getString(R.string.loading_failed), context);
            finish();
            return;
        }
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Only drags by the user seek the player; the 100 ms updates also change the
                // progress, but they arrive with fromUser false.
                if (fromUser) {
                    mediaPlayer.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The previous button raises both channel volumes by 0.1 up to 1.0, and the next button
        // lowers them by 0.1; from 1.0, three presses of next give about 0.7. Each press sets the
        // volume again, even when the limit toast is shown.
        previousImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (leftVolume < 1) {
                    leftVolume += .1;
                    rightVolume += .1;
                } else {
                    Utils.showToast("Volume maximum", context);
                }
                mediaPlayer.setVolume(leftVolume, rightVolume);
            }
        });
        nextImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (leftVolume > 0) {
                    leftVolume -= .1;
                    rightVolume -= .1;
                } else {
                    Utils.showToast("Volume minimum", context);
                }
                mediaPlayer.setVolume(leftVolume, rightVolume);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // Only the flag and the icon change; the next call to play starts the player
                // again.
                isPlaying = false;
                playImageView.setImageResource(R.drawable.play_player);
            }
        });
        playFirst();
    }

    @Override
    public void onResume() {
        super.onResume();
        isActivityActive = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isActivityActive = false;
    }

    /**
     * Starts playback straight after preparation and posts the first seek bar update.
     */
    public void playFirst() {
        playImageView.setImageResource(R.drawable.player_pause);
        isPlaying = true;
        mediaPlayer.start();
        finalTime = mediaPlayer.getDuration();
        startTime = mediaPlayer.getCurrentPosition();
        if (oneTimeOnly == 0) {
            seekBar.setMax((int) finalTime);
            oneTimeOnly = 1;
        }
        seekBar.setProgress((int) startTime);
        myHandler.postDelayed(UpdateSongTime, 100);
    }

    /**
     * Switches between pause and resume using isPlaying; resuming reads the duration and position
     * again and posts another update.
     */
    public void play(View view) {
        if (isPlaying) {
            isPlaying = false;
            mediaPlayer.pause();
            playImageView.setImageResource(R.drawable.play_player);
        } else {
            playImageView.setImageResource(R.drawable.player_pause);
            isPlaying = true;
            mediaPlayer.start();
            finalTime = mediaPlayer.getDuration();
            startTime = mediaPlayer.getCurrentPosition();
            if (oneTimeOnly == 0) {
                seekBar.setMax((int) finalTime);
                oneTimeOnly = 1;
            }
            seekBar.setProgress((int) startTime);
            myHandler.postDelayed(UpdateSongTime, 100);
        }
    }

    /**
     * Moves the seek bar to the current position every 100 ms. It reposts itself, so it keeps
     * running until onDestroy removes its callbacks.
     */
    private Runnable UpdateSongTime = new Runnable() {
        public void run() {
            startTime = mediaPlayer.getCurrentPosition();
            seekBar.setProgress((int) startTime);
            myHandler.postDelayed(this, 100);
        }
    };

    public void pause(View view) {
        isPlaying = false;
        mediaPlayer.pause();
        pauseImageView.setClickable(false);
        playImageView.setClickable(true);
    }

    public void forward(View view) {
        int temp = (int) startTime;
        // Jumps 5 seconds ahead only if that stays within the duration: at 3000 of 6000 ms the
        // target is 8000, past the end, so nothing moves.
        if ((temp + forwardTime) <= finalTime) {
            startTime = startTime + forwardTime;
            mediaPlayer.seekTo((int) startTime);
        }
    }

    public void rewind(View view) {
        int temp = (int) startTime;
        // Jumps 5 seconds back only if the result is above 0: at 5000 ms the result would be 0, so
        // the position stays.
        if ((temp - backwardTime) > 0) {
            startTime = startTime - backwardTime;
            mediaPlayer.seekTo((int) startTime);
        }
    }

    @Override
    public void onBackPressed() {
        // The default handling runs first; the player is then paused rather than released, and
        // onDestroy releases it.
        super.onBackPressed();
        mediaPlayer.pause();
        pauseImageView.setClickable(false);
        playImageView.setClickable(true);
        fromBackButton = true;
    }

    /** The seek bar updates stop and the player is released when the screen goes away. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        myHandler.removeCallbacks(UpdateSongTime);
        mediaPlayer.release();
    }
}
