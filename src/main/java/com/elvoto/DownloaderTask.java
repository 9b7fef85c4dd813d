/*
 * AsyncTask that downloads one file into Quran_UZBEK/TRANSLATION/Constants.folderName while
 * showing a horizontal percentage dialog. onPreExecute builds the dialog. doInBackground streams
 * the file named by Constants.fileName from Constants.fileUrl, publishing percentages that
 * onProgressUpdate applies. onPostExecute closes the dialog and sends message 0 to the handler on
 * success, or shows a toast otherwise. Cancelling the dialog cancels the task: the copy loop
 * stops, the partial file is deleted, and onCancelled runs instead of onPostExecute. The Constants
 * fields must be set before execute().
 */
package com.elvoto;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.melvolio.quranuzbek.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloaderTask extends AsyncTask<String, String, String> {

	private final String TAG = "LogoQuiz";
	private Context mContext;
	private ProgressDialog progressDialog;
	/**
	 * lengthOfFile holds the Content-Length (-1 when the server sends none); completed holds the
	 * bytes received so far; the getters below report both.
	 */
	private long lengthOfFile, completed;
	private String zipFileName;
	private Handler handler;
	/**
	 * Set only when the bytes received equal the Content-Length; it decides between handler
	 * message and error toast, and whether the file is kept.
	 */
	private boolean isDownloadSucceeded = false;
	private boolean isCanceled = false;
	private String suraName;

	private String message;
	private String reciterFolder;

	public DownloaderTask(Context context, String reciterFolder, String message, String suraName, Handler handler) {
		this.mContext = context;
		this.handler = handler;
		this.message = message;
		this.reciterFolder = reciterFolder;
		this.suraName = suraName;
		Log.v("today7", "SURA NAME: " + suraName);
	}

	@Override
	protected void onPreExecute() {

		progressDialog = Utils.getProgressDialogBar(mContext);
		if (suraName != null) {
			progressDialog.setTitle(suraName + " " + "" + mContext.getResources().getString(R.string.downloading));
		} else {
			progressDialog.setTitle(mContext.getResources().getString(R.string.downloading));
		}
		progressDialog.setMessage(message);
		progressDialog.setIndeterminate(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// cancel(true) interrupts the worker; the loop below also polls isCancelled() and
				// stops.
				DownloaderTask.this.cancel(true);
			}
		});
		progressDialog.setMax(100);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.show();
	}

	@Override
	protected String doInBackground(String... params) {
		if (!isCanceled) {
			System.out.println("json file calling");
			try {
				Log.i("TEST", "URL: " + params[1] + params[0]);
				zipFileName = params[0];

				// params[0] is only stored; the file name and URL actually used come from
				// Constants.
				downloadFile(Constants.fileName, Constants.fileUrl, mContext);

			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			System.out.println("json file cancelled");
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(String... progress) {
		Log.i("DREG", "Percentage: " + progress[0]);
		// Each value comes from publishProgress as a decimal string in 0–100 and is parsed back to
		// int.
		progressDialog.setProgress(Integer.parseInt(progress[0]));
	}

	@Override
	protected void onPostExecute(String s) {
		System.out.println("json onpost execute");
		progressDialog.dismiss();
		if (isDownloadSucceeded) {

			handler.sendEmptyMessage(0);

		} else {

			Utils.showToast("Error in downloading", mContext);
		}
	}

	@Override
	protected void onCancelled(String s) {
		System.out.println("json cancel called ");
		isCanceled = true;

		System.out.println("json cancel on oncancel execute ");
		// Resolves the same Quran_UZBEK/TRANSLATION/folderName/fileName path that downloadFile
		// writes; the delete itself goes through Utils.deleteFile with a path built from
		// Constants.DELETE_FILE_DIRECTORY.
		File file = Downloader.getFile(Constants.folderName, Constants.fileName, mContext, true,
				Constants.RECITER_FOLDER);
		if (file.exists() && file.isFile()) {
			System.out.println("json file exists and is file  ");
			boolean deleted = Utils.deleteFile(Constants.DELETE_FILE_DIRECTORY + Constants.folderName + "/" + Constants.fileName);
			System.out.println("json file delete value " + deleted);

		}

		super.onCancelled(s);
	}

	public void downloadFile(String fileName, String fileUrl, final Context context) throws Exception {
		File file = getFile(fileName, context);
		Log.v("today6", "downloader shomoy file path: " + file.getAbsolutePath());
		Log.v("today6", "downloader shomoy file url: " + fileUrl);
		Log.i("TEST", "DownloaderTask - " + "FilePath: " + file.getAbsolutePath());
		if (!file.exists()) {
			HttpURLConnection urlConnection = null;
			InputStream input = null;
			OutputStream output = null;
			try {
				URL url = new URL(fileUrl);
				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setConnectTimeout(5000);
				// Each read is bounded too, so a server that stalls ends the download as failed.
				urlConnection.setReadTimeout(10000);
				urlConnection.setRequestMethod("GET");
				urlConnection.connect();
				// getContentLength returns -1 when unknown; then total never equals it, so such a
				// download always counts as failed and its file is deleted.
				lengthOfFile = urlConnection.getContentLength();
				Log.i("DREG", "File length: " + lengthOfFile);
				if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					input = new BufferedInputStream(urlConnection.getInputStream(), 10240);
					output = new FileOutputStream(file);

					byte data[] = new byte[1024];
					long total = 0;
					int count = 0;

					// Cancelling the dialog stops the loop; the partial file is removed below.
					while (!isCancelled() && (count = input.read(data)) != -1) {
						total += count;
						completed = total;
						// publishing the progress....
						publishProgress("" + (int) ((total * 100) / lengthOfFile));
						output.write(data, 0, count);
					}
					Log.i("TEST", "Length Of File: " + lengthOfFile + "\nTotal Downloaded: " + total);

					// A zero-length body passes too: the loop ends at once with total 0, which
					// equals 0, so no division ever runs.
					if (lengthOfFile == total) {
						isDownloadSucceeded = true;
						Log.i("TEST", "Download Succeeded.");
					}

					output.flush();
				}
			} catch (Exception e) {
				e.printStackTrace();

			} finally {
				try {
					if (output != null)
						output.close();
					if (input != null)
						input.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (urlConnection != null)
					urlConnection.disconnect();
				// A failed, short or cancelled download leaves no partial file behind, so the next
				// run downloads it again.
				if (!isDownloadSucceeded)
					file.delete();
			}
		}
	}

	/**
	 * Same folder as Downloader.getFile with flag true, but no .nomedia marker is created here.
	 */
	public final File getFile(String fileName, final Context context) {
		File file = null;
		try {
			File directory = new File(Downloader.ROOT, "Quran_UZBEK/TRANSLATION/" + Constants.folderName + "/");

			if (!directory.exists()) {
				directory.mkdirs();
			}

			file = new File(directory, fileName);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return file;
	}

	public long getTotalLength() {
		// Kilobytes by integer division, e.g. 1500 bytes gives 1.
		return lengthOfFile / 1024;
	}

	public long getCompletedLength() {
		return completed / 1024;
	}

	public long getCompletedPercentage() {
		// The guard avoids dividing by zero and returns 0 when the length is 0 or unknown (-1).
		if (lengthOfFile > 0)
			return (completed * 100) / lengthOfFile;

		Log.i("DREG", "Total is Zero");
		return 0;
	}
}
