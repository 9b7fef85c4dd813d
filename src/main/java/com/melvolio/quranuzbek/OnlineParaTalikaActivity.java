/*
 * Lists chapters read from the asset para_list.json, each with an Arabic name, an English name and
 * a page range. Two modes are offered: online lists every chapter, and offline lists only chapters
 * with at least one page image in the app folder. On resume, if either list is empty, everything
 * is rebuilt: the database is prepared, the JSON parsed, the folder scanned for page numbers and
 * the offline list filtered. Network state picks the mode shown first. Tapping a chapter writes
 * its page range and a reversed page position into static fields of Constants and HafeziPractice,
 * then finishes the activity.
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Chapter list with two modes: online shows every entry from para_list.json, offline shows only
 * entries with at least one page image saved under root/<appFolder>.
 */
public class OnlineParaTalikaActivity extends Activity {

	ImageView onlineImageView;
	ImageView offlineImageView;
	ImageView otherAppImageView;
	private TextView titleView;
	private IndexableListView paraListView;
	private ParaListAdapter paraAdapter;
	private ArrayList<String> sectionItems;
	private ArrayList<Para> paraItems;
	/**
	 * Page numbers parsed from file names in the app folder; duplicates are kept.
	 */
	ArrayList<Integer> imageNameList;

	int startIndex;
	int deviceHeight;
	int endIndex;
	private Typeface fontMeQuran;
	ArrayList<ParaNew> onlineParaList;
	ArrayList<ParaNew> offlineParaList;
	private Context context;
	String root = Downloader.ROOT.toString();
	/**
	 * Folder scanned for page images; both parts are fixed when the activity object is built.
	 */
	String path = root+"/"+HafeziPractice.appFolder;
	
	public static boolean isActivityActive=false;
	/**
	 * Set on every chapter tap and never cleared in this class.
	 */
	public static boolean isfromParalist;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sura_talika3);

		init();
	}

	private void init() 
	{
		context=OnlineParaTalikaActivity.this;
		HafeziPractice.fromSuraOrParaTalika=true;
		fontMeQuran = Typeface.createFromAsset(context.getAssets(), "fonts/me_quran_volt_newmet.ttf");				
		
		Point size = new Point();
		getWindowManager().getDefaultDisplay().getSize(size);
		deviceHeight = size.y;
		
		
		imageNameList=new ArrayList<Integer>();
		onlineParaList=new ArrayList<ParaNew>();
		paraItems=new ArrayList<Para>();
		offlineParaList=new ArrayList<ParaNew>();

		titleView = this.findViewById(R.id.titleView);
		otherAppImageView=this.findViewById(R.id.link_other_app);
		onlineImageView=this.findViewById(R.id.online_button);
		offlineImageView=this.findViewById(R.id.offline_button);

		onlineImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				offlineImageView.setBackgroundResource(R.drawable.offline_non_selected);
				onlineImageView.setBackgroundResource(R.drawable.online_selected);
				// A new adapter over the full list each time; the list itself is not reloaded.
				paraAdapter=new ParaListAdapter(onlineParaList);
				paraListView.setAdapter(paraAdapter);
			}
		});

		offlineImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Offline mode is only entered when at least one chapter has a saved page;
				// otherwise a toast is shown and the mode stays as it was.
				if(offlineParaList.size()>0){
					offlineImageView.setBackgroundResource(R.drawable.offline_selected);
					onlineImageView.setBackgroundResource(R.drawable.online_non_selected);
					paraAdapter=new ParaListAdapter(offlineParaList);
					paraListView.setAdapter(paraAdapter);
					}else {
					showToast("no image in sd card");
				}
			}
		});

		otherAppImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		
		// Assigned after the button listeners are made, which works because they only read it when
		// clicked.
		paraListView = findViewById(R.id.suraListView);
		titleView.setText(getResources().getString(R.string.chapter_list));
		titleView.setTypeface(null, Typeface.BOLD);

		// setting the on item click listener for the listview
		paraListView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id)
			{
				// position indexes whichever list the current adapter holds, online or offline.
				ParaNew para=(ParaNew)paraAdapter.getItem(position);
				isfromParalist=true;
				// Start and end pages come from the JSON: the end is one before the next chapter's
				// start.
				Constants.suraIndex=para.getStartIndex();
				Constants.suraendIndex=para.getEndIndex();
				HafeziPractice.currentItemFirst=false;
				Constants.currentItem=612-para.getStartIndex();
				// Positions run in reverse page order: start page 22 gives 612 - 22 = 590.
				HafeziPractice.currentposition=612-para.getStartIndex();

				finish();
			
			}
		});		
	}

	@Override
	public void onResume()
	{
		super.onResume();
		
		isActivityActive = true;
	
		// If no chapter has saved pages, the offline list stays empty, so every resume parses and
		// scans again. All four lists are cleared first so a non-empty one does not get
		// duplicates.
		if(onlineParaList.size()==0||offlineParaList.size()==0){
			imageNameList.clear();
			onlineParaList.clear();
			paraItems.clear();
			offlineParaList.clear();
			// A database failure is only printed; the list still loads, since loadParaList sits
			// outside this try.
			try {
				// check for the database
				DatabaseHelper.manageDatabase(this);

				// initialize database
				DatabaseAccessor.initDB(this);

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			loadParaList();
		}

	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		
		isActivityActive = false;
		System.out.println("json activity deactive");
	}
		
	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
		finish();
	}
	

	/**
	 *  This method loads the list
	 */
	private void loadParaList() 
	{
		try 
		{
			setItems();			
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
	}
	
	/**
	 *  This method sets the items to the list.
	 */
	private void setItems() 
	{
		try 
		{			
			// The bytes are decoded with the platform default charset.
			byte[] data = Utils.getAssetsFileData(OnlineParaTalikaActivity.this,"para_list.json");
			
			JSONArray json_array = new JSONArray(new String(data));
			for (int i = 0; i < json_array.length(); i++) 
			{
				JSONObject json = json_array.getJSONObject(i);
					ParaNew para=new ParaNew();
					
					// Each entry holds a "string" array whose first item is used as the English
					// name and second as the Arabic name, plus an "integer" start page.
					String chapName=json.getJSONArray("string").getString(0);
					String chapNameAr=json.getJSONArray("string").getString(1);
					int startPage=json.getInt("integer");
					para.setStartIndex(startPage);
					para.setNameEng(chapName);
					para.setNameAr(chapNameAr);
					// Starts 22 and 42 give chapter one pages 22-41; the last chapter has no next
					// start, so it ends on its own start page.
					if(i+1<json_array.length()){
					para.setEndIndex(json_array.getJSONObject(i+1).getInt("integer")-1);
					}else{
						para.setEndIndex(startPage);
					}
					
					onlineParaList.add(para);
					paraItems.add(new Para(chapNameAr,chapName,startPage));
			}
		} 
		catch (Exception e) 
		{
			// A parse failure keeps the chapters added so far, and the folder scan and filtering
			// still run.
			e.printStackTrace();
		}

		// get image filname from sdcard with pageno
		readSdcardFile();

			boolean connected=isNetworkAvailable();

			// A chapter goes offline if any saved page falls in its inclusive range; image 45 with
			// chapter 42-61 adds that chapter once, even if more pages match.
			for(int j=0; j<onlineParaList.size();j++){
				ParaNew para=onlineParaList.get(j);
				System.out.println("compare Para first start "+para.getStartIndex()+" last index "+para.getEndIndex());
				boolean isRestorable=false;
				for(int k=0; k<imageNameList.size();k++){
					int cmpIndex=imageNameList.get(k);
					System.out.println("compare page id "+cmpIndex);
					if(cmpIndex>=para.getStartIndex()&&cmpIndex<=para.getEndIndex()){
						System.out.println("compare Para name "+para.getNameEng());
						isRestorable=true;
					}
				}
				if(isRestorable){
					offlineParaList.add(para);

				}
			}

			// When not connected the offline adapter is shown even if that list is empty.
			if(connected){
				offlineImageView.setBackgroundResource(R.drawable.offline_non_selected);
				onlineImageView.setBackgroundResource(R.drawable.online_selected);
				// Section entries are sized by the count of all chapters, for both the online and
				// the offline adapter.
				sectionItems = Utils.getSelections(paraItems.size());
				paraAdapter = new ParaListAdapter(onlineParaList);
				paraListView.setAdapter(paraAdapter);
			}else {
				offlineImageView.setBackgroundResource(R.drawable.offline_selected);
				onlineImageView.setBackgroundResource(R.drawable.online_non_selected);
				sectionItems = Utils.getSelections(paraItems.size());
				paraAdapter = new ParaListAdapter(offlineParaList);
				paraListView.setAdapter(paraAdapter);
			}

	}

	/**
	 * Holds the caller's list itself, not a copy, so later changes to that list show up in the
	 * adapter.
	 */
	public class ParaListAdapter extends BaseAdapter implements SectionIndexer
	{
		ArrayList<ParaNew> paraListBaseAdapter = new ArrayList<ParaNew>();
		private LayoutInflater mInflater;

		public ParaListAdapter(ArrayList<ParaNew> paraList) 
		{
			this.paraListBaseAdapter = paraList;
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		
		@Override
		public int getCount() 
		{		
			return paraListBaseAdapter.size();
		}

		
		@Override
		public Object getItem(int position) 
		{
			return paraListBaseAdapter.get(position);
		}

		
		@Override
		public long getItemId(int position) 
		{		
			// Every row reports id 0; the click handler looks items up by position instead.
			return 0;
		}

		class ViewHolder 
		{
			TextView nameViewAr;
			TextView nameViewEng;
			TextView range;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			try
			{
				final ParaNew para = (ParaNew) getItem(position);
				ViewHolder holder;
				if (convertView == null)
				{					
					// Rows are inflated once and then reused through the tag holder, so each call
					// only resets the texts and font.
					convertView = mInflater.inflate(R.layout.para_list_content2, null);

					holder = new ViewHolder();

					holder.nameViewAr = convertView.findViewById(R.id.nameViewAr);
					holder.nameViewEng = convertView.findViewById(R.id.nameViewEng);
					holder.range = convertView.findViewById(R.id.range);

					convertView.setTag(holder);
				}
				else
				{
					holder = (ViewHolder) convertView.getTag();
				}

				// A chapter starting on 22 and ending on 41 shows " Pages[22-41]".
				String pageRange =   " Pages["+para.getStartIndex()+"-"+para.getEndIndex()+"]";
				holder.nameViewAr.setText(para.getNameAr());
				holder.nameViewAr.setTypeface(fontMeQuran);
				holder.range.setText(pageRange);
				holder.nameViewEng.setText(para.getNameEng());
			}
			catch (Exception e) 
			{
				e.printStackTrace();			
			}
			return convertView;
		}

		
		@Override
		public int getPositionForSection(int section) 
		{	
			// Section entries parse as integers; a value above zero is lowered by one, so "5"
			// gives row 4 and "0" stays 0.
			int position = Integer.parseInt(sectionItems.get(section));
			if(position > 0)
			return position-1;
			else
			return position;
		}

		
		@Override
		public int getSectionForPosition(int position) 
		{
			Log.i("DREG", "Selection = " + position);
			return Integer.parseInt(sectionItems.get(position));
		
		}

		
		@Override
		public Object[] getSections() 
		{
			return sectionItems.toArray(new String[sectionItems.size()]);
		}

	}
	
	
	/**
	 *  Class to store the data regarding the para
	 */
	class Para
	{
		/**
		 * Only the size of paraItems is read in this class; these fields are not.
		 */
		String nameAr;
		String nameEng;
		int startIndex;
		public Para(String nameAr, String nameEng, int startIndex) 
		{
			this.nameAr = nameAr;
			this.nameEng = nameEng;
			this.startIndex = startIndex;
		}				
	}

	/**
	 * This method read all file name from sdcard
	 */
	public void readSdcardFile()
	{

		System.out.println("Found read file called ");
		try {
			// The page number is every digit in the file name joined together: "page_045.png"
			// gives 45, and "p12_v2" gives 122. A name without digits is passed over; a missing
			// folder throws and leaves the list empty.
			File f = new File(path);
			File[] files=f.listFiles();

			for(int i=0; i<f.listFiles().length; i++) {
				String fname=files[i].getName();
				String intval=fname.replaceAll("\\D+","");
				if (intval.isEmpty())
					continue;
				// A digit string beyond int range throws, which ends the scan at that file while
				// keeping the pages already added.
				int index=Integer.parseInt(intval);
				imageNameList.add(index);

			}
		}
		catch (Exception ex)
		{ ex.printStackTrace();}
	}



	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// Counts as online only when an active network exists and reports itself connected.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * Shows the toast
	 *
	 * @param msg         The message to be shown
	 */
	public void showToast(String msg)
	{
		Toast toast = Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT);
		// The y offset is half the screen height from the top, so a 1920-pixel screen places the
		// toast 960 pixels down.
		toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, deviceHeight/2);
		toast.show();
	}

}
