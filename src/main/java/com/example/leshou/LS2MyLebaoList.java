/*
 * Lists the user's cards. onCreate builds the row field table, attaches the adapter and, when a
 * user id exists, sends the active-list request. resultData appends each returned entry to the
 * shared JsonArray and refreshes the adapter. Rows are inflated once per recycled view and
 * refilled by position from JsonArray. Each row's button opens either the order list or the detail
 * screen for that entry.
 */
package com.example.leshou;

import android.annotation.SuppressLint;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LS2MyLebaoList extends LSTitleBar{
	
	ItemAdapter adapter;
	JSONArray JsonArray;
	/**
	 * Each row is one line on a card: index 1 is the label, index 2 is the JSON key whose value
	 * fills it, and getView does not read index 0.
	 */
	String[][] gift_text;

	protected void resultData(JSONObject result) {
		// A caseid that is not a decimal number makes parseInt throw a NumberFormatException.
		int caseid = Integer.parseInt(LSSendData.getJSONString(result, "caseid"));
		switch (LSSendData.LSState.getState(caseid)) {
		case getActiveListResult:
			JSONArray activeinfo = LSSendData.getJSONArray(result, "activeinfo");
			// Entries are appended, not replaced, so a second response adds to the rows already
			// shown.
			for (int i = 0; i < activeinfo.length(); i++) {
				JsonArray.put(LSSendData.getJSONObject(activeinfo,i));
			}
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ls1_giftlist);
		setTitleBar("我的乐保卡","返回","ls_titleicon1");

		// This must exist before setListView, because getCount reads its length as soon as the
		// adapter is attached.
		JsonArray = new JSONArray();
		
		gift_text = new String[][]{
				{"","序列号 : ","mobile"},
				{"","激活码 : ","activecode"},
				{"","有效期 : ","deadline"}};
		// The adapter is set up before the request is sent, so it exists when resultData calls
		// notifyDataSetChanged.
		setListView();
		
		// Without a user id no request is sent and the list stays empty.
		if (notNullEmpty(myID())) {
			LSSendData.putJSONObject(data, "user_id", myID());
			LSSendData.serverData(handler, LSSendData.LSState.getActiveListResult,data);
		}
	}
	
    @SuppressLint("InflateParams")
	public void setListView(){
    	ListView listView = (ListView) findViewById(R.id.GiftListView);
    	adapter = new ItemAdapter();
    	listView.setAdapter(adapter);
    	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l){
				startImagePagerActivity(i);
			}
		});
    }
    
    public void onBackPressed() {
    	// Clears the shared set of displayed images before leaving the screen.
    	AnimateFirstDisplayListener.displayedImages.clear();
        super.onBackPressed();
    }

    private void startImagePagerActivity(int position) {
    	Log("点击:" + position);
    }
    
    public void pushInfo(int index){
    	pushIn(LS2MyLebaoSure.class, LSSendData.getJSONObject(JsonArray,index));
    }
    
    public void pushDanInfo(){
    	// The shared data object already holds user_id from onCreate, so the order list receives
    	// both values.
    	LSSendData.putJSONObject(data, "caseid", 3);
		pushIn(LS2OrderList.class, data);
    }
	
	@SuppressLint("InflateParams")
	class ItemAdapter extends BaseAdapter {
		public int getCount() {
			return JsonArray.length();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder holder;
			// A new row gets one inflated line per gift_text row, and its views are added to the
			// holder lists in that order, so index k later matches gift_text row k.
			if (convertView == null) {
				view = getLayoutInflater().inflate(R.layout.lebaoka,null);
				holder = new ViewHolder();
				holder.button = (Button) view.findViewById(R.id.head_right);
				holder.bg_layout = (LinearLayout) view.findViewById(R.id.ls_lebaoka);
				LinearLayout ls_info_layout = (LinearLayout) view.findViewById(R.id.ls_lebao_info);
				for(String[] text : gift_text){
					LoggObject(text);
					View ls_dan_text = getLayoutInflater().inflate(R.layout.gift_quan_text,null);
					int ps = dp2px(LS2MyLebaoList.this , 2.0F);
					ls_dan_text.setPadding(0, ps, 0, 0);
					holder.gift_text_icon.add((ImageView)ls_dan_text.findViewById(R.id.ls_dan_icon));
					holder.gift_text_title.add((TextView)ls_dan_text.findViewById(R.id.ls_dan_title));
					TextView textView = (TextView)ls_dan_text.findViewById(R.id.ls_dan_content);
					textView.setPadding(dp(2.0F), dp(0.0F), dp(0.0F), dp(0.0F));
					holder.gift_text_content.add(textView);
					ls_info_layout.addView(ls_dan_text);
				} 
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			
			// Rows are refilled on every bind, including recycled ones. The first line's label is
			// replaced by the entry's "ident" value, so "ABC" shows as "ABC : ".
			int k = 0;
			for(String[] text : gift_text){
				holder.gift_text_icon.get(k).setVisibility(View.GONE);
				holder.gift_text_title.get(k).setText(text[1]);
				holder.gift_text_content.get(k).setText(LSSendData.getJSONString(JsonArray,position,text[2]));
				if (k == 0) {
					holder.gift_text_title.get(k).setText(LSSendData.getJSONString(JsonArray,position,"ident")+" : ");
				}
				k++;
			}
			
			// The row colour cycles through LSColor: with 4 colours, position 6 uses index 2.
			int i = position % LSColor.length;
			
			// The button gets a white fill with a border in the row colour, while the card
			// background below uses that colour for both fill and border.
			GradientDrawable drawable = new GradientDrawable();//创建drawable
			drawable.setShape(GradientDrawable.RECTANGLE);
			drawable.setStroke(1, MethodClass.colorHex(LSColor[i]));
			drawable.setColor(MethodClass.colorHex("FFFFFF"));
			drawable.setCornerRadius(10);
			holder.button.setBackgroundDrawable(drawable);
			
			// State "2" turns the button into "订单" and opens the order list; any other state shows
			// "领取" and opens the detail for this position.
			if(LSSendData.getJSONString(JsonArray,position,"activestate").equals("2")){
				holder.button.setText("订单");
				holder.button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						pushDanInfo();
					}
				});
			}else{
				holder.button.setText("领取");
				// The listener is set again on each bind, so a recycled row never keeps the
				// position it had before.
				holder.button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						pushInfo(position);
					}
				});
			}
			
			drawable = new GradientDrawable();//创建drawable
			drawable.setShape(GradientDrawable.RECTANGLE);
			drawable.setStroke(1, MethodClass.colorHex(LSColor[i]));
			drawable.setColor(MethodClass.colorHex(LSColor[i]));
			drawable.setCornerRadius(10);
			holder.bg_layout.setBackgroundDrawable(drawable);
			
			return view;
		}

		/**
		 * The three lists run parallel, one element per gift_text row.
		 */
		private class ViewHolder {
			public Button button;
			public LinearLayout bg_layout;
			public ArrayList<ImageView> gift_text_icon = new ArrayList<ImageView>();
			public ArrayList<TextView> gift_text_title = new ArrayList<TextView>();
			public ArrayList<TextView> gift_text_content = new ArrayList<TextView>();
		}
	}
}
