/*
 * Shows the verses matching a stored search key, with playback, sharing and bookmarking per row.
 * onResume runs the database query on a background task. When the query finishes, the task builds
 * the list adapter and a title that states the hit count. Rows read the activity's shared fields
 * (items, searchKey, fonts) directly. Audio goes through one MediaPlayer and at most one pending
 * DownloadFileAndPlay task. The shared isPause and tempIndex flags decide which row shows the
 * pause icon.
 */
package com.melvolio.quranuzbek;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.bappi.languagehandlers.ArabicFarsiUrduGlyphUtils;
import com.db.DatabaseAccessor;
import com.db.DatabaseHelper;
import com.elvoto.Constants;
import com.elvoto.Downloader;
import com.elvoto.MediaPlayerUtils;
import com.elvoto.SharingKit;
import com.elvoto.Utils;
import com.woozzu.android.widget.IndexableListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SearchDetailsActivity extends Activity {

	private Activity context;
	/**
	 * Query rows, replaced wholesale by loadData. Column 0 is the verse id, 1 the Arabic text, 5
	 * the sura id, 6 the translation, 7 the sura name and 8 the sura's start verse id.
	 */
	private List<String[]> items;
	private IndexableListView listView;
	private Typeface fontAR, fontMeQuran;
	Typeface helvitiaLight;
	private TextView titleView, translatorTextView;
	private SharingKit sk;
	private VersesSearchListAdapter adapter;

	/**
	 * Copied from Constants.KEY_SEARCH in onCreate. It is used both as the query term and as the
	 * substring bolded in titles and translations.
	 */
	private String searchKey = "";
	private MediaPlayer mp;
	/**
	 * Section labels for the fast-scroll index; each entry must parse as an int, as the
	 * SectionIndexer methods parse them directly.
	 */
	private ArrayList<String> mSections;

	/**
	 * The one in-flight download; it is replaced, and the old one cancelled, before a new one
	 * starts.
	 */
	private DownloadFileAndPlay dp;
	/**
	 * Template with two %s slots: result count first, search key second.
	 */
	private String foundWord = "%s स्थानों में '%s' पाया गया है";

	/**
	 * Public static flag set by onResume and cleared by onPause, so other code can ask whether
	 * this screen is in front.
	 */
	public static boolean isActivityActive;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_details_2);
		context = this;
		helvitiaLight = Typeface.createFromAsset(getAssets(),
				"fonts/Roboto-Thin.ttf");
		titleView = this.findViewById(R.id.titleView);

		items = new ArrayList<String[]>();
		// All lookups share one try, so a failure while loading a font leaves listView and the
		// later fields null.
		try {
			fontAR = Typeface.createFromAsset(context.getAssets(),
					"fonts/DroidNaskhRegular.ttf");
			fontMeQuran = Typeface.createFromAsset(context.getAssets(),
					"fonts/me_quran_volt_newmet.ttf");

			searchKey = Constants.KEY_SEARCH;
			titleView.setText("");
			Log.i("DREG", "Search KEY = " + searchKey);

			sk = new SharingKit(context);
			listView = this.findViewById(R.id.listView);

			translatorTextView = findViewById(R.id.translator_name);
			translatorTextView.setText(Constants.translatorName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		isActivityActive = true;
		// The list is filled only once per instance; an empty result is queried again on every
		// resume.
		if (items.size() == 0) {
			try {
				// The database is prepared on each such resume before loadData queries it.
				DatabaseHelper.manageDatabase(this);
				DatabaseAccessor.initDB(this);

			} catch (Exception e) {
				e.printStackTrace();
			}
			loadData();
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		isActivityActive = false;
		System.out.println("json activity deactive");
	}

	/** Leaving the screen in any way stops and releases its player and its download. */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopPlaying();
		if (dp != null) {
			dp.cancel(true);
		}
	}

	/**
	 * Runs the search off the main thread. onPreExecute resets mSections and shows a dialog,
	 * doInBackground swaps in the new rows, and onPostExecute rebuilds the adapter and title on
	 * the main thread.
	 */
	private void loadData() {
		try {
			new AsyncTask<String, String, String>() {
				ProgressDialog progress;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					mSections = new ArrayList<String>();
					progress = new ProgressDialog(context);
					progress.setMessage("Loading...");
					progress.show();
				}

				@Override
				protected String doInBackground(String... params) {
					try {
						// If the query throws, items keeps its previous list and the adapter is
						// built over that.
						items = DatabaseAccessor.getSearchedList(searchKey,
								Constants.SEARCH_TABLE_NAME);
						Log.i("DREG", "Size =" + items.size());
					} catch (Exception e) {
						e.printStackTrace();
					}

					return null;
				}

				@Override
				protected void onPostExecute(String result) {
					try {
						mSections = Utils.getSelections(items.size());
						adapter = new VersesSearchListAdapter(context);
						listView.setAdapter(adapter);
						String titleStr = Utils.getHindiNumber(items.size());

						// The format takes the result count first and the search key second;
						// foundWord stays the template, so a later load formats it afresh.
						String title = String.format(foundWord, titleStr,
								searchKey);

						System.out.println("json search result " + title);

						// Every occurrence of the key in the title is bolded, not only the one
						// inserted by the format.
						title = title.replace(searchKey, "<b>"
								+ searchKey + "</b>");

						// Bold the digits of the result count as well
						String numberVal = title.replaceAll("\\D+", "");

						System.out.println("json number value " + numberVal);

						title = title.replace(numberVal, "<b>"
								+ numberVal + "</b>");

						titleView.setText(Html.fromHtml(title),
								TextView.BufferType.SPANNABLE);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Outside the try, so the dialog is closed even when building the adapter or
					// title fails.
					progress.dismiss();
				}
			}.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class VersesSearchListAdapter extends BaseAdapter implements
			SectionIndexer {
		private Context context;
		private LayoutInflater mInflater;

		public VersesSearchListAdapter(Context context) {
			this.context = context;
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// Reads the activity's items field each time, so the count tracks a list swapped in by
			// loadData.
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			if (items != null && items.size() > position) {
				return items.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			try {

				// Views are inflated once per recycled row and cached in a ViewHolder tag.
				// Everything below rebinds text, icons and listeners for the new position.
				if (convertView == null) {
					convertView = mInflater.inflate(
							R.layout.verses_list_content, null);
					holder = new ViewHolder();

					holder.mainContainer = convertView
							.findViewById(R.id.main_container);

					holder.versesAra = convertView
							.findViewById(R.id.view_verses_ara);

					holder.versesAra.setLineSpacing(holder.versesAra.getPaint()
							.getTextSize() * 0.5f, 1);

					holder.versesOthers = convertView
							.findViewById(R.id.view_verses_others);
					holder.versesOthers.setLineSpacing(holder.versesOthers
							.getPaint().getTextSize() * 0.5f, 1);

					holder.suraView = convertView
							.findViewById(R.id.suraView);

					holder.playView = convertView
							.findViewById(R.id.playView);
					holder.shareView = convertView
							.findViewById(R.id.shareView);

					holder.bookmarkView = convertView
							.findViewById(R.id.bookmarkView);

					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				holder.suraView.setVisibility(View.VISIBLE);
				int startVerse = Integer.parseInt(items.get(position)[8]);
				int startID = Integer.parseInt(items.get(position)[0]);

				// Verse number within the sura is row id minus start verse id plus one; id 10 with
				// start 8 gives verse 3.
				holder.suraView.setText("(" + items.get(position)[7] + " - "
						+ Utils.getHindiNumber(startID - startVerse + 1) + ")");

				if (Constants.isArabicFontSupported) {
					holder.versesAra.setText(items.get(position)[1].trim());
					holder.versesAra.setTypeface(fontMeQuran);
				} else {
					holder.versesAra.setTextSize(22);
					holder.versesAra.setTypeface(fontAR);
					holder.versesAra.setText(ArabicFarsiUrduGlyphUtils
							.formatToDisplay(
									items.get(position)[1].trim())
									.trim());
				}

				String transStr = items.get(position)[6];

				// Plain String.replace, so only exact case-sensitive matches of the key are
				// bolded.
				transStr = transStr.replace(searchKey, "<b>" + searchKey
						+ "</b>");

				holder.versesOthers.setText(Html.fromHtml(transStr));

				final String versesID = items.get(position)[0];

				// A bookmark is a stored string under "bookmark" plus the verse id. An empty value
				// means not bookmarked, and the verse id itself means bookmarked.
				if (Utils.getString(context, "bookmark" + versesID).equals("")) {
					holder.bookmarkView.setImageBitmap(Utils
							.getBitmapFromResource(context,
									R.drawable.bookmark_plus));
				} else {
					holder.bookmarkView.setImageBitmap(Utils
							.getBitmapFromResource(context,
									R.drawable.bookmark_minus));
				}

				final ViewHolder finalHolder = holder;

				// The click re-reads the stored value instead of trusting the icon, then flips
				// both the value and the icon.
				holder.bookmarkView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (Utils.getString(context, "bookmark" + versesID)
								.equals("")) {
							Utils.putString(context, "bookmark" + versesID,
									versesID);

							finalHolder.bookmarkView.setImageBitmap(Utils
									.getBitmapFromResource(context,
											R.drawable.bookmark_minus));
							Toast.makeText(getApplicationContext(),
									"Bookmarked", Toast.LENGTH_SHORT).show();
						} else {
							Utils.putString(context, "bookmark" + versesID, "");

							finalHolder.bookmarkView.setImageBitmap(Utils
									.getBitmapFromResource(context,
											R.drawable.bookmark_plus));
							Toast.makeText(getApplicationContext(),
									"Bookmark Removed", Toast.LENGTH_SHORT)
									.show();
						}
					}
				});

				// Only the row at tempIndex shows pause, and only while isPause is false; every
				// other row shows play.
				if (!(isPause) && (tempIndex == position)) {
					holder.playView.setImageResource(R.drawable.pause);
				} else {
					holder.playView.setImageResource(R.drawable.play);
				}

				holder.playView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// isPause true means nothing is playing, so the click starts this row.
						// Otherwise any click, on whichever row, stops the current playback rather
						// than switching to the new row.
						if (isPause) {
							isPause = !isPause;
							tempIndex = position;
							stopPlaying();
							playingAudio(position, finalHolder.playView);
						} else {
							isPause = !isPause;
							tempIndex = -1;
							stopPlaying();
							// A download still running for this row is cancelled, so it does not
							// start the verse after the stop.
							if (dp != null) {
								dp.cancel(true);
								dp = null;
							}
						}
						// Redraws all rows so the previously playing row drops its pause icon.
						adapter.notifyDataSetChanged();
					}
				});

				holder.shareView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String shareMsg = items.get(position)[6]
								+ "\u200e [ "
								+ items.get(position)[1] + " ]";

						// The row's own sura: column 8 is its start verse id, column 7 its name.
						int verseID = Integer.parseInt(items.get(position)[8]);
						int versesID = Integer.parseInt(items.get(position)[0]);

						String suraVerse = "("
								+ items.get(position)[7]
								+ " - "
								+ Utils
										.getHindiNumber((versesID - verseID) + 1)
								+ ")";

						shareMsg += "\n" + items.get(position)[1] + "\n"
								+ suraVerse + " " + items.get(position)[6];

						sk.sendViaIntent((Activity) SearchDetailsActivity.this,
								shareMsg);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		class ViewHolder {
			ImageView playView;
			TextView versesAra, versesOthers;
			TextView suraView;
			ImageView bookmarkView, shareView;
			View mainContainer;
		}

		@Override
		public int getPositionForSection(int section) {

			// Labels are parsed as ints and stepped back by one when positive, so "5" maps to
			// position 4 and "0" stays 0.
			int sectionVal = Integer.parseInt(mSections.get(section));

			if (sectionVal > 0) {
				sectionVal--;
			}
			return sectionVal;
		}

		@Override
		public int getSectionForPosition(int position) {
			Log.i("DREG", "Selection = " + position);
			// Uses the position itself as an index into mSections, so the list needs an entry for
			// every row position.
			return Integer.parseInt(mSections.get(position));
		}

		@Override
		public Object[] getSections() {
			return mSections.toArray(new String[mSections.size()]);

		}
	}

	/**
	 * Builds the reciter file from the sura id in column 5 and the verse's number within that
	 * sura, taken from DatabaseAccessor.getSuraStartVerse. A file already on disk plays at once;
	 * otherwise a download task fetches and then plays it.
	 */
	private void playingAudio(int position, ImageView playView) {
		int verseID = DatabaseAccessor.getSuraStartVerse(items.get(position)[5]);
		int versesID = Integer.parseInt(items.get(position)[0]);
		int id = (versesID - verseID) + 1;

		String idStr = Utils.getThreeDigits(Integer
				.parseInt(items.get(position)[5]));
		String fileName = Utils.getThreeDigits(id) + ".mp3";

		// Concatenated with no separator: RECITER_URL, then the sura part, then the verse file
		// name.
		String url = Constants.RECITER_URL + idStr + fileName;

		Log.i("DREG", "Sura ID =" + idStr + " File name =" + fileName);
		Log.i("DREG", "Url =" + url);

		File file = Downloader.getFile(idStr, fileName, context, false,
				Constants.RECITER_FOLDER);

		if (file.exists() && file.isFile()) {

			mp = MediaPlayerUtils.playFile(context, file,
					new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							// On natural completion the icon and flags return to the idle state
							// that a stop click would set.
							playView.setImageResource(R.drawable.play);
							isPause = !isPause;
							tempIndex = -1;

							stopPlaying();
						}
					});
		} else {
			// A pending download is cancelled before a new one starts, so two finished downloads
			// cannot both start playback.
			if (dp != null) {
				dp.cancel(true);
				dp = null;
				stopPlaying();
			}

			Log.i("DREG", "File Name =" + fileName + "Url =" + url);
			dp = new DownloadFileAndPlay(idStr, fileName, url, playView);
			dp.execute();
		}
	}

	/**
	 * Shared play state. tempIndex is the row playing, or -1; isPause is true when nothing is
	 * playing.
	 */
	private int tempIndex = -1;
	private boolean isPause = true;

	/**
	 * Downloads one verse file in the background, then plays it if the file now exists. A download
	 * that fails simply does not play; cancel(true) skips onPostExecute, so a cancelled task never
	 * plays.
	 */
	class DownloadFileAndPlay extends AsyncTask<String, String, String> {

		String suraID;
		String fileName, url;
		ImageView playView;
		ProgressDialog progress;

		public DownloadFileAndPlay(String suraID, String fileName, String url,
				ImageView playView) {
			this.suraID = suraID;
			this.fileName = fileName;
			this.url = url;
			this.playView = playView;
		}

		@Override
		protected void onPreExecute() {
			stopPlaying();
			dismissProgress();
			progress = new ProgressDialog(context);
			progress.setMessage("Downloading file");
			showProgress();
		}

		/**
		 * A dialog that is already showing is dismissed and shown again; exceptions from the
		 * dialog are ignored.
		 */
		void showProgress() {
			try {
				if (progress.isShowing()) {
					progress.dismiss();
					progress.show();
				} else {
					progress.show();
				}
			} catch (Exception e) {

			}
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				Downloader.downloadFile(suraID, fileName, url, context, false,
						Constants.RECITER_FOLDER);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		void dismissProgress() {
			try {
				if (progress.isShowing()) {
					progress.dismiss();
				}
			} catch (Exception e) {

			}
		}

		@Override
		protected void onPostExecute(String result) {

			dismissProgress();

			File file = Downloader.getFile(suraID, fileName, context, false,
					Constants.RECITER_FOLDER);

			// Checks the file on disk instead of the download result, as doInBackground swallows
			// its errors and always returns null.
			if (file.exists() && file.isFile()) {
				mp = MediaPlayerUtils.playFile(context, file,
						new MediaPlayer.OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {
								playView.setImageResource(R.drawable.play);
								isPause = !isPause;
								tempIndex = -1;
								stopPlaying();
							}
						});
			}
		}
	}

	/**
	 * stop can throw in some player states; it has its own catch, so release still runs. Clearing
	 * mp makes repeat calls do nothing.
	 */
	private void stopPlaying() {
		try {
			if (mp != null) {
				try {
					mp.stop();
				} catch (Exception e) {
					e.printStackTrace();
				}
				mp.release();
				mp = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the bookmark through the database. Only a successful add with isActive 1 stamps
	 * BOOKMARK_CHANGED_CODE with the current time. Any call then reloads the whole list through
	 * loadData.
	 */
	private void addVerseToBookmark(int versesID, int group, int isActive) {

		boolean st = DatabaseAccessor.addToBookmark(group, versesID, isActive);

		if (st && isActive == 1) {
			Utils.putLongValue(context, "BOOKMARK_CHANGED_CODE",
					System.currentTimeMillis());
			Toast.makeText(context, "Bookmarked", Toast.LENGTH_SHORT)
					.show();
		} else {
			Toast.makeText(context, "Bookmark removed", Toast.LENGTH_SHORT)
					.show();
		}
		loadData();
	}

	@Override
	public void onBackPressed() {
		Log.i("DREG", "Back Pressed");
		// Same cleanup as onDestroy, done before finish so audio stops as soon as back is pressed.
		stopPlaying();
		if (dp != null) {
			dp.cancel(true);
		}
		finish();
	}

}
