/*
 * Shows one sura's verses in an indexable list, with a second continuous reading view that a
 * checkbox switches to. It plays recitation audio for one verse, for a chosen range of verses, or
 * as a whole-sura translation handed to PlayerActivity. onResume starts loadData, whose background
 * task fills versesItems and installs a VersesAdapter, then restores the scroll position that
 * onPause saved. Range play runs two chains over shared fields: DownloadFileAndPlay tasks step
 * index forward and fetch each verse file, while startMediaPlayer plays the file numbered
 * indexStart and calls itself again on completion. Static players, the static task dp and the
 * static dialog progress let static stop methods and the preference listener halt playback, and
 * MalibuCountDownTimer checks isaudiocomplete each second to redraw and scroll the list.
 */
package com.melvolio.quranuzbek;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bappi.languagehandlers.ArabicFarsiUrduGlyphUtils;
import com.db.DatabaseAccessor;
import com.db.DatabaseHelper;
import com.elvoto.Constants;
import com.elvoto.Downloader;
import com.elvoto.DownloaderTask;
import com.elvoto.MediaPlayerUtils;
import com.elvoto.SharingKit;
import com.elvoto.TextViewWithImages;
import com.elvoto.Utils;
import com.melvolio.quranuzbek.model.QuranDetails;
import com.woozzu.android.widget.IndexableListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ParaListActivity extends AppCompatActivity {
	/**
	 * Default shared preferences; ospcl is registered on it in onCreate and removed again in
	 * onDestroy.
	 */
	private SharedPreferences sp;
	private SharedPreferences.OnSharedPreferenceChangeListener ospcl;
	private Activity context;
	/**
	 * True from onResume until onPause; it is static, so other screens can read it without holding
	 * this instance.
	 */
	public static boolean isActivityActive = false;
	/**
	 * Static, and set by onCreateOptionsMenu; onOptionsItemSelected reads its items, so it must
	 * exist before any item is chosen.
	 */
	public static Menu menu;
	private String langCode = "bn_muhi";
	private LinearLayout listLayout;
	private LinearLayout readingLayout;
	private IndexableListView listView;
	private VersesAdapter adapter;
	/**
	 * Rows from DatabaseAccessor.getSura: column 2 of row 0 is the toolbar title, and column 0 of
	 * row 0 is parsed as the sura number when a bookmark is stored.
	 */
	private List<String[]> suraDetails;
	private Toolbar toolbar;
	private ActionBarDrawerToggle mDrawerToggle;
	private ImageView bismillahImageview;
	private TextViewWithImages tvReading;
	/**
	 * The verses of the current sura. loadData replaces the whole list from a background thread
	 * and the adapter reads it by position. It stays empty until the first load, which is how
	 * onResume decides whether to load.
	 */
	private ArrayList<QuranDetails> versesItems;
	/**
	 * Section labels for the fast-scroll indexer, built from the verse count in loadData and
	 * parsed back into numbers by the adapter.
	 */
	private ArrayList<String> mSections;
	/**
	 * Copied from HomeSuraListActivity.suraId; it names the audio folder and forms the preference
	 * keys for the saved scroll position.
	 */
	private int suraId;
	/**
	 * Player of the range-play chain. Only one is held at a time: startMediaPlayer swaps in the
	 * new one under the activity lock and releases the old one, and stopMediaPlayer releases it
	 * and sets it to null.
	 */
	private MediaPlayer mMediaPlayer;
	private Button btnInfo, btnAllInfo;
	/**
	 * Current text sizes, read from preferences in onCreate and changed by the font menu items;
	 * the Arabic default is set in onCreate from font support.
	 */
	private int fontSizeVersesOther = 16, fontSizeVersesAra, fontSizeSura = 18,
			defaultFontSizeVersesAra, defaultFontSizeVersesOthers = 16,
			defaultFontSizeSura = 18;
	/**
	 * Runs for 35998000 ms with a tick each 1000 ms, so about 36000 ticks, roughly ten hours; it
	 * is cancelled in onDestroy.
	 */
	private MalibuCountDownTimer countDownTimer;
	/**
	 * Static so that the static stop methods can reach the players; mediaPlayer holds single-verse
	 * playback from playingAudio and DownloadFileAndPlay.
	 */
	static MediaPlayer mediaPlayerAll;
	static MediaPlayer mediaPlayer;
	/**
	 * Zero-based list row that is highlighted and scrolled to after playback events and clicks.
	 */
	public static int indexforselection;
	/**
	 * Taken from the field index when a chained player starts and increased on each completion; it
	 * is passed to the next startMediaPlayer call, which plays by indexStart instead.
	 */
	private int currentPlayingIndex;
	private Typeface fontAR, fontMeQuran;
	private SharingKit sk;
	TextView titleTextview;
	MenuItem restoreFontSizeMenuitem, increaseFontSizeMenuitem,
			decreaseFontSizeMenuitem;
	/**
	 * Position of the download chain: -1 when idle, set to the range start minus one by
	 * NumberDialog, and increased by each finished DownloadFileAndPlay.
	 */
	private int index = -1;
	/**
	 * One-based verse number whose file startMediaPlayer plays next; the timer highlights row
	 * indexStart - 1.
	 */
	int indexStart;
	/**
	 * Range-play options from the number dialog, saved under "check_bismillah" and "check_repeat".
	 */
	boolean bollBismillah;
	boolean bolRepeat;
	private MediaPlayer bismillahMediaPlayer;
	// for play all
	private volatile boolean mMediaPlayerStopped;
	ArrayList<String> fileNameList;
	/**
	 * One dialog shared by all downloads. Each DownloadFileAndPlay replaces it in onPreExecute,
	 * and it is null until the first download, which the dismiss helpers absorb by catching the
	 * exception.
	 */
	static ProgressDialog progress;
	/**
	 * Latest download task; the stop methods cancel it, so stopping single-verse audio also
	 * cancels a range download that is under way.
	 */
	static DownloadFileAndPlay dp;
	private boolean isProgressShowing = true;
	private boolean isAllPause = true;
	/**
	 * True while no single verse is playing; tempIndex is the row whose button shows the pause
	 * icon, or -1.
	 */
	private boolean isPause = true;
	private int tempIndex = -1;
	private int indexCurrentPlaying = 0;
	/**
	 * Last verse number of the range; loadData resets it to the verse count, so a reload sets the
	 * range end back to the sura's last verse.
	 */
	int indexLast;
	/**
	 * Verse number that repeat play returns to after indexLast.
	 */
	int indexRepeat;
	DatabaseAccessor db;
	private CheckBox playBismillahCheckbox;
	private CheckBox repeatCheckbox;
	int playclickindex;
	private CheckBox checked;
	MenuItem playversebyverseMenuitem;
	MenuItem playTranslationMenuitem;
	int timcounter = 1;
	/**
	 * Set when a chained verse finishes or a range starts; the timer's next tick clears it and
	 * redraws the list.
	 */
	boolean isaudiocomplete = false;

	// Span that scrolls the list so the given verse number is centred
	private ClickableSpan getClickableSpan(final String word) {
		return new ClickableSpan() {
			final String mWord = word;

			@Override
			public void onClick(View widget) {
				// The word is a one-based verse number, so 1 is subtracted for the row; a word
				// that is not a number throws here. The offset puts the row's top at half the list
				// height minus half the first child's height: for a 1000 px list and 200 px rows
				// the top lands 400 px down, which centres a 200 px row.
				int position = Integer.parseInt(mWord) - 1;
				View firstChild = listView.getChildAt(0);
				int listHeight = listView.getHeight();
				int childHeight = firstChild != null ? firstChild.getHeight() : 0;
				listView.setSelectionFromTop(position, listHeight / 2 - childHeight / 2);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(getResources().getColor(R.color.primaryColor));
			}
		};
	}

	/**
	 * Builds the reading-view text from a fresh database query rather than from versesItems: each
	 * verse's trimmed Arabic text, then the "[img src=ayat/]" marker for TextViewWithImages, then
	 * two spaces, with the whole text trimmed at the end.
	 */
	public void getDetails(int suraId1) {
		ArrayList<QuranDetails> versesItems = DatabaseAccessor
				.getAllVersesBySuraId(String.valueOf(suraId1));

		String content = "";
		for (int i = 0; i < versesItems.size(); i++) {
			String arabic_text = versesItems.get(i).getArabic_content().trim()
					+ "[img src=ayat/]" + "  ";

			content += arabic_text;
		}

		tvReading.setTextSize(fontSizeVersesAra);
		// With font support the raw text is shown in fontMeQuran; without it the text is shaped
		// for display by ArabicFarsiUrduGlyphUtils and shown in fontAR.
		if (Constants.isArabicFontSupported) {
			tvReading.setText(content.trim());
			tvReading.setTypeface(fontMeQuran);

		} else {
			tvReading.setTypeface(fontAR);
			tvReading.setText(ArabicFarsiUrduGlyphUtils.formatToDisplay(
					content.trim()).trim());
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The Arabic default (28 or 22) must be set before the preference read further down, which
		// uses it as the fallback when nothing is saved.
		if (Constants.isArabicFontSupported) {
			fontSizeVersesAra = 28;
			defaultFontSizeVersesAra = 28;
		} else {
			fontSizeVersesAra = 22;
			defaultFontSizeVersesAra = 22;

		}

		fontAR = Typeface.createFromAsset(getAssets(),
				"fonts/DroidNaskhRegular.ttf");
		fontMeQuran = Typeface.createFromAsset(getAssets(),
				"fonts/me_quran_volt_newmet.ttf");

		// Any exception in this block skips the rest of the setup, which leaves later views null,
		// but the timer below is still created and started.
		try { 
			String sura_no = getIntent().getStringExtra("sura_no");

			db = new DatabaseAccessor();
			setContentView(R.layout.verseslist_3);
			listLayout = findViewById(R.id.listLayout);
			readingLayout = findViewById(R.id.readingLayout);
			versesItems = new ArrayList<>();

			toolbar = findViewById(R.id.app_bar);

			setSupportActionBar(toolbar);
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				getWindow().setStatusBarColor(getResources().getColor(R.color.primaryColorDark));
			}

			Log.d("DDDDDD Sura no", sura_no);
			// These Constants fields are static and outlive earlier screens, so each new screen
			// resets the play state and the menu label.
			Constants.mediaPlayerstarted = false;
			Constants.menuNameOne = "Play verse by verse";
			context = ParaListActivity.this;
			playclickindex = 0;
			isaudiocomplete = false;
			indexStart = 0;
			mMediaPlayer = null;
			Constants.isEnableAllplay = false;
			fileNameList = new ArrayList<>();
			currentPlayingIndex = 0;
			fontSizeVersesOther = Utils.getFontsize(context,
					Constants.KEY_VERSES_OTHERS_FONT_SIZE,
					defaultFontSizeVersesOthers);
			fontSizeVersesAra = Utils.getFontsize(context,
					Constants.KEY_ARABIC_VERSES_FONT_SIZE,
					defaultFontSizeVersesAra);
			fontSizeSura = Utils.getFontsize(context,
					Constants.KEY_SURA_FONT_SIZE, defaultFontSizeSura);
			titleTextview = toolbar.findViewById(R.id.toolbar_title);

			btnInfo = toolbar.findViewById(R.id.btnInfo);
			btnAllInfo = toolbar.findViewById(R.id.btnAllInfo);
			bismillahImageview = findViewById(R.id.bismillahview);
			Bitmap bitmap = Utils.getBitmapFromResource(context,
					R.drawable.bismillah);
			bismillahImageview.setImageBitmap(bitmap);
			sk = new SharingKit(context);

			indexCurrentPlaying = 0;
			// The list, title and audio use the sura id from HomeSuraListActivity, while the
			// reading text below uses the intent's "sura_no".
			suraId = HomeSuraListActivity.suraId;

			showTitle();
			listView = findViewById(R.id.list_view);

			sp = PreferenceManager.getDefaultSharedPreferences(context);
			ospcl = new SharedPreferences.OnSharedPreferenceChangeListener() {
				@Override
				public void onSharedPreferenceChanged(SharedPreferences sp,
						String key) {
					// Writing a new value under "BOOKMARK_CHANGED_CODE" reloads the list without a
					// dialog; a write under "key_tab_clicked" stops both static players.
					if ("BOOKMARK_CHANGED_CODE".equals(key)) {
						loadData(suraId, false, false, false);
					} else if ("key_tab_clicked".equals(key)) {
						ParaListActivity.stopPlaying();
						ParaListActivity.stopPlayingAll();
					}
				}
			};

			sp.registerOnSharedPreferenceChangeListener(ospcl);

			tvReading = findViewById(R.id.tvReading);
			// parseInt throws for a missing or non-numeric "sura_no", which the surrounding catch
			// absorbs.
			getDetails(Integer.parseInt(sura_no));
			checked = findViewById(R.id.checked);
			// Checked shows the continuous reading view and unchecked shows the list; both states
			// set the keep-screen-on flag.
			checked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						readingLayout.setVisibility(LinearLayout.VISIBLE);
						listLayout.setVisibility(LinearLayout.GONE);
						getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

					} else {
						readingLayout.setVisibility(LinearLayout.GONE);
						listLayout.setVisibility(LinearLayout.VISIBLE);
						getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);



					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

		countDownTimer = new MalibuCountDownTimer(35998000, 1000);
		countDownTimer.start();
	}

	@Override
	public void onResume() {
		super.onResume();
		isActivityActive = true;
		// Loads only while versesItems is empty, so the first resume loads and later resumes keep
		// the list and its scroll state. The database is prepared before loadData; a failure there
		// is printed and the load is still tried.
		if (versesItems.size() == 0) {
			try {
				DatabaseHelper.manageDatabase(ParaListActivity.this);
				DatabaseAccessor.initDB(ParaListActivity.this);
			} catch (Exception e) {
				e.printStackTrace();
			}

			loadData(suraId, true, false, true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Before acting, item titles are reset each time, and the play item shows Pause or Play
		// according to Constants.isEnableAllplay.
		playversebyverseMenuitem = menu.findItem(R.id.action_play_verse);
		playTranslationMenuitem = menu.findItem(R.id.action_play_translation);
		playTranslationMenuitem.setTitle("Play with translation");
		increaseFontSizeMenuitem = menu.findItem(R.id.action_increase_font);
		increaseFontSizeMenuitem.setTitle("Increase font size");
		decreaseFontSizeMenuitem = menu.findItem(R.id.action_decrease_font);
		decreaseFontSizeMenuitem.setTitle("Decrease font size");
		restoreFontSizeMenuitem = menu.findItem(R.id.action_restore_font);
		restoreFontSizeMenuitem.setTitle("Restore font size");
		if (Constants.isEnableAllplay) {
			playversebyverseMenuitem.setTitle("Pause");
			playversebyverseMenuitem.setIcon(R.drawable.ic_pause);
		} else {
			playversebyverseMenuitem.setTitle("Play verse by verse");
			playversebyverseMenuitem.setIcon(R.drawable.ic_play);
		}
		switch (item.getItemId()) {

		case R.id.action_play_verse:
			// The same item both stops a running range and starts a new one. Starting needs a
			// saved reciter: with none, the reciter dialog opens first, and its OK button opens
			// NumberDialog.
			if (Constants.isEnableAllplay) {
				Constants.menuNameOne = "Play verse by verse";
				dismissProgress();
				isAllPause = !isAllPause;
				stopPlaying();
				stopPlayingAll();
				stopMediaPlayer();
				Constants.isEnableAllplay = false;
			} else {
				String reciterName = Utils.getReciterValue(context,
						Constants.KEY_RECITER);
				if (reciterName.isEmpty()) {
					reciterChoiceDialog(context);
				} else {
					NumberDialog();
				}
			}

			break;
		case R.id.action_play_translation:
			// index is -1 when idle, but the translation branch of playingAllAudio does not use
			// it.
			playingAllAudio(index, isProgressShowing, true);
			break;
		case R.id.action_increase_font:

			// All three sizes move by one point together and are saved. No bound is applied, and
			// the list is rebuilt with isFirst true, so no row is highlighted.
			fontSizeVersesAra = fontSizeVersesAra + 1;
			fontSizeVersesOther = fontSizeVersesOther + 1;
			fontSizeSura = fontSizeSura + 1;

			Utils.putFontSize(context, Constants.KEY_ARABIC_VERSES_FONT_SIZE,
					fontSizeVersesAra);
			Utils.putFontSize(context,
					Constants.KEY_VERSES_OTHERS_FONT_SIZE,
					fontSizeVersesOther);
			Utils.putFontSize(context, Constants.KEY_SURA_FONT_SIZE,
					fontSizeSura);

			adapter = new VersesAdapter(true);
			listView.setAdapter(adapter);
			getDetails(suraId);
			break;
		case R.id.action_decrease_font:

			fontSizeVersesAra = fontSizeVersesAra - 1;
			fontSizeVersesOther = fontSizeVersesOther - 1;
			fontSizeSura = fontSizeSura - 1;

			Utils.putFontSize(context, Constants.KEY_ARABIC_VERSES_FONT_SIZE,
					fontSizeVersesAra);
			Utils.putFontSize(context,
					Constants.KEY_VERSES_OTHERS_FONT_SIZE,
					fontSizeVersesOther);
			Utils.putFontSize(context, Constants.KEY_SURA_FONT_SIZE,
					fontSizeSura);

			adapter = new VersesAdapter(true);
			listView.setAdapter(adapter);
			getDetails(suraId);
			break;
		case R.id.action_restore_font:

			// Writes the defaults and reads them back, so the fields and the preferences end up
			// equal.
			Utils.putFontSize(context, Constants.KEY_ARABIC_VERSES_FONT_SIZE,
					defaultFontSizeVersesAra);
			Utils.putFontSize(context,
					Constants.KEY_VERSES_OTHERS_FONT_SIZE,
					defaultFontSizeVersesOthers);
			Utils.putFontSize(context, Constants.KEY_SURA_FONT_SIZE,
					defaultFontSizeSura);

			fontSizeVersesOther = Utils.getFontsize(context,
					Constants.KEY_VERSES_OTHERS_FONT_SIZE,
					defaultFontSizeVersesOthers);
			fontSizeVersesAra = Utils.getFontsize(context,
					Constants.KEY_ARABIC_VERSES_FONT_SIZE,
					defaultFontSizeVersesAra);
			fontSizeSura = Utils.getFontsize(context,
					Constants.KEY_SURA_FONT_SIZE, defaultFontSizeSura);

			adapter = new VersesAdapter(true);
			listView.setAdapter(adapter);
			getDetails(suraId);
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Runs each time the menu is about to show; showOverflowMenu hides main_menu_group
		// whatever its argument, and does nothing before the menu exists.
		showOverflowMenu(false);
		return true;
	}

	public static void showOverflowMenu(boolean showMenu) {
		if (menu == null) {
			return;
		}
		menu.setGroupVisible(R.id.main_menu_group, false);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main, menu);
		this.menu = menu;
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the ticks, which would otherwise keep touching listView after the activity is
		// gone, and the preference listener, which would act on it.
		countDownTimer.cancel();
		sp.unregisterOnSharedPreferenceChangeListener(ospcl);
	}

	private void showTitle() {
		suraDetails = DatabaseAccessor.getSura(suraId);
		// Takes column 2 of the first row as the title; an empty result throws, which the try in
		// onCreate absorbs.
		String title = suraDetails.get(0)[2];
		titleTextview.setText(title.trim());
	}

	/**
	 * The parameter suraId shadows the field: it chooses the verses to load, while the scroll keys
	 * below use the field. isFirstTime goes to the adapter and suppresses the row highlight.
	 */
	private void loadData(int suraId, boolean isProgressShowing,
			boolean fromBookmark, boolean isFirstTime) {
		try {
			new AsyncTask<String, String, String>() {
				private ProgressDialog progressDialog;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					mSections = new ArrayList<>();
					if (isProgressShowing) {
						progressDialog = new ProgressDialog(context);
						progressDialog.setTitle("Loading Sura");
						progressDialog.setMessage("Please wait ...");
						progressDialog.show();
					}

				}

				protected String doInBackground(String... args) {

					try {
						System.out.println("json table name " + Constants.TRANSLATOR_TABLE);
						// Replaces the field from the background thread; on failure the old list
						// stays and onPostExecute still builds the adapter from it.
						versesItems = DatabaseAccessor
								.getAllVersesBySuraId(String.valueOf(suraId));

					} catch (Exception e) {
						e.printStackTrace();
					}

					return null;
				}

				protected void onPostExecute(String result) {
					try {
						// Sections, range end and adapter are rebuilt on the UI thread after the
						// query. The saved scroll position is then restored from keys such as
						// "2POSLISTVIEW" and "2POSLISTVIEWTOP" for sura 2, which onPause writes.
						mSections = Utils.getSelections(versesItems.size());
						indexLast = versesItems.size();
						Constants.menuNameOne = "Play verse by verse";
						adapter = new VersesAdapter(isFirstTime);
						listView.setAdapter(adapter);
						listView.setSelectionFromTop(Utils.getInt(context,
								ParaListActivity.this.suraId + "POSLISTVIEW"),
								Utils.getInt(context, ParaListActivity.this.suraId + "POSLISTVIEWTOP"));

						if (isProgressShowing)
							progressDialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void playingAllAudio(int index, boolean isProgressShowing,
			boolean isTranslation) {
		String suraID, fileName, fileUrl;
		// isTranslation selects the whole-sura translation file, which PlayerActivity plays. The
		// Constants fields below are set before it is started.
		if (isTranslation) {
			suraID = Utils.getThreeDigits(suraId);
			fileName = Utils.getThreeDigits(suraId) + ".mp3";
			fileUrl = Constants.TRANSLATION_URL + fileName;

			Constants.folderName = suraID;
			Constants.AudiofileName = fileName;
			Constants.fileName = fileName;
			Constants.fileUrl = fileUrl;

		} else {

			// For recitation the file is named from index, except that index 0 uses 1, so a range
			// starting at verse 1 fetches verse 1's file first. The URL is RECITER_URL, then the
			// sura part, then the file name, with no separator.
			suraID = Utils.getThreeDigits(suraId);
			if (index == 0) {
				fileName = Utils.getThreeDigits(index + 1) + ".mp3";
			} else {
				fileName = Utils.getThreeDigits(index) + ".mp3";
			}
			fileUrl = Constants.RECITER_URL + suraID + fileName;
		}

		File file = Downloader.getFile(suraID, fileName, context, isTranslation,
				Constants.RECITER_FOLDER);

		if (file.exists() && file.isFile()) {
			// don't download

			// play

			if (isTranslation) {
				Intent intent = new Intent(ParaListActivity.this, PlayerActivity.class);
				startActivity(intent);

			} else {
				dismissProgress();
				// With the file already on disk the playback chain starts here when none is
				// running. The chain is still passed to DownloadFileAndPlay with isfileexists
				// true, whose onPostExecute moves index on to the next verse.
				if (index < indexLast) {
					dismissProgress();
					if (mMediaPlayer == null) {
						startMediaPlayer(index, isTranslation, false);
					}
				}
				if (index <= indexLast) {

					dp = new DownloadFileAndPlay(suraID, fileName, fileUrl,
							false, true, isTranslation, true);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
						dp.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					else
						dp.execute();
				}
			}

		} else {
			// file does not exists
			if (isTranslation) {
				// if the file does not exist, download it
				if (Utils.isNetworkAvailable(context)) {
					final String finalFileName = fileName;
					DownloaderTask downloaderTask = new DownloaderTask(this,
							suraID, fileName, null, new Handler() {
						@Override
						public void handleMessage(Message message) {
							Constants.AudiofileName = finalFileName;
							Intent intent = new Intent(ParaListActivity.this, PlayerActivity.class);
							startActivity(intent);
							super.handleMessage(message);
						}
					});
					downloaderTask.execute(fileName, fileUrl);

				} else {
					Utils.showToast("No internet", context);
				}

			} else {

				if (Utils.isNetworkAvailable(context)) {

					// The chain ends once index passes indexLast. For a range from 3 to 5, index
					// goes 2, 3, 4, 5, 6 over the steps, and at 6 nothing further is started.
					if (index <= indexLast) {

						System.out.println("json check five ");
						System.out
								.println("json is progress showing "
										+ isProgressShowing);
						System.out.println("json is filename  " + fileName);
						dp = new DownloadFileAndPlay(suraID, fileName, fileUrl,
								isProgressShowing, true, isTranslation, false);
						System.out.println("json check six ");
						Constants.isFrodDownload = true;
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
							dp.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						else
							dp.execute();
					}

				} else {
					// Without a network the range stops at once, and the flag that marks it
					// running is cleared.
					Utils.showToast("No internet", context);
					Constants.isEnableAllplay = false;
				}
			}

		}

	}

	/**
	 * progress is static and may be null or already closed; any exception from it is ignored.
	 */
	void dismissProgress() {
		try {
			if (progress.isShowing()) {
				progress.dismiss();
			}
		} catch (Exception e) {
		}

	}

	private void playingAudio(int index, boolean isProgressShowing,
			ImageView playView, boolean isTranslation) {

		String suraID = Utils.getThreeDigits(suraId);
		// position is zero-based, so row 0 plays the file numbered 1.
		String fileName = Utils.getThreeDigits(index + 1) + ".mp3";
		String fileUrl = Constants.RECITER_URL + suraID + fileName;

		File file = Downloader.getFile(suraID, fileName, context, isTranslation,
				Constants.RECITER_FOLDER);
		if (file.exists() && file.isFile()) {
			// don't download
			// play
			mediaPlayer = MediaPlayerUtils.playFile(ParaListActivity.this, file,
					new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							adapter = new VersesAdapter(false);
							listView.setAdapter(adapter);
							adapter.notifyDataSetChanged();
							listView.setSelection(indexforselection);
							isPause = !isPause;
							tempIndex = -1;
							stopPlaying();
						}
					});

		} else {
			// file does not exists
			// download

			if (dp != null) {
				dp.cancel(true);
				dp = null;
				stopPlaying();
			}

			if (Utils.isNetworkAvailable(context)) {
				// isAll is false here, so on completion the downloaded file is played as a single
				// verse, not chained.
				dp = new DownloadFileAndPlay(suraID, fileName, fileUrl,
						isProgressShowing, false, playView, isTranslation, false);
				dp.execute();
			} else {
				Utils.showToast("No internet", context);
			}
		}
	}

	/**
	 * One download step. isAll marks a step of the range chain, isTranslation opens PlayerActivity
	 * afterwards, and isfileexists says the file was already on disk, so this step must not start
	 * playback itself.
	 */
	class DownloadFileAndPlay extends AsyncTask<String, String, String> {
		String suraID, fileName, url;
		boolean isProgressShowing, isAll, isTranslation, isfileexists;
		ImageView playView;

		/**
		 * Shows the shared dialog again when isProgressShowing is true, and closes it otherwise;
		 * this runs right after onPreExecute has shown it.
		 */
		void showProgress() {
			try {
				if (isProgressShowing) {
					progress.dismiss();
					progress.show();
				} else {
					progress.dismiss();
				}
			} catch (Exception e) {
			}

		}

		public DownloadFileAndPlay(String suraID, String fileName, String url,
				boolean isProgressShowing, boolean isAll, boolean isTranslation,
				boolean isfileexists) {
			this.suraID = suraID;
			this.fileName = fileName;
			this.url = url;

			this.isProgressShowing = isProgressShowing;
			this.isAll = isAll;
			// When isTranslation is true, the finished download opens PlayerActivity instead of
			// playing inside the list.
			this.isTranslation = isTranslation;
			this.isfileexists = isfileexists;

		}

		public DownloadFileAndPlay(String suraID, String fileName, String url,
				boolean isProgressShowing, boolean isAll, ImageView playView,
				boolean isTranslation, boolean isfileexists) {
			this.suraID = suraID;
			this.fileName = fileName;
			this.url = url;

			this.isProgressShowing = isProgressShowing;
			this.isAll = isAll;
			this.playView = playView;
			this.isTranslation = isTranslation;
			this.isfileexists = isfileexists;
		}

		protected void onPreExecute() {
			/**
			 * Showing progress dialog before downloading music
			 */
			progress = new ProgressDialog(ParaListActivity.this.context);
			progress.setMessage("Downloading file");
			progress.show();

			showProgress();

		}

		void dismissProgress() {
			try {
				if (progress.isShowing()) {
					progress.dismiss();
				}
			} catch (Exception e) {
			}

		}

		protected String doInBackground(String... params) {
			try {
				Log.i("DREG", "File Name=" + fileName);
				Log.i("DREG", "Url =" + url);
				// Failures are only printed; onPostExecute then decides by whether the file is on
				// disk.
				Downloader.downloadFile(suraID, fileName, url, context,
						isTranslation, Constants.RECITER_FOLDER);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		protected void onPostExecute(String result) {

			if (progress.isShowing())
				progress.dismiss();
			// Looks the file up as a recitation file (isTranslation false), whatever this task's
			// own flag is.
			File file = Downloader.getFile(suraID, fileName, context, false,
					Constants.RECITER_FOLDER);
			// file exists, get it to play it
			if (file.exists() && file.isFile()) {
				if (isTranslation) {
					Constants.isFrodDownload = true;
					Intent intent = new Intent(context, PlayerActivity.class);
					startActivity(intent);
				} else {
					if (isAll) {

						if (isAll && index < indexLast) {
							dismissProgress();
						}

						// Starts the playback chain only if none is running and the file was just
						// fetched. The guard in startMediaPlayer still blocks a second start while
						// fileNameList is not empty.
						if (mMediaPlayer == null) {

							if (!isfileexists) {
								System.out.println("json called from onpost");
								stopMediaPlayer();
								startMediaPlayer(index, false, false);

							}
						}

						// Moves the download chain one verse on and calls playingAllAudio with no
						// dialog, so the following verses are fetched one by one in the
						// background.
						index++;
						System.out.println("json index in on post " + index);

						playingAllAudio(index, false, false);
					} else {

						dismissProgress();
						// Single-verse path: plays the downloaded file, and on completion resets
						// the same play state that playingAudio resets.
						mediaPlayer = MediaPlayerUtils.playFile(context, file,
								new MediaPlayer.OnCompletionListener() {
									@Override
									public void onCompletion(MediaPlayer mp) {
										adapter = new VersesAdapter(false);
										listView.setAdapter(adapter);

										adapter.notifyDataSetChanged();
										listView.setSelection(indexforselection);
										isPause = !isPause;
										tempIndex = -1;
										stopPlaying();

									}
								}
						);
					}
				}

			} else if (isAll) {
				// The verse could not be fetched, so the run ends as the play item's stop ends it
				// and the menu offers to play again.
				Constants.menuNameOne = "Play verse by verse";
				isAllPause = !isAllPause;
				stopPlaying();
				stopPlayingAll();
				stopMediaPlayer();
				Constants.isEnableAllplay = false;
			}
		}
	}

	/**
	 * Static twin of dismissProgress for the static stop methods.
	 */
	public static void dismissProgress1() {
		try {
			if (progress.isShowing()) {
				progress.dismiss();
			}
		} catch (Exception e) {
		}

	}

	/**
	 * stop can throw if the player was never started, so it has its own try; release and the null
	 * reset still run after it. The shared download task is cancelled too.
	 */
	public static void stopPlaying() {
		try {
			dismissProgress1();
			if (mediaPlayer != null) {
				try {
					mediaPlayer.stop();
				} catch (Exception e) {
					e.printStackTrace();
				}
				mediaPlayer.release();
				mediaPlayer = null;
			}
			if (dp != null) {
				dp.cancel(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same steps as stopPlaying, for mediaPlayerAll.
	 */
	public static void stopPlayingAll() {
		try {
			dismissProgress1();
			if (mediaPlayerAll != null) {
				try {
					mediaPlayerAll.stop();
				} catch (Exception e) {
					e.printStackTrace();
				}
				mediaPlayerAll.release();
				mediaPlayerAll = null;
			}
			if (dp != null) {
				dp.cancel(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void addVerseToBookmark(int verseId, int bookmark) {
		// Uses column 0 of the first sura row as the sura number.
		boolean isBookmark = DatabaseAccessor.addToBookmark(verseId,
				Integer.parseInt(suraDetails.get(0)[0]), bookmark);
		// The current time is written, so the value differs on every call and a listener on
		// "BOOKMARK_CHANGED_CODE" sees a change each time.
		Utils.putLongValue(context, "BOOKMARK_CHANGED_CODE",
				System.currentTimeMillis());

		// "Bookmarked" appears only when the database reports success and bookmark is 1; every
		// other case shows the removal message.
		if (isBookmark && bookmark == 1)
			Toast.makeText(context, "Bookmarked", Toast.LENGTH_SHORT).show();
		else
			Toast.makeText(context, "Bookmark removed", Toast.LENGTH_SHORT)
					.show();
		loadData(HomeSuraListActivity.suraId, false, true, false);
	}

	@Override
	public void onBackPressed() {
		Log.i("DREG", "Back Pressed");
		stopPlaying();
		stopPlayingAll();
		if (dp != null) {
			dp.cancel(true);
		}
		// After finish the play flags and the Constants menu label are still reset, because those
		// fields are static and outlive this screen.
		finish();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			Constants.menuNameOne = "\u09a7\u09be\u09b0\u09be\u09ac\u09be\u09b9\u09bf\u0995\u09ad\u09be\u09ac\u09c7 \u0986\u09df\u09be\u09a4 \u09aa\u09cd\u09b2\u09c7 \u0995\u09b0\u09c1\u09a8";
		} else {
			Constants.menuNameOne = "Play verse by verse";
		}
		dismissProgress();
		isAllPause = !isAllPause;
		stopPlaying();
		stopPlayingAll();
		stopMediaPlayer();
		Constants.isEnableAllplay = false;

	}

	/**
	 * Static, so it can stop playback without an instance; onPause calls it.
	 */
	public static void stopAllPlayers() {

		dismissProgress1();
		stopPlaying();
		stopPlayingAll();
		if (dp != null) {
			dp.cancel(true);
		}
		System.out.println("pause in verseslist");

	}

	@Override
	public void onPause() {
		super.onPause();
		isActivityActive = false;
		System.out.println("verseslist activity called");
		// Playback stops on pause unless the "key_continuous_play" preference is true. The
		// Constants label and flags are reset in both branches, so the next screen shows playback
		// as stopped.
		if (!Utils.getBoolValue(context, "key_continuous_play")) {
			stopAllPlayers();
			stopMediaPlayer();
			stopBismillahMediaPlayer();

			if (Constants.isEnableAllplay) {

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					Constants.menuNameOne = "\u09a7\u09be\u09b0\u09be\u09ac\u09be\u09b9\u09bf\u0995\u09ad\u09be\u09ac\u09c7 \u0986\u09df\u09be\u09a4 \u09aa\u09cd\u09b2\u09c7 \u0995\u09b0\u09c1\u09a8";
				} else {
					Constants.menuNameOne = "Play verse by verse";
				}

				dismissProgress();
				isAllPause = !isAllPause;
				stopPlaying();
				stopPlayingAll();
				stopMediaPlayer();
				Constants.isEnableAllplay = false;

			} else {

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					Constants.menuNameOne = "\u09ac\u09bf\u09b0\u09a4\u09bf \u09a6\u09bf\u09a8";
				} else {
					Constants.menuNameOne = "Pause";
				}

				dismissProgress();
				isAllPause = !isAllPause;
				stopPlaying();
				stopPlayingAll();

				// Sets the range position to 1 and turns the download dialog back on for a later
				// start.
				index = 1;
				isProgressShowing = true;
				Constants.isEnableAllplay = false;
			}

		}

		// Always saves the scroll state, whatever the playback setting. The local index is the
		// first visible row and top is that row's offset from the list padding: with row 12 at -40
		// px and no padding, 12 and -40 are saved and loadData restores them.
		int index = listView.getFirstVisiblePosition();
		View currentView = listView.getChildAt(0);
		int top = 0;
		if (currentView != null) {
			top = (currentView.getTop() - listView.getPaddingTop());
		}

		Utils.putInt(context, suraId + "POSLISTVIEW", index);
		Utils.putInt(context, suraId + "POSLISTVIEWTOP", top);

		listView.setSelectionFromTop(index, top);
	}

	/**
	 * Binds versesItems rows and acts as the section indexer for IndexableListView. isFirst turns
	 * off the highlight of the selected row.
	 */
	public class VersesAdapter extends BaseAdapter implements SectionIndexer {
		private LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		boolean isFirst;

		public VersesAdapter(boolean isFirst) {
			this.isFirst = isFirst;
		}

		class ViewHolder {

			TextView suraView, versesAra, versesOthers, txtShaneNujul,
					txtBaykhkha, txtTika, txtJogoshutro, txtMulniti,
					txtSurahShaneNujul, txtNamkoron;
			ImageView playView, shareView, bookmarkView;
			View mainContainer;
			LinearLayout linearLayout;
		}

		@Override
		public int getCount() {
			return versesItems.size();
		}

		@Override
		public Object getItem(int position) {
			if (versesItems != null && versesItems.size() > position)
				return versesItems.get(position);
			else {
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(final int position, View contentView,
				ViewGroup parent) {

			try {
				ViewHolder holder;
				if (contentView == null) {
					contentView = mInflater.inflate(
							R.layout.verses_list_content3, null);
					holder = new ViewHolder();
					holder.mainContainer = contentView
							.findViewById(R.id.main_container);
					holder.versesAra = contentView
							.findViewById(R.id.view_verses_ara);
					holder.versesOthers = contentView
							.findViewById(R.id.view_verses_others);
					// The extra line spacing is 0.6 of the text size the layout gives, read when
					// the row is inflated, before the size from preferences is set below. For a 40
					// px layout size the extra spacing is 24 px.
					holder.versesAra
							.setLineSpacing(
									holder.versesAra.getPaint().getTextSize() * 0.6f,
									1);

					holder.playView = contentView
							.findViewById(R.id.playView);
					holder.shareView = contentView
							.findViewById(R.id.shareView);
					holder.bookmarkView = contentView
							.findViewById(R.id.bookmarkView);
					holder.suraView = contentView
							.findViewById(R.id.suraView);

					holder.txtShaneNujul = contentView
							.findViewById(R.id.view_shane_nujul);
					holder.txtBaykhkha = contentView
							.findViewById(R.id.view_baykkha);
					holder.txtTika = contentView
							.findViewById(R.id.view_tika);
					holder.txtJogoshutro = contentView
							.findViewById(R.id.view_jogshutro);
					holder.txtMulniti = contentView
							.findViewById(R.id.view_mulniti);
					holder.linearLayout = contentView
							.findViewById(R.id.linear_lay);
					// linear_lay is hidden here, then the holder field is pointed at R.id.linear,
					// so the hidden view is not kept.
					holder.linearLayout.setVisibility(LinearLayout.GONE);
					// Linear Layout
					holder.linearLayout = contentView
							.findViewById(R.id.linear);
					holder.txtSurahShaneNujul = contentView
							.findViewById(R.id.txtShaneNujul);
					holder.txtNamkoron = contentView
							.findViewById(R.id.txtNamkoron);

					contentView.setTag(holder);
				} else {
					holder = (ViewHolder) contentView.getTag();
				}
				final String finalBn_translation = versesItems.get(position)
						.getOther_content().trim();

				// Removes each bracketed run and one space after it, matching as little as it can:
				// "a (1) b (2)" becomes "a b ".
				String arabic_text = versesItems.get(position)
						.getArabic_content()
						.replaceAll("\\(.*?\\) ?", "");

				if (Constants.isArabicFontSupported) {

					holder.versesAra.setText(arabic_text.trim());
					holder.versesAra.setTypeface(fontMeQuran);

				} else {

					holder.versesAra.setTypeface(fontAR);
					holder.versesAra.setText(ArabicFarsiUrduGlyphUtils
							.formatToDisplay(arabic_text.trim())
							.trim());
				}
				holder.suraView.setVisibility(View.VISIBLE);

				final String verseId = versesItems.get(position).getVerse_id();

				holder.shareView.setImageBitmap(Utils.getBitmapFromResource(
						context, R.drawable.share));
				// Title is "(name - number)" using HomeSuraListActivity.suraNameBng and the verse
				// id; an id that is not a number throws, and the catch below returns the row half
				// bound.
				String title = HomeSuraListActivity.suraNameBng + " - "
						+ Utils.getHindiNumber(Integer.parseInt(verseId));
				title = "(" + title + ")";
				holder.suraView.setText(title.trim());
				holder.versesOthers.setText(finalBn_translation);
				holder.versesOthers.setTextSize(fontSizeVersesOther);
				holder.versesAra.setTextSize(fontSizeVersesAra);
				holder.suraView.setTextSize(fontSizeSura);

				holder.versesAra.setVisibility(View.VISIBLE);
				holder.versesOthers.setVisibility(View.VISIBLE);

				// The pause icon shows only on the row in tempIndex while single-verse audio
				// plays.
				if (isPause || tempIndex != position) {
					holder.playView.setImageBitmap(Utils.getBitmapFromResource(
							context, R.drawable.play));
				} else {

					holder.playView
							.setImageBitmap(Utils.getBitmapFromResource(
									context, R.drawable.pause));
				}

				// While the "play" preference is 0 the icon is reset to play and the preference is
				// set to 1.
				int playstatus = Utils.getInt(context, "play");
				if (playstatus == 0) {
					holder.playView.setImageResource(R.drawable.play);
					Utils.putInt(context, "play", 1);
				}

				final ViewHolder clickHolder = holder;
				holder.playView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// From idle this stops everything, marks the row and plays it; while
						// playing it stops. Both paths rebuild the adapter with isFirst false, so
						// the icons redraw, the row is highlighted and the list scrolls back to
						// it.
						if (isPause) {
							stopMediaPlayer();
							isPause = !isPause;
							tempIndex = position;
							indexforselection = position;
							stopPlaying();
							stopPlayingAll();
							stopMediaPlayer();
							Constants.isEnableAllplay = false;
							playingAudio(position, true, clickHolder.playView, false);
						} else {
							isPause = !isPause;
							tempIndex = -1;
							indexforselection = position;
							stopPlaying();
							stopMediaPlayer();
						}
						adapter = new VersesAdapter(false);
						listView.setAdapter(adapter);

						adapter.notifyDataSetChanged();
						listView.setSelection(indexforselection);

					}
				});

				holder.shareView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						stopPlaying();
						stopPlayingAll();
						index = -1;
						adapter.notifyDataSetChanged();
						String arabic = versesItems.get(position)
								.getArabic_content();

						// Shares Arabic, title and translation. The verse number here comes from
						// getId minus the sura's first verse plus 1: id 15 with a first verse of 8
						// gives 8.
						int sura_start_verses = HomeSuraListActivity.sura_start_verses;
						int verse_id = Integer.parseInt(versesItems
								.get(position).getId());

						String title = HomeSuraListActivity.suraNameBng
								+ " - "
								+ Utils.getHindiNumber(verse_id
										- sura_start_verses + 1);
						title = "(" + title + ")";

						sk.sendViaIntent(context, arabic + "\n" + title + "\n"
								+ finalBn_translation);
					}
				});
				String verseID = versesItems.get(position).getId();
				// Bookmark state is a string preference keyed "bookmark" plus the verse id; an
				// empty value means not bookmarked.
				String bookmarkText = Utils.getString(context, "bookmark"
						+ verseID);

				if (bookmarkText.equals("")) {
					holder.bookmarkView
							.setImageBitmap(Utils.getBitmapFromResource(
									context, R.drawable.bookmark_plus));
				} else {
					holder.bookmarkView
							.setImageBitmap(Utils.getBitmapFromResource(
									context, R.drawable.bookmark_minus));
				}

				holder.bookmarkView
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								stopPlaying();
								stopPlayingAll();
								index = -1;
								indexforselection = position;
								String bookmarkText = Utils.getString(context,
										"bookmark" + verseID);

								// Toggles the preference between the verse id and an empty string
								// and swaps the icon directly, without reloading the list.
								if (bookmarkText.equals("")) {
									Utils.putString(context, "bookmark"
											+ verseID, verseID);
									clickHolder.bookmarkView
											.setImageBitmap(Utils
													.getBitmapFromResource(
															context,
															R.drawable.bookmark_minus));

									Toast.makeText(getApplicationContext(),
											"Bookmarked", Toast.LENGTH_SHORT)
											.show();

								} else {
									Utils.putString(context, "bookmark"
											+ verseID, "");
									clickHolder.bookmarkView
											.setImageBitmap(Utils
													.getBitmapFromResource(
															context,
															R.drawable.bookmark_plus));

									Toast.makeText(getApplicationContext(),
											"Bookmark Removed",
											Toast.LENGTH_SHORT).show();
								}

							}
						});

				// Highlights the selected row only when not first-shown and while the selection
				// lies before indexLast.
				if (indexforselection == position && !isFirst
						&& indexforselection < indexLast) {
					contentView.setBackgroundColor(Color.parseColor("#d7decc"));
				} else {
					contentView.setBackgroundColor(Color.parseColor("#ffffff"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return contentView;
		}

		@Override
		public int getPositionForSection(int section) {
			// Section labels are one-based numbers: "10" gives row 9, while 0 or a negative number
			// is returned as it is.
			int result = Integer.parseInt(mSections.get(section));
			return (result <= 0) ? result : result - 1;
		}

		@Override
		public int getSectionForPosition(int position) {
			Log.i("DREG", "Selection = " + position);
			// Uses position as an index into mSections and returns the number in that label.
			return Integer.parseInt(mSections.get(position));
		}

		@Override
		public Object[] getSections() {

			return mSections.toArray(new String[mSections.size()]);

		}
	}

	// To get reciter options
	public void reciterChoiceDialog(Context context) {
		// The four checkboxes act as one choice: checking any clears the other three. The saved
		// reciter is checked at open, and Maher when nothing matches.
		final Dialog dialog;
		dialog = new Dialog(context);
		dialog.setContentView(R.layout.layout_reciter_choice_2);
		dialog.setTitle("Select Reciter");

		dialog.setCanceledOnTouchOutside(false);

		final CheckBox jaberCheckbox = dialog
				.findViewById(R.id.jaberCheckbox);
		final CheckBox rahmanCheckbox = dialog
				.findViewById(R.id.rahmanCheckbox);
		final CheckBox maherCheckbox = dialog
				.findViewById(R.id.maherCheckbox);
		final CheckBox misharCheckbox = dialog
				.findViewById(R.id.misharCheckbox);

		Button button = dialog.findViewById(R.id.buttonok);

		// Sets Saved Reciter Name
		if (Utils.getReciterValue(context, Constants.KEY_RECITER)
				.equalsIgnoreCase(Constants.reciterJaber)) {
			jaberCheckbox.setChecked(true);
		} else if (Utils.getReciterValue(context, Constants.KEY_RECITER)
				.equalsIgnoreCase(Constants.reciterRahman)) {
			rahmanCheckbox.setChecked(true);
		} else if (Utils.getReciterValue(context, Constants.KEY_RECITER)
				.equalsIgnoreCase(Constants.reciterMaher)) {
			maherCheckbox.setChecked(true);
		} else if (Utils.getReciterValue(context, Constants.KEY_RECITER)
				.equalsIgnoreCase(Constants.recitermishar)) {
			misharCheckbox.setChecked(true);
		} else {
			maherCheckbox.setChecked(true);
		}

		jaberCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				if (isChecked) {

					maherCheckbox.setChecked(false);
					rahmanCheckbox.setChecked(false);
					misharCheckbox.setChecked(false);
				}

			}
		});

		rahmanCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {

					maherCheckbox.setChecked(false);
					jaberCheckbox.setChecked(false);
					misharCheckbox.setChecked(false);
				}
			}});

		maherCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					jaberCheckbox.setChecked(false);
					rahmanCheckbox.setChecked(false);
					misharCheckbox.setChecked(false);
				}
			}
		});

		misharCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					jaberCheckbox.setChecked(false);
					maherCheckbox.setChecked(false);
					rahmanCheckbox.setChecked(false);
				}
			}
		});

		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Saves the reciter and sets the audio folder and base URL in Constants, which
				// playingAllAudio and startMediaPlayer read. If no box is checked nothing is
				// saved, but NumberDialog still opens.
				if (jaberCheckbox.isChecked()) {
					Utils.putReciterValue(context, Constants.KEY_RECITER,
							Constants.reciterJaber);
					Constants.RECITER_FOLDER = "JABER/";
					Constants.RECITER_URL = "http://cdn.audio-files.example/quran-audio/reciters/jaber/ayat/";

				} else if (rahmanCheckbox.isChecked()) {
					Utils.putReciterValue(context, Constants.KEY_RECITER,
							Constants.reciterRahman);
					Constants.RECITER_FOLDER = "RAHMAN/";
					Constants.RECITER_URL = "http://cdn.audio-files.example/quran-audio/reciters/sudais/ayat/";
				} else if (maherCheckbox.isChecked()) {
					Utils.putReciterValue(context, Constants.KEY_RECITER,
							Constants.reciterMaher);
					Constants.RECITER_FOLDER = "MAHER/";
					Constants.RECITER_URL = "http://cdn.audio-files.example/quran-audio/reciters/maher/ayat/";

				} else if (maherCheckbox.isChecked()) {
					Utils.putReciterValue(context, Constants.KEY_RECITER,
							Constants.reciterMaher);
					Constants.RECITER_FOLDER = "MAHER/";
					Constants.RECITER_URL = "http://cdn.audio-files.example/quran-audio/reciters/maher/ayat/";

				} else if (misharCheckbox.isChecked()) {
					Utils.putReciterValue(context, Constants.KEY_RECITER,
							Constants.recitermishar);
					Constants.RECITER_FOLDER = "MISHAR/";
					Constants.RECITER_URL = "http://cdn.audio-files.example/quran-audio/reciters/alafasy/ayat/";

				}

				dialog.dismiss();
				NumberDialog();
			}
		});

		dialog.show();
	}

	private void NumberDialog() {
		final Dialog dialog;
		dialog = new Dialog(context);
		dialog.setContentView(R.layout.number_dialog_2);
		dialog.setTitle("Select range");
		// Loads the saved options before the dialog's checkboxes show them; the "to" field starts
		// at the verse count.
		bollBismillah = Utils.getCheckBoolValue(context, "check_bismillah");
		bolRepeat = Utils.getCheckBoolValue(context, "check_repeat");

		TextView textView1 = dialog.findViewById(R.id.tv_from);
		TextView textView2 = dialog.findViewById(R.id.tv_to);
		textView1.setText("\u09b9\u0987\u09a4\u09c7");
		textView2.setText("\u09aa\u09b0\u09cd\u09af\u09a8\u09cd\u09a4");

		final EditText fromedittext = dialog
				.findViewById(R.id.edittext);
		final EditText toedittext = dialog
				.findViewById(R.id.edittext_to);

		playBismillahCheckbox = dialog.findViewById(R.id.check_bismillah);
		repeatCheckbox = dialog.findViewById(R.id.check_repeat);

		playBismillahCheckbox.setText("\u09ac\u09bf\u09b8\u09ae\u09bf\u09b2\u09cd\u09b2\u09be\u09b9\u09cd\u200c \u09b8\u09b9 \u099a\u09be\u09b2\u09c1 \u0995\u09b0\u09c1\u09a8");
		repeatCheckbox.setText("\u0986\u09df\u09be\u09a4\u09c7\u09b0 \u09aa\u09c1\u09a8\u09b0\u09be\u09ac\u09c3\u09a4\u09cd\u09a4\u09bf  \u0995\u09b0\u09c1\u09a8");
		playBismillahCheckbox.setChecked(bollBismillah);
		repeatCheckbox.setChecked(bolRepeat);

		Button button = dialog.findViewById(R.id.button);
		button.setText("\u09a0\u09bf\u0995 \u0986\u099b\u09c7");

		toedittext.setText(String.valueOf(versesItems.size()));

		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String fromNumber = fromedittext.getText().toString();
				String toNumber = toedittext.getText().toString();
				if (fromNumber.isEmpty() || toNumber.isEmpty()) {
					Utils.showToast("Fill input", context);
					return;
				}
				// index and indexLast are set before the checks, so a rejected range still leaves
				// them changed; parseInt throws on text that is not a number.
				index = Integer.parseInt(fromNumber);
				indexStart = index;
				index--;
				bollBismillah = playBismillahCheckbox.isChecked();
				bolRepeat = repeatCheckbox.isChecked();
				indexLast = Integer.parseInt(toNumber);
				if (fromNumber != null && toNumber != null) {

					// Check number out of bound or not
					if (Integer.parseInt(toNumber) > versesItems.size()) {
						Utils.showToast("Limit exceded", context);
					}

					else if (indexStart > indexLast) {
						Utils.showToast("Invalid range", context);
					} else {
						// For from 3 to 7: index becomes 2, indexStart and indexRepeat 3,
						// indexLast 7; a from value of 0 is clamped so index 0 and indexStart 1.
						index = Integer.parseInt(fromNumber);
						indexStart = index;
						indexRepeat = index;
						index--;
						if (index < 0)
							index = 0;
						// A from value of 0 plays from verse 1.
						indexStart = indexRepeat = index + 1;
						indexLast = Integer.parseInt(toNumber);

						dialog.dismiss();
						Utils.putCheckBoolValue(context, "check_bismillah",
								bollBismillah);
						Utils.putCheckBoolValue(context, "check_repeat",
								bolRepeat);

						// The bismillah clip plays first when chosen, except in sura 1; its
						// completion runs the same start sequence as the else branch.
						if (bollBismillah
								&& HomeSuraListActivity.suraId != 1) {

							System.out
									.println("json check bismillah "
											+ bollBismillah);
							Constants.isEnableAllplay = true;
							MediaPlayer mediaPlayer = MediaPlayer.create(context, R.raw.bismillah);
							// Set the volume to full
							mediaPlayer.setVolume(100, 100);
							// We don't want to loop
							mediaPlayer.setLooping(false);
							mediaPlayer.start();

							mediaPlayer
									.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
										@Override
										public void onCompletion(
												MediaPlayer mp) {
											if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
												Constants.menuNameOne = "\u09ac\u09bf\u09b0\u09a4\u09bf \u09a6\u09bf\u09a8";
											} else {
												Constants.menuNameOne = "Pause";
											}

											// Start sequence: stop any players, clear fileNameList
											// so the next chained start passes its guard, set
											// isaudiocomplete so the next tick highlights the
											// first verse, then start the download chain at index.
											dismissProgress();
											isAllPause = !isAllPause;
											stopMediaPlayer();
											stopPlaying();
											stopPlayingAll();
											isProgressShowing = true;
											fileNameList.clear();
											isaudiocomplete = true;
											Constants.isEnableAllplay = true;
											playingAllAudio(index,
													isProgressShowing, false);
											Constants.mediaPlayerstarted = false;
										}
									});
							// Kept so onPause can stop the clip through stopBismillahMediaPlayer.
							bismillahMediaPlayer = mediaPlayer;

						} else {

							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
								Constants.menuNameOne = "\u09ac\u09bf\u09b0\u09a4\u09bf \u09a6\u09bf\u09a8";
							} else {
								Constants.menuNameOne = "Pause";
							}

							dismissProgress();
							isAllPause = !isAllPause;
							stopMediaPlayer();
							stopPlaying();
							stopPlayingAll();
							isProgressShowing = true;
							fileNameList.clear();
							isaudiocomplete = true;
							Constants.isEnableAllplay = true;
							playingAllAudio(index, isProgressShowing, false);
							Constants.mediaPlayerstarted = false;
						}
					}

				} else {
					Utils.showToast("Fill input", context);
				}
			}
		});

		dialog.setOnKeyListener(new Dialog.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Back in this dialog stops any range, as the play item's stop does; returning
				// false lets the key's usual handling run as well.
				if (keyCode == KeyEvent.KEYCODE_BACK) {

					dialog.dismiss();
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						Constants.menuNameOne = "\u09a7\u09be\u09b0\u09be\u09ac\u09be\u09b9\u09bf\u0995\u09ad\u09be\u09ac\u09c7 \u0986\u09df\u09be\u09a4 \u09aa\u09cd\u09b2\u09c7 \u0995\u09b0\u09c1\u09a8";
					} else {
						Constants.menuNameOne = "Play verse by verse";
					}

					dismissProgress();
					isAllPause = !isAllPause;
					stopPlaying();
					stopPlayingAll();
					stopMediaPlayer();
					Constants.isEnableAllplay = false;
				}
				return false;
			}
		});
		dialog.show();
	}

	/**
	 * Plays the verse file numbered indexStart (one-based), not the index argument;
	 * currentPlayingIndex is copied from the field index. Nothing plays when indexStart is past
	 * indexLast or the file is not on disk yet. In that case the download chain calls this again
	 * once the file is there.
	 */
	private void startMediaPlayer(final int index, final boolean isTranslation,
			final boolean isown) {
		mMediaPlayerStopped = false;
		currentPlayingIndex = this.index;
		// Both branches run the same body; from HONEYCOMB on it runs on the thread pool, so it
		// does not wait behind other AsyncTasks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {

					Log.v("MusicTest", "Creating MediaPlayer");

					String suraFileName = Utils.getThreeDigits(suraId);
					String fileName = Utils.getThreeDigits(indexStart) + ".mp3";

					File file = Downloader.getFile(suraFileName, fileName,
							context, false, Constants.RECITER_FOLDER);

					System.out.println("json index in media " + indexStart);
					// A verse past indexLast ends the chain, since nothing calls startMediaPlayer
					// again.
					if (indexStart <= indexLast) {
						System.out.println("json one");
						if (file.exists() && file.isFile()) {
							System.out.println("json two");
							System.out.println("json own value " + isown);
							System.out.println("json file name size "
									+ fileNameList.size());
							// A non-empty fileNameList marks that a chained player was already
							// started, so repeated calls from the download chain cannot start a
							// second one. Completion callbacks pass isown true to get past this
							// guard, and NumberDialog clears the list before each run.
							// The check and the hand-over to mMediaPlayer hold the screen's lock, so two
							// chained steps cannot both start a player.
							synchronized (ParaListActivity.this) {
								if (fileNameList.size() == 0 || isown) {
									System.out.println("json three");
									fileNameList.add("A");
									MediaPlayer mediaPlayer = MediaPlayer
											.create(ParaListActivity.this, Uri.parse(file
													.getAbsolutePath()));
									// Set the volume to full
									mediaPlayer.setVolume(100, 100);
									Log.v("MusicTest", "Starting MediaPlayer");
									mediaPlayer.start();
									mediaPlayer
											.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
												@Override
												public void onCompletion(
														MediaPlayer mp) {
													// On each completion the verse number goes up by
													// one. Past indexLast, repeat goes back to
													// indexRepeat: for 3 to 5, after 5 comes 3 again.
													// Without repeat, the flag is cleared and the next
													// call finds nothing to play.
													isaudiocomplete = true;
													currentPlayingIndex++;
													indexStart++;
													System.out
															.println("json index start in media "
																	+ indexStart);
													if (indexStart > indexLast) {
														if (bolRepeat) {
															indexStart = indexRepeat;
														} else {
															Constants.isEnableAllplay = false;
														}
													}
													System.out
															.println("json called from own ");

													startMediaPlayer(
															currentPlayingIndex,
															false, true);
												}
											});
									// The verse before has ended: its player is released.
									MediaPlayer previous = mMediaPlayer;
									mMediaPlayer = mediaPlayer;
									if (previous != null)
										previous.release();

								}
							}
						}
					}
					return null;
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {

					Log.v("MusicTest", "Creating MediaPlayer");

					String suraFileName = Utils.getThreeDigits(suraId);
					String fileName = Utils.getThreeDigits(indexStart) + ".mp3";
					File file = Downloader.getFile(suraFileName, fileName,
							context, false, Constants.RECITER_FOLDER);
					System.out.println("json index in media " + indexStart);
					if (indexStart <= indexLast) {
						System.out.println("json one");
						if (file.exists() && file.isFile()) {
							System.out.println("json two");
							System.out.println("json own value " + isown);
							System.out.println("json file name size "
									+ fileNameList.size());
							// The check and the hand-over to mMediaPlayer hold the screen's lock, so two
							// chained steps cannot both start a player.
							synchronized (ParaListActivity.this) {
								if (fileNameList.size() == 0 || isown) {
									System.out.println("json three");
									fileNameList.add("A");

									MediaPlayer mediaPlayer = MediaPlayer
											.create(ParaListActivity.this, Uri.parse(file
													.getAbsolutePath()));
									// Set the volume to full
									mediaPlayer.setVolume(100, 100);
									Log.v("MusicTest", "Starting MediaPlayer");
									mediaPlayer.start();

									mediaPlayer
											.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
												@Override
												public void onCompletion(
														MediaPlayer mp) {
													isaudiocomplete = true;
													currentPlayingIndex++;
													indexStart++;
													System.out
															.println("json index start in media "
																	+ indexStart);
													if (indexStart > indexLast) {
														if (bolRepeat) {
															indexStart = indexRepeat;
														} else {
															Constants.isEnableAllplay = false;
														}
													}
													System.out
															.println("json called from own ");

													startMediaPlayer(
															currentPlayingIndex,
															false, true);
												}
											});
									// The verse before has ended: its player is released.
									MediaPlayer previous = mMediaPlayer;
									mMediaPlayer = mediaPlayer;
									if (previous != null)
										previous.release();
								}
							}
						}
					}
					return null;
				}
			}.execute();
	}

	/**
	 * stops the media player if it is playing
	 */
	private void stopMediaPlayer() {
		Log.v("MusicTest", "Stopping MediaPlayer");
		// Releases the chain's current player and sets it to null, which lets playingAllAudio and
		// onPostExecute start a new chain.
		mMediaPlayerStopped = true;

		if (null != mMediaPlayer) {
			mMediaPlayer.stop();
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	/**
	 * Timer used only for its ticks; the list refresh after a chained verse is done here, on the
	 * UI thread.
	 */
	public class MalibuCountDownTimer extends CountDownTimer {

		public MalibuCountDownTimer(long startTime, long interval) {
			super(startTime, interval);
		}

		@Override
		public void onFinish() {
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Takes the flag, rebuilds the adapter and scrolls to the row of the verse now
			// playing: indexStart 4 selects row 3.
			if (isaudiocomplete) {
				isaudiocomplete = false;
				adapter = new VersesAdapter(false);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				indexforselection = indexStart - 1;
				listView.setSelection(indexforselection);

			}
		}
	}

	/**
	 * Stops and frees the bismillah clip if one is held; onPause calls it.
	 */
	private void stopBismillahMediaPlayer() {

		if (null != bismillahMediaPlayer) {
			bismillahMediaPlayer.stop();
			bismillahMediaPlayer.reset();
			bismillahMediaPlayer.release();
			bismillahMediaPlayer = null;
		}
	}

}
