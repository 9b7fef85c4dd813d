/*
 * Holds one shared MediaPlayer in a static field, so only one file plays at a time. playFile stops
 * and releases the previous player, then prepares and starts a new one. The last volume set is
 * applied to every later player. All methods synchronize on the class, so calls from different
 * threads do not interleave on the shared player.
 */
package com.elvoto;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.File;

public class MediaPlayerUtils {
	private static MediaPlayer mediaPlayerRec;
	/**
	 * Last requested volume, applied to both channels of the current player and of each new one.
	 */
	private static float volume = 1f;

	public static synchronized void setVolume(float volume) {
		try {
			MediaPlayerUtils.volume = volume;
			if (mediaPlayerRec != null) {
				mediaPlayerRec.setVolume(volume, volume);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static synchronized void stopPlaying() {
		try {
			if (mediaPlayerRec != null) {
				try {
					mediaPlayerRec.stop();
				} catch (Exception e) {
					e.printStackTrace();
				}
				mediaPlayerRec.release();
				// Clearing the field makes later pause, play and stop calls no-ops until playFile
				// succeeds again.
				mediaPlayerRec = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static synchronized void pause() {
		try {
			if (mediaPlayerRec != null) {
				mediaPlayerRec.pause();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static synchronized void play() {
		try {
			if (mediaPlayerRec != null) {
				mediaPlayerRec.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static synchronized MediaPlayer playFile(Context context, File file,
			final MediaPlayer.OnCompletionListener callback) {
		MediaPlayer mp = null;
		try {
			stopPlaying();
			mp = new MediaPlayer();
			if (callback != null)
				mp.setOnCompletionListener(callback);
			mp.setDataSource(file.getAbsolutePath());
			// prepare() is synchronous and blocks the calling thread until the file is ready.
			mp.prepare();
			mp.setVolume(volume, volume);
			mp.start();
			mediaPlayerRec = mp;
			return mp;
		} catch (Exception e) {
			// A player that could not be prepared is released here; nothing else holds it.
			if (mp != null)
				mp.release();
			if (callback != null) {
				// On failure the callback is still invoked, with a null player, so the caller's
				// completion path runs.
				callback.onCompletion(null);
			}
			e.printStackTrace();
		}
		return null;
	}

	public static synchronized MediaPlayer playFile(Context context, File file) {
		MediaPlayer mp = null;
		try {
			stopPlaying();
			mp = new MediaPlayer();
			mp.setDataSource(file.getAbsolutePath());
			mp.prepare();
			mp.setVolume(volume, volume);
			mp.start();
			mediaPlayerRec = mp;
			return mp;
		} catch (Exception e) {
			if (mp != null)
				mp.release();
			e.printStackTrace();
		}
		return null;
	}

}
