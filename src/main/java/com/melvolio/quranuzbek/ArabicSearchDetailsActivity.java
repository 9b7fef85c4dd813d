/*
 * Shows the Quran verses that match a search key in a fast-scroll list, with the key highlighted
 * in red and bookmark, share and play controls on each row. On resume, when the list is empty, the
 * database is prepared and an AsyncTask loads String[] rows off the main thread. Its post step
 * then builds the section markers, attaches the adapter and writes a title with the count and key
 * highlighted. One MediaPlayer and one download task are kept as fields and shared by all rows,
 * with isPause and tempIndex deciding which row shows the pause icon, so stopPlaying or cancel
 * must run before a new one starts or the screen is left.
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
import com.elvoto.Strings;
import com.elvoto.Utils;
import com.woozzu.android.widget.IndexableListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ArabicSearchDetailsActivity extends Activity {
	private Activity context;
	private SharingKit sk;
	/**
	 * Rows from getArabicSearchedList. Index 0 is the verse id, 1 the Arabic text, 5 the sura id,
	 * 6 the other-language text, 7 the label shown before the verse number, 8 the sura start id
	 * and 9 a value passed to does_ayat_exists.
	 */
	private List<String[]> items;
	private IndexableListView listView;
	private VersesSearchListAdapter adapter;
	/**
	 * Section markers for the fast-scroll index, rebuilt from the item count on each load.
	 */
	private ArrayList<String> mSections;
	/**
	 * The single active player, or null when nothing plays; stopPlaying releases it and resets it
	 * to null.
	 */
	private MediaPlayer mp;
	private DownloadFileAndPlay dp;
	private TextView titleView;
	private Typeface fontAR, fontMeQuran;
	private String searchKey = "";
	private String foundWord = Strings.FOUND_WORD;
	/**
	 * isPause true means no row is meant to be playing; tempIndex holds the playing row, or -1
	 * otherwise.
	 */
	private boolean isPause = true;
	private int tempIndex = -1;
	/**
	 * Static, so other classes can read it: true between onResume and onPause.
	 */
	public static boolean isActivityActive;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_search_details);
		context = this;
		titleView = findViewById(R.id.titleView);
		items = new ArrayList<String[]>();
		
		try {
			fontAR = Typeface.createFromAsset(context.getAssets(),
					"fonts/DroidNaskhRegular.ttf");
			fontMeQuran = Typeface.createFromAsset(context.getAssets(),
					"fonts/me_quran_volt_newmet.ttf");
			// The same trimmed key is used for the query, the title and the highlighting in every
			// row.
			searchKey = Constants.KEY_SEARCH.trim();
			System.out.println("json search key " + searchKey);
			titleView.setText("");
			Log.i("DREG", "Search KEY = " + searchKey);
			
			sk = new SharingKit(this);
			listView = findViewById(R.id.listView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		isActivityActive = true;
		// Only an empty list triggers a load, so returning to the screen keeps the rows; a search
		// that found nothing is queried again on every resume.
		if (items.size() == 0) {
			try {
				// The database is set up before loadData queries it; a failure here is only logged
				// and loading still runs.
				DatabaseHelper.manageDatabase(ArabicSearchDetailsActivity.this);
				DatabaseAccessor.initDB(ArabicSearchDetailsActivity.this);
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

	private void loadData() {
		try {
			AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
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
						// If the query throws, items keeps its earlier list, so the adapter shows
						// that list (empty on first load).
						items = DatabaseAccessor
								.getArabicSearchedList(searchKey);
						Log.i("DREG", "Size =" + items.size());
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(String result) {
					try {
						// Runs on the main thread, so the adapter and title can be touched here.
						mSections = Utils.getSelections(items.size());
						adapter = new VersesSearchListAdapter(context);
						listView.setAdapter(adapter);
						String count = Utils.getHindiNumber(items.size());
						// foundWord stays the template, so a later load formats it afresh.
						String title = String.format(foundWord, count, searchKey);
						System.out
								.println("json search result " + title);
						// Every occurrence of the key in the formatted title is wrapped in red
						// markup.
						title = title.replace(searchKey, "<b><big><font"
								+ " color='red'>" + searchKey
								+ "</font></big></b>");
						// Removing every run of non-digits leaves only the title's digit
						// characters, joined; for example, a title whose only digits are the count
						// 12 gives 12, which is then wrapped in yellow.
						String matchValue = title.replaceAll("\\D+", "");
						System.out.println("json number value " + matchValue);
						title = title.replace(matchValue,
								"<b><big><font color='#ffff00'>" +
										matchValue + "</font></big></b>");

						titleView.setText(Html.fromHtml(title),
								TextView.BufferType.SPANNABLE);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Outside the try, so the dialog closes even when building the title fails.
					progress.dismiss();
				}
			};
			task.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the outer items, mSections, isPause and tempIndex directly, so notifyDataSetChanged
	 * after those change redraws every row with the new icons.
	 */
	public class VersesSearchListAdapter extends BaseAdapter implements
			SectionIndexer {
		private LayoutInflater mInflater;
		private Activity context;

		public VersesSearchListAdapter(Activity context) {
			this.context = context;
			mInflater = (LayoutInflater) context.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return items.size();
		}

		public Object getItem(int position) {
			// Past the end, this returns null instead of throwing.
			if (items != null && items.size() > position) {
				return items.get(position);
			}
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		class ViewHolder {
			View mainContainer;
			TextView versesAra, versesOthers, suraView;
			ImageView playView,
					shareView, bookmarkView;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = convertView;
			try {
				final ViewHolder holder;
				// Views are looked up once per inflated row and stored in its tag; recycled rows
				// reuse the holder.
				if (convertView == null) {
					view = mInflater.inflate(R.layout.verses_list_content, null);
					holder = new ViewHolder();
					holder.mainContainer = view.findViewById(R.id.main_container);
					holder.versesAra = view
							.findViewById(R.id.view_verses_ara);
					// Half the text size is added as extra line spacing; for example, 20px text
					// gets 10px extra.
					holder.versesAra.setLineSpacing(holder.versesAra.getPaint()
							.getTextSize() * 0.5f, 1.0f);
					holder.versesOthers = view
							.findViewById(R.id.view_verses_others);
					holder.versesOthers
							.setLineSpacing(holder.versesOthers
									.getPaint().getTextSize() * 0.5f, 1.0f);
					holder.suraView = view
							.findViewById(R.id.suraView);
					holder.playView = view
							.findViewById(R.id.playView);
					holder.shareView = view
							.findViewById(R.id.shareView);

					holder.bookmarkView = view
							.findViewById(R.id.bookmarkView);

					view.setTag(holder);
				} else {
					holder = (ViewHolder) view.getTag();
				}

				holder.suraView.setVisibility(View.VISIBLE);

				// The verse number within its sura is versesID - start + 1; for example, id 15
				// with start 8 shows 8.
				int start = Integer.parseInt(items.get(position)[8]);
				int versesID = Integer.parseInt(items.get(position)[0]);
				holder.suraView.setText("(" + items.get(position)[7] + " - "
						+ Utils.getHindiNumber((versesID - start) + 1) + ")");

				String temp = items.get(position)[1].trim();

				// The index is only logged; highlighting below does not depend on it.
				int index = temp.indexOf(searchKey);
				if (index == -1) {
					System.out.println("json meaning  not found");
				} else {
					System.out.println("json Found meaning at index " + index);
				}

				String bolder = "<b><big><font color='red'>" +
						searchKey +
						"</font></big></b>";
				String highlighted = temp.replace(searchKey, bolder);
				highlighted = highlighted.trim();

				// With Arabic font support the HTML is shown directly in the Quran font; otherwise
				// the text is reshaped by formatToDisplay and shown at size 22 in the Naskh font.
				if (Constants.isArabicFontSupported) {
					holder.versesAra.setText(Html.fromHtml(highlighted),
							TextView.BufferType.SPANNABLE);
					holder.versesAra.setTypeface(fontMeQuran);
				} else {
					holder.versesAra.setTextSize(22.0f);
					holder.versesAra.setTypeface(fontAR);
					holder.versesAra.setText(
							Html.fromHtml(ArabicFarsiUrduGlyphUtils
									.formatToDisplay(highlighted)),
							TextView.BufferType.SPANNABLE);
				}
				holder.versesOthers.setText(items.get(position)[6].trim());
				final String versesID_str = items.get(position)[0];

				// Bookmark state is a string preference keyed "bookmark" plus the verse id: empty
				// means not bookmarked, otherwise it holds the id.
				if (Utils.getString(context, "bookmark" + versesID_str)
						.equals("")) {
					holder.bookmarkView.setImageBitmap(Utils
							.getBitmapFromResource(context,
									R.drawable.bookmark_plus));
				} else {
					holder.bookmarkView.setImageBitmap(Utils
							.getBitmapFromResource(context,
									R.drawable.bookmark_minus));
				}

				holder.bookmarkView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The click reads the preference again rather than the icon, then toggles
						// both the value and the icon.
						if (Utils.getString(context, "bookmark" +
								versesID_str).equals("")) {
							Utils.putString(context, "bookmark" +
									versesID_str, versesID_str);
							holder.bookmarkView.setImageBitmap(Utils
									.getBitmapFromResource(context,
											R.drawable.bookmark_minus));
							Toast.makeText(getApplicationContext(), "Bookmarked", Toast.LENGTH_SHORT).show();
						} else {
							Utils.putString(context, "bookmark" +
									versesID_str, "");
							holder.bookmarkView.setImageBitmap(Utils
									.getBitmapFromResource(context,
											R.drawable.bookmark_plus));
							Toast.makeText(getApplicationContext(), "Bookmark Removed", Toast.LENGTH_SHORT).show();
						}
					}
				});

				// Only the playing row shows pause; other rows show play when the audio file is
				// already stored (checked with the zero-based offset versesID - start), or
				// download-and-play otherwise.
				if (isPause || tempIndex != position) {
					Log.d("DREGDREG", items.get(position)[7] + " " + items.get(position)[9]);
					if (Utils.does_ayat_exists(context, (versesID - start),
							false, Integer.parseInt(items.get(position)[9]))) {
						holder.playView.setImageBitmap(Utils
								.getBitmapFromResource(context,
										R.drawable.play));
					} else {
						holder.playView.setImageBitmap(Utils
								.getBitmapFromResource(context,
										R.drawable.download_and_play));
					}
				} else {
					holder.playView.setImageResource(R.drawable.pause);
				}


				// While the "play" preference is 0, the row drawn shows the play icon and the
				// preference becomes 1, so later draws keep the icon chosen above.
				if (Utils.getInt(context, "play") == 0) {
					holder.playView.setImageResource(R.drawable.play);
					Utils.putInt(context, "play", 1);
				}

				holder.playView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						// When nothing plays, the tapped row starts. When something plays, any
						// tap, even on another row, only stops it; for example, with row 2
						// playing, tapping row 5 stops row 2 and row 5 needs a second tap.
						if (isPause) {
							isPause = !isPause;
							tempIndex = position;
							stopPlaying();
							playingAudio(position, holder.playView);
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
						// Redraws every row so the play and pause icons match the new state.
						adapter.notifyDataSetChanged();
						
					}
				});


				holder.shareView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Shares the plain Arabic text without highlight markup, then the label
						// and verse number in brackets, then the other-language text.
						String shareText = items.get(position)[1] + "\n [ "
								+ items.get(position)[7] + " - "
								+ Utils.getHindiNumber(versesID - start + 1)
								+ " ]\n" + items.get(position)[6];
						sk.sendViaIntent(context, shareText);
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}

		@Override
		public int getPositionForSection(int section) {
			// A positive marker is lowered by one; for example, "10" gives position 9, while "0"
			// stays 0.
			int position = Integer.parseInt(mSections.get(section));
			if (position > 0) {
				position--;
			}
			return position;
		}

		@Override
		public int getSectionForPosition(int position) {
			Log.i("DREG", "Selection = " + position);
			// mSections is indexed by the list position itself, and the stored number is returned.
			return Integer.parseInt(mSections.get(position));
		}

		@Override
		public Object[] getSections() {
			return mSections.toArray(new String[mSections.size()]);
		}
	}

	/**
	 * stop can throw for a player in the wrong state, so it has its own try and release still
	 * runs; nulling mp makes repeated calls do nothing.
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

	private void playingAudio(final int position, final ImageView playView) {
		String suraID;
		// The file number comes from the database start verse of the sura; for example, verse id
		// 10 with start 8 gives 003.mp3, under the sura id padded to three digits.
		suraID = items.get(position)[5];
		int suraStartID = DatabaseAccessor
				.getSuraStartVerse(suraID);

		int versesID = Integer.parseInt(items.get(position)[0]);
		int files = versesID - suraStartID + 1;

		suraID = Utils.getThreeDigits(Integer
				.parseInt(items.get(position)[5]));
		String filename = Utils.getThreeDigits(files) + ".mp3";
		String url = Constants.RECITER_URL + suraID + filename;
		Log.i("DREG", "Sura ID =" + suraID + " File name =" + filename);
		Log.i("DREG", "Url =" + url);
		File myFile = Downloader.getFile(suraID, filename, context,
				false, Constants.RECITER_FOLDER);
		// A stored file plays at once; on completion the icon, isPause and tempIndex are reset and
		// the player is released.
		if (myFile.exists() && myFile.isFile()) {
			mp = MediaPlayerUtils.playFile(context, myFile,
					new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							playView.setImageResource(R.drawable.play);
							isPause = !isPause;
							tempIndex = -1;
							stopPlaying();
						}
					});
		} else {
			// Any earlier download is cancelled and playback stopped before a new download starts.
			if (dp != null) {
				dp.cancel(true);
				dp = null;
				stopPlaying();
			}
			Log.i("DREG", "File Name =" + filename + "Url =" + url);
			dp = new DownloadFileAndPlay(suraID, filename, url,
					playView);
			dp.execute();
		}
	}

	/**
	 * Downloads one verse file on a background thread and plays it in onPostExecute if it now
	 * exists. A cancelled task never reaches onPostExecute, so a cancelled download does not start
	 * playing.
	 */
	class DownloadFileAndPlay extends AsyncTask<String, String, String> {

		ProgressDialog progress;
		String suraID;
		String fileName;
		String url;
		ImageView playView;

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

		void showProgress() {
			try {
				// A dialog that is already showing is dismissed and shown again; any error is
				// ignored.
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
				Downloader.downloadFile(suraID, fileName, this.url,
						context, false, Constants.RECITER_FOLDER);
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
			File myFile = Downloader.getFile(suraID, fileName, context,
					false, Constants.RECITER_FOLDER);
			if (myFile.exists() && myFile.isFile()) {
				mp = MediaPlayerUtils.playFile(context, myFile,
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
	 * Stores the bookmark in the database; only a successful add with status 1 records the change
	 * time under BOOKMARK_CHANGED_CODE, and the list is reloaded either way.
	 */
	private void addVerseToBookmark(int position, int recordID, int status) {
		if (DatabaseAccessor.addToBookmark(recordID, position, status) &&
				status == 1) {
			Utils.putLongValue(context,
					"BOOKMARK_CHANGED_CODE",
					System.currentTimeMillis());
			Toast.makeText(context, "Bookmarked", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, "Bookmark removed", Toast.LENGTH_SHORT)
					.show();
		}
		loadData();
	}

	@Override
	public void onBackPressed() {
		// Playback and any download are stopped before the screen finishes, the same as on
		// destroy.
		Log.i("DREG", "Back Pressed");
		stopPlaying();
		if (dp != null) {
			dp.cancel(true);
		}
		super.finish();
	}
}
