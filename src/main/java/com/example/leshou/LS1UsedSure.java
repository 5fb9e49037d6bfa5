/*
 * A confirmation screen for recycling a used device. It prices the device from lookup tables held
 * in a JSON object passed to the page. It shows the user's contact, payout and recycle-mode
 * details in a three-row list, checks them and sends an order to the server. JsonObject holds the
 * page state and is read and written by setPrice, the list rows, getPageResult and submit_button.
 * submit_button copies that state and the user's profile into the inherited data object and sends
 * it through LSSendData with handler; resultData handles the reply and opens the success page when
 * state is "1".
 */
package com.example.leshou;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds on LSTitleBar, whose inherited members (data, handler, myData, alert, the gift_text_*
 * view lists and the navigation helpers) are used throughout.
 */
public class LS1UsedSure extends LSTitleBar {
	
    JSONArray JsonArray;
    /**
     * Working state of the page. getPageResult replaces it wholesale for code 888512, so methods
     * must read it fresh rather than keep their own copy.
     */
    JSONObject JsonObject;
    /**
     * Created in setListView; getPageResult calls notifyDataSetChanged on it, so it must exist
     * before any page result arrives.
     */
    ItemAdapter adapter;
	
	@Override
	protected void resultData(JSONObject result) {
		// The caseid says which request the reply answers; only sendUsedInfo is handled, and other
		// replies fall to default.
		int caseid = Integer.parseInt(LSSendData.getJSONString(result, "caseid"));
		switch (LSSendData.LSState.getState(caseid)) {
			case sendUsedInfo:{
				if(LSSendData.getJSONString(result, "state").equals("1")){
					String order = LSSendData.getJSONString(result, "order");
					// The success page gets the order id and the recycle mode joined by a comma,
					// e.g. order "A1" sent by express mail becomes "A1,快递邮寄".
					pushSubmitPage(order + "," + LSSendData.getJSONString(JsonObject, "recycleMode"), LS1SubmitSuccess.LSSubmit.setUsedSubmit);
				}else{
					alert("提交失败");
				}
				break;
			}
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView must come before setConfig, because setPrice writes into TextViews found
		// in this layout. setConfig then runs before setListView, so the defaults are in
		// JsonObject when the adapter first draws the rows.
		setContentView(R.layout.ls1_usedsure);
		setTitleBar("确认回收", "返回", "ls_titleicon1");
		setConfig();
		setListView();
	}
	
	public void setConfig(){
		JsonArray = new JSONArray();
		JsonObject = pushDataJsonObject();
		// If the incoming object carries a state of 0, 1 or 2, the order is submitted at once and
		// the price is not recomputed. submit_button then relies on the device_* keys already in
		// JsonObject, and it ignores its view argument.
		String state = LSSendData.getJSONString(JsonObject, "state");
		if(notNullEmpty(state)){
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
		} else {
			// On a first entry the page defaults to express mail, a preset payout mode and code,
			// and an empty account, then computes the price from the tables in JsonObject.
			LSSendData.putJSONObject(JsonObject, "recycleMode", "快递邮寄");
			LSSendData.putJSONObject(JsonObject, "payMode", "支付宝");
			LSSendData.putJSONObject(JsonObject, "payNumber", "");
			LSSendData.putJSONObject(JsonObject, "payModeCode", "5");
			setPrice();
		}
	}
	
	@SuppressLint("InflateParams")
	public void setListView(){
		ListView listView = (ListView) findViewById(R.id.UsedListView);
		// The parent is null because the view becomes a list footer. The submit button therefore
		// sits below the three adapter rows and scrolls with them.
		View view = getLayoutInflater().inflate(R.layout.submit_button, null);
		((Button) view.findViewById(R.id.submit_button)).setText("确定回收");
		listView.addFooterView(view);
		
		adapter = new ItemAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A row click only logs the position.
				startImagePagerActivity(position);
			}
		});
	}
	
	public void submit_button(View v){
		// Checking comes first; only a complete form leads on to the login check and the server
		// request.
		if(checkInfo()){
			if(isLogin()){
				// The courier fields stay empty for express mail. For door pickup, courier_name
				// gets the recycle-mode text and courier gets the chosen pickup date.
				String courier_name = "", courier = "";
				if(LSSendData.getJSONString(JsonObject, "recycleMode").equals("上门回收")){
					courier_name = LSSendData.getJSONString(JsonObject, "recycleMode");
					courier = LSSendData.getJSONString(JsonObject, "recycleDate");
				}
				// Fills the shared data object one field at a time. The address is the region and
				// street joined by a comma, and orderid and state are sent empty.
				LSSendData.putJSONObject(data, "user_id", myID());
				LSSendData.putJSONObject(data, "recycle_name", LSSendData.getJSONString(JsonObject, "recycle_name"));
				LSSendData.putJSONObject(data, "recycle_num", LSSendData.getJSONString(JsonObject, "recycle_num"));
				LSSendData.putJSONObject(data, "brand", LSSendData.getJSONString(JsonObject, "device_brand"));
				LSSendData.putJSONObject(data, "model", LSSendData.getJSONString(JsonObject, "device_model"));
				LSSendData.putJSONObject(data, "memory", LSSendData.getJSONString(JsonObject, "device_memory"));
				LSSendData.putJSONObject(data, "price", LSSendData.getJSONString(JsonObject, "device_price"));
				LSSendData.putJSONObject(data, "channel", LSSendData.getJSONString(JsonObject, "device_channel"));
				LSSendData.putJSONObject(data, "abrasion", LSSendData.getJSONString(JsonObject, "device_abrasion"));
				LSSendData.putJSONObject(data, "mode", LSSendData.getJSONString(JsonObject, "payMode"));
				LSSendData.putJSONObject(data, "account", LSSendData.getJSONString(JsonObject, "payNumber"));
				LSSendData.putJSONObject(data, "name", LSSendData.getJSONString(myData(), "name"));
				LSSendData.putJSONObject(data, "phone", LSSendData.getJSONString(myData(), "phone"));
				LSSendData.putJSONObject(data, "address", LSSendData.getJSONString(myData(), "diqu") + "," + LSSendData.getJSONString(myData(), "dizhi"));
				LSSendData.putJSONObject(data, "courier_name", courier_name);
				LSSendData.putJSONObject(data, "courier", courier);
				LSSendData.putJSONObject(data, "courier_model", LSSendData.getJSONString(JsonObject, "recycleMode"));
				LSSendData.putJSONObject(data, "orderid", "");
				LSSendData.putJSONObject(data, "state", "");
				LSSendData.serverData(handler, LSSendData.LSState.sendUsedInfo, data);
			} else {
				// Without a login, JsonObject is tagged with this class name and handed to the
				// login page, so the whole page state goes with it.
				LSSendData.putJSONObject(JsonObject, "class", "LS1UsedSure");
				pushIn(LS3Login.class, JsonObject);
			}
		}
	}
	
	/**
	 * Checks the fields in a fixed order and alerts only the first missing one, then returns
	 * false. Name, phone, region and street come from the profile and the account from JsonObject;
	 * the pickup date is needed only when isUpDoor is true.
	 */
	public boolean checkInfo(){
		JSONObject mydata = myData();
		boolean state = false;
		if(isNullEmpty(LSSendData.getJSONString(mydata, "name"))){
			alert("请输入姓名");
		}else if(isNullEmpty(LSSendData.getJSONString(mydata, "phone"))){
			alert("请输入电话号");
		}else if(isNullEmpty(LSSendData.getJSONString(mydata, "diqu"))){
			alert("请选择区域");
		}else if(isNullEmpty(LSSendData.getJSONString(mydata, "dizhi"))){
			alert("请输入详细地址");
		}else if(isNullEmpty(LSSendData.getJSONString(JsonObject, "payNumber"))){
			alert("请输收款账号");
		}else if(isUpDoor() && isNullEmpty(LSSendData.getJSONString(JsonObject, "recycleDate"))){
			alert("请选择上门时间");
		} else {
			state = true;
		}
		return state;
	}
	
	@Override
	public void onBackPressed() {
		// Clears the shared set of images already displayed before leaving the page.
		AnimateFirstDisplayListener.displayedImages.clear();
		super.onBackPressed();
	}
	
	private void startImagePagerActivity(int position) {
		Log("点击:" + position);
	}
	
	public void userEdit(){
		// The profile editor's result comes back to getPageResult with code 888001.
		pushInTOP(LS1UserEdit.class, myData(), 888001);
	}
	
	public void upDoor(){
		pushGlobalData(JsonObject, LSGlobalList.LSPState.setRecycleDateList);
	}
	
	public String getInfo(){
		// Text shown under the payout fields. The profile name is put in only when the user is
		// logged in and the name is non-empty; otherwise the general wording is used.
		if(isLogin()){
			String name = LSSendData.getJSONString(myData(), "name");
			if(isNullEmpty(name)){
				return "开户人姓名必须与用户信息姓名一致，否则无法提现";
			} else {
				return "开户人姓名必须为 " +  name  + "，否则无法提现";
			}
		} else {
			return "开户人姓名必须与用户信息姓名一致，否则无法提现";
		}
	}
	
	public void setBankList(){
		// The chosen payout mode comes back through getPageResult with code 888004.
		pushIn(LS1BankList.class, "", 888004);
	}
	
	@Override
	public void getPageResult(int code, String result, int state) {
		switch (code) {
			case 888001: {
				// After a profile edit the recycle mode is set from isUpDoor: door pickup when
				// true, express mail otherwise.
				if(isUpDoor()){
					LSSendData.putJSONObject(JsonObject, "recycleMode", "上门回收");
				} else {
					LSSendData.putJSONObject(JsonObject, "recycleMode", "快递邮寄");
				}
				break;
			}
			case 888004: {
				// Only state 1 counts as a choice; any other state leaves payMode unchanged.
				if(state == 1){
					LSSendData.putJSONObject(JsonObject, "payMode", result);
				}
				break;
			}
			case 888512: {
				JsonObject = LSSendData.formatJSONObject(result);
				break;
			}
		default:
			break;
		}
		// Runs for every code, unknown ones included, so the rows are rebuilt from the current
		// JsonObject and profile.
		adapter.notifyDataSetChanged();
	}
	
	public void setPrice(){
		// device_modelid is the index of the chosen device in usedDataArray.
		int modelid = intValue(LSSendData.getJSONString(JsonObject, "device_modelid"));
		JSONObject deviceDic = LSSendData.getJSONObject(LSSendData.getJSONArray(JsonObject, "usedDataArray"), modelid);
		float price = intValue(LSSendData.getJSONString(deviceDic, "price"));
		JSONArray channelColumnArray = LSSendData.getJSONArray(JsonObject, "channelColumn");
		JSONArray channelArray = LSSendData.getJSONArray(JsonObject, "channel");
		String channel = LSSendData.getJSONString(JsonObject, "device_channel");
		String abrasion = LSSendData.getJSONString(JsonObject, "device_abrasion");
		// base price scaled by the channel percentage, then reduced by each listed fault
		int channel_id = MethodClass.containsIndex(channelArray, channel);
		// The channel's position in channelArray picks a column name from channelColumnArray. The
		// device's value under that column is the percentage kept, e.g. a price of 1000 with 80 in
		// that column gives 800.
		int channel_percent = intValue(LSSendData.getJSONString(deviceDic, LSSendData.getJSONString(channelColumnArray, channel_id)));
		price = (channel_percent * price) / 100.0f;
		if(!abrasion.equals("无维修无故障")){
			JSONArray abrasionColumnArray = LSSendData.getJSONArray(JsonObject, "abrasionColumn");
			JSONArray abrasionArray = LSSendData.getJSONArray(JsonObject, "abrasion");
			// Each fault name in the comma-separated device_abrasioninfo is looked up the same way
			// and its deductions are added up. Faults worth 50 and 30 take 800 down to 720, and a
			// result below zero is set to 0.
			String[] abrasion_array = MethodClass.stringAnalytical(LSSendData.getJSONString(JsonObject, "device_abrasioninfo"), ",");
			int abrasion_price = 0;
			for (String abrasionName : abrasion_array) {
				int abrasion_id = MethodClass.containsIndex(abrasionArray, abrasionName);
				abrasion_price += intValue(LSSendData.getJSONString(deviceDic, LSSendData.getJSONString(abrasionColumnArray, abrasion_id)));
			}
			price -= abrasion_price;
			if(price < 0){
				price = 0;
			}
		}
		// The cast cuts off the fraction: 999 at 85 percent is 849.15, stored as 849.
		int device_price = (int)price;
		// Writes the final device fields back into JsonObject, where submit_button reads them for
		// the request.
		LSSendData.putJSONObject(JsonObject, "device_brand", LSSendData.getJSONString(deviceDic, "brand"));
		LSSendData.putJSONObject(JsonObject, "device_model", LSSendData.getJSONString(deviceDic, "model"));
		LSSendData.putJSONObject(JsonObject, "device_memory", LSSendData.getJSONString(deviceDic, "memory"));
		LSSendData.putJSONObject(JsonObject, "device_price", device_price);
		LSSendData.putJSONObject(JsonObject, "device_channel", channel);
		LSSendData.putJSONObject(JsonObject, "device_abrasion", abrasion);
		String model = LSSendData.getJSONString(deviceDic, "model");
		String memory = LSSendData.getJSONString(deviceDic, "memory");
		// Memory is shown with a G added, e.g. "64" becomes "64G"; an empty memory shows only the
		// model.
		if(notNullEmpty(memory)){
			memory = memory + "G";
		} else {
			memory = "";
		}
		TextView modelText = (TextView) findViewById(R.id.ls1_used_model);
		modelText.setText(model + " " + memory);
		TextView priceText = (TextView) findViewById(R.id.ls1_used_price);
		priceText.setText(device_price+"");
	}
	
	/**
	 * There are always three rows: 0 is the user profile, 1 the payout details and 2 the recycle
	 * mode and pickup date. Each getView call builds its row from scratch.
	 */
	@SuppressLint({"ViewHolder", "InflateParams", "ClickableViewAccessibility"})
	class ItemAdapter extends BaseAdapter {

		private LinearLayout.LayoutParams fillParentLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

		// index and indexStr keep the row and EditText tag last touched, so focus can be given
		// back after notifyDataSetChanged rebuilds the row.
		private int index = -1;
		private String indexStr = null;

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A reused row is emptied with removeAllViews, so no child views or listeners from an
			// earlier build remain.
			if (convertView == null) {
				convertView = new LinearLayout(LS1UsedSure.this);
			} else {
				((LinearLayout) convertView).removeAllViews();
			}
			// The inherited view lists are cleared on each call, so index i in the loops below
			// refers only to this row's entries.
			gift_text_icon.clear();
			gift_text_title.clear();
			gift_text_edit.clear();
			gift_text_content.clear();
			gift_text_view.clear();
			switch (position) {
			case 0: {
				View view = getLayoutInflater().inflate(R.layout.ls_user_login, null);
				((LinearLayout) convertView).addView(view, fillParentLayoutParams);
				Button edit_button = (Button) ((RelativeLayout) convertView.findViewById(R.id.ls_user_head)).findViewById(R.id.ls_user_edit);
				edit_button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						userEdit();
					}
				});
				LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.ls_user_cell);
				int i = 0;
				// Each entry is {icon name, title, profile key}, and its content shows the profile
				// value under that key.
				for (String[] text : getUserInfoArrayString()) {
					View ls_dan_text = getLayoutInflater().inflate(R.layout.gift_quan_text, null);
					gift_text_icon.add((ImageView) ls_dan_text.findViewById(R.id.ls_dan_icon));
					gift_text_title.add((TextView) ls_dan_text.findViewById(R.id.ls_dan_title));
					gift_text_content.add((TextView) ls_dan_text.findViewById(R.id.ls_dan_content));
					gift_text_view.add(ls_dan_text);
					layout.addView(ls_dan_text);
					gift_text_icon.get(i).setImageBitmap(getResBitmap(text[0]));
					gift_text_title.get(i).setText(text[1]);
					gift_text_content.get(i).setText(LSSendData.getJSONString(myData(), text[2]));
					// The fourth entry is the street address. It loses its icon and title and gets
					// a hint, and the third entry gets a trailing icon. The separate edit button
					// is hidden and the whole info block opens the editor instead.
					if(i == 3){
						gift_text_icon.get(i).setVisibility(View.INVISIBLE);
						gift_text_title.get(i).setVisibility(View.INVISIBLE);
						gift_text_content.get(i).setHint("详细地址");
						drawTextViewImage(2,"ls_cell_icon", gift_text_content.get(i - 1));
						edit_button.setVisibility(View.GONE);
						gift_text_view.get(0).setBackgroundResource(R.drawable.line);
						gift_text_view.get(1).setBackgroundResource(R.drawable.line);
						gift_text_view.get(2).setBackgroundResource(R.drawable.line);
						RelativeLayout layout_user_info = (RelativeLayout) convertView.findViewById(R.id.ls_user_info);
						layout_user_info.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								userEdit();
							}
						});
					}
					i++;
				}
				break;
			}
			case 1: {
				View view = getLayoutInflater().inflate(R.layout.ls_cell_body, null);
				((LinearLayout) convertView).addView(view, fillParentLayoutParams);
				LinearLayout layout = (LinearLayout) view.findViewById(R.id.ls_cell_body);
				int i = 0;
				// Each entry is {icon name, title, JsonObject key}.
				for (final String[] text : getPayArrayString()) {
					View ls_dan_text = getLayoutInflater().inflate(R.layout.gift_quan_edit, null);
					gift_text_icon.add((ImageView) ls_dan_text.findViewById(R.id.ls_dan_icon));
					gift_text_title.add((TextView) ls_dan_text.findViewById(R.id.ls_dan_title));
					gift_text_edit.add((EditText) ls_dan_text.findViewById(R.id.ls_dan_content));
					gift_text_view.add(ls_dan_text);
					layout.addView(ls_dan_text);
					gift_text_icon.get(i).setImageBitmap(getResBitmap(text[0]));
					gift_text_title.get(i).setText(text[1]);
					gift_text_edit.get(i).setText(LSSendData.getJSONString(JsonObject, text[2]));
					gift_text_edit.get(i).setTag(i);
					// On ACTION_UP this only records the position and tag, then returns false so
					// the EditText still handles the touch as usual.
					gift_text_edit.get(i).setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View view, MotionEvent event) {
							if(event.getAction() == MotionEvent.ACTION_UP){
								index = position;
								indexStr = view.getTag().toString();
							}
							return false;
						}
					});
					// The first entry is a picker, not a text field: it cannot take focus, and a
					// click hides the keyboard and opens the bank list.
					if(i == 0){
						gift_text_view.get(i).setBackgroundResource(R.drawable.line);
						gift_text_edit.get(i).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								closeKeyBoard(v);
								setBankList();
							}
						});
						gift_text_edit.get(i).setFocusable(false);
						drawTextViewImage(2,"ls_cell_icon", gift_text_edit.get(i));
					} else {
						// Every change in the later fields writes payNumber into JsonObject, which
						// checkInfo and submit_button read. The watcher is added before the
						// setText below, so setting the stored text writes the same value back.
						gift_text_edit.get(i).addTextChangedListener(new TextWatcher() {
							@Override
							public void afterTextChanged(Editable editable) {
							}
							@Override
							public void beforeTextChanged(CharSequence s, int start, int count, int after) {
							}
							@Override
							public void onTextChanged(CharSequence s, int start, int before, int count) {
								LSSendData.putJSONObject(JsonObject, "payNumber", s.toString());
							}
						});
						gift_text_edit.get(i).setText(LSSendData.getJSONString(JsonObject, "payNumber"));
						gift_text_edit.get(i).clearFocus();
						// Focus comes back only when the last touch was in this row (position 1),
						// which keeps the keyboard on the account field after a rebuild.
						if(index != -1 && index == position && indexStr != null){
							gift_text_edit.get(i).requestFocus();
						}
					}
					i++;
				}
				// The account-holder note from getInfo goes below the fields, in the colour
				// LSColor[2].
				View title = getLayoutInflater().inflate(R.layout.ls_cell_text, null);
				TextView text = (TextView) title.findViewById(R.id.ls_cell_text);
				text.setText(getInfo());
				text.setTextColor(MethodClass.colorHex(LSColor[2]));
				layout.addView(title, fillParentLayoutParams);
				break;
			}
			case 2: {
				View view = getLayoutInflater().inflate(R.layout.ls_cell_body, null);
				((LinearLayout) convertView).addView(view, fillParentLayoutParams);
				LinearLayout layout = (LinearLayout) view.findViewById(R.id.ls_cell_body);
				int i = 0;
				// Each entry is {icon name, title, JsonObject key}, showing the value stored under
				// that key.
				for (final String[] text : getUpDoorArrayString()) {
					View ls_dan_text = getLayoutInflater().inflate(R.layout.gift_quan_text, null);
					gift_text_icon.add((ImageView) ls_dan_text.findViewById(R.id.ls_dan_icon));
					gift_text_title.add((TextView) ls_dan_text.findViewById(R.id.ls_dan_title));
					gift_text_content.add((TextView) ls_dan_text.findViewById(R.id.ls_dan_content));
					layout.addView(ls_dan_text);
					gift_text_icon.get(i).setImageBitmap(getResBitmap(text[0]));
					gift_text_title.get(i).setText(text[1]);
					gift_text_content.get(i).setText(LSSendData.getJSONString(JsonObject, text[2]));
					// Only the second entry is clickable; it opens the pickup-date list through
					// upDoor.
					if(i == 1){
						gift_text_content.get(i).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								upDoor();
							}
						});
					}
					i++;
				}
				break;
			}
			default:
				break;
			}
			return convertView;
		}
	}

}
