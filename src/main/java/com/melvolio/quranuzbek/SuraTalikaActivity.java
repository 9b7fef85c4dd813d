/*
 * Shows a fast-scroll list of suras read from the bundled sura_list.json and starts HafeziPractice
 * at the page range of the chosen sura. setItems builds the full list with page ranges. When the
 * device is offline and numbered page images exist in the app folder, setItems keeps only suras
 * that have at least one stored page. loadSuraList wraps the result in SuraListAdapter, which
 * reads this activity's fields directly. The list is rebuilt on create and on every resume, and a
 * tap or a back press writes the chosen range into Constants before starting HafeziPractice.
 */
package com.melvolio.quranuzbek;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.db.DatabaseAccessor;
import com.elvoto.Constants;
import com.elvoto.Downloader;
import com.elvoto.Utils;
import com.woozzu.android.widget.IndexableListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SuraTalikaActivity extends Activity{

	/**
	 * Section labels for the fast-scroll index; the adapter parses each one with Integer.parseInt,
	 * so each must hold only digits.
	 */
	private ArrayList<String> sectionItems;
	private IndexableListView suraListView;
	private List<String[]> suraItemsArabic;
	private TextView titleView;
	private SuraListAdapter suraAdapter;

	/**
	 * Set to this activity in init; the adapter and the asset read need it, so init must run
	 * before setItems.
	 */
	private Context context;
	private ArrayList<Sura> suraItems;

	ArrayList<String> alistArabicString = new ArrayList<String>();
	/**
	 * Page numbers taken from the digits in file names in the app folder; they decide which suras
	 * have stored pages.
	 */
	ArrayList<Integer> imageNameList;
	ArrayList<SuraNew> newSuraItemList;

	/**
	 * Rows actually shown: either a copy of newSuraItemList or its offline-filtered subset; the
	 * adapter reads this field on every call.
	 */
	ArrayList<SuraNew> suraListForAdapter;
	ArrayList<String> imageNameListString;
	
	String root = Downloader.ROOT.toString();
	public static String appFolder=HafeziPractice.appFolder;
	/**
	 * Folder scanned for page images and checked on back press; built when the activity is
	 * constructed from Downloader.ROOT and the static appFolder.
	 */
	String path=root+"/"+appFolder;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_sura_talika);
		System.out.println("sura talika onpause ");
		init();

	}

	private void init() {

		context=this;
		imageNameList = new ArrayList<Integer>();
		newSuraItemList = new ArrayList<SuraNew>();
		suraListForAdapter = new ArrayList<SuraNew>();
		imageNameListString=new ArrayList<String>();
		suraItems = new ArrayList<Sura>();
		suraListView=findViewById(R.id.suraListView);

		titleView=findViewById(R.id.titleView);
		titleView.setText("সূরার তালিকা");
		titleView.setTypeface(null, Typeface.BOLD);
		// setItems clears every list it fills first, so running it here and again inside
		// loadSuraList leaves no duplicate rows.
		setItems();
		loadSuraList();
		suraListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// position indexes the adapter's current list, which may be the offline-filtered
				// subset, so the sura is taken from the adapter rather than from newSuraItemList.
				SuraNew suraItem=(SuraNew) suraAdapter.getItem(position);
				Constants.suraIndex=suraItem.getStartIndex();
				Constants.suraendIndex=suraItem.getEndIndex();
				HafeziPractice.currentItemFirst=false;
				openBook(suraItem.getStartIndex(), suraItem.getEndIndex(),1);
			}
		});
	}

	private void loadSuraList() {
		try{
		setItems();
		titleView.setText("Sura List");
		// sectionItems is rebuilt from the current row count before the adapter that reads it is
		// created; any exception is only printed, leaving the earlier adapter, if any, in place.
		sectionItems = Utils.getSelections(suraListForAdapter.size());
		suraAdapter = new SuraListAdapter();
		suraListView.setAdapter(suraAdapter);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setItems() {
		newSuraItemList.clear();
		suraListForAdapter.clear();
		alistArabicString.clear();
		imageNameList.clear();
		imageNameListString.clear();
		try {
			/*Getting list of sura from json file*/
			byte[] data = Utils.getAssetsFileData(context, "sura_list.json");
			// The asset must hold a JSON array; each object has a "string" array whose indexes 0,
			// 1 and 2 are stored as name, meaning and Arabic name, and an "integer" start page.
			JSONArray array = new JSONArray(new String(data));
			int number = 1;
			// j always runs one ahead of i, so each sura can read the next sura's start page.
			for(int i=0, j=1; i<array.length(); i++, j++) {
				JSONObject suraObject = array.getJSONObject(i);
				SuraNew suraItemNew = new SuraNew();
				String nameBng=suraObject.getJSONArray("string").getString(0);
				String meaningBng=suraObject.getJSONArray("string").getString(1);
				String arabic=suraObject.getJSONArray("string").getString(2);
				int startPage=suraObject.getInt("integer");

				suraItemNew.setArabic(arabic);
				suraItemNew.setMeaningEng(meaningBng);
				suraItemNew.setNameEng(nameBng);
				suraItemNew.setStartIndex(startPage);
				// Ids are 1-based and follow file order, not any JSON field; the offline
				// Arabic-name lookup matches on them.
				suraItemNew.setSuraId(number++);

				// A sura ends on the page before the next one starts: start 10 with next start 15
				// gives end 14. The last sura has no successor and ends on its own start page.
				if(j< array.length()){
					JSONObject nextSuraObject = array.getJSONObject(j);
					int nextStartPage=nextSuraObject.getInt("integer");
					suraItemNew.setEndIndex(nextStartPage-1);
				}else{
					suraItemNew.setEndIndex(startPage);
				}
				newSuraItemList.add(suraItemNew);
			}

			suraItemsArabic = DatabaseAccessor.getSuras();

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs after the clears above, since it appends to imageNameList and imageNameListString.
		readSdcardFile();
		// Offline: only list suras that have at least one page image stored on the device
		if (!isNetworkAvailable() && imageNameList.size()>=1) {

			for (int i = 0; i < newSuraItemList.size(); i++) {
				SuraNew compareSura=newSuraItemList.get(i);
				System.out.println("compare Sura first start "+compareSura.getStartIndex()+" last index "+compareSura.getEndIndex());
				boolean matchFound=false;
				for (int j = 0; j < imageNameList.size(); j++) {
					int pageId=imageNameList.get(j);
					System.out.println("compare page id "+pageId);
					// Inclusive range test: a sura spanning pages 3 to 7 is kept if qm5.png is
					// stored, since 5 lies within 3..7.
					if(pageId>=compareSura.getStartIndex() && pageId<=compareSura.getEndIndex()){
						System.out.println("compare sura name "+compareSura.getNameEng());
						matchFound=true;
					}
				}
				if(matchFound){
					suraListForAdapter.add(compareSura);
				}
			}
			/*Setting SuraNameArabcis*/
			for (int i = 0; i < suraListForAdapter.size(); i++) {
				int suraId=suraListForAdapter.get(i).getSuraId();
				for (int j = 0; j < suraItemsArabic.size(); j++) {
					// Column 0 of each database row is compared as text with the sura id, and
					// column 1 is taken as the Arabic name.
					String idSearch=suraItemsArabic.get(j)[0];

					if(idSearch.equals(String.valueOf(suraId))){
						alistArabicString.add(suraItemsArabic.get(j)[1]);
						break;

					}
				}
			}

		}else{
			for (int i = 0; i < suraItemsArabic.size(); i++) {
				alistArabicString.add(suraItemsArabic.get(i)[1]);
			}
			// Online, or with no numbered files stored, every parsed sura is shown. clone makes a
			// separate shallow list, so the next clear of suraListForAdapter leaves
			// newSuraItemList intact.
			suraListForAdapter = (ArrayList<SuraNew>) newSuraItemList.clone();
		}

	}

	/**
	 * Supplies rows and fast-scroll sections to the IndexableListView by reading the activity's
	 * suraListForAdapter and sectionItems fields on each call rather than holding copies.
	 */
	public class SuraListAdapter extends BaseAdapter implements SectionIndexer {

		private LayoutInflater mInflater;

		public SuraListAdapter() 
		{
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return suraListForAdapter.size();
		}

		@Override
		public Object getItem(int position) {
			return suraListForAdapter.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so callers must rely on position, as the click listener
			// does.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			try {
				ViewHolder holder;
				SuraNew item = (SuraNew) getItem(position);
				// Recycled rows keep their ViewHolder in the view tag, so findViewById runs only
				// when a row is first inflated.
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.sura_list_content, null);
					holder = new ViewHolder();
					holder.mainContainer = convertView.findViewById(R.id.main_container);

					holder.suraIndex = convertView.findViewById(R.id.view_sura_index);
					holder.suraNameAra = convertView.findViewById(R.id.view_sura_name_ara);
					holder.suraNameBng = convertView.findViewById(R.id.view_sura_name_bng);
					holder.suraNameMeaningBng = convertView.findViewById(R.id.view_meaning);

					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}				
					
				// The number shown is the row position, not the sura id: position 4 shows "05.",
				// even when offline filtering has removed earlier suras.
				holder.suraIndex.setText(String.format("%02d.", position+1));
				holder.suraNameAra.setText(item.getArabic());
				String suraNameBng = item.getNameEng();

				holder.suraNameBng.setText(suraNameBng.trim());
				holder.suraNameMeaningBng.setText(item.getMeaningEng().trim());
			
				holder.suraNameBng.setTypeface(null,Typeface.BOLD);
				holder.suraNameAra.setVisibility(View.VISIBLE);
				holder.suraNameAra.setTypeface(null, Typeface.BOLD);
				holder.suraNameBng.setVisibility(View.VISIBLE);
				holder.suraNameMeaningBng.setVisibility(View.VISIBLE);
			
			
           } catch (Exception e) {
				e.printStackTrace();
			}
			
			
			return convertView;
		}

		class ViewHolder {
			View mainContainer;
			TextView suraIndex;
			TextView suraNameAra;
			TextView suraNameBng;
			TextView suraNameMeaningBng;
		}

		@Override
		public int getPositionForSection(int section) {
			// Labels are read as 1-based positions: label "10" returns row 9, while "0" stays 0.
			int itemResult = Integer.parseInt(sectionItems.get(section));
			if (itemResult > 0) itemResult -= 1;
			return itemResult;
		}

		@Override
		public int getSectionForPosition(int position) {
			Log.i("DREG", "Selection = "+position);
			// Uses position as an index into sectionItems and returns that label parsed as a
			// number.
			return Integer.parseInt(sectionItems.get(position));
		}

		@Override
		public Object[] getSections() {
			return sectionItems.toArray(new String[sectionItems.size()]);
		}
	}


	class Para {
		String nameAr, nameEng;
		int startIndex;

		public Para(String nameAr, String nameEng, int startIndex) {
			this.nameAr = nameAr;
			this.nameEng = nameEng;
			this.startIndex = startIndex;
		}
	}

	class Sura {
		String name;
		int startIndex;

		public Sura(String name, int startIndex) {
			this.name = name;
			this.startIndex = startIndex;
		}
	}


	private void openBook(int start, int end, int state) {

		Intent mIntent = new Intent(SuraTalikaActivity.this, HafeziPractice.class);
		// For example, start 5 gives currentItem 607.
		Constants.currentItem = 612 - start;
		// key_start_index is sent as start plus one, so start 5 arrives as 6; key_end_index is
		// sent unchanged.
		mIntent.putExtra("key_start_index", start+1);
		mIntent.putExtra("key_end_index", end);
		mIntent.putExtra("key_state", state);
		// CLEAR_TOP closes any activities above an existing HafeziPractice in the task instead of
		// stacking another one, and overridePendingTransition(0, 0) turns off the switch
		// animation.
		mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mIntent);
		overridePendingTransition(0, 0);
	}

	@Override
	public void onBackPressed() {
         	
		// Looks for the page image of the last chosen start page, so suraIndex 5 checks qm5.png in
		// path. If it is found, back only closes this screen. Otherwise it also opens the first
		// listed sura, which needs the adapter to hold at least one row.
		String fileName=String.format("qm%d.png", Constants.suraIndex);
		File file = new File(path+"/"+fileName);
		if(file.exists()){
			finish();
		}else{
			finish();
			SuraNew suraItem=(SuraNew) suraAdapter.getItem(0);
			Constants.suraIndex=suraItem.getStartIndex();
			Constants.suraendIndex=suraItem.getEndIndex();
			HafeziPractice.currentItemFirst=false;
			openBook(suraItem.getStartIndex(), suraItem.getEndIndex(),1);
			super.onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Rebuilding on every resume picks up page images stored, and connectivity changes made,
		// while this screen was hidden.
		setItems();
		loadSuraList();
	}

	@Override
	protected void onPause() {
		super.onPause();
		System.out.println("sura talika onpause ");
	}
	
	public void readSdcardFile() {
		System.out.println("Found read file called ");
		try {
			File f = new File(path);
			// listFiles returns null when path is not a readable directory; the exception that
			// follows is caught before anything is added, so imageNameList stays empty and the
			// offline filter is skipped.
			File[] files = f.listFiles();
			for (int i = 0; i < f.listFiles().length; i++) {
				String fileName = files[i].getName();
				// Every name is recorded, including names without digits that the next step skips.
				imageNameListString.add(fileName);
				// All non-digits are stripped, so "qm12.png" gives 12. A name without digits is
				// passed over.
				String number = fileName.replaceAll("\\D+", "");
				if (number.isEmpty())
					continue;
				int pageNumber = Integer.parseInt(number);				
				imageNameList.add(pageNumber);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		// No active network counts as offline; otherwise the result is whether that network
		// reports itself connected.
		return activeNetworkInfo != null
				&& activeNetworkInfo.isConnected();
	}

}
