/*
 * Shows a confirmation screen for a gift exchange and submits it to the server. The screen is a
 * four-row list built from the page's incoming JSON and the stored user profile. onCreate loads
 * that JSON in setConfig and then builds the list. submit_button validates the profile through
 * checkInfo and then either sends a sendScrapInfo request or routes to the login page. resultData
 * handles the server reply and opens the success page. Child pages report back through
 * getPageResult, which updates JsonObject and redraws the list.
 */
package com.example.leshou;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

public class LS1GiftSure extends LSTitleBar {
	
	/**
	 * Page data loaded in setConfig and read by every row; it is replaced with a new object when a
	 * child page returns code 888512, so no other reference to the old object should be kept.
	 */
	JSONObject JsonObject;
	/**
	 * Kept so getPageResult can redraw the rows; it stays null until setListView runs.
	 */
	ItemAdapter adapter;

	@Override
	protected void resultData(JSONObject result) {
		// Integer.parseInt throws NumberFormatException if caseid is missing or not numeric.
		int caseid = Integer.parseInt(LSSendData.getJSONString(result,"caseid"));
		
		switch (LSSendData.LSState.getState(caseid)) {
		
		case sendScrapInfo:
			// Only the state "1" counts as success; any other value, including an empty one, shows
			// the failure alert.
			if (LSSendData.getJSONString(result,"state").equals("1")) {
				String order = LSSendData.getJSONString(result,"order") ;
				// The success page gets the order and the mode joined by a comma, e.g. order "A12"
				// becomes "A12,<recycleMode>".
				pushSubmitPage(order+","+LSSendData.getJSONString(JsonObject,"recycleMode"), LS1SubmitSuccess.LSSubmit.setScrapSubmit);
			}
			else {
				alert("提交失败");
			}
			break;

		default:
			break;
		}
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ls1_giftlist);
		
		setTitleBar("确认兑换", "返回", "ls_titleicon1");
				
		// setConfig must run before setListView, because the adapter's rows read JsonObject and
		// recycleMode.
		setConfig();
		setListView();
	}
	
	
	public void setConfig() {
		
		JsonObject = pushDataJsonObject();
		
		String state = LSSendData.getJSONString(JsonObject,"state");
		
		
		// If the incoming data carries a state of 0, 1 or 2, the page submits right away. With no
		// state, recycleMode is set from isUpDoor so that the rows and submit_button both have a
		// mode to read.
		if (notNullEmpty(state)) {
			
			switch (intValue(state)) {
			case 0:
				Log("找回密码");
				submit_button(findViewById(R.id.submit_button));
				break;
			case 1:
				Log("登录");
				submit_button(findViewById(R.id.submit_button));
				break;
			case 2:
				Log("注册");
				submit_button(findViewById(R.id.submit_button));
				break;

			default:
				break;
			}
		}
		else {
			
			if (isUpDoor()) 
				LSSendData.putJSONObject(JsonObject, "recycleMode", "上门回收");
			else 
				LSSendData.putJSONObject(JsonObject, "recycleMode", "快递邮寄");
		}
	}
	
	@SuppressLint("InflateParams")
	public void setListView () {
		
		ListView listView = (ListView)findViewById(R.id.GiftListView);
		
		// The footer is not counted by getCount. On older Android releases addFooterView must be
		// called before setAdapter, which is the order used here.
		View view = getLayoutInflater().inflate(R.layout.submit_button, null);
		Button button  = (Button)view.findViewById(R.id.submit_button);
		button.setText("确定");
		
		listView.addFooterView(view);
		adapter = new ItemAdapter();
		listView.setAdapter(adapter);			
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row taps only log the position.
				startImagePagerActivity(position);
			}
		});

	}
	
	
	/**
	 * Submits only after checkInfo passes. A logged-in user's request is assembled in the
	 * inherited data object; otherwise the user is sent to the login page.
	 */
	public void submit_button(View v) {
		
		if (checkInfo()) {

			if (isLogin()) {
			
				String courier_name = "";
				String courier = "";
				
				// courier_name and courier stay empty unless the mode is the door-pickup value.
				if (LSSendData.getJSONString(JsonObject,"recycleMode").equals("上门回收")) {
					courier_name = LSSendData.getJSONString(JsonObject,"recycleMode");
					courier = LSSendData.getJSONString(JsonObject,"recycleDate");
				}
				
				
				LSSendData.putJSONObject(data, "user_id", myID());
				
				LSSendData.putJSONObject(data, "recycle_name", LSSendData.getJSONString(JsonObject,"recycle_name"));
				LSSendData.putJSONObject(data, "recycle_num", LSSendData.getJSONString(JsonObject,"recycle_num"));

				LSSendData.putJSONObject(data, "gift_total", LSSendData.getJSONString(JsonObject,"gift_total"));
				LSSendData.putJSONObject(data, "gift_id", LSSendData.getJSONString(JsonObject,"gift_id"));
				
				LSSendData.putJSONObject(data, "name", LSSendData.getJSONString(myData(),"name"));
				LSSendData.putJSONObject(data, "phone", LSSendData.getJSONString(myData(),"phone"));
				// The address is the region and the street detail joined by a comma, e.g.
				// "diqu,dizhi".
				LSSendData.putJSONObject(data, "address", LSSendData.getJSONString(myData(),"diqu")+","+LSSendData.getJSONString(myData(),"dizhi"));
				
				LSSendData.putJSONObject(data, "courier_name", courier_name);
				LSSendData.putJSONObject(data, "courier", courier);
				LSSendData.putJSONObject(data, "courier_model", LSSendData.getJSONString(JsonObject,"recycleMode"));
				
				LSSendData.putJSONObject(data, "orderid", "");
				LSSendData.putJSONObject(data, "state", "");
	
				// resultData handles the sendScrapInfo reply.
				loading();
				LSSendData.serverData(handler, LSSendData.LSState.sendScrapInfo,data);
			}
			else {
				
				// Tags JsonObject with this page's class name before pushing the login page with
				// it.
				LSSendData.putJSONObject(JsonObject, "class", "LS1GiftSure");
				pushIn(LS3Login.class, JsonObject);
			}
		}
	}
	
	
	
	/**
	 * Checks the fields in a fixed order; the first empty one shows its own alert and the method
	 * returns false. recycleDate is required only when isUpDoor is true.
	 */
	public boolean checkInfo() {

		boolean state = false;

		JSONObject mydata = myData();

		if (isNullEmpty(LSSendData.getJSONString(mydata,"name")))
			alert("请输入姓名");
		else if (isNullEmpty(LSSendData.getJSONString(mydata,"phone")))
			alert("请输入电话号");
		else if (isNullEmpty(LSSendData.getJSONString(mydata,"diqu")))
			alert("请选择区域");
		else if (isNullEmpty(LSSendData.getJSONString(mydata,"dizhi")))
			alert("请输入详细地址");
		else if (isUpDoor() && isNullEmpty(LSSendData.getJSONString(JsonObject,"recycleDate")))
			alert("请选择上门时间");
		else
			state = true;

		return state;
	}
	
	
	
	
	@Override
	public void onBackPressed() {
		
		// Clears the listener's shared set of displayed images before leaving the page.
		AnimateFirstDisplayListener.displayedImages.clear();
		super.onBackPressed();
	}
	
	private void startImagePagerActivity(int position) {
		Log("点击:"+ position);
	}
	
	
	public void userEdit () {
		// Request code 888001 is the one getPageResult handles after the profile is edited.
		pushInTOP(LS1UserEdit.class, myData(), 888001);
	}
	
	public void upDoor () {
		pushGlobalData( JsonObject, LSGlobalList.LSPState.setRecycleDateList); 
	}
	
	
	@Override
	public void getPageResult(int code, String result , int state) {
		
		// 888001 recomputes recycleMode after a profile edit. 888512 replaces JsonObject with the
		// parsed result. Other codes change nothing.
		switch (code) {
		case 888001:
			if (isUpDoor()) 
				LSSendData.putJSONObject(JsonObject, "recycleMode", "上门回收");
			else 
				LSSendData.putJSONObject(JsonObject, "recycleMode", "快递邮寄");
			break;
			
		case 888512 :
			JsonObject = LSSendData.formatJSONObject(result);
			break;

		default:
			break;
		}
		
		// The list is redrawn for every code, including unknown ones.
		adapter.notifyDataSetChanged();
	}
	
	@SuppressLint({ "ViewHolder", "InflateParams" })
	class ItemAdapter extends BaseAdapter {
		
		private AnimateFirstDisplayListener animateFirstListener = new AnimateFirstDisplayListener();

		public ItemAdapter() {
		}

		@Override
		public int getCount() {
			// Always four rows: the voucher header, the gift summary, the user profile and the
			// recycle-mode rows.
			return 4;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, final ViewGroup parent) {
			
			View view = convertView;

			// A recycled row is always a LinearLayout created here, so it is emptied and refilled
			// rather than inflated again.
			if (view == null) {
				view = new LinearLayout(LS1GiftSure.this);
			}
			else
				((LinearLayout)view).removeAllViews();
 
			
			// The shared lists are cleared on every call, so inside each case index k matches the
			// order in which that case added rows.
			gift_text_icon.clear();
			gift_text_title.clear();
			gift_text_content.clear();
			gift_text_view.clear();
			
			switch (position) {
			
			case 0:
				{
					View cell = getLayoutInflater().inflate(R.layout.body_quan, null);
					((LinearLayout)view).addView(cell, fillParentLayoutParams);
					
					cell.findViewById(R.id.ls_dan_line_middle).setVisibility(View.GONE);
					ImageView bottom_line = (ImageView)cell.findViewById(R.id.ls_dan_line_bottom);
					
					bottom_line.setPadding(0, 0, 0, 10);
					
					LinearLayout layout_head = (LinearLayout)cell.findViewById(R.id.ls_dan_head);
					
					View head = getLayoutInflater().inflate(R.layout.gift_quan_head, null);

					ImageView gift_icon  = (ImageView)head.findViewById(R.id.ls_liquan_icon);
					TextView gift_price   = (TextView)head.findViewById(R.id.ls_liquan_price);
					TextView gift_num   = (TextView)head.findViewById(R.id.ls_liquan_num);
					TextView gift_deadline   = (TextView)head.findViewById(R.id.ls_liquan_date);
					
					gift_price.setText("¥ "+LSSendData.getJSONString(JsonObject,"gift_price"));
					gift_num.setText(LSSendData.getJSONString(JsonObject,"gift_num")+"份/台");
					gift_deadline.setText("有效日期至 "+LSSendData.getJSONString(JsonObject,"gift_deadline"));
					
					// Gives the listener the width of the local icon bitmap before the remote icon
					// loads.
					animateFirstListener.width = getResBitmap("ls_liquan_icon").getWidth();

					ImageLoader.getInstance().displayImage(LSSendData.getJSONString(JsonObject,"gift_icon"), gift_icon, options, animateFirstListener);
					
					layout_head.addView(head);
				}
				break;
				
				
				
			case 1:
				{
					View cell = getLayoutInflater().inflate(R.layout.ls_cell_body, null);
					((LinearLayout)view).addView(cell, fillParentLayoutParams);
					
					LinearLayout layout = (LinearLayout)cell.findViewById(R.id.ls_cell_body);
						
					int k = 0;
				
					
					// Each entry holds an icon resource name, a label and the JsonObject key for
					// the value.
					String[][] item = 
						{
							{"ls_dan_icon_0","礼品名称 : ","gift_name"},
							
							{"ls_dan_icon_6","礼券份数 : ","gift_total"},
							
							{"ls_dan_icon_8","回收物品 : ","recycle_name"},
							
						};
						
					for (String[] strings : item) {
						
						View cell_text = getLayoutInflater().inflate(R.layout.gift_quan_text, null);
						
						gift_text_icon.add((ImageView)cell_text.findViewById(R.id.ls_dan_icon));
						gift_text_title.add((TextView)cell_text.findViewById(R.id.ls_dan_title));
						gift_text_content.add((TextView)cell_text.findViewById(R.id.ls_dan_content));

						layout.addView(cell_text);
						
						
						gift_text_icon.get(k).setImageBitmap(getResBitmap(strings[0]));
						gift_text_title.get(k).setText(strings[1]);
						
						String content = LSSendData.getJSONString(JsonObject,strings[2]);
						gift_text_content.get(k).setText(content);
						
						// Row 1 gets a unit suffix, e.g. gift_total "3" is shown as "3份". Row 2
						// appends recycle_num and a unit, e.g. "X" with "2" is shown as "X2台".
						if (k==1) {
							gift_text_content.get(k).setText(content+"份");
						}
						else if (k==2) {
							gift_text_content.get(k).setText(content+LSSendData.getJSONString(JsonObject,"recycle_num")+"台");
						}
						k++;
					}
				}
				break;
				
				
			case 2:
				{
					View cell = getLayoutInflater().inflate(R.layout.ls_user_login, null);
					((LinearLayout)view).addView(cell, fillParentLayoutParams);
					
					
					RelativeLayout layout_edit = (RelativeLayout)cell.findViewById(R.id.ls_user_head);
					Button edit_button = (Button)layout_edit.findViewById(R.id.ls_user_edit);
					
					edit_button.setOnClickListener(new View.OnClickListener() { 
						@Override
						public void onClick(View v) {
							userEdit();
						}
					});
					
				
					LinearLayout layout = (LinearLayout)cell.findViewById(R.id.ls_user_cell);
					
					int k = 0;
					for (String[] strings : getUserInfoArrayString()) {
						
						View cell_text = getLayoutInflater().inflate(R.layout.gift_quan_text, null);
						
						gift_text_icon.add((ImageView)cell_text.findViewById(R.id.ls_dan_icon));
						gift_text_title.add((TextView)cell_text.findViewById(R.id.ls_dan_title));
						gift_text_content.add((TextView)cell_text.findViewById(R.id.ls_dan_content));
						gift_text_view.add(cell_text);
						

						layout.addView(cell_text);
						
						gift_text_icon.get(k).setImageBitmap(getResBitmap(strings[0]));
						gift_text_title.get(k).setText(strings[1]);
						
						String content = LSSendData.getJSONString(myData(),strings[2]);
						gift_text_content.get(k).setText(content);
						
						// This branch runs only if getUserInfoArrayString has at least four
						// entries. The fourth row hides its icon and label, the edit button is
						// hidden, and the whole info block then opens userEdit.
						if (k == 3) {
							
							gift_text_icon.get(k).setVisibility(View.INVISIBLE);
							gift_text_title.get(k).setVisibility(View.INVISIBLE);

							gift_text_content.get(k).setHint("详细地址");
							
							// k-1 means the icon is drawn on the third row's content, not on this
							// row.
							drawTextViewImage(2, "ls_cell_icon", gift_text_content.get(k-1));
							edit_button.setVisibility(View.GONE);
							
							gift_text_view.get(0).setBackgroundResource(R.drawable.line);
							gift_text_view.get(1).setBackgroundResource(R.drawable.line);
							gift_text_view.get(2).setBackgroundResource(R.drawable.line);

							RelativeLayout layout_user_info = (RelativeLayout)cell.findViewById(R.id.ls_user_info);
							layout_user_info.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									userEdit();
								}
							});
						}
						
						k++;
					}
				}
				break;
				
				
			case 3:
				{
					View cell = getLayoutInflater().inflate(R.layout.ls_cell_body, null);
					((LinearLayout)view).addView(cell, fillParentLayoutParams);
					
					LinearLayout layout = (LinearLayout)cell.findViewById(R.id.ls_cell_body);
					
					int k = 0;
					for (String[] strings : getUpDoorArrayString()) {
						
						View cell_text = getLayoutInflater().inflate(R.layout.gift_quan_text, null);
						
						gift_text_icon.add((ImageView)cell_text.findViewById(R.id.ls_dan_icon));
						gift_text_title.add((TextView)cell_text.findViewById(R.id.ls_dan_title));
						gift_text_content.add((TextView)cell_text.findViewById(R.id.ls_dan_content));
						
						layout.addView(cell_text);
						
						gift_text_icon.get(k).setImageBitmap(getResBitmap(strings[0]));
						gift_text_title.get(k).setText(strings[1]);
						
						String content = LSSendData.getJSONString(JsonObject,strings[2]);
						gift_text_content.get(k).setText(content);
						
						// Only the second recycle-mode row is clickable, and it opens the date
						// list through upDoor.
						if (k == 1 ) {
							
							gift_text_content.get(k).setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									upDoor ();
								}
							});
						}
						k++;
					}
				}
				break;

			}

			return view;
		}
	}

}
