/*
 * Lets the user tick fault names from the received object's "deviceAbrasion" array, shown two per
 * list row. Each tick or untick updates abrasioninfoArray and rewrites the joined selection into
 * the same object under "device_abrasioninfo". submit_button forwards that object to LS1UsedSure.
 * The adapter, the checkbox listeners and checkCheckBox all share abrasioninfoArray and
 * JsonObject.
 */
package com.example.leshou;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;

public class LS1UsedFault extends LSTitleBar{
	
	/**
	 * JsonArray holds the offered fault names. abrasioninfoArray holds the ticked names in the
	 * order they were ticked.
	 */
	JSONArray JsonArray,abrasioninfoArray;
	JSONObject JsonObject;
	ItemAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ls1_giftlist);
		findViewById(R.id.ls1_giftlist).setBackgroundColor(Color.WHITE);
		setTitleBar("故障信息", "返回", "ls_titleicon1");
		JsonObject = pushDataJsonObject();
		JsonArray = LSSendData.getJSONArray(JsonObject, "deviceAbrasion");
		// The selection starts empty on every create. Any device_abrasioninfo already in the
		// received object is not read back.
		abrasioninfoArray = new JSONArray();
		setListView();
	}
	
	/**
	 * ListView设置
	 */
	@SuppressLint("InflateParams")
	public void setListView() {
		adapter = new ItemAdapter();
		ListView listView = (ListView) findViewById(R.id.GiftListView);
		
		View view = getLayoutInflater().inflate(R.layout.submit_button, null);
		((Button)view.findViewById(R.id.submit_button)).setText("确定");
		// The footer is added before setAdapter, which older Android versions require for footer
		// views.
		listView.addFooterView(view);
		
		listView.setAdapter(adapter);
		// Item clicks only log the row position. Selection happens through each row's own buttons.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View arg1, int position, long arg3) {
				startImagePagerActivity(position);
			}
		});
	}
	
	/**
	 * 提交故障
	 * @param v
	 */
	public void submit_button(View v){
		// The object already holds the current selection, because checkCheckBox rewrote it on
		// every change.
		pushIn(LS1UsedSure.class, JsonObject);
	}
	
	@Override
	public void onBackPressed() {
		AnimateFirstDisplayListener.displayedImages.clear();
		super.onBackPressed();
	}
	
	private void startImagePagerActivity(int position) {
		Log("点击:"+position);
	}

	class ItemAdapter extends BaseAdapter {
		private class ViewHolder  {
			public LinearLayout[] layout = new LinearLayout[2];
		}
		
		public int getCount() {
			// Two faults per row, rounded up: 5 faults give 3 rows, and the last row holds one
			// button.
			return (JsonArray.length()+1)/2;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}
		
		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder holder;
			
			if (convertView == null) {
				view = getLayoutInflater().inflate(R.layout.used_fault, parent, false);
				
				LinearLayout layout1 = (LinearLayout)view.findViewById(R.id.ls_used_fault1);
				LinearLayout layout2 = (LinearLayout)view.findViewById(R.id.ls_used_fault2);
				
				holder = new ViewHolder();
				holder.layout[0] = layout1;
				holder.layout[1] = layout2;
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			
			// This is the row's first fault index. It advances once per filled slot, so row 2
			// shows faults 4 and 5.
			int i = position*2;
			for (LinearLayout layout : holder.layout) {
				// A reused row drops the buttons of the row it showed before.
				layout.removeAllViews();
				// With an odd count, the second slot of the last row stays empty.
				if (i == JsonArray.length()){ break; }
				View button_view = getLayoutInflater().inflate(R.layout.used_fault_button, null);
				layout.addView(button_view);
				Button button = (Button) button_view.findViewById(R.id.ls_button);
				CheckBox checkbox = (CheckBox) button_view.findViewById(R.id.ls_checkbox);
				
				// The button and checkbox tag each other, so either listener can reach its
				// partner.
				button.setTag(checkbox);
				checkbox.setTag(button);
				button.setText(LSSendData.getJSONString(JsonArray, i++));
				// An item already ticked shows ticked again, before the listeners can record it twice.
				if (MethodClass.containsIndex(abrasioninfoArray, button.getText().toString()) >= 0) {
					checkbox.setChecked(true);
					button.setBackgroundResource(R.drawable.shape_green);
					// Padding is set again after every background change, because replacing the
					// background can also replace the view's padding.
					button.setPadding(px(10), px(30), px(10), px(30));
				}
				
				button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						CheckBox checkbox = (CheckBox)arg0.getTag();
						// Tapping the button only flips the checkbox. The checkbox listener then
						// does the bookkeeping, so both paths share one code path.
						if (checkbox.isChecked()){ checkbox.setChecked(false); }
						else{ checkbox.setChecked(true); }
					}
				});
				
				checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						Button button = (Button)buttonView.getTag();
						if (isChecked){
							LS1UsedFault.this.checkCheckBox(button.getText().toString(), true);
							button.setBackgroundResource(R.drawable.shape_green);
							button.setPadding(px(10), px(30), px(10), px(30));
						}
						else{
							LS1UsedFault.this.checkCheckBox(button.getText().toString(), false);
							button.setBackgroundResource(R.drawable.shape_gray);
							button.setPadding(px(10), px(30), px(10), px(30));
						}
					}
				});
			}
			return view;
		}
		
	}
	
	/**
	 * Ticking appends without a duplicate check. The rebind guard in getView keeps a re-shown tick
	 * from reaching here again. Unticking replaces the array with what clearJSONData returns for
	 * that name.
	 */
	public void checkCheckBox(String string, boolean isChecked){
		if (isChecked)
			abrasioninfoArray.put(string);
		else
			abrasioninfoArray = LSSendData.clearJSONData(abrasioninfoArray, string);
		// The stored text is rebuilt from the whole array after every change, with "," passed as
		// the separator.
		LSSendData.putJSONObject(JsonObject, "device_abrasioninfo", MethodClass.arrayAnalytical(abrasioninfoArray, ","));
	}
	
}
