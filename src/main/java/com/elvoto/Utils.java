/*
 * Static helpers used by the screens: typed reads and writes of the default SharedPreferences,
 * number formatting for file names and display, reading assets and bitmaps, network and package
 * checks, intents for links and sharing, and short messages. Many preference methods are aliases
 * that end in the same store. A value written through one can be read through any other with the
 * same type and key. iAd is shared state: loadAdvertisement replaces it, and other code reads it
 * later.
 */
package com.elvoto;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Helpers shared by the screens: stored settings, numbers, files, bitmaps, links and messages.
 */
public class Utils {
	/** The interstitial ad shown on return from a sura, when one has loaded. */
	public static InterstitialAd iAd;
	/** Where the page book's images are fetched from. */
	public static String IMAGE_BASE_URL = "http://cdn.appmaker.example/quran-pages/";
	/**
	 * The request code that storagePermission sends; the permission result comes back to the
	 * activity with this code.
	 */
	public static final int STORAGE_PERMISSION_CODE = 0;

	/**
	 * Every preference helper goes through the default preferences file, so all callers share one
	 * set of keys.
	 */
	private static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static int getInt(Context context, String key) {
		// Returns 0 when the key is missing, so a stored 0 looks the same as no value; getMyInt
		// returns -1 instead for that case.
		return prefs(context).getInt(key, 0);
	}

	/** Like getInt, but -1 when nothing is stored. */
	public static int getMyInt(Context context, String key) {
		return prefs(context).getInt(key, -1);
	}

	public static void putInt(Context context, String key, int value) {
		// apply() writes to disk in the background, but the next get on the same preferences
		// already sees the new value.
		prefs(context).edit().putInt(key, value).apply();
	}

	public static int getFontsize(Context context, String key, int defaultSize) {
		// defaultSize is returned only while nothing has been stored under key.
		return prefs(context).getInt(key, defaultSize);
	}

	public static void putFontSize(Context context, String key, int size) {
		putInt(context, key, size);
	}

	public static String getString(Context context, String key) {
		// A missing key gives an empty string, never null.
		return prefs(context).getString(key, "");
	}

	public static void putString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).apply();
	}

	public static String getReciterValue(Context context, String key) {
		return getString(context, key);
	}

	public static void putReciterValue(Context context, String key, String value) {
		putString(context, key, value);
	}

	public static void putTranslatorValue(Context context, String key, String value) {
		putString(context, key, value);
	}

	public static boolean getBoolean(Context context, String key) {
		// A missing key reads as false.
		return prefs(context).getBoolean(key, false);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).apply();
	}

	public static boolean getBoolValue(Context context, String key) {
		return getBoolean(context, key);
	}

	public static void putBoolValue(Context context, String key, boolean value) {
		putBoolean(context, key, value);
	}

	public static boolean getCheckBoolValue(Context context, String key) {
		return getBoolean(context, key);
	}

	public static void putCheckBoolValue(Context context, String key, boolean value) {
		putBoolean(context, key, value);
	}

	public static void putLongValue(Context context, String key, long value) {
		prefs(context).edit().putLong(key, value).apply();
	}

	/** 7 becomes "007": the names of the audio folders and files. */
	public static String getThreeDigits(int number) {
		// Pads to at least three digits: 7 gives "007" and 112 gives "112". Numbers above 999 keep
		// all their digits, so 1000 gives "1000".
		return String.format(Locale.US, "%03d", number);
	}

	/** The number shown to the reader. */
	public static String getHindiNumber(int number) {
		// Plain decimal digits. The String overload and getMyBanglaNumber return their input
		// unchanged.
		return String.valueOf(number);
	}

	public static String getHindiNumber(String number) {
		return number;
	}

	public static String getMyBanglaNumber(String text) {
		return text;
	}

	public static void setMyBanglaTextNBM(TextView textView, String text) {
		textView.setText(text);
	}

	/** The number in Arabic-Indic digits, for the verse markers: 12 becomes "١٢". */
	public static String getArabicNumber(int number) {
		StringBuilder digits = new StringBuilder();
		for (char c : String.valueOf(number).toCharArray()) {
			// Each ASCII digit is shifted into the range starting at U+0660, and other characters
			// such as the minus sign are kept, so -5 becomes "-٥".
			digits.append(Character.isDigit(c) ? (char) ('\u0660' + (c - '0')) : c);
		}
		return digits.toString();
	}

	/** Labels for an index bar over count rows: "1" and then every tenth row number. */
	public static ArrayList<String> getSelections(int count) {
		ArrayList<String> sections = new ArrayList<String>();
		// The counter goes 1, 10, 20, 30 and so on: count 25 gives ["1", "10", "20"], count 9
		// gives ["1"], and count 0 gives an empty list.
		for (int i = 1; i <= count; i = (i == 1 ? 10 : i + 10)) {
			sections.add(String.valueOf(i));
		}
		return sections;
	}

	/**
	 * Whether a verse of sura suraId has been downloaded for the current reciter. ayat is the verse's
	 * 0-based position in the sura, as the callers count it: position 0 is file 001.
	 */
	public static boolean does_ayat_exists(Context context, int ayat, boolean flag, int suraId) {
		// Example: sura 112 with ayat 0 looks for folder "112" and file "001.mp3" in the current
		// reciter folder. flag is passed to Downloader.getFile unchanged. A null or missing file
		// counts as not downloaded.
		File file = Downloader.getFile(getThreeDigits(suraId), getThreeDigits(ayat + 1) + ".mp3", context, flag,
				Constants.RECITER_FOLDER);
		return file != null && file.exists();
	}

	public static boolean deleteFile(String path) {
		// Returns false instead of throwing when the file is missing or cannot be deleted.
		return new File(path).delete();
	}

	public static String getImageUrl(int page) {
		// The page number is appended without padding: page 5 gives the base address followed by
		// "qm5.png".
		return IMAGE_BASE_URL + String.format(Locale.US, "qm%d.png", page);
	}

	/**
	 * Reads the whole asset into memory 4 KB at a time. Any failure is printed and gives null, so
	 * callers must check for null.
	 */
	public static byte[] getAssetsFileData(Context context, String fileName) {
		try {
			InputStream input = context.getAssets().open(fileName);
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int length;
			while ((length = input.read(buffer)) != -1) {
				output.write(buffer, 0, length);
			}
			input.close();
			return output.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns null when the asset cannot be opened, and also when BitmapFactory cannot decode it.
	 */
	public static Bitmap getBitmapFromAsset(Context context, String path) {
		try {
			InputStream input = context.getAssets().open(path);
			Bitmap bitmap = BitmapFactory.decodeStream(input);
			input.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static Bitmap getBitmapFromResource(Context context, int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network gives null here, which counts as offline.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isDeviceOnline(Context context) {
		return isNetworkAvailable(context);
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not installed;
			// that exception is the only way this method returns false.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Whether the promoted app is on the device. */
	public static boolean appExists(Activity activity) {
		return isAppInstalled(activity, "com.melvolio.quran");
	}

	public static void openApp(Context context, String packageName) {
		// Null when the package is missing or has no launcher activity; in that case nothing
		// starts.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			context.startActivity(intent);
		}
	}

	public static boolean isIntentAvailable(Context context, Intent intent) {
		// True when at least one activity on the device can handle the intent.
		return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}

	/** Opens url; throws when nothing on the device can. */
	public static void loadSiteURL(Context context, String url) {
		// Throws ActivityNotFoundException when no app can open the url.
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/** Opens the store page of packageName, in the store app or else in the browser. */
	public static void gotoPlaystoreLink(Activity activity, String packageName) {
		// The market scheme opens the store app. If no app handles it, the exception leads to the
		// store's web page, and that second call can throw in turn.
		try {
			loadSiteURL(activity, "market://details?id=" + packageName);
		} catch (Exception e) {
			loadSiteURL(activity, "https://play.google.com/store/apps/details?id=" + packageName);
		}
	}

	public static void gotoLink(Activity activity, String packageName) {
		gotoPlaystoreLink(activity, packageName);
	}

	public static void sendViaIntent(String appName, Context context) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT,
				appName + "\nhttps://play.google.com/store/apps/details?id=" + context.getPackageName());
		context.startActivity(Intent.createChooser(intent, appName));
	}

	public static void storagePermission(Activity activity) {
		// Asks for read and write storage together; the activity gets the answer under
		// STORAGE_PERMISSION_CODE.
		ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE }, STORAGE_PERMISSION_CODE);
	}

	public static void showToast(String message, Context context) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, String message, int duration) {
		Toast.makeText(context, message, duration).show();
	}

	/** A long toast when isLong is true. */
	public static void showToast(Context context, String message, boolean isLong) {
		showToast(context, message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
	}

	public static void showAlertDialog(Context context, String message) {
		// An OK button with a null listener just closes the alert.
		new AlertDialog.Builder(context).setMessage(message).setPositiveButton("OK", null).show();
	}

	public static ProgressDialog getProgressDialogBar(Context context) {
		// Returns the dialog without showing it, so the caller sets it up and shows it.
		return new ProgressDialog(context);
	}

	/** Asks the ad network for an interstitial; Utils.iAd holds it until it is shown. */
	public static void loadAdvertisement(Activity activity) {
		// Each call replaces the previous ad object in iAd before it starts loading the new one.
		iAd = new InterstitialAd(activity);
		iAd.loadAd();
	}
}
