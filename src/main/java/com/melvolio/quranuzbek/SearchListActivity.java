/*
 * Shows two indexed word lists from the database, one in Bengali script and one in Arabic, each
 * with its own search box that narrows the list to entries starting with the typed text. Tapping
 * an entry stores it in Constants.KEY_SEARCH and opens the matching details screen. onCreate binds
 * the views and wires listeners, and onResume starts the background load the first time. The load
 * fills hintsItem and ArabichintsItem and copies them into the *Filterable lists, which filtering
 * then rebuilds the shown lists from. Both inner adapters read the activity's lists and section
 * lists directly rather than holding their own data, and the tabs and language toggle swap which
 * list and search box are visible.
 */
package com.melvolio.quranuzbek;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.db.DatabaseAccessor;
import com.db.DatabaseHelper;
import com.elvoto.Constants;
import com.elvoto.Utils;
import com.woozzu.android.widget.IndexableListView;

import java.util.ArrayList;
import java.util.List;

public class SearchListActivity extends Activity implements OnClickListener {
	/**
	 * Only one of these two search boxes is visible at a time; the tab handlers toggle them
	 * together with their list layouts.
	 */
	private AutoCompleteTextView autoCompleteView,ArabicautoCompleteView;
	private ArrayList<String> mSections;
	private ArrayList<String> ArabicmSections;
	/**
	 * hintsItem and ArabichintsItem are the lists the adapters display and filter() rewrites in
	 * place; the *Filterable lists keep the full unfiltered copies filter() rebuilds from.
	 */
	private List<String> hintsItem,ArabichintsItem,hintsFilterable=new ArrayList<String>(),ArabichintsFilterable=new ArrayList<String>();
	private BengaliAdapter searchAdapter;
	private ArabicAdapter ArabicsearchAdapter;
	private IndexableListView searchListView,ArabicsearchListView;
	private TextView tabArabic, tabOther,arabicSearchTextview,banglaSearchTextview,languageTextview;
	private Context context;
	private RelativeLayout searchRelativelayout,ArabicsearchRelativelayout;
	/**
	 * Shared by both text watchers and the Arabic item click, so it holds whichever key was set
	 * last.
	 */
	private String searchKey="";
	/**
	 * Static, so it is shared by every instance: true between onResume and onPause.
	 */
	public static boolean isActivityActive=false;
	TextView headertitleTextview;
	public List<String> suggest;
	/**
	 * True while the Bengali-script list and search box are showing; the tab and language handlers
	 * check it to skip redundant switches.
	 */
	boolean isBanglasearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_list_3);
		context = this;
		autoCompleteView = findViewById(R.id.autoCompleteView);
		ArabicautoCompleteView = findViewById(R.id.ArabicautoCompleteView);
		searchListView = findViewById(R.id.searchListView);
		ArabicsearchListView = findViewById(R.id.searchListViewarabic);
		headertitleTextview = findViewById(R.id.header_title);
		banglaSearchTextview = findViewById(R.id.baangla_text);		
		arabicSearchTextview = findViewById(R.id.arabic_text);					
		searchRelativelayout=findViewById(R.id.searchLayout);
		ArabicsearchRelativelayout=findViewById(R.id.searchLayoutarabic);
		languageTextview = findViewById(R.id.tv_language);
		// Starts on the Bengali-script side, matching the listeners' assumption before any tab is
		// pressed.
		isBanglasearch=true;
		hintsItem = new ArrayList<String>();
		mSections = new ArrayList<String>();
		ArabichintsItem= new ArrayList<String>();
		ArabicmSections= new ArrayList<String>();
		headertitleTextview.setText(getResources().getString(R.string.localized_quran_sharif));
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Wiring runs before any data exists; list clicks index into hintsItem, which is empty
		// until the background load completes.
		setListenerOnList();
		autoComplete();
		ArabicautoComplete();
		System.out.println("json arabic item size "+ArabichintsItem.size());
	}

	@Override
	public void onResume() {
		super.onResume();
		isActivityActive=true;
		System.out.println("json activity not active start1 ");
		// An empty hintsItem triggers a full database load; this includes a list that a filter
		// with no matches left empty, which is then reloaded from scratch.
		if(hintsItem.size()==0){
			System.out.println("json activity active start");
			try {
				// Database setup errors are only printed, so loading proceeds and may find
				// nothing.
				DatabaseHelper.manageDatabase(this);
				DatabaseAccessor.initDB(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			hintsItem.clear();
			loadSearchList();
		}else{
			// Later resumes keep the current, possibly filtered, lists and just rebuild sections
			// and adapters over them.
			try {
				System.out.println("json activity not active start2 ");
				mSections = Utils.getSelections(hintsItem.size());
				searchAdapter = new BengaliAdapter(context);
				searchListView.setAdapter(searchAdapter);
				ArabicmSections = Utils.getSelections(ArabichintsItem.size());
				ArabicsearchAdapter = new ArabicAdapter(context);
				ArabicsearchListView.setAdapter(ArabicsearchAdapter);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onPause(){
		super.onPause();
		isActivityActive=false;
		System.out.println("json activity deactive");
	}

	private void setListenerOnList(){
		searchListView
		.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Passes the chosen word to the details screen through the static
				// Constants.KEY_SEARCH, not through the Intent.
				Constants.KEY_SEARCH = hintsItem.get(position);
				Intent i = new Intent(context, AmharicSearchDetailsActivity.class);
				startActivity(i);
			}
		});    

		ArabicsearchListView
		.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				searchKey = ArabichintsItem.get(position);
				Constants.KEY_SEARCH = searchKey;
				Intent i = new Intent(context, ArabicSearchDetailsActivity.class);
				startActivity(i);
			}
		});

		// These two handlers change visibility and styling and record the list now showing in
		// isBanglasearch, as the tabs do.
		banglaSearchTextview.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				banglaSearchTextview.setBackgroundResource(R.drawable.border_left_selected);
				arabicSearchTextview.setBackgroundResource(R.drawable.border_right);
				banglaSearchTextview.setTextColor(Color.parseColor("#ffffff"));
				arabicSearchTextview.setTextColor(Color.parseColor("#000000"));
				
				searchRelativelayout.setVisibility(RelativeLayout.VISIBLE);
				ArabicsearchRelativelayout.setVisibility(RelativeLayout.INVISIBLE);
				autoCompleteView.setVisibility(AutoCompleteTextView.VISIBLE);
				ArabicautoCompleteView.setVisibility(AutoCompleteTextView.INVISIBLE);
				isBanglasearch = true;
			}
		});
		arabicSearchTextview.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				banglaSearchTextview.setBackgroundResource(R.drawable.border_left);
				arabicSearchTextview.setBackgroundResource(R.drawable.border_right_selected);
				banglaSearchTextview.setTextColor(Color.parseColor("#000000"));
				arabicSearchTextview.setTextColor(Color.parseColor("#ffffff"));
				searchRelativelayout.setVisibility(RelativeLayout.INVISIBLE);
				ArabicsearchRelativelayout.setVisibility(RelativeLayout.VISIBLE);
				autoCompleteView.setVisibility(AutoCompleteTextView.INVISIBLE);
				ArabicautoCompleteView.setVisibility(AutoCompleteTextView.VISIBLE);
				isBanglasearch = false;
			}
		});


		// Acts as a toggle between the two sides, doing the same work as the tabs; it uses
		// tabArabic and tabOther, which are found only further down, which is fine because the
		// click cannot arrive before this method returns.
		languageTextview.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(isBanglasearch){
					tabArabic.setTextColor(getResources().getColor(R.color.whiteColor));
					tabOther.setTextColor(getResources().getColor(R.color.primaryColor));
					tabArabic.setBackgroundResource(R.drawable.border_right_selected);
					tabOther.setBackgroundResource(R.drawable.border_left);
					languageTextview.setText(getResources().getString(R.string.alphabet_ar));
					languageTextview.setBackgroundResource(R.drawable.circular_bg_2);
					languageTextview.setTextColor(Color.parseColor("#3b6002"));
					isBanglasearch = false;
					
					searchRelativelayout.setVisibility(RelativeLayout.INVISIBLE);
					ArabicsearchRelativelayout.setVisibility(RelativeLayout.VISIBLE);
					autoCompleteView.setVisibility(AutoCompleteTextView.INVISIBLE);
					ArabicautoCompleteView.setVisibility(AutoCompleteTextView.VISIBLE);
					// Reminds the user to switch keyboards because the Arabic list filters by
					// exact characters.
					Utils.showToast(context, "You should select arabic keyboard from settings", true);
				}				
				else{
					tabOther.setTextColor(getResources().getColor(R.color.whiteColor));
					tabArabic.setTextColor(getResources().getColor(R.color.primaryColor));
					tabOther.setBackgroundResource(R.drawable.border_left_selected);
					tabArabic.setBackgroundResource(R.drawable.border_right);
					languageTextview.setText(getResources().getString(R.string.alphabet));
					languageTextview.setBackgroundResource(R.drawable.circular_bg);
					languageTextview.setTextColor(Color.parseColor("#ffffff"));
					isBanglasearch = true;
					
					searchRelativelayout.setVisibility(RelativeLayout.VISIBLE);
					ArabicsearchRelativelayout.setVisibility(RelativeLayout.INVISIBLE);
					autoCompleteView.setVisibility(AutoCompleteTextView.VISIBLE);
					ArabicautoCompleteView.setVisibility(AutoCompleteTextView.INVISIBLE);
				}
			}
		});

		
		// Must be assigned before any click on the language toggle reaches the handler above.
		tabOther = findViewById(R.id.tabOther);
		tabArabic = findViewById(R.id.tabArabic);
		tabOther.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does nothing when the Bengali-script side is already showing.
				if(!isBanglasearch){
					tabOther.setTextColor(getResources().getColor(R.color.whiteColor));
					tabArabic.setTextColor(getResources().getColor(R.color.primaryColor));
					tabOther.setBackgroundResource(R.drawable.border_left_selected);
					tabArabic.setBackgroundResource(R.drawable.border_right);
					languageTextview.setText(getResources().getString(R.string.alphabet));
					languageTextview.setBackgroundResource(R.drawable.circular_bg);
					languageTextview.setTextColor(Color.parseColor("#ffffff"));
					isBanglasearch = true;
					
					searchRelativelayout.setVisibility(RelativeLayout.VISIBLE);
					ArabicsearchRelativelayout.setVisibility(RelativeLayout.INVISIBLE);
					autoCompleteView.setVisibility(AutoCompleteTextView.VISIBLE);
					ArabicautoCompleteView.setVisibility(AutoCompleteTextView.INVISIBLE);
				}
			}
		});
		tabArabic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does nothing when the Arabic side is already showing.
				if(isBanglasearch){
					tabArabic.setTextColor(getResources().getColor(R.color.whiteColor));
					tabOther.setTextColor(getResources().getColor(R.color.primaryColor));
					tabArabic.setBackgroundResource(R.drawable.border_right_selected);
					tabOther.setBackgroundResource(R.drawable.border_left);
					languageTextview.setText(getResources().getString(R.string.alphabet_ar));
					languageTextview.setBackgroundResource(R.drawable.circular_bg_2);
					languageTextview.setTextColor(Color.parseColor("#3b6002"));
					isBanglasearch = false;
					
					searchRelativelayout.setVisibility(RelativeLayout.INVISIBLE);
					ArabicsearchRelativelayout.setVisibility(RelativeLayout.VISIBLE);
					autoCompleteView.setVisibility(AutoCompleteTextView.INVISIBLE);
					ArabicautoCompleteView.setVisibility(AutoCompleteTextView.VISIBLE);
					Utils.showToast(context, "You should select arabic keyboard from settings", true);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Runs the database query off the main thread with a progress dialog shown; the dialog is
	 * dismissed in onPostExecute even if building the adapters throws.
	 */
	private void loadSearchList() {
		try {
			AsyncTask<String, String, String> loader = new AsyncTask<String, String, String>() {				
				private ProgressDialog progress;
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					mSections = new ArrayList<String>();
					ArabicmSections = new ArrayList<String>();
					progress = new ProgressDialog(context);
					progress.setMessage("Loading...");
					progress.show();
				}				
				@Override
				protected String doInBackground(String... params) {
					try {
						// Replaces the list references rather than filling the existing lists; if
						// a query throws, the earlier list stays in place.
						hintsItem = DatabaseAccessor.getAllSearchWords();
						ArabichintsItem=DatabaseAccessor.getArabicSearchWords();
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}				
				@Override
				protected void onPostExecute(String result) {
					try {
						System.out.println("json arabic item size2 "+ArabichintsItem.size());
						// Sections are derived from the loaded counts before the adapters are
						// attached, since the adapters read mSections and ArabicmSections as index
						// data.
						mSections = Utils.getSelections(hintsItem.size());
						ArabicmSections = Utils.getSelections(ArabichintsItem.size());
						searchAdapter = new BengaliAdapter(context);
						searchListView.setAdapter(searchAdapter);
						// Copies the full list into the filter source; without this step every
						// later filter would start from an empty list and show nothing.
						hintsFilterable.clear();
						for (int i = 0; i < hintsItem.size(); i++) {
							hintsFilterable.add(hintsItem.get(i));
						}					
						ArabicsearchAdapter = new ArabicAdapter(context);
						ArabicsearchListView.setAdapter(ArabicsearchAdapter);
						ArabichintsFilterable.clear();
						for (int i = 0; i < ArabichintsItem.size(); i++) {
							ArabichintsFilterable.add(ArabichintsItem.get(i));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}					
					progress.dismiss();
				}
			};
			loader.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	/**
	 * Sends the keyword through Constants.KEY_SEARCH to SearchDetailsActivity, the same hand-off
	 * the list clicks use.
	 */
	private void navigateAnother(String keyword) {
		Constants.KEY_SEARCH = keyword;
		Intent i = new Intent(context, SearchDetailsActivity.class);
		startActivity(i);
	}

	private void autoComplete() {
		// Threshold 1 means the box reacts from the first typed character.
		autoCompleteView.setThreshold(1);
		autoCompleteView.setHint(getResources().getString(R.string.topic_search_placeholder));
		autoCompleteView.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				try {
					searchKey = s.toString();
					// Split composed Bengali vowel signs into their decomposed forms
					searchKey = searchKey.replace("\u09cb", "\u09c7\u09be");
					searchKey = searchKey.replace("\u09cc", "\u09c7\u09d7");
					// Throws if the load has not yet created searchAdapter; the catch only prints
					// it.
					searchAdapter.filter(searchKey);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) { }
			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
			}
		});
	}


	private void ArabicautoComplete() {
		ArabicautoCompleteView.setThreshold(1);
		ArabicautoCompleteView.setHint(getResources().getString(R.string.topic_search_placeholder_arabic));
		ArabicautoCompleteView.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				try {
					searchKey = s.toString();
					// Unlike the Bengali-script box, the text is used as typed with no character
					// rewriting.
					ArabicsearchAdapter.filter(searchKey);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) { }

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
			}
		});
	}

	/**
	 * Backs the Bengali-script list; all data comes from the outer hintsItem and mSections, so the
	 * adapter holds no rows itself.
	 */
	public class BengaliAdapter extends BaseAdapter implements SectionIndexer{
		private LayoutInflater mInflater;
		private Context context;

		public BengaliAdapter(Context aContext) {
			context=aContext;
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return hintsItem.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null instead of throwing when position is past the current list end.
			if (hintsItem != null && hintsItem.size() > position) {
				return hintsItem.get(position);
			} else {
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so item ids cannot tell rows apart.
			return 0;
		}

		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				ViewHolder holder;
				// Inflates a row only when the list has no recycled view to reuse, keeping the
				// TextView lookup in a ViewHolder tag.
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.search_list_container, null);
					holder = new ViewHolder();
					holder.suggestionView = convertView.findViewById(R.id.suggestionView);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.suggestionView.setText(hintsItem.get(position));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		/**
		 * Rebuilds hintsItem in place from hintsFilterable: with source ["ab","ac","b"], term "a"
		 * gives ["ab","ac"], and an empty term restores all three. Matching is a case-sensitive
		 * prefix test.
		 */
		public void filter(String searchTerm) {
			hintsItem.clear();
			if(searchTerm.length()==0){
				hintsItem.addAll(hintsFilterable);
			}else{
				for (int i = 0; i < hintsFilterable.size(); i++) {
					String temp = hintsFilterable.get(i);
					if (temp.startsWith(searchTerm)) {
						hintsItem.add(temp);
					}
				}					
				Log.i("DREG", "AFT: " + hintsItem.size());
			}
			// Recomputes sections for the new count and installs a fresh adapter over the same
			// shared list, so the list view picks up the changed rows.
			mSections = Utils.getSelections(hintsItem.size());
			searchAdapter = new BengaliAdapter(context);
			searchListView.setAdapter(searchAdapter);			
		}

		@Override
		public int getPositionForSection(int section) {
			// Each section entry is a number in string form, reduced by one unless it is 0: an
			// entry "5" gives position 4 and "0" gives 0. A non-numeric entry throws
			// NumberFormatException.
			int pos = Integer.parseInt(mSections.get(section));
			if(pos>0)
			{
				pos=pos-1;
			}
			Log.i("DREG", "Selection Section="+pos);
			return pos;
		}

		@Override
		public int getSectionForPosition(int position) {
			Log.i("DREG","Selection Position= "+position);
			// Indexes mSections by the row position and parses that entry as the section number.
			return Integer.parseInt(mSections.get(position));
		}

		@Override
		public Object[] getSections() {
			// The section labels the list's index shows are these strings as returned by
			// Utils.getSelections.
			return mSections.toArray(new String[mSections.size()]);
		}
		
		class ViewHolder {
			TextView suggestionView;
		}
	}

	/**
	 * Same behaviour as BengaliAdapter, but over ArabichintsItem, ArabichintsFilterable and
	 * ArabicmSections.
	 */
	public class ArabicAdapter extends BaseAdapter implements SectionIndexer{
		private LayoutInflater mInflater;
		private Context context;

		public ArabicAdapter(Context aContext) {
			context=aContext;
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return ArabichintsItem.size();
		}

		@Override
		public Object getItem(int position) {
			if (ArabichintsItem != null && ArabichintsItem.size() > position) {
				return ArabichintsItem.get(position);
			} else {
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				ViewHolder holder;
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.search_list_container, null);
					holder = new ViewHolder();
					holder.suggestionView = convertView.findViewById(R.id.suggestionView);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.suggestionView.setText(ArabichintsItem.get(position));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		/**
		 * Prefix filter over the full Arabic list; an empty term restores every entry.
		 */
		public void filter(String searchTerm) {
			ArabichintsItem.clear();
			if(searchTerm.length()==0){
				ArabichintsItem.addAll(ArabichintsFilterable);
			}else{
				for (int i = 0; i < ArabichintsFilterable.size(); i++) {
					String temp = ArabichintsFilterable.get(i);
					if (temp.startsWith(searchTerm)) {
						ArabichintsItem.add(temp);
					}
				}					
				Log.i("DREG", "AFT: " + ArabichintsItem.size());
			}
			// Installs a fresh adapter after filtering, as the Bengali-script filter does.
			ArabicmSections = Utils.getSelections(ArabichintsItem.size());
			ArabicsearchAdapter = new ArabicAdapter(context);
			ArabicsearchListView.setAdapter(ArabicsearchAdapter);			
		}

		@Override
		public int getPositionForSection(int section) {
			// Same off-by-one mapping as the Bengali-script adapter: an entry "3" gives position
			// 2.
			int pos = Integer.parseInt(ArabicmSections.get(section));
			if(pos>0)
			{
				pos=pos-1;
			}
			Log.i("DREG", "Selection Section="+pos);
			return pos;
		}

		@Override
		public int getSectionForPosition(int position) {
			Log.i("DREG","Selection Position= "+position);
			return Integer.parseInt(ArabicmSections.get(position));
		}

		@Override
		public Object[] getSections() {
			return ArabicmSections.toArray(new String[ArabicmSections.size()]);
		}
		class ViewHolder {
			TextView suggestionView;
		}
	}

	/**
	 * Finishes this activity directly when the user presses back.
	 */
	public void onBackPressed() {
		finish();
	}
}
