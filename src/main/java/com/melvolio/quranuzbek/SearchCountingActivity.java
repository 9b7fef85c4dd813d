/*
 * Counts how often the current search keyword occurs in each of two translation tables, and lists
 * each translation with a non-zero count. onResume opens the database and starts an AsyncTask when
 * nothing has been loaded yet. The background step fills translatorList from the first row of the
 * query result. onPostExecute then attaches EfficientAdapter, which reads that same list. Tapping
 * a row copies that entry's table name, found count and details into static Constants fields, then
 * starts SearchDetailsActivity.
 */
package com.melvolio.quranuzbek;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.db.DatabaseAccessor;
import com.db.DatabaseHelper;
import com.elvoto.Constants;
import com.elvoto.SearchCount;
import com.elvoto.Utils;

import java.util.ArrayList;
import java.util.List;

public class SearchCountingActivity extends Activity {
    private List<String[]> hintsItem;
    private ListView searchListView;
    private EfficientAdapter searchAdapter;
    private List<String> hintsFilterable = new ArrayList<>();
    private Context context;
    private String searchKey = "";
    ArrayList<SearchCount> translatorList;
    /**
     * Static, so it can be read without an instance: false after onCreate and onPause, true after
     * onResume.
     */
    public static boolean isActivityActive;
    private Typeface fontAR;
    TextView headertitleTextview, noItemtitleTextview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_counting_activity);
        context = this;
        isActivityActive = false;
        translatorList = new ArrayList<>();
        hintsItem = new ArrayList<>();
        fontAR = Typeface.createFromAsset(context.getAssets(), "fonts/DroidNaskhRegular.ttf");
        searchListView = findViewById(R.id.searchListView);
        headertitleTextview = findViewById(R.id.header_title);
        noItemtitleTextview = findViewById(R.id.no_item_found);
        headertitleTextview.setText(Constants.KEY_SEARCH);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setListenerOnList();
    }


    @Override
    public void onResume() {
        super.onResume();
        isActivityActive = true;
        System.out.println("json activity active");
        // hintsItem is replaced only when the query returns, so a screen that has loaded once does
        // not query again or add duplicate rows to translatorList on later resumes. If the query
        // threw before that assignment, the list stays empty and the next resume tries again.
        if (hintsItem.size() == 0) {
            try {
                // A failure to set up the database is only printed, and the load is still
                // attempted.
                DatabaseHelper.manageDatabase(this);
                DatabaseAccessor.initDB(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            loadSearchList();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        isActivityActive = false;
        System.out.println("json activity deactive");
    }


    private void setListenerOnList() {
        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes translatorList directly, because getCount returns that list's
                // size. The three values are set before the next screen starts.
                Constants.SEARCH_TABLE_NAME = translatorList.get(position).getTableName();
                Constants.numberFound = translatorList.get(position).getFoundcount();
                Constants.translatorName = translatorList.get(position).getDetails();
                navigateAnother();
            }
        });
    }


    private void navigateAnother() {
        Intent i = new Intent(context, SearchDetailsActivity.class);
        startActivity(i);
    }


    public class EfficientAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater mInflater;


        public EfficientAdapter(Context context) {
            this.context = context;
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }


        /**
         * Sized from translatorList, so the rows follow whatever the background step added.
         */
        public int getCount() {
            return translatorList.size();
        }


        public Object getItem(int position) {
            if (translatorList != null && translatorList.size() > position) {
                return translatorList.get(position);
            } else {
                return null;
            }
        }


        /**
         * Every row reports id 0; the click listener relies on position instead.
         */
        public long getItemId(int position) {
            return 0;
        }


        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            try {

                // A row is inflated once and its views are kept in a ViewHolder stored as the tag.
                // Recycled rows take their views from that tag rather than searching again.
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.search_couning_content, null);
                    holder = new ViewHolder();
                    holder.translatorNameView = convertView
                            .findViewById(R.id.translator_name);
                    holder.numberCounterTextview = convertView
                            .findViewById(R.id.count_number);

                    holder.timecounterTextview = convertView
                            .findViewById(R.id.times);
                    holder.nextpageIndicatorImageView = convertView.findViewById(R.id.details_page_icon);


                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                // The fixed label gets part of its text wrapped in a gray font tag, which
                // Html.fromHtml below renders as styled spannable text.
                String timesText = "বার অনুবাদ করেছেন".replace("অনুবাদ করেছেন", "<font color='gray'>অনুবাদ করেছেন</font>");

                holder.translatorNameView.setText(translatorList.get(position).getDetails());
                // The stored counting string is parsed back to an int before Utils.getHindiNumber
                // formats it. For example, "07" parses to 7.
                holder.numberCounterTextview.setText(Utils.getHindiNumber(Integer.parseInt(translatorList.get(position).getNumberCounting())));
                holder.timecounterTextview.setText(Html.fromHtml(timesText), TextView.BufferType.SPANNABLE);


            } catch (Exception e) {
                // Any failure while filling a row is printed, and the view is returned as it
                // stands.
                e.printStackTrace();
            }
            return convertView;
        }

        class ViewHolder {
            TextView translatorNameView, numberCounterTextview, timecounterTextview;
            ImageView nextpageIndicatorImageView;
        }
    }


    private void loadSearchList() {
        try {

            AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {

                private ProgressDialog progress;

                protected void onPreExecute() {
                    super.onPreExecute();
                    progress = new ProgressDialog(context);
                    progress.setMessage("Loading...");
                    progress.show();
                }

                protected String doInBackground(String... args) {
                    try {
                        System.out.println("json search keyword " + Constants.KEY_SEARCH);
                        // Each count is read as a string from the first row of the result: index 1
                        // feeds bn_bengali and index 2 feeds bn_hoque.
                        hintsItem = DatabaseAccessor.getSearchCountingList(Constants.KEY_SEARCH);

                        SearchCount bengaliCount = new SearchCount();
                        bengaliCount.setDetails("মাওলানা মুহিউদ্দিন খান");
                        bengaliCount.setFoundcount(hintsItem.get(0)[1]);
                        bengaliCount.setTableName("bn_bengali");

                        // Counts below 10 get a leading zero for display. For example, "7" becomes
                        // "07", while "12" stays as it is.
                        if (Integer.parseInt(hintsItem.get(0)[1]) < 10) {
                            bengaliCount.setNumberCounting("0" + hintsItem.get(0)[1]);
                        } else {
                            bengaliCount.setNumberCounting(hintsItem.get(0)[1]);

                        }
                        // Only a count string of exactly "0" keeps this translation out of the
                        // list; the entry is still built first.
                        if (!hintsItem.get(0)[1].equals("0")) {
                            translatorList.add(bengaliCount);
                        }

                        SearchCount hoqueCount = new SearchCount();
                        hoqueCount.setDetails("জহুরুল হক");
                        hoqueCount.setFoundcount(hintsItem.get(0)[2]);

                        if (Integer.parseInt(hintsItem.get(0)[2]) < 10) {
                            hoqueCount.setNumberCounting("0" + hintsItem.get(0)[2]);
                        } else {
                            hoqueCount.setNumberCounting(hintsItem.get(0)[2]);

                        }

                        hoqueCount.setTableName("bn_hoque");
                        if (!hintsItem.get(0)[2].equals("0")) {
                            translatorList.add(hoqueCount);
                        }


                    } catch (Exception e) {
                        // Any exception stops the remaining entries. An empty result makes get(0)
                        // throw, so no entries are added, and a non-numeric count stops at its
                        // parseInt.
                        e.printStackTrace();
                    }
                    // The result is unused; the data reaches onPostExecute through the activity's
                    // fields.
                    return null;
                }

                protected void onPostExecute(String result) {
                    try {
                        searchAdapter = new EfficientAdapter(context);
                        searchListView.setAdapter(searchAdapter);
                        // With no translation matching, the "no item" text is shown above the
                        // empty list.
                        if (translatorList.size() == 0) {
                            noItemtitleTextview.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The dismiss is outside the try, so the dialog closes even if setting the
                    // adapter fails. A screen closed meanwhile has taken its dialog with it.
                    if (!isDestroyed()) {
                        progress.dismiss();
                    }
                }

            };
            // The empty argument array is ignored, because doInBackground reads
            // Constants.KEY_SEARCH directly.
            task.execute(new String[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
