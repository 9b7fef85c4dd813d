/*
 * Lists paras read from an asset JSON file and opens HafeziPractice at the one chosen. setItems
 * fills paraItems from para_list.json, and loadParaList then builds the section list and the
 * adapter. A click turns the row into a start index and an end index taken from the next row, and
 * writes them into static fields on Constants and HafeziPractice before starting HafeziPractice.
 * Going back just finishes when the page image for Constants.suraIndex is on disk, and otherwise
 * also reopens the first para.
 */
package com.melvolio.quranuzbek;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.elvoto.Constants;
import com.elvoto.Downloader;
import com.elvoto.Utils;
import com.woozzu.android.widget.IndexableListView;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParaTalikaActivity extends Activity {
    String root = Downloader.ROOT.toString();
    public static String appFolder = HafeziPractice.appFolder;
    /**
     * Folder in which onBackPressed looks for qm page images, built from Downloader.ROOT and
     * HafeziPractice.appFolder when the activity object is created.
     */
    String path = root + '/' + appFolder;
    private ArrayList<Para> paraItems;
    private ArrayList<String> sectionItems;
    private ParaListAdapter paraAdapter;
    private IndexableListView paraListView;
    private Context context;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sura_talika);
        init();
    }

    private void init() {
        context = this;
        paraItems = new ArrayList<Para>();
        titleView = findViewById(R.id.titleView);
        paraListView = findViewById(R.id.suraListView);
        loadParaList();
        paraListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Constants.suraIndex and suraendIndex get the same values as the intent extras,
                // except that openBook sends the start one higher.
                Constants.suraIndex = paraItems.get(position).startIndex;
                Constants.suraendIndex = getEndIndex(position);
                HafeziPractice.currentItemFirst = false;
                openBook(paraItems.get(position).startIndex, getEndIndex(position), 2);
            }
        });
    }

    private void loadParaList() {
        try {
            // setItems catches its own exceptions, so a bad asset leaves paraItems with only the
            // rows parsed before the failure, and the list is still set up.
            setItems();
            titleView.setText(getResources().getString(R.string.chapter_list));
            // Must follow setItems, because the section list is sized from paraItems.
            sectionItems = Utils.getSelections(paraItems.size());
            paraAdapter = new ParaListAdapter();
            paraListView.setAdapter(paraAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setItems() {
        try {
            byte[] buffer = Utils.getAssetsFileData(ParaTalikaActivity.this,
                    "para_list.json");
            JSONArray jsonArray = new JSONArray(new String(buffer));
            JSONObject jsonObject = null;
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
                // Each entry has a "string" array whose first element is shown as the English name
                // and whose second is shown as the Arabic name, plus an "integer" start index.
                String nameEng = jsonObject.getJSONArray("string").getString(0);
                String nameAr = jsonObject.getJSONArray("string").getString(1);
                int startIndex = jsonObject.getInt("integer");
                paraItems.add(new Para(nameAr, nameEng, startIndex));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Constants.currentItem is counted back from 612: startIndex 10 gives 602. The start extra is
     * sent one higher than startIndex, while the end is sent unchanged.
     */
    private void openBook(int startIndex, int endIndex, int state) {
        Intent intent = new Intent(ParaTalikaActivity.this, HafeziPractice.class);
        Constants.currentItem = 612 - startIndex;
        intent.putExtra("key_start_index", startIndex + 1);
        intent.putExtra("key_end_index", endIndex);
        intent.putExtra("key_state", state);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * Returns the next row's start index, so each para ends where the following one begins; the
     * last row has no successor and gets 613. Example: rows starting at 10 and 30 give row 0 the
     * range 10 to 30.
     */
    private int getEndIndex(int pos) {
        int idx = 613;
        if (pos < paraItems.size() - 1) {
            idx = paraItems.get(pos + 1).startIndex;
        }
        return idx;
    }

    @Override
    public void onBackPressed() {
        // Example: with suraIndex 15 this checks for path/qm15.png.
        String filePath = path + "/" + String.format("qm%d.png", Constants.suraIndex);
        if (new File(filePath).exists()) {
            finish();
        } else {
            // When the image is missing the screen still closes, but the first row's para is
            // opened in HafeziPractice before the default back handling runs.
            finish();
            Para para = (Para) paraAdapter.getItem(0);
            Constants.suraIndex = para.startIndex;
            Constants.suraendIndex = getEndIndex(0);
            HafeziPractice.currentItemFirst = false;
            openBook(para.startIndex, getEndIndex(0),
                    2);
            super.onBackPressed();
        }

    }

    class Para {
        String nameAr;
        String nameEng;
        int startIndex;

        public Para(String nameAr, String nameEng, int startIndex) {
            this.nameAr = nameAr;
            this.nameEng = nameEng;
            this.startIndex = startIndex;
        }
    }

    public class ParaListAdapter extends BaseAdapter implements SectionIndexer {
        private LayoutInflater mInflater;

        public ParaListAdapter() {
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return paraItems.size();
        }

        @Override
        public Object getItem(int position) {
            // A position past the end returns null instead of throwing.
            if (paraItems != null && paraItems.size() > position) {
                return paraItems.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                ViewHolder holder;
                // A row is inflated only when there is no view to recycle; a recycled view reuses
                // the ViewHolder stored in its tag.
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.para_list_content,
                            null);
                    holder = new ViewHolder();

                    holder.nameViewAr = convertView
                            .findViewById(R.id.nameViewAr);
                    holder.nameViewEng = convertView
                            .findViewById(R.id.nameViewEng);

                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                holder.nameViewAr.setText(paraItems.get(position).nameAr);
                holder.nameViewEng.setText(paraItems.get(position).nameEng);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        class ViewHolder {
            TextView nameViewAr;
            TextView nameViewEng;
        }

        @Override
        public int getPositionForSection(int section) {
            // Section entries are numeric strings; a value above 0 is lowered by one to give the
            // list position, so "5" maps to position 4 and "0" stays at 0.
            int pos = Integer.parseInt(sectionItems.get(section));
            if (pos > 0) {
                --pos;
            }
            return pos;
        }

        @Override
        public int getSectionForPosition(int position) {
            Log.i("DREG", "Selection = " + position);
            // Uses the list position as an index into sectionItems and returns that entry as the
            // section number, so the position must be a valid index of sectionItems.
            return Integer.parseInt(sectionItems.get(position));
        }

        @Override
        public Object[] getSections() {
            return sectionItems.toArray(new String[sectionItems.size()]);
        }

    }

}
