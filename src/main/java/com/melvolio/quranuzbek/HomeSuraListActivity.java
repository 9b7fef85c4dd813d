/*
 * Shows the Quran's suras and its thirty chapters (paras) as two lists that share one screen, and
 * opens a reading screen for the chosen row. Two header buttons switch which list is visible.
 * onResume starts the load: an AsyncTask reads rows through DatabaseAccessor off the UI thread,
 * then binds adapters that read the activity's list fields directly. Scroll positions are saved in
 * onPause and restored whenever adapters are bound. Before another screen opens, the chosen sura
 * is stored in static fields, and startActivityForResult with Constants.AD_REQUEST_CODE lets
 * onActivityResult decide whether an interstitial ad is shown on return.
 */
package com.melvolio.quranuzbek;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.bappi.languagehandlers.ArabicFarsiUrduGlyphUtils;
import com.db.DatabaseAccessor;
import com.db.DatabaseHelper;
import com.elvoto.Constants;
import com.elvoto.Utils;
import com.woozzu.android.widget.IndexableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener only for the modeView toggle between the search list and the sura
 * list; all other listeners are anonymous classes set in setListenerOnList.
 */
public class HomeSuraListActivity extends Activity implements OnClickListener {

	private RelativeLayout searchLayout;
	private IndexableListView searchListView;
	private ListView suraListView, chapterListView;
	private int surascurrentposition;
	/**
	 * Column 0 of the chosen sura row, parsed to an int; static, so it outlives this instance.
	 */
	public static int suraId;
	
	/**
	 * Column 2 of the chosen sura row; showSura must qualify it with the class name because a
	 * local array there has the same name.
	 */
	public static String suraNameBng = "";
	private Context context;
	public List<String> suggest;
	/**
	 * Rows from DatabaseAccessor.getSura, filled only by the translator dialog, which reads just
	 * the first row.
	 */
	private List<String[]> sura;
	/**
	 * Each row is a String[] whose columns 0 (id), 1 (Arabic name), 2 (name), 3 (meaning) and 6
	 * (start verse) are read here; the adapters read this field at call time, so assigning a new
	 * list changes what they show.
	 */
	private List<String[]> suras;
	/**
	 * Chapter rows; column 0 is shown as Arabic text, and the translator dialog reads column 2 as
	 * a sura id and column 3 as a verse number.
	 */
	private List<String[]> chapters;
	private Typeface fontAR,fontMeQuran;
	private boolean isSearch;
	/**
	 * The search words; EfficientAdapter shows this list and filter() rebuilds it in place.
	 */
	private List<String> hintsItem;
	/**
	 * Copy of every search word that filter() rebuilds hintsItem from; loadSearchList appends to
	 * it and never resets it.
	 */
	private List<String> hintsFilterable = new ArrayList<String>();
	/**
	 * Row position kept while the storage permission request is pending, so
	 * onRequestPermissionsResult can open it afterwards.
	 */
	private int current_index;
	TextView suraButton;
	TextView paraButton;
	private LinearLayout suraLayout;
	private SuraListAdapter suraAdapter;
	private ChapterListAdapter chapterAdapter;
	private String searchKey = "";
	TextView headertitleTextview;
	/**
	 * Picks the chapter branch in the translator dialog; onCreate and each sura tap reset it to
	 * false.
	 */
	public static boolean isfromChapter;
	private Activity activity;

	private EfficientAdapter searchAdapter;

	/**
	 * Verse number passed to the verses screen; from column 6 for a sura tap, or computed relative
	 * to the sura in the chapter branch.
	 */
	public static int sura_start_verses;
	/**
	 * The handler and runnable that show a delayed ad; both are kept so removeAdCallback can
	 * cancel a pending show.
	 */
	private Handler adHandler;
	private Runnable adRunnable;
	private int chapterscurrentposition;
	
	public static boolean isActivityActive=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		
		// Any failure during setup is only printed, so the activity stays open with whatever views
		// were already set up.
		try {
			setContentView(R.layout.home_screen_4);
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			context = this;
			isfromChapter=false;
			// The lists start empty so that the size check in onResume triggers the first database
			// load.
			suras = new ArrayList<>();
			chapters = new ArrayList<>();
			headertitleTextview=findViewById(R.id.header_title);
			

			sura = new ArrayList<>();
			fontAR = Typeface.createFromAsset(context.getAssets(), "fonts/DroidNaskhRegular.ttf");
			fontMeQuran = Typeface.createFromAsset(context.getAssets(), "fonts/me_quran_volt_newmet.ttf");
			suraListView = findViewById(R.id.suraListView);
			chapterListView = findViewById(R.id.paraListView);
			suraLayout = findViewById(R.id.suraLayout);
			suraButton = findViewById(R.id.sura_button);
			paraButton = findViewById(R.id.para_button);
			suraButton.setText(getResources().getString(R.string.surah_list));
			paraButton.setText(getResources().getString(R.string.chapter_list));
			searchLayout = findViewById(R.id.searchLayout);
			searchListView = findViewById(R.id.searchListView);
			
			// One label per chapter row, 30 in all; for position 29 the label is the chapter_1_30
			// string with "30" appended, passed through Utils.getHindiNumber.
			parastringvalue=new ArrayList<>();
			for(int para=1;para<=30;para++){
				parastringvalue.add(Utils.getHindiNumber(getResources().getString(R.string.chapter_1_30)+para));
				}


			// Must run after the findViewById calls above, because it attaches listeners to those
			// views.
			setListenerOnList();

			String tempSuraList = getResources().getString(R.string.surah_list);
			tempSuraList.replace(getResources().getString(R.string.surah_list),"<u>" + tempSuraList + "</u>");

			String tempParaList = getResources().getString(R.string.chapter_list);
			tempParaList.replace(getResources().getString(R.string.chapter_list),"<u>" + tempParaList + "</u>");

			headertitleTextview.setText(getResources().getString(R.string.localized_quran_sharif));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		isActivityActive = true;
		Log.d("HomeActivityonResume","sura size: "+suras.size());
		Log.d("HomeActivityonResume","chapter size: "+chapters.size());
		System.out.println("json onresum 1");
				
		// An empty list means no load has succeeded yet, including a failed one, so each resume
		// retries until both lists have rows; otherwise the existing rows are bound to fresh
		// adapters.
		if(suras.size()==0 || chapters.size()==0){
			try {
				// The database is prepared by manageDatabase before initDB opens it for
				// DatabaseAccessor.
				DatabaseHelper.manageDatabase(HomeSuraListActivity.this);
				DatabaseAccessor.initDB(HomeSuraListActivity.this);
			} catch (Exception e) {
				e.printStackTrace();
			}

			System.out.println("json onresum 2");
			chapters.clear();
			suras.clear();
			loadSuraList();
		}else{
			suraAdapter = new SuraListAdapter(HomeSuraListActivity.this);
			suraListView.setAdapter(suraAdapter);
			// Restores the first visible row and its pixel offset that onPause saved under these
			// keys.
			suraListView.setSelectionFromTop(Utils.getInt(context, "SURALISTVIEW"),Utils.getInt(context,"SURALISTVIEWTOP"));

			chapterAdapter = new ChapterListAdapter(HomeSuraListActivity.this);
			chapterListView.setAdapter(chapterAdapter);
			chapterListView.setSelectionFromTop(Utils.getInt(context,"CHAPTERLISTVIEW"),Utils.getInt(context,"CHAPTERLISTVIEWTOP"));

			
		}
		
		

		
	}
	
	@Override
    public void onPause() {
		super.onPause();

		isActivityActive = false;
		System.out.println("json activity deactive");

		/* for sura list view */
        int index = suraListView.getFirstVisiblePosition();
        View v = suraListView.getChildAt(0);
        int top = (v == null) ? 0 : (v.getTop() - suraListView.getPaddingTop());

        Utils.putInt(context, "SURALISTVIEW", index);
        Utils.putInt(context,"SURALISTVIEWTOP", top);

        suraListView.setSelectionFromTop(index, top);


		/* for chapter list view*/
		int chapterIndex = chapterListView.getFirstVisiblePosition();
		// Same save for the chapter list under its own keys, so each list comes back to its own
		// position.
		View chapterView = chapterListView.getChildAt(0);
		int chapterTop = (chapterView == null) ? 0 : (chapterView.getTop() - chapterListView.getPaddingTop());

		Utils.putInt(context,"CHAPTERLISTVIEW",chapterIndex);
		Utils.putInt(context,"CHAPTERLISTVIEWTOP", chapterTop);

		chapterListView.setSelectionFromTop(chapterIndex, chapterTop);

    }

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		switch (requestCode) {
			case Utils.STORAGE_PERMISSION_CODE: {
				// Continues the sura tap only when the first two results are both granted, using
				// the position stored in current_index; a denial only logs.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED
						&& grantResults[1] == PackageManager.PERMISSION_GRANTED) {
					Log.v("today", "allow kora hoise");
					showSura(current_index);
				} else {
					Log.v("today", "deny kora hoise");
				}
				return;
			}
		}
	}

	private void setListenerOnList() {


		searchListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Opens the verses screen for the word at that row of hintsItem, which after
				// filter() is the filtered list.
				navigateAnother(hintsItem.get(position));
			}
		});

		suraListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Clears the chapter flag and the verse selection index so the verses screen opens
				// a whole sura from its start.
				isfromChapter=false;
				VersesListActivity2.indexforselection = 0;

				// Both read and write storage must be granted; otherwise the position is kept and
				// the request is made, and onRequestPermissionsResult opens the sura after a
				// grant.
				int readStatus = ContextCompat.checkSelfPermission(
						HomeSuraListActivity.this,
						Manifest.permission.READ_EXTERNAL_STORAGE);
				int writeStatus = ContextCompat.checkSelfPermission(
						HomeSuraListActivity.this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE);

				if (readStatus == PackageManager.PERMISSION_GRANTED
						&& writeStatus == PackageManager.PERMISSION_GRANTED) {
					showSura(position);
				} else {
					current_index = position;
					Utils.storagePermission(HomeSuraListActivity.this);
				}
			}
		});

		chapterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
					Intent intent = new Intent(context, ParaDetailsActivity.class);
					// The para id goes as a 1-based string, so position 0 becomes "1".
					intent.putExtra("para_id", "" + (position+1));
					startActivity(intent);

			}
		});

		suraButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Marks the sura tab selected and the para tab unselected, then shows only the
				// sura list; the para button below does the reverse.
				suraButton.setBackgroundResource(R.drawable.left_round_selected);
				suraButton.setTextColor(Color.WHITE);
				paraButton.setBackgroundResource(R.drawable.right_round);
				paraButton.setTextColor(getResources().getColor(R.color.sura_para_selector));
				suraListView.setVisibility(View.VISIBLE);
				chapterListView.setVisibility(View.GONE);
			}
		});

		paraButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				suraButton.setBackgroundResource(R.drawable.left_round);
				suraButton.setTextColor(getResources().getColor(R.color.sura_para_selector));
				paraButton.setBackgroundResource(R.drawable.right_round_selected);
				paraButton.setTextColor(Color.WHITE);
				suraListView.setVisibility(View.GONE);
				chapterListView.setVisibility(View.VISIBLE);
			}
		});
	}

	private ArrayList<String> mSections;
	private ArrayList<String> parastringvalue;
	private void loadSuraList() {
		try {
			// onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker
			// thread, so the fields and adapters are only touched on the UI thread.
			AsyncTask<String, String, String> read_quran_file = new AsyncTask<String, String, String>() {
				private ProgressDialog progress;
				private List<String[]> loadedSuras = new ArrayList<>();
				private List<String[]> loadedChapters = new ArrayList<>();

				@Override
				protected void onPreExecute() {
					dismissProgress();

					// Fresh empty lists, so adapters bound before the load finishes show no rows;
					// bound adapters are told of the change.
					mSections = new ArrayList<>();
					suras = new ArrayList<>();
					chapters = new ArrayList<>();
					if (suraAdapter != null)
						suraAdapter.notifyDataSetChanged();
					if (chapterAdapter != null)
						chapterAdapter.notifyDataSetChanged();
					progress = new ProgressDialog(HomeSuraListActivity.this);
					progress.setMessage("Loading Sura ...");
					showProgress();
				}

				// A dialog already showing is dismissed and shown again; an Exception is ignored
				// and any other Throwable is rethrown.
				void showProgress() {
					try {
						if (progress.isShowing()) {
							progress.dismiss();
							progress.show();
						} else {
							progress.show();
						}
					} catch (final Exception e) {
						// Ignore
					} catch (final Throwable th) {
						throw th;
					}
				}

				// Dismisses only a dialog that is showing, with the same ignore-or-rethrow rule as
				// showProgress.
				void dismissProgress() {
					try {
						if (progress.isShowing()) {
							progress.dismiss();
						}
					} catch (final Exception e) {
						// Ignore
					} catch (final Throwable th) {
						throw th;
					}
				}

				@Override
				protected String doInBackground(String... params) {
					try {

						// If this fails, the lists stay empty, so the next onResume tries the load
						// again. They are handed to the adapters on the UI thread in onPostExecute.
						loadedSuras = DatabaseAccessor.getSuras();

						loadedChapters = DatabaseAccessor.getChapterList();

					} catch (Exception e) {
						e.printStackTrace();
					}

					return null;
				}

				@Override
				protected void onPostExecute(String result) {
					try {
						if (progress.isShowing()) {
							progress.dismiss();
						}

						// The loaded lists replace the fields, and new adapters are bound so the
						// views read them; mSections is sized from the sura count.
						suras = loadedSuras;
						chapters = loadedChapters;
						mSections = Utils.getSelections(suras.size());

						suraAdapter = new SuraListAdapter(
								HomeSuraListActivity.this);
						suraListView.setAdapter(suraAdapter);

						// Scroll restore happens after binding, since setSelectionFromTop needs
						// the adapter's rows.
						suraListView.setSelectionFromTop(Utils.getInt(context,"SURALISTVIEW"),Utils.getInt(context,"SURALISTVIEWTOP"));

						chapterAdapter = new ChapterListAdapter(
								HomeSuraListActivity.this);
						chapterListView.setAdapter(chapterAdapter);

						chapterListView.setSelectionFromTop(Utils.getInt(context,"CHAPTERLISTVIEW"),Utils.getInt(context,"CHAPTERLISTVIEWTOP"));

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			};
			read_quran_file.execute();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showSura(int position) {
		try {

			String[] suraNameAra = new String[suras.size()];
			String[] suraNameBng = new String[suras.size()];
			String[] suraMeaning = new String[suras.size()];

			for (int i = 0; i < suras.size(); i++) {
				suraNameAra[i] = suras.get(i)[1];
				suraNameBng[i] = suras.get(i)[2];
				suraMeaning[i] = suras.get(i)[3];
			}

			Bundle bundle = new Bundle();
			bundle.putInt("SURA_ID", Integer.parseInt(suras.get(position)[0]));
			bundle.putStringArray("SURA_NAMES_ARA", suraNameAra);
			bundle.putStringArray("SURA_NAMES_ENG", suraNameBng);
			bundle.putStringArray("SURA_MEANING", suraMeaning);

			// The local array above has the same name, so the class name is needed to write the
			// static field.
			HomeSuraListActivity.suraNameBng = suras.get(position)[2];

			//sura start verses
			sura_start_verses = Integer.parseInt(suras.get(position)[6]);
			System.out.println("json sura start verses " +sura_start_verses);
			suraId	= Integer.parseInt(suras.get(position)[0]);
			// The stored telawat-mode flag picks the screen: position 4 passes suraID as the int 5
			// to SuraDetailsActivity, or sura_no as the string "5" to VersesListActivity2.
			if (Utils.getBoolean(context, Constants.TELWAT_MODE_IS_ON)) {
				Intent i = new Intent(context, SuraDetailsActivity.class);
				i.putExtra("suraID", position+1);
				Log.v("myage","index "+position+"1");
				startActivity(i);
			} else {
				Intent intent = new Intent(context, VersesListActivity2.class);
				intent.putExtra("sura_no", "" + (position + 1));
				Log.v("ajke","ekhane homesuralist er sura ID: "+HomeSuraListActivity.suraId);
				// The ad is requested before the verses screen starts for a result, so
				// onActivityResult can show it when the user comes back.
				loadAdvertisement();
				startActivityForResult(intent, Constants.AD_REQUEST_CODE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.modeView:
			// Each modeView click flips isSearch: true loads the search words, false reloads the
			// sura list.
			isSearch ^= true;
			if (isSearch) {
				loadSearchList();

			} else {
				loadSuraList();
			}
			break;
		}
	}

	private void loadSearchList() {
		try {
			AsyncTask<String, String, String> read_quran_file = new AsyncTask<String, String, String>() {

				@Override
				protected void onPreExecute() {
					super.onPreExecute();

					mSections = new ArrayList<>();
				}

				@Override
				protected String doInBackground(String... params) {
					try {
						// Runs on the worker thread; if this throws on the first load, hintsItem
						// is still null, so the size() call in onPostExecute throws and is caught,
						// and the list stays unbound.
						hintsItem = DatabaseAccessor.getAllSearchWords();
					} catch (Exception e) {
						e.printStackTrace();
					}

					return null;
				}

				@Override
				protected void onPostExecute(String result) {
					try {
						mSections = Utils.getSelections(hintsItem.size());

						searchAdapter = new EfficientAdapter(context);
						searchListView.setAdapter(searchAdapter);

						// Copies the loaded words into hintsFilterable so filter() can rebuild
						// hintsItem after narrowing it.
						for (int i = 0; i < hintsItem.size(); i++) {
							hintsFilterable.add(hintsItem.get(i));
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			};
			read_quran_file.execute();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void navigateAnother(String searchWords) {
		// The search word goes through the static Constants.KEY_SEARCH rather than an intent
		// extra, and no sura_no is sent.
		Constants.KEY_SEARCH = searchWords;
		Intent intent = new Intent(context, VersesListActivity2.class);
		loadAdvertisement();
		startActivityForResult(intent, Constants.AD_REQUEST_CODE);
	}

	@Override
	public void onBackPressed() {
		finish();
		return;
	}

	/**
	 * Two checkboxes work as a single choice of translator; OK stores the choice and sets
	 * Constants.TRANSLATOR_TABLE, then opens either the chapter or the sura at current_index.
	 */
	public void translatorChoiceDialog(Context context,final  int current_index) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_translator);
		dialog.setCanceledOnTouchOutside(false);
		((TextView) dialog.findViewById(R.id.tvChangeTranslator)).setText("অনুবাদক পরিবর্তন করুন");
		((TextView) dialog.findViewById(R.id.tvReadMe)).setText("আপনার পছন্দের অনুবাদককে সেলেক্ট করে সনাক্তকারী অনুবাদকের তিলওয়াত শুনতে পারবেন। পরবর্তীতে আপনাকে অবশ্যই সেটিংস অপশন থেকে অনুবাদক পরিবর্তন করতে হবে।");
		final CheckBox bengaliCheckbox = dialog.findViewById(R.id.bengaliCheckbox);
		bengaliCheckbox.setText("মাওলানা মুহিউদ্দিন খান");
		final CheckBox hoqueCheckbox = dialog.findViewById(R.id.hoqueCheckbox);
		hoqueCheckbox.setText("জহুরুল হক");

		final Button button = dialog.findViewById(R.id.buttonok);
		button.setText("ঠিক আছে");


		// set previous check box state
		if(Utils.getReciterValue(context, Constants.TRANSLATOR_KEY).equalsIgnoreCase(Constants.bengalitranslator)){
			bengaliCheckbox.setChecked(true);
		}else if(Utils.getReciterValue(context, Constants.TRANSLATOR_KEY).equalsIgnoreCase(Constants.hoquetranslator)){
			hoqueCheckbox.setChecked(true);
		}else{
			bengaliCheckbox.setChecked(true);
		}


		// Checking one box unchecks the other, so at most one is checked; unchecking the checked
		// box leaves none, and then OK stores nothing and leaves the table unchanged.
		bengaliCheckbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				if(isChecked){
					hoqueCheckbox.setChecked(false);
				}
			}
		});

		hoqueCheckbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				if(isChecked){
					bengaliCheckbox.setChecked(false);
				}
			}
		});

		button.setOnClickListener(view -> {
			if (bengaliCheckbox.isChecked()) {
				Utils.putTranslatorValue(context, Constants.TRANSLATOR_KEY, Constants.bengalitranslator);
				Constants.TRANSLATOR_TABLE = Constants.BENGALI_TABLE;
			}
			else if (hoqueCheckbox.isChecked()) {
				Utils.putTranslatorValue(context, Constants.TRANSLATOR_KEY, Constants.hoquetranslator);
				Constants.TRANSLATOR_TABLE = Constants.HOQUE_TABLE;
			}

			dialog.dismiss();
			if(isfromChapter) {

				// In the chapter branch, column 3 of the chapter row is turned into a verse number
				// within its sura: chapter verse 150 with sura start 8 gives 150 - 8 + 1 = 143,
				// and the 0-based selection index 142.
				chapterscurrentposition=current_index;
				sura.clear();
				suraId= Integer.parseInt(chapters.get(current_index)[2]);
				sura = DatabaseAccessor.getSura(suraId);
				sura_start_verses = Integer.parseInt(chapters.get(current_index)[3]) - Integer.parseInt(sura.get(0)[6]) + 1;
				VersesListActivity2.indexforselection = sura_start_verses - 1;
				suraNameBng = sura.get(0)[2];
				Log.d("MINDIT",suraNameBng);

				System.out.println("json sura start verses " + sura_start_verses);
				System.out.println("json sura index " + suraId);
				Intent intent = new Intent(context, VersesListActivity2.class);
				// sura_no is built from the chapter position here, not from suraId.
				intent.putExtra("sura_no", "" + (current_index + 1));
				loadAdvertisement();
				startActivityForResult(intent, Constants.AD_REQUEST_CODE);
			}else{
				// Inside this lambda "this" is the activity, so the permission checks and the
				// request use it as the context.
				int readStatus = ContextCompat.checkSelfPermission(this,
						Manifest.permission.READ_EXTERNAL_STORAGE);
				int writeStatus = ContextCompat.checkSelfPermission(this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE);


				if (readStatus == PackageManager.PERMISSION_GRANTED
						&& writeStatus == PackageManager.PERMISSION_GRANTED) {
					showSura(current_index);
				} else {
					// Saves the parameter into the field that onRequestPermissionsResult reads
					// after a grant.
					this.current_index = current_index;
					Utils.storagePermission(this);
				}
			}

		});
		dialog.show();

	}

	private void loadAdvertisement(){
		// Loads an ad only when none is held, and marks that one should be shown.
		if (Utils.iAd == null) {
			Constants.WILL_SHOW_AD = true;
			Utils.loadAdvertisement(this);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == Constants.AD_REQUEST_CODE) {
			// Ads are shown only when the counter is a multiple of 3: at 0 an ad is tried and the
			// counter becomes 1 once it shows, then returns step it 1→2→3, and at 3 another is
			// tried; an ad that isn't loaded at a multiple leaves the counter unchanged, so the
			// next return tries again.
			if (Constants.showAddCounter % 3 == 0) {
				if (Utils.iAd != null && Utils.iAd.isLoaded() && Constants.WILL_SHOW_AD) {
					// Delay in milliseconds before the ad is shown, giving the toast time to
					// appear.
					int timeLimitToShowAd = 800;
					showAd(timeLimitToShowAd);
				}
			} else {
				Constants.showAddCounter++;
			}


		}
	}

	private void showAd(int timeLimitToShowAd) {
		//check new interstitial ad logic
		if (Constants.WILL_SHOW_AD_NEW_LOGIC) {
			Utils.showToast(activity, "An advertisement will show now.",Toast.LENGTH_SHORT);
			removeAdCallback();
			adHandler = new Handler();
			adRunnable = () -> {
				// WILL_SHOW_AD is checked again when the runnable runs; after showing, iAd is
				// cleared so loadAdvertisement fetches another, and both flags are cleared.
				if(Constants.WILL_SHOW_AD) {
					Utils.iAd.show();
					Utils.iAd = null;
					Constants.showAddCounter++;
					Constants.WILL_SHOW_AD = false;
					Constants.WILL_SHOW_AD_NEW_LOGIC = false;
				}
			};
			adHandler.postDelayed(adRunnable, timeLimitToShowAd);
		}
	}

	/**
	 * Called before each post and in onDestroy so a pending ad can't run after the activity is
	 * gone.
	 */
	private  void removeAdCallback(){
		if(adHandler != null && adRunnable != null){
			adHandler.removeCallbacks(adRunnable);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		removeAdCallback();
	}

	/**
	 * Binds one row per sura from the outer suras field, read on every call; item ids are always
	 * 0.
	 */
	public class SuraListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		Context context;

		public SuraListAdapter(Context con) {
			context = con;
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return suras.size();
		}

		@Override
		public Object getItem(int position) {
			// A position past the end gives null rather than an exception.
			if (suras != null && suras.size() > position) {
				return suras.get(position);
			}

			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A ViewHolder keeps references to children views to avoid
			// unneccessary calls
			// to findViewById() on each row.
			ViewHolder holder;
			try {
				// When convertView is not null, we can reuse it directly, there
				// is no need
				// to reinflate it. We only inflate a new View when the
				// convertView supplied
				// by ListView is null.
				if (convertView == null) {
					convertView = mInflater.inflate(
							R.layout.sura_list_content_home, null);

					// Creates a ViewHolder and store references to the
					// children views
					// we want to bind data to.
					holder = new ViewHolder();
					holder.mainContainer = convertView
							.findViewById(R.id.main_container);
					holder.suraIndex = convertView
							.findViewById(R.id.view_sura_index);
					holder.suraNameAra = convertView
							.findViewById(R.id.view_sura_name_ara);
					holder.suraName = convertView
							.findViewById(R.id.view_sura_name_bng);
					holder.suraMeaning = convertView
							.findViewById(R.id.view_meaning);

					convertView.setTag(holder);
				} else {
					// Get the ViewHolder back to get fast access to the TextViews.
					holder = (ViewHolder) convertView.getTag();
				}


				// Numbers rows from 1 with two digits and a dot: position 4 gives "05.", passed
				// through Utils.getHindiNumber.
				holder.suraIndex.setText(Utils.getHindiNumber(String.format("%02d.", position + 1).trim()));


				// With Arabic font support the name uses the Quran font as is; otherwise it is
				// reshaped by ArabicFarsiUrduGlyphUtils.formatToDisplay and drawn in bold Naskh.
				if (Constants.isArabicFontSupported) {
					holder.suraNameAra.setTypeface(fontMeQuran);
					holder.suraNameAra.setText(suras.get(position)[1].trim());
				} else {
					holder.suraNameAra.setTypeface(fontAR, Typeface.BOLD);
					holder.suraNameAra.setText(ArabicFarsiUrduGlyphUtils
							.formatToDisplay(suras.get(position)[1].trim())
							.trim());
				}

				String suraNameBng = suras.get(position)[2];
				// The meaning is shown in brackets, so "x" becomes "[x]".
				String suraMeaning = "["+suras.get(position)[3]+"]";
				
				suraNameBng = suraNameBng.trim();

				holder.suraName.setTypeface(null, Typeface.BOLD);

				
				holder.suraName.setText(suraNameBng.trim());
				holder.suraMeaning.setText(suraMeaning.trim());

				holder.suraNameAra.setVisibility(View.VISIBLE);
				holder.suraName.setVisibility(View.VISIBLE);
				holder.suraMeaning.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;

		}

		class ViewHolder {
			View mainContainer;
			TextView suraIndex;
			TextView suraNameAra;
			TextView suraName;
			TextView suraMeaning;
		}
	}
	/**
	 * Binds one row per chapter from the outer chapters field; it reuses the sura row's view ids
	 * with a different layout.
	 */
	public class ChapterListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		Context context;

		public ChapterListAdapter(Context con) {
			context = con;
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return chapters.size();
		}

		@Override
		public Object getItem(int position) {
			if (chapters != null && chapters.size() > position) {
				return chapters.get(position);
			}

			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A ViewHolder keeps references to children views to avoid
			// unneccessary calls
			// to findViewById() on each row.
			ViewHolder holder;
			try {
				// When convertView is not null, we can reuse it directly, there
				// is no need
				// to reinflate it. We only inflate a new View when the
				// convertView supplied
				// by ListView is null.
				if (convertView == null) {
					convertView = mInflater.inflate(
							R.layout.paralist_content_home, null);

					// Creates a ViewHolder and store references to the
					// children views
					// we want to bind data to.
					holder = new ViewHolder();
					holder.mainContainer = convertView
							.findViewById(R.id.main_container);
					holder.suraIndex = convertView
							.findViewById(R.id.view_sura_index);
					holder.suraNameAra = convertView
							.findViewById(R.id.view_sura_name_ara);
					holder.suraName = convertView
							.findViewById(R.id.view_sura_name_bng);
					holder.suraMeaning = convertView
							.findViewById(R.id.view_meaning);

					convertView.setTag(holder);
				} else {
					// Get the ViewHolder back to get fast access to the TextViews.
					holder = (ViewHolder) convertView.getTag();
				}


				if (Constants.isArabicFontSupported) {
					holder.suraNameAra.setTypeface(fontMeQuran);
					// Column 0 holds the chapter's Arabic text, drawn with the same font rule as
					// the sura list.
					holder.suraNameAra.setText(chapters.get(position)[0].trim());
				} else {
					holder.suraNameAra.setTypeface(fontAR, Typeface.BOLD);
					holder.suraNameAra.setText(ArabicFarsiUrduGlyphUtils
							.formatToDisplay(chapters.get(position)[0].trim())
							.trim());
				}

				String suraNameBng = chapters.get(position)[2];
				String suraMeaning = "["+chapters.get(position)[3]+"]";
				
				suraNameBng = suraNameBng.trim();

				holder.suraIndex.setTypeface(null, Typeface.BOLD);
				holder.suraName.setTypeface(null, Typeface.BOLD);

				// The label comes from parastringvalue, which holds one entry per position 0 to
				// 29.
				holder.suraIndex.setText(parastringvalue.get(position));

				holder.suraName.setText(suraNameBng.trim());
				holder.suraMeaning.setText(suraMeaning.trim());

				holder.suraNameAra.setVisibility(View.VISIBLE);
				// Only the Arabic text and the label stay visible; the name and meaning are set
				// but hidden.
				holder.suraName.setVisibility(View.GONE);
				holder.suraMeaning.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;

		}

		class ViewHolder {
			View mainContainer;
			TextView suraIndex;
			TextView suraNameAra;
			TextView suraName;
			TextView suraMeaning;
		}
	}


	/**
	 * Lists the search words and supplies sections for the IndexableListView's index bar from the
	 * shared mSections field.
	 */
	public class EfficientAdapter extends BaseAdapter implements SectionIndexer {
		private LayoutInflater mInflater;
		private Context context;

		public EfficientAdapter(Context context) {
			this.context = context;
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return hintsItem.size();
		}

		@Override
		public Object getItem(int position) {
			if (hintsItem != null && hintsItem.size() > position) {
				return hintsItem.get(position);
			}

			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A ViewHolder keeps references to children views to avoid
			// unneccessary calls
			// to findViewById() on each row.
			ViewHolder holder;
			try {
				// When convertView is not null, we can reuse it directly, there
				// is no need
				// to reinflate it. We only inflate a new View when the
				// convertView supplied
				// by ListView is null.
				if (convertView == null) {
					convertView = mInflater.inflate(
							R.layout.search_list_container, null);

					// Creates a ViewHolder and store references to the
					// children views
					// we want to bind data to.
					holder = new ViewHolder();
					holder.suggestionView = convertView
							.findViewById(R.id.suggestionView);

					convertView.setTag(holder);
				} else {
					// Get the ViewHolder back to get fast access to the TextViews.
					holder = (ViewHolder) convertView.getTag();
				}
				holder.suggestionView.setText(hintsItem.get(position));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		/**
		 * Rebuilds hintsItem from the separate hintsFilterable copy: an empty text restores every
		 * word, otherwise only case-sensitive prefix matches stay, so "ab" keeps "abc" but not
		 * "xab"; the sections are then rebuilt and a new adapter is bound.
		 */
		public void filter(String charText) {

			hintsItem.clear();

			if (charText.length() == 0) {
				hintsItem.addAll(hintsFilterable);
			} else {
				for (int i = 0; i < hintsFilterable.size(); i++) {
					String item = hintsFilterable.get(i);
					if (item.startsWith(charText)) {
						hintsItem.add(item);
					}
				}
				Log.i("DREG", "AFT: " + hintsItem.size());
			}
			mSections = Utils.getSelections(hintsItem.size());
			searchAdapter = new EfficientAdapter(context);
			searchListView.setAdapter(searchAdapter);
		}

		class ViewHolder {
			TextView suggestionView;
		}

		@Override
		public int getPositionForSection(int section) {
			// Turns a section into a row by parsing its mSections entry and stepping back one when
			// it is positive: "5" gives 4, "0" stays 0.
			int selection = Integer.parseInt(mSections.get(section));
			if (selection > 0)
				selection--;
			Log.i("DREG", "Selection Section=" + selection);
			return selection;
		}

		@Override
		public int getSectionForPosition(int position) {

			Log.i("DREG", "Selection Position= " + position);
			// Looks up mSections by the row position itself and returns the parsed value.
			return Integer.parseInt(mSections.get(position));
		}

		@Override
		public Object[] getSections() {
			// The section labels are the mSections strings, copied into an array.
			return mSections.toArray(new String[mSections.size()]);
		}

	}

}
