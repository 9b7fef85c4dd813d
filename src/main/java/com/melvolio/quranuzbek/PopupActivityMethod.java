/*
 * onCreate swaps the two player panels, replaces any earlier static player with one prepared on
 * the translation file, wires the controls and starts playback. play() switches between pausing
 * and playing, and updateTime shows the position every 100 ms. stopPlaying hides the panel and
 * releases the player. Because the player and panel are static, a second onCreate releases the
 * first player. stopPlaying needs popUpView, so onCreate must run before it.
 * Constants.isPopupActivityOpen follows whether the panel is open.
 */
package com.melvolio.quranuzbek;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elvoto.Constants;
import com.elvoto.Downloader;
import com.elvoto.Utils;

import java.io.File;
import java.util.Locale;

/**
 * Drives the player panel for a sura's translation audio, the file DownloaderTask saved under
 * TRANSLATION/Constants.folderName/Constants.AudiofileName. It shows player_layout and hides the
 * panel of PopupActivityMethodWithoutTranslation. The player and the panel are static, so the
 * screens and the static stopPlaying reach the one that is playing.
 */
public class PopupActivityMethod {
    /**
     * Null between stopPlaying and the next onCreate; updateTime and stopPlaying check for that.
     */
    public static MediaPlayer mediaPlayer;
    public static View popUpView;
    static ImageView playImageView;
    /**
     * Backward and forward each jump 5000 ms.
     */
    private static final int SKIP_TIME = 5000;
    /**
     * new Handler() uses the Looper of the thread that builds this object, so build it on the main
     * thread, where the views are.
     */
    private final Handler handler = new Handler();
    private SeekBar seekBar;
    private TextView tvDuration;

    /** Shows the position every 100 ms while the panel is visible. */
    private final Runnable updateTime = new Runnable() {
        public void run() {
            // The loop stops posting itself once the player is released or the panel is hidden, so
            // no separate cancel is needed.
            if (mediaPlayer == null || popUpView.getVisibility() != View.VISIBLE) {
                return;
            }
            seekBar.setProgress(mediaPlayer.getCurrentPosition());
            tvDuration.setText(Utils.getMyBanglaNumber(time(mediaPlayer.getCurrentPosition())));
            handler.postDelayed(this, 100);
        }
    };

    private static String time(int millis) {
        // Example: 125000 ms gives "02:05". Minutes do not wrap into hours, so 3725000 ms gives
        // "62:05".
        return String.format(Locale.US, "%02d:%02d", millis / 60000, millis / 1000 % 60);
    }

    protected void onCreate(Activity activity) {
        // Hides the other panel first, so only one player panel shows at a time.
        activity.findViewById(R.id.player_layout_without_translation).setVisibility(View.GONE);
        popUpView = activity.findViewById(R.id.player_layout);
        popUpView.setVisibility(View.VISIBLE);
        // Releases the earlier player before the static field is replaced, so its resources are
        // freed.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        playImageView = popUpView.findViewById(R.id.play);
        seekBar = popUpView.findViewById(R.id.seekBar1);
        tvDuration = popUpView.findViewById(R.id.tv_time_duration);
        Utils.setMyBanglaTextNBM((TextView) popUpView.findViewById(R.id.tvTitle), HomeSuraListActivity.suraNameBng);
        try {
            // Example: folderName "112" and AudiofileName "112.mp3" give
            // ROOT/Quran_UZBEK/TRANSLATION/112/112.mp3.
            mediaPlayer.setDataSource(new File(Downloader.ROOT, "Quran_UZBEK/TRANSLATION/" + Constants.folderName + "/"
                    + Constants.AudiofileName).getAbsolutePath());
            // prepare() blocks until the file is ready. If it fails, the toast is shown and
            // stopPlaying hides the panel and clears the player, and the method returns before any
            // control is wired.
            mediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            Utils.showToast(activity.getString(R.string.loading_failed), activity);
            stopPlaying();
            return;
        }
        // The seek bar's range equals the duration in milliseconds, so a progress value can be
        // passed straight to seekTo.
        seekBar.setMax(mediaPlayer.getDuration());
        ((TextView) popUpView.findViewById(R.id.tv_time)).setText(Utils.getMyBanglaNumber(time(mediaPlayer.getDuration())));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek. The setProgress calls from updateTime report
                // fromUser as false, so they do not feed back into the player.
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
        playImageView.setOnClickListener(v -> play());
        popUpView.findViewById(R.id.stop).setOnClickListener(v -> stopPlaying());
        popUpView.findViewById(R.id.backward).setOnClickListener(
                v -> mediaPlayer.seekTo(Math.max(0, mediaPlayer.getCurrentPosition() - SKIP_TIME)));
        popUpView.findViewById(R.id.forward).setOnClickListener(
                v -> mediaPlayer.seekTo(Math.min(mediaPlayer.getDuration(), mediaPlayer.getCurrentPosition() + SKIP_TIME)));
        // At the end of the file, the play icon is shown again before the panel closes and the
        // player is released.
        mediaPlayer.setOnCompletionListener(mp -> {
            playImageView.setImageResource(R.mipmap.ic_play);
            stopPlaying();
        });
        // Set only after setup has succeeded; on the failure path stopPlaying leaves it false.
        Constants.isPopupActivityOpen = true;
        play();
    }

    /** Pauses a playing file, starts a paused one. */
    public void play() {
        // Each start posts a new updateTime, which restarts the position display after a pause.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playImageView.setImageResource(R.mipmap.ic_play);
        } else {
            mediaPlayer.start();
            playImageView.setImageResource(R.mipmap.ic_pause);
            handler.postDelayed(updateTime, 100);
        }
    }

    /** Hides the panel and releases the player. */
    public static void stopPlaying() {
        // popUpView must already be set, which only happens in onCreate.
        popUpView.setVisibility(View.GONE);
        if (mediaPlayer != null) {
            // Releasing and then nulling the field lets later calls and updateTime see that no
            // player is left.
            mediaPlayer.release();
            mediaPlayer = null;
        }
        Constants.isPopupActivityOpen = false;
    }
}
