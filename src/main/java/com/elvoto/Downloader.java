/*
 * Downloads a file over HTTP into a per-folder directory under a storage root picked by SDK level,
 * and lists the mp3 files there. downloadFile first calls getFile, which creates the target
 * directory and a .nomedia marker and returns the target path. An existing target is never fetched
 * again. The response body is buffered in memory and written only after it has fully arrived. On a
 * network failure, downloadFile casts its context to Activity and posts a UI reset to the main
 * thread. ROOT is resolved once, when the class is loaded, and every path helper builds on it.
 */
package com.elvoto;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.QuranApplication;
import com.melvolio.quranuzbek.R;
import com.melvolio.quranuzbek.VersesListActivity2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Downloader {
	public static final int INTERNAL_STORAGE_DIRECTORY_START_VERSION = Build.VERSION_CODES.Q;
	/**
	 * Computed once during class initialization; on Q and later this calls
	 * QuranApplication.getInstance(), so that instance must exist before any member of Downloader
	 * is first touched.
	 */
	public static final File ROOT = getRoot();

	public static File getRoot() {
		// Below Q the shared external storage root is used; from Q on it is the app-specific
		// external files directory (null type means its top level).
		if (Build.VERSION.SDK_INT < INTERNAL_STORAGE_DIRECTORY_START_VERSION)
			return Environment.getExternalStorageDirectory();
		return QuranApplication.getInstance().getExternalFilesDir(null);
	}

	public static void downloadFile(String folderName, String fileName, String fileUrl, final Context context,
			boolean flag, String reciterFolder) throws Exception {
		// fileName must be non-null: getFile returns null for a null name or on any exception, and
		// the exists() call below would then throw out of this method.
		File file = getFile(folderName, fileName, context, flag, reciterFolder);
		if (!file.exists()) {
			HttpURLConnection connection = null;
			try {
				URL url = new URL(fileUrl);
				connection = (HttpURLConnection) url.openConnection();
				// The connect phase is bounded at 5000 ms and each read at 10000 ms, so a server
				// that stalls ends in the failure path below.
				connection.setConnectTimeout(5000);
				connection.setReadTimeout(10000);
				connection.setRequestMethod("GET");
				connection.connect();
				// Any status other than 200 falls through silently: no file is written and no
				// toast is shown.
				if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					// Buffering the whole body first means the target file is created only after
					// the last byte arrived, so a read failure leaves no file at all.
					ByteArrayOutputStream bytebuffer = new ByteArrayOutputStream();
					int bufferSize = 1024;
					byte[] buffer = new byte[bufferSize];
					int length = 0;
					try (InputStream input = connection.getInputStream()) {
						while ((length = input.read(buffer)) != -1) {
							if (length > 0) {
								bytebuffer.write(buffer, 0, length);
							}
						}
					}
					byte[] data = bytebuffer.toByteArray();
					bytebuffer.close();
					// An empty body creates no file, so a later call will try the download again.
					if (data != null && data.length > 0) {
						try (FileOutputStream writer = new FileOutputStream(file)) {
							writer.write(data);
						} catch (Exception e) {
							e.printStackTrace();
							// A file cut short by a failed write is removed, so a later call fetches
							// it again.
							file.delete();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The flag is cleared here so the play-verses panel is hidden once, only
						// when the download was started from VersesListActivity2.
						if (Constants.FROM_VERSES_LIST_ACTIVITY_2) {
							Constants.FROM_VERSES_LIST_ACTIVITY_2 = false;
							try {
								VersesListActivity2.view_play_verses.setVisibility(View.GONE);
							} catch (Exception e) {
							}

						}
						Toast.makeText(context, "Server Not Responding.\nTry Later", Toast.LENGTH_LONG).show();

						// Resets the verse-by-verse control to its idle label and play icon, if
						// those static views are set.
						if (VersesListActivity2.tvPlayVerseByVerse != null
								&& VersesListActivity2.ivPlayVerseByVerse != null) {
							VersesListActivity2.tvPlayVerseByVerse.setText(context.getString(R.string.play_verse_by_verse));
							VersesListActivity2.ivPlayVerseByVerse.setBackgroundResource(R.drawable.ic_play);
						}

					}
				});
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}

		}

	}

	public static final File getFile(String folderName, String fileName, Context context, boolean flag,
			String reciterFolder) {
		File file = null;
		try {
			File directory;
			// true gives Quran_UZBEK/TRANSLATION/folderName/. false joins reciterFolder and
			// folderName with no separator, so reciterFolder must end in a slash, e.g. "rec/" +
			// "001" gives Quran_UZBEK/rec/001/.
			if (flag) {
				directory = new File(ROOT, "Quran_UZBEK/TRANSLATION/" + folderName + "/");
				Log.v("today6", "file create hoy 1");
			} else {
				directory = new File(ROOT, "Quran_UZBEK/" + reciterFolder + folderName + "/");
				Log.v("today6", "file create hoy 2:" + ROOT + "/" + "Quran_UZBEK/" + "/" + reciterFolder + "/" + folderName);
			}
			if (!directory.exists()) {
				directory.mkdirs();
				Log.v("today", "directory path: " + directory.getAbsolutePath());
				Log.v("today", "directory create hoise");
			} else {
				Log.v("today", "file to exist e kore na");
			}

			// A .nomedia file in the folder keeps Android's media scanner from indexing the
			// downloaded audio.
			File nomedia = new File(directory.getAbsolutePath() + "/.nomedia");
			Log.v("today", nomedia.getAbsolutePath());
			Log.v("today", "nomedia initialize hoise");
			if (!nomedia.exists()) {
				// The parent of the marker is the directory itself, so this mkdirs only repeats
				// the directory creation.
				File parentNomedia = new File(nomedia.getParent());
				parentNomedia.mkdirs();
				Log.v("today", "nomedia create hoise");
				nomedia.createNewFile();
			}
			if (fileName != null) {

				file = new File(directory, fileName);
			}

		} catch (Exception e) {
			Log.v("today", "" + e.getMessage());
			e.printStackTrace();
		}
		// Null when fileName is null or when any step threw; the directory and marker may still
		// have been created.
		return file;
	}

	public static final File getFile_without_translation(String folderName, String fileName, Context context,
			boolean flag, String reciterFolder) {
		File file = null;
		try {
			File directory;
			// folderName and flag are ignored; the path is always
			// Quran_UZBEK/TRANSLATION/reciterFolder/.
			directory = new File(ROOT, "Quran_UZBEK/TRANSLATION/" + reciterFolder + "/");
			Log.v("today6", "file create hoy 2: " + directory.getAbsolutePath());
			if (!directory.exists()) {
				directory.mkdirs();
				Log.v("today", "directory path: " + directory.getAbsolutePath());
				Log.v("today", "directory create hoise");
			} else {
				Log.v("today", "file to exist e kore na");
			}

			File nomedia = new File(directory.getAbsolutePath() + "/.nomedia");
			Log.v("today", nomedia.getAbsolutePath());
			Log.v("today", "nomedia initialize hoise");
			if (!nomedia.exists()) {
				File parentNomedia = new File(nomedia.getParent());
				parentNomedia.mkdirs();
				Log.v("today", "nomedia create hoise");
				nomedia.createNewFile();

			}
			if (fileName != null) {

				file = new File(directory, fileName);
				Log.v("today6", "file path again: " + file.getAbsolutePath());
			}

		} catch (Exception e) {
			Log.v("today", "" + e.getMessage());
			e.printStackTrace();
		}
		return file;
	}

	public static File[] getFileList(String folderName, boolean flag) {
		File file;
		if (flag) {
			file = new File(ROOT, "Quran_UZBEK/TRANSLATION/" + folderName);
		} else {
			file = new File(ROOT, "Quran_UZBEK/" + folderName);
		}
		// listFiles returns null when the folder does not exist; the filter keeps names ending in
		// lowercase ".mp3" only.
		return file.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				if (filename.endsWith(".mp3")) {
					return true;
				}
				return false;
			}
		});
	}

	public static File[] getAllFile() {
		// Looks only at the top level of Quran_UZBEK, not into the reciter or translation
		// subfolders.
		return new File(ROOT, "Quran_UZBEK/").listFiles(new FilenameFilter() {

			@Override
			public boolean accept(File dir, String filename) {
				if (filename.endsWith(".mp3")) {
					return true;
				}
				return false;
			}
		});
	}

	public static boolean isExternalStorageWritable() {
		String state = Environment.getExternalStorageState();
		// Writable only when mounted read-write; the readable check below also accepts
		// MEDIA_MOUNTED_READ_ONLY.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}

	/* Checks if external storage is available to at least read */
	public static boolean isExternalStorageReadable() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			return true;
		}
		return false;
	}

}
