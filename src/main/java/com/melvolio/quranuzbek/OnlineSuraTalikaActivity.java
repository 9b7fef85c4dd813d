/*
 * Builds a list of suras from an asset JSON file and shows it in one of two modes: every sura
 * (online) or only suras that have at least one page file in the app folder (offline). On each
 * resume where either list is empty, the lists are rebuilt. Each JSON entry becomes a SuraNew with
 * a start and end page. File names in the folder are turned into page numbers and used to filter
 * suras into the offline list. Display names come from database rows. The starting mode depends on
 * network connectivity. Tapping a row writes the sura's page range into static fields on Constants
 * and HafeziPractice and then finishes, so the calling screen reads the choice from those fields.
 */
package com.melvolio.quranuzbek;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.db.DatabaseAccessor;
import com.db.DatabaseHelper;
import com.elvoto.Constants;
import com.elvoto.Downloader;
import com.elvoto.Utils;
import com.woozzu.android.widget.IndexableListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineSuraTalikaActivity extends Activity {
	
	private Context context;
	private Typeface fontMeQuran;
	private TextView titleView;
	private IndexableListView suraListView;
	private ArrayList<Sura> suraItems;
	private SuraListAdapter suraAdapter;
	private ArrayList<String> sectionItems;
	private List<String[]> suraItemsArabic;
	/**
	 * Page numbers parsed from the digits of file names in the app folder; filled by
	 * readSdcardFile.
	 */
	ArrayList<Integer> imageNameList;
	/**
	 * Every sura from the JSON file, in file order, with suraId counting from 1.
	 */
	ArrayList<SuraNew> onlineSuraList;
	/**
	 * Subset of onlineSuraList whose page range contains at least one page number from
	 * imageNameList.
	 */
	ArrayList<SuraNew> offlineSuraList;
	
	ImageView otherAppImageView,onlineImageView,offlineImageView;
	ArrayList<String> imageNameListString;
	/**
	 * Arabic, name and meaning columns from all database rows, shown by position next to
	 * onlineSuraList; the offLine lists below hold the same columns for offlineSuraList only.
	 */
	ArrayList<String> alistArabicString=new ArrayList<String>();
	ArrayList<String> alistBanglaString=new ArrayList<String>();
	ArrayList<String> alistBanglaMeaningString=new ArrayList<String>();
	ArrayList<String> offLinealistArabicString=new ArrayList<String>();
	ArrayList<String> offLinealistBanglaString=new ArrayList<String>();
	ArrayList<String> offLinealistBanglaMeaningString=new ArrayList<String>();
	/**
	 * Static flag set true in onResume and false in onPause.
	 */
	public static boolean isActivityActive=false;
	int startIndex=0,endIndex=0;
	int deviceHeight;
	/**
	 * Set true when a sura is picked, just before finish; nothing here sets it back to false.
	 */
	public static boolean isfromOnlinesuratalika=false;
	String root = Downloader.ROOT.toString();

    /**
     * Folder scanned by readSdcardFile for page files.
     */
    String path = root+"/"+HafeziPractice.appFolder;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sura_talika3);
		init();
	}

	private void init() {

		context = this;
        fontMeQuran = Typeface.createFromAsset(getAssets(), "fonts/me_quran_volt_newmet.ttf");
		// Static flag on HafeziPractice, set every time this screen is created.
		HafeziPractice.fromSuraOrParaTalika=true;
		

		context = this;
		Display display = this.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		// Screen height in pixels, used by showToast to place messages.
		deviceHeight =size.y;
		imageNameList=new ArrayList<Integer>();
		onlineSuraList=new ArrayList<SuraNew>();
		offlineSuraList=new ArrayList<SuraNew>();
		imageNameListString=new ArrayList<String>();
		suraItems = new ArrayList<Sura>();
		suraListView = findViewById(R.id.suraListView);
		titleView=findViewById(R.id.titleView);
		otherAppImageView=findViewById(R.id.link_other_app);
		onlineImageView=findViewById(R.id.online_button); 
		offlineImageView=findViewById(R.id.offline_button);
		
		onlineImageView.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View view) {
				// The online button rebuilds the adapter over the full list without checking
				// whether it is empty.
				suraAdapter = new SuraListAdapter(onlineSuraList,
						alistArabicString,alistBanglaString,alistBanglaMeaningString);
				offlineImageView.setBackgroundResource(R.drawable.offline_non_selected);
				onlineImageView.setBackgroundResource(R.drawable.online_selected);
				suraListView.setAdapter(suraAdapter);
			}
		});
		offlineImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Offline mode is only entered when some sura has a page file; otherwise a toast
				// is shown and the current adapter stays.
				if(offlineSuraList.size()>0)
				{
					offlineImageView.setBackgroundResource(R.drawable.offline_selected);
					onlineImageView.setBackgroundResource(R.drawable.online_non_selected);
					suraAdapter = new SuraListAdapter(offlineSuraList,
							offLinealistArabicString,offLinealistBanglaString,offLinealistBanglaMeaningString);
					suraListView.setAdapter(suraAdapter);
				}
				else
				{
					showToast("no image in sd card");
				}
				
			}
		});
		
		otherAppImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
			}
		});


		titleView.setText(getResources().getString(R.string.surah_list)); 
		titleView.setTypeface(null,Typeface.BOLD);			
		suraListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, long id) {

				// The item comes from whichever list the current adapter holds, so the same
				// position means different suras in the two modes.
				SuraNew sura=(SuraNew)(suraAdapter.getItem(position));

				Constants.suraIndex=sura.getStartIndex();
				Constants.suraendIndex=sura.getEndIndex();
				HafeziPractice.currentItemFirst=false;
				OnlineParaTalikaActivity.isfromParalist=false;
				// Page N is at index 612 - N of the book's list, so a sura starting at page 5 gives 607.
				HafeziPractice.currentposition=612-sura.getStartIndex();
				isfromOnlinesuratalika=true;

				// No result intent is set; the caller reads the choice from the static fields
				// written above.
				finish();

			}
		});
    }
	public void onResume() {
		super.onResume();
		isActivityActive=true;
		// Lists are rebuilt only if one of them is empty, and they are cleared first so entries
		// don't pile up. If no page files exist, the offline list stays empty, so every resume
		// reloads.
		if((onlineSuraList.size()==0) || (offlineSuraList.size()==0)){
		imageNameList.clear();
		onlineSuraList.clear();
		offlineSuraList.clear();
		imageNameListString.clear();
		suraItems.clear();
		alistArabicString.clear();
		alistBanglaString.clear();
		alistBanglaMeaningString.clear();
		offLinealistArabicString.clear();
		offLinealistBanglaString.clear();
		offLinealistBanglaMeaningString.clear();
		// Database setup failures are only printed; loading still goes on.
		try {
			DatabaseHelper.manageDatabase(this);
			DatabaseAccessor.initDB(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		loadSuraList();
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		isActivityActive=false;
		System.out.println("json activity deactive");
	}

	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}


	private void loadSuraList() {
		
		try {
			setItems();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
 
	private void setItems() 
	{
		try
		{
			byte[] bytes = Utils.getAssetsFileData(context, "sura_list.json");
			String jsonString = new String(bytes);

			JSONArray jsonSuraArray = new JSONArray(jsonString);

			// suraId and j both equal i + 1. suraId numbers suras from 1, and j points at the next
			// JSON entry.
			for (int i = 0,suraId=1,j=1; i < jsonSuraArray.length(); i++,suraId++,j++)
			{

				JSONObject objSura = jsonSuraArray.getJSONObject(i);

				SuraNew suraItem = new SuraNew();
				// Each entry carries a "string" array ordered English name, meaning, Arabic name,
				// and an "integer" start page.
				String englishName = objSura.getJSONArray("string").getString(0);
				String meaningName = objSura.getJSONArray("string").getString(1);
				String arabicName = objSura.getJSONArray("string").getString(2);
				int first_index = objSura.getInt("integer");

				suraItem.setArabic( arabicName);
				suraItem.setMeaningEng(meaningName);
				suraItem.setNameEng(englishName);
				suraItem.setStartIndex(first_index);


				suraItem.setSuraId(suraId);
				// a sura ends one page before the next sura starts; the last one ends on its start page
				if(j<jsonSuraArray.length()){
				JSONObject nextSura = jsonSuraArray.getJSONObject(j);
				int lastindex = nextSura.getInt("integer");
				suraItem.setEndIndex(lastindex-1);
				}
				else
				{
					suraItem.setEndIndex(first_index);	
					
				}
				onlineSuraList.add(suraItem);
				suraItems.add(new Sura(englishName, meaningName, arabicName,first_index));

			}
			// Each row is read as column 0 = sura id as text, then the three name columns 1 to 3.
			suraItemsArabic = DatabaseAccessor.getSuras();
		} 
		catch (Exception e) 
		{
			// A parse failure is printed and loading continues with whatever suras were already
			// added.
			e.printStackTrace();	
		}
		readSdcardFile();
		boolean isnetwork=isNetworkAvailable() ;
		// A sura goes to the offline list if any page number lies in its inclusive start–end
		// range. With pages 3 and 7 and a range of 2–49, add becomes true twice, but the sura is
		// added once.
		for(int i=0;i<onlineSuraList.size();i++)
		{
			
			SuraNew s=onlineSuraList.get(i);
			System.out.println("compare Sura first start "+s.getStartIndex()+" last index "+s.getEndIndex());
			boolean add=false;
			for(int j=0;j<imageNameList.size();j++)
			{
				int f =imageNameList.get(j);
				System.out.println("compare page id "+f);
				if((f>=s.getStartIndex()) && (f <=s.getEndIndex()))
				{
					System.out.println("compare sura name "+s.getNameEng());
					add=true;

				}
			}
			if(add)
			{
				offlineSuraList.add(s);
			}
		}
		// For each offline sura, the first database row whose id text equals its suraId supplies
		// the names, so these lists follow offlineSuraList's order.
		for (int i = 0; i < offlineSuraList.size(); i++) 
		{
			int sId=offlineSuraList.get(i).getSuraId();
			for (int j = 0; j < suraItemsArabic.size(); j++) 
			{
				if(suraItemsArabic.get(j)[0].equals(String.valueOf(sId)))
				{
					System.out.println("sura id in arabic "+sId);
					offLinealistArabicString.add(suraItemsArabic.get(j)[1]);
					offLinealistBanglaString.add(suraItemsArabic.get(j)[2]);
					offLinealistBanglaMeaningString.add(suraItemsArabic.get(j)[3]);
					break;
				}
			}
		}

		

		// Online names are all rows in database order, matched to onlineSuraList by position
		// alone.
		for (int i = 0; i < suraItemsArabic.size(); i++) 
		{
			alistArabicString.add(suraItemsArabic.get(i)[1]);
			alistBanglaString.add(suraItemsArabic.get(i)[2]);
			alistBanglaMeaningString.add(suraItemsArabic.get(i)[3]);
		}
		
		// Connectivity picks the starting mode and button images. Section labels are built from
		// the total sura count in both branches.
		if(isnetwork)
		{
			sectionItems = Utils.getSelections(suraItems.size());
			suraAdapter = new SuraListAdapter(onlineSuraList, alistArabicString,alistBanglaString, alistBanglaMeaningString);
			offlineImageView.setBackgroundResource(R.drawable.offline_non_selected);
			onlineImageView.setBackgroundResource(R.drawable.online_selected);
			suraListView.setAdapter(suraAdapter);
		}
		else
		{
			offlineImageView.setBackgroundResource(R.drawable.offline_selected);
			onlineImageView.setBackgroundResource(R.drawable.online_non_selected);
			sectionItems = Utils.getSelections(suraItems.size());
			suraAdapter = new SuraListAdapter(offlineSuraList, offLinealistArabicString,offLinealistBanglaString, offLinealistBanglaMeaningString);
			suraListView.setAdapter(suraAdapter);
		}
	}



    public void readSdcardFile(){
        System.out.println("Found read file called ");
		try{
			
		// listFiles gives null when the path is not a readable directory. The resulting exception
		// is caught and printed, leaving both page lists empty.
		File directory=new File(path);
		File[] files = directory.listFiles();
	
		for (int i = 0; i < directory.listFiles().length; i++)
	    {
	        String f=files[i].getName();
	         
	        // Every name is recorded here, including names that have no digits.
	        imageNameListString.add(f);
	        // the page number is the digits in the file name; a name without digits is passed over
	        String	val=f.replaceAll("\\D+","");
	        if (val.isEmpty())
	            continue;
	        // All digits are joined, so "p12a3.jpg" gives page 123.
	        imageNameList.add(Integer.parseInt(val));
	    }
		}catch(Exception e){
        e.printStackTrace();
    }


    }
	/**
	 * True only when there is an active network and it reports itself as connected.
	 */
	private boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	
	public class SuraListAdapter extends BaseAdapter implements
	SectionIndexer 
	{

		private LayoutInflater mInflater;
		ArrayList<SuraNew> suraListBaseAdapters=new ArrayList<SuraNew>();
		ArrayList<String> alistArabicString=new ArrayList<String>();
		ArrayList<String> alistBanglaString=new ArrayList<String>();
		ArrayList<String> alistBanglaMeaningString=new ArrayList<String>();
		/**
		 * Keeps the passed lists themselves rather than copies, so the field initializers are
		 * replaced and later changes to the activity's lists show up here.
		 */
		public SuraListAdapter(ArrayList<SuraNew> list,ArrayList<String> alistArabicString,
				ArrayList<String> alistBanglaString,ArrayList<String> alistBanglaMeaningString
				) {
			this.suraListBaseAdapters=list;
			this.alistArabicString=alistArabicString;
			this.alistBanglaString=alistBanglaString;
			this.alistBanglaMeaningString=alistBanglaMeaningString;
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				}

		@Override
		public int getCount() 
		{
			return suraListBaseAdapters.size();
		}

		@Override
		public Object getItem(int position)
		{
			return suraListBaseAdapters.get(position);
		}

		@Override
		public long getItemId(int position) 
		{
			// Every row has id 0; the click handler works from the position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			try 
			{
				ViewHolder holder;
				// A new row inflates the layout once and caches its views in a ViewHolder tag;
				// recycled rows reuse that tag.
				if (convertView == null) 
				{
					convertView = mInflater.inflate(R.layout.sura_list_content, null);

					holder = new ViewHolder();

					holder.mainContainer = convertView.findViewById(R.id.main_container);
					holder.suraIndex = convertView.findViewById(R.id.view_sura_index);
					holder.suraNameAra = convertView.findViewById(R.id.view_sura_name_ara);
					holder.suraNameEng = convertView.findViewById(R.id.view_sura_name_bng);
					holder.suraNameMeaningEng=convertView.findViewById(R.id.view_meaning);
					
					convertView.setTag(holder);
				}
				else
				{
					holder = (ViewHolder) convertView.getTag();
				}

				// The label is the row number, zero-padded: position 4 shows "05.". In offline
				// mode it is not the sura id.
				holder.suraIndex.setText(String.format("%02d.", position + 1));
				// All three name lists are read at the row's position. Any exception is printed
				// and the view is returned as it stands.
				holder.suraNameMeaningEng.setText(alistBanglaMeaningString.get(position));
				holder.suraNameEng.setText(alistBanglaString.get(position));
				holder.suraNameEng.setTypeface(null,Typeface.BOLD);
				holder.suraNameAra.setText(alistArabicString.get(position));
				holder.suraNameAra.setTypeface(fontMeQuran);
				
				holder.suraNameAra.setVisibility(View.VISIBLE);
				holder.suraNameEng.setVisibility(View.VISIBLE);
				holder.suraNameMeaningEng.setVisibility(View.VISIBLE);		

			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			return convertView;
		}

		class ViewHolder 
		{
			View mainContainer;
			TextView suraNameAra, suraNameEng, suraIndex,suraNameMeaningEng;
		}

		public int getPositionForSection(int section)
		{
			// Section labels are numeric text, and a label N maps to position N − 1. For example,
			// "10" gives 9, while 0 stays 0.
			int position = Integer.parseInt(sectionItems.get(section));
			return position > 0 ? position - 1 : position;
		}

		public int getSectionForPosition(int position) 
		{
			Log.i("DREG", "Selection = " + position);
			// Looks up sectionItems by the row position and returns the number that entry holds.
			return Integer.parseInt(sectionItems.get(position));
		}

		@Override
		public Object[] getSections() 
		{
			return sectionItems.toArray(new String[sectionItems.size()]);
		}


	}
	/**
	 * Holds a sura's names and start page. Here only the size of suraItems is used, to build the
	 * section labels.
	 */
	class Sura 
	{
		String nameEng, meaningEng,arabic;
		int startIndex;
		
		public Sura(String nameEng, String meaningEng, String arabic,
				int startIndex) 
		{
			this.nameEng = nameEng;
			this.meaningEng = meaningEng;
			this.arabic = arabic;
			this.startIndex = startIndex;
		}
	}
	
	public void showToast(String msg){
		Toast toast=Toast.makeText(getBaseContext(), msg,
				Toast.LENGTH_SHORT);
		// Shown at the top, centred, then moved down by half the screen height.
		toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, deviceHeight/2);

		toast.show();
    }
}
