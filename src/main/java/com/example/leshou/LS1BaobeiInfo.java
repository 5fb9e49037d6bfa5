/*
 * Shows the detail screen for one order: a fixed info block and a progress header, then a list of
 * progress entries built from a JSON array. onCreate takes the order JSON passed in. If it already
 * holds a non-empty "baobeilist", that list is used. Otherwise a one-item placeholder list is
 * shown and the list is requested from the server. When the reply arrives, resultData copies
 * fields into the same JsonObject and calls refresh. refresh rebuilds LSAdapter from the inherited
 * data object, and the adapter's group and row views read JsonObject and JsonArray directly.
 */
package com.example.leshou;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class LS1BaobeiInfo extends LSTitleBar {
	
	/**
	 * Grouped list whose adapter is replaced on every refresh.
	 */
	GroupListView listView;
	LSAdapter adapter;
	/**
	 * Order record shared by onCreate, resultData and the adapter's views; resultData writes the
	 * server fields into it.
	 */
	JSONObject JsonObject;
	/**
	 * Progress entries; the adapter reads them from last to first.
	 */
	JSONArray JsonArray;

	@Override
	protected void resultData(JSONObject result){
		
		// caseid arrives as a string and is parsed here, so a non-numeric value throws
		// NumberFormatException.
		int caseid = Integer.parseInt(LSSendData.getJSONString(result, "caseid"));
		switch (LSSendData.LSState.getState(caseid)) {
		case getBaobei:{
			
			LSSendData.putJSONObject(JsonObject, "address", LSSendData.getJSONString(result, "address"));
			LSSendData.putJSONObject(JsonObject, "recycle_name", LSSendData.getJSONString(result, "recycle_name"));
			LSSendData.putJSONObject(JsonObject, "orderid_time", LSSendData.getJSONString(result, "orderid_time"));
			
			// Replaces the placeholder array set in onCreate before the list is rebuilt.
			JsonArray = LSSendData.getJSONArray(result, "baobeilist");
			
			refresh();
			
		}
			break;
		default:
			break;
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.ls1_baobeiinfo);
		setTitleBar("宝贝详细","返回","ls_titleicon1");
		setGroupListView();
		
		JsonObject = pushDataJsonObject();
		
		// A record without progress entries falls through to a server request keyed by its
		// orderid.
		if (LSSendData.getJSONArray(JsonObject, "baobeilist").length() > 0) {
			
			JsonArray = LSSendData.getJSONArray(JsonObject, "baobeilist");
			
		}else {
			
			// A one-element array, so group "B" still produces a single row while the request is
			// pending.
			JsonArray = LSSendData.formatJSONArray("['test']");
			LSSendData.putJSONObject(data, "orderid",LSSendData.getJSONString(JsonObject, "orderid"));
			LSSendData.serverData(handler, LSSendData.LSState.getBaobei,data);
			
		}
		
		// Runs in both branches so the list is filled before any server reply.
		refresh();
	}
	
	/**
	 * Builds two groups in the inherited data object. Group "A" has one item, which drives the
	 * info block. Group "B" has one item per progress entry.
	 */
	public void refresh(){
		LSSendData.putJSONObject(data, "A", LSSendData.formatJSONArray("['name']"));
		LSSendData.putJSONObject(data, "B",JsonArray);
		// A new adapter is needed because LSAdapter copies the JSON into its own maps only in its
		// constructor.
		adapter = new LSAdapter(listView,data);
		listView.setAdapter(adapter);
	}
	
	public void setGroupListView() {
		listView = (GroupListView)findViewById(R.id.GroupListView);
		listView.setDividerHeight(0);
		// Starts with the stored "CityListJsonObject" data; onCreate replaces this adapter through
		// refresh.
		adapter = new LSAdapter(listView,NSUserDefaultsJSONObject("CityListJsonObject"));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new GroupListView.OnItemClickListener() {
			
			@Override
			public void onItemClick(GroupListView parent, View view, int group, int position) {

				// Reads the adapter field when clicked, so it uses whichever adapter is current at
				// that moment.
				String[] country = adapter.getItem(group, position);
				// Only the part before the first "-" is passed on.
				String[] value = MethodClass.stringAnalytical(country[0], "-");
				click(value[0]);
				
			}
		});
	}
	
	private void click(String title) {
		
	}
	
	/**
	 * Converts a JSON object of arrays into groups of single-string rows and filters them through
	 * SearchEngine. Group order follows keyArray.
	 */
	class LSAdapter extends GroupListView.GroupAdapter{

		private ArrayList<String> titles;
		private ArrayList<ArrayList<String[]>> countries;

		/**
		 * Keyed by the first character of each JSON key, so two keys with the same first letter
		 * overwrite each other's rows.
		 */
		private HashMap<Character, ArrayList<String[]>> rawData;
		private SearchEngine sEngine;
		
		public LSAdapter(GroupListView listView) {
			super(listView);
			ArrayList<String[]> countries = new ArrayList<String[]>();
			rawData = new HashMap<Character, ArrayList<String[]>>();
			rawData.put('A', countries);
			
			initSearchEngine();
			search(null);
		}
		
		public LSAdapter(GroupListView listView, JSONObject JsonObject) {
			super(listView);
			rawData = new HashMap<Character, ArrayList<String[]>>();
			keyArray =  LSSendData.keyJSONObject(JsonObject);
			// Each array value becomes a one-element String[]; null arrays are skipped.
			for (String keyName : keyArray ) {
				JSONArray valueArray = LSSendData.getJSONArray(JsonObject, keyName);
				if (valueArray == null) {
					continue;
				}
				
				ArrayList<String[]> list = new ArrayList<String[]>();
				for (int i = 0; i < valueArray.length(); i++) {
					list.add(new String[]{ LSSendData.getJSONString(valueArray, i)});
				}
				rawData.put(keyName.charAt(0), list);
			}
			
			initSearchEngine();
			search(null);
		}
		
		private void initSearchEngine(){
			sEngine = new SearchEngine();
			ArrayList<String> countries = new ArrayList<String>();
			for (String key : keyArray) {
				// Feeds every row's text into the search index in group order.
				for (String[] paire : rawData.get(key.charAt(0))) {
					LSTitleBar.Logg(paire[0]);
					countries.add(paire[0]);
				}
			}
			sEngine.setIndex(countries);
		}
		
		protected String[] keyArray;
		
		/**
		 * A null token or one with no matches keeps every row. Otherwise only rows whose text is
		 * in the match set are kept. Groups left empty are dropped entirely, which shifts the
		 * group indices seen by the views.
		 */
		public void search(String token){
			ArrayList<String> res = sEngine.match(token);
			boolean isEmptyToken = false;
			if (res == null || res.size() <= 0) {
				res = new ArrayList<String>();
				isEmptyToken = true;
			}
			
			HashMap<String, String> resMap = new HashMap<String, String>();
			for (String r : res) {
				resMap.put(r, r);
			}
			
			titles = new ArrayList<String>();
			countries = new ArrayList<ArrayList<String[]>>();
			
			for (String key : keyArray) {
				
				ArrayList<String[]> list = new ArrayList<String[]>();
				for (String[] paire : rawData.get(key.charAt(0))) {
					if (isEmptyToken || resMap.containsKey(paire[0])) {
						list.add(paire);
					}
				}
				
				if (list.size() > 0) {
					titles.add(key);
					countries.add(list);
				}
			}
		}
		
		@Override
		public int getGroupCount() {
			return titles == null ? 0 : titles.size();
		}
		
		@Override
		public int getCount(int group) {
			int i = 0;
			if (countries != null) {
				ArrayList<String[]> list = countries.get(group);
				if (list != null) i = list.size();
			}
			return i;
		}

		@Override
	    public String getGroupTitle(int group)
	    {
	       	return titles.size() != 0 ? titles.get(group) : null;
	    }

		@Override
		public String [] getItem(int group, int position)
		{
			return countries.size() != 0 ? countries.get(group).get(position) : null; 
		}
	    
		@Override
		public View getTitleView(int group, View convertView, ViewGroup parent)
		{
			LinearLayout ll = new LinearLayout(parent.getContext()); 
			ll.setOrientation(LinearLayout.VERTICAL);
			ll.setBackgroundColor(MethodClass.colorHex("F7F7F7"));
			// Adds a divider above every group header except the first.
			if (group != 0) {
				ll.addView(getLayoutInflater().inflate(R.layout.ls_line, null));
			}
			
			View ls_cell_head = getLayoutInflater().inflate(R.layout.ls_cell_head, null);
			ll.addView(ls_cell_head);
			
			ll.addView(getLayoutInflater().inflate(R.layout.ls_line, null));
			
			
			// The progress header belongs to the second group only.
			if (group == 1) {
				ll.addView(getBaobeiHead());
				ll.addView(getLayoutInflater().inflate(R.layout.ls_line, null));
			}
			
			return ll; 
		}
		
		@Override
		public void onGroupChange(View titleView,String title) {
		}

		@Override
		public View getView(int group, int position, View convertView, ViewGroup parent)
		{
			// These lists hold the view references for the row being built, so they are cleared
			// first, keeping index 0 and i aligned with this row.
			gift_text_icon.clear();
			gift_text_title.clear();
			gift_text_content.clear();
			
			LinearLayout ll = new LinearLayout(parent.getContext());
			ll.setOrientation(LinearLayout.VERTICAL);
			ll.setBackgroundColor(Color.WHITE); //白色
			
			// Group 0 renders the whole info block regardless of position. Each entry from
			// getBaobeiInfoArrayString gives an icon name, a label and a JsonObject key.
			if (group == 0) {
				for (String[] text : getBaobeiInfoArrayString()) {
					LSTitleBar.LoggObject(text);
					
					View ls_dan_text = getLayoutInflater().inflate(R.layout.gift_quan_text, null); 
					gift_text_icon.add((ImageView)ls_dan_text.findViewById(R.id.ls_dan_icon));
					gift_text_title.add((TextView)ls_dan_text.findViewById(R.id.ls_dan_title));
					gift_text_content.add((TextView)ls_dan_text.findViewById(R.id.ls_dan_content));
					
					ll.addView(getLayoutInflater().inflate(R.layout.ls_cell_line, null));
					ll.addView(ls_dan_text); 
				}
				
				int i = 0;
				// Second pass fills the views collected above, matched by index.
				for (String[] text : getBaobeiInfoArrayString()) {
					gift_text_icon.get(i).setImageBitmap(getResBitmap(text[0]));
					gift_text_title.get(i).setText(text[1]);
					gift_text_content.get(i).setText(LSSendData.getJSONString(JsonObject, text[2]));
					// The third entry's value is shown as a date in "yyyy-MM-dd HH:mm" instead of
					// the raw string.
					if (i == 2) {
						gift_text_content.get(i).setText(MethodClass.getStrTime(LSSendData.getJSONString(JsonObject, text[2]), "yyyy-MM-dd HH:mm"));
					}
					i++;
				}
				
				return ll;
			}
			
			View ls_dan_text = getLayoutInflater().inflate(R.layout.ls_baobei_info, null); 
			
			RelativeLayout ls_cell_head = (RelativeLayout)ls_dan_text.findViewById(R.id.ls_cell_head);
			View image = ls_cell_head.findViewById(R.id.ls_baobei_icon);
			gift_text_icon.add((ImageView)image);
			
			LinearLayout ls_baobei = (LinearLayout)ls_dan_text.findViewById(R.id.ls_baobei);
			gift_text_title.add((TextView)ls_baobei.findViewById(R.id.ls_baobei_info));
			gift_text_content.add((TextView)ls_baobei.findViewById(R.id.ls_baobei_date));
			
			ll.addView(ls_dan_text); 
			
				// Rows run in reverse. With three entries, position 0 reads index 2 and position 2
				// reads index 0.
				JSONObject info = LSSendData.getJSONObject(JsonArray, JsonArray.length() - 1 - position);
				
				// The top row, which is the array's last element, gets the green icon and text
				// colour.
				if (position == 0) {
					gift_text_icon.get(0).setImageResource(R.drawable.ls_baobei_info_icon1);
					gift_text_title.get(0).setTextColor(MethodClass.colorHex("8ACC49"));
					gift_text_content.get(0).setTextColor(MethodClass.colorHex("8ACC49"));
				}
				
				gift_text_title.get(0).setText(LSSendData.getJSONString(info, "info"));
				gift_text_content.get(0).setText(MethodClass.getStrTime(LSSendData.getJSONString(info, "time"), "yyyy-MM-dd HH:mm:ss"));
			
			return ll;
		}
		
		
		public View getBaobeiHead(){
			
			View ls_baobei_head = getLayoutInflater().inflate(R.layout.ls_baobei_head, null);
			
			LinearLayout ls_baobei_left_LinearLayout = (LinearLayout)ls_baobei_head.findViewById(R.id.ls_baobei_left_LinearLayout);
			TextView ls_baobei_city = (TextView)ls_baobei_left_LinearLayout.findViewById(R.id.ls_baobei_city);
			
			// Uses the third address part as the city, falling back to the second when it is
			// empty.
			String[] add = getAddressInfo(LSSendData.getJSONString(JsonObject, "address"));
			if (add[2].equals("")) {
				ls_baobei_city.setText(add[1]);
			}else {ls_baobei_city.setText(add[2]);}
			
			
			
			// This local variable shadows the field; it holds the last progress entry, whose
			// "state" drives the two indicators.
			JSONObject JsonObject = LSSendData.getJSONObject(JsonArray, JsonArray.length() - 1);
			int state = intValue(LSSendData.getJSONString(JsonObject, "state"));
			
			// State 1 colours the left segment with default gravity. State 2 centres it, and 3 or
			// more right-aligns it. For example, state 5 gives a right-aligned left dot and a
			// centred right dot.
			if(state > 0) {
			
				LinearLayout ls_baobei_left_dian = (LinearLayout)ls_baobei_head.findViewById(R.id.ls_baobei_left_dian); 
				ls_baobei_left_dian.setBackgroundResource(R.drawable.repeat_baobei_1);
				
				ImageView huoche = (ImageView)ls_baobei_left_LinearLayout.findViewById(R.id.ls_baobei_huoche);
				huoche.setImageResource(R.drawable.ls_baobei_huoche_1);
				
				if (state >= 3) {
					
					ls_baobei_left_dian.setGravity(Gravity.RIGHT);
		
				}else if (state >= 2) {
					
					ls_baobei_left_dian.setGravity(Gravity.CENTER);
				}
			
			}
			
			// Same pattern for the right segment: 4 colours it, 5 centres it, and 6 or more
			// right-aligns it.
			if(state >= 4) {
				
				LinearLayout ls_baobei_right_LinearLayout = (LinearLayout)ls_baobei_head.findViewById(R.id.ls_baobei_right_LinearLayout); 
				LinearLayout ls_baobei_right_dian = (LinearLayout)ls_baobei_head.findViewById(R.id.ls_baobei_right_dian); 
				ls_baobei_right_dian.setBackgroundResource(R.drawable.repeat_baobei_2);
				ImageView feiji = (ImageView)ls_baobei_right_LinearLayout.findViewById(R.id.ls_baobei_feiji);
				feiji.setImageResource(R.drawable.ls_baobei_feiji_1);
				
				if (state >= 6) {
					
					ls_baobei_right_dian.setGravity(Gravity.RIGHT);
		
				}else if (state >= 5) {
					
					ls_baobei_right_dian.setGravity(Gravity.CENTER);
				}
			}
			
			return ls_baobei_head;
		}
		
	}
	
}
