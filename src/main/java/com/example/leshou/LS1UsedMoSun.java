/*
 * Shows a device-information form: it asks the server for data by brand, then shows one list cell
 * holding a row per field (model, channel, wear), and each row opens a picker. setConfig sends the
 * getUsedDataList request and builds the list. resultData stores the model list and the parallel
 * channel and wear name/column arrays, and preselects the first model. Picker answers come back
 * through getPageResult, which replaces the JsonObject the rows read from. submit_button packs the
 * arrays into JsonObject and, for a non-default wear value, filters the wear options for the
 * chosen model.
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
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

public class LS1UsedMoSun extends LSTitleBar{

	/**
	 * Model records from used_list; device_modelid indexes into it, and the column arrays name the
	 * keys looked up in each record.
	 */
	JSONArray JsonArray;
	/**
	 * Current form values keyed device_model, device_channel, device_abrasion, device_modelid and
	 * device_abrasioninfo; the rows display it and getPageResult replaces it wholesale.
	 */
	JSONObject JsonObject;
	/**
	 * Channel names, index-aligned with channelColumnArray.
	 */
	JSONArray channelArray;
	JSONArray abrasionArray;
	/**
	 * Model-record keys parallel to channelArray and abrasionArray; a non-empty value under key i
	 * in the chosen model makes option i available.
	 */
	JSONArray channelColumnArray;
	JSONArray abrasionColumnArray;
	/**
	 * Channels filtered for the selected model, rebuilt on every tap of the channel row.
	 */
	JSONArray deviceChannel;
	/**
	 * Wear options filtered for the selected model, rebuilt in submit_button.
	 */
	JSONArray deviceAbrasion;
	ItemAdapter adapter;
	String brand;

	@Override
	protected void resultData(JSONObject result) {//异步数据请求
		// caseid arrives as a string; Integer.valueOf throws NumberFormatException if it is not
		// numeric.
		int caseid = Integer.valueOf(LSSendData.getJSONString(result, "caseid"));
		
		switch (LSSendData.LSState.getState(caseid)) {
		case getUsedDataList:{
			this.JsonArray = LSSendData.getJSONArray(result, "used_list");
			if (notNullEmpty(this.JsonArray)) {//请求数据成功
				// Only element 0 is read, so the form starts on the first model and device_modelid
				// is set to 0 to match.
				String model = LSSendData.getJSONString(this.JsonArray, 0, "model");
				String memory = LSSendData.getJSONString(this.JsonArray, 0, "memory");
				
				// Example: model "X" with memory "64" becomes "X 64G"; with empty memory it
				// becomes "X " with a trailing space.
				if (notNullEmpty(memory)) {
					memory = memory + "G";
				}
				else {
					memory = "";
				}
				
				LSSendData.putJSONObject(this.JsonObject, "device_model", model + " " + memory);
				LSSendData.putJSONObject(this.JsonObject, "device_modelid", 0);
			}
			// These four arrays are read whether or not used_list was empty.
			this.channelArray = LSSendData.getJSONArray(result, "channel_list");
			this.abrasionArray = LSSendData.getJSONArray(result, "abrasion_list");

			this.channelColumnArray = LSSendData.getJSONArray(result, "channel_column");
			this.abrasionColumnArray = LSSendData.getJSONArray(result, "abrasion_column");

			// Redraws the single cell so the preselected model shows; the adapter is created in
			// setListView after the request is sent, so it must exist before this response is
			// handled.
			this.adapter.notifyDataSetChanged();
		}
			break;

		default:
			break;
		}
	} 
	@Override
	protected void onCreate(Bundle savedInstanceState) {//启动加载数据
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ls1_giftlist);//设置控件v
		setTitleBar("设备信息", "返回", "ls_titleicon1");//设置titlebar
		setConfig();//设置参数
	}
	public void setConfig() {
		// 参数设置函数
		this.JsonArray = new JSONArray();//中间类型层
		this.channelArray = new JSONArray();
		this.abrasionArray = new JSONArray();
		this.channelColumnArray = new JSONArray();
		this.abrasionColumnArray = new JSONArray();
		this.deviceChannel = new JSONArray();
		this.deviceAbrasion = new JSONArray();
		this.JsonObject = new JSONObject();
		// Every field a row displays gets a key here, so the rows have something to show before
		// server data arrives; wear starts at the value submit_button treats as the default.
		LSSendData.putJSONObject(this.JsonObject, "device_model", "");
		LSSendData.putJSONObject(this.JsonObject, "device_channel", "");
		LSSendData.putJSONObject(this.JsonObject, "device_abrasion", "无维修无故障");
		LSSendData.putJSONObject(this.JsonObject, "device_modelid", "");
		LSSendData.putJSONObject(this.JsonObject, "device_abrasioninfo", "");
		
		/***************异步数据交互请求**************/
		this.brand = pushData();
		if (notNullEmpty(this.brand)) {
			LSSendData.putJSONObject(this.data, "brand", this.brand);
			LSSendData.serverData(this.handler, LSSendData.LSState.getUsedDataList, this.data);
		}
		/***************异步数据交互请求**************/

		setListView();//设置列表
	}
	@SuppressLint("InflateParams")
	public void setListView() {
		this.adapter = new ItemAdapter();//这个对象要声明 否则出现null对象
		ListView listView = (ListView) findViewById(R.id.GiftListView);//列表控件ID
		// The footer holds the confirm button and is not counted by the adapter, which reports one
		// item.
		View footerView = getLayoutInflater().inflate(R.layout.submit_button, null);//脚部按钮
		Button button = (Button) footerView.findViewById(R.id.submit_button);
		button.setText("确定");
		
		listView.addFooterView(footerView);//脚部加载
		listView.setAdapter(this.adapter);//加载适配器
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {//listview点击事件监听
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only logs the position; row actions come from the click listeners set in
				// getView.
				startImagePagerActivity(position);
			}

		});
	}
	/**
	 * Supplies exactly one list item whose view holds every form row, so the whole form is rebuilt
	 * on each notifyDataSetChanged.
	 */
	@SuppressLint("InflateParams")
	class ItemAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return 1;//设置数组count 最好为常量
		}

		@Override
		public Object getItem(int position) {
			return position;//便于标识IMage ID 作default
		}

		@Override
		public long getItemId(int position) {
			return position;//便于标识IMage ID
		}

		@Override
		@SuppressLint("ViewHolder")
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is ignored and all views are inflated fresh, which keeps the shared
			// gift_text_* lists in step with the rows built below.
			View baseItemView = getLayoutInflater().inflate(R.layout.ls_cell_body, null); //主layout
			LinearLayout linearLayout = (LinearLayout) baseItemView.findViewById(R.id.ls_cell_body);

			View titleView = getLayoutInflater().inflate(R.layout.ls_cell_title, null); 
			TextView TitleTextView = (TextView) titleView.findViewById(R.id.ls_cell_title);
			TitleTextView.setText("请选择您设备的相关信息");
			linearLayout.addView(titleView);//添加标题
			
			// The inherited lists are cleared so that index i refers to the row being built in
			// this pass.
			LS1UsedMoSun.this.gift_text_icon.clear();
			LS1UsedMoSun.this.gift_text_title.clear();
			LS1UsedMoSun.this.gift_text_content.clear();
			
			int i = 0;
			for (String[] stringArray : getDeviceInfoArrayString()) {
				View textView = getLayoutInflater().inflate(R.layout.gift_quan_text, null);//添加浏览区
				LS1UsedMoSun.this.gift_text_icon.add((ImageView) textView.findViewById(R.id.ls_dan_icon));
				LS1UsedMoSun.this.gift_text_title.add((TextView) textView.findViewById(R.id.ls_dan_title));
				LS1UsedMoSun.this.gift_text_content.add((TextView) textView.findViewById(R.id.ls_dan_content));
				linearLayout.addView(textView);
				
				LS1UsedMoSun.this.gift_text_icon.get(i).setImageBitmap(getResBitmap(stringArray[0]));
				LS1UsedMoSun.this.gift_text_title.get(i).setText(stringArray[1]);

				// Shows JsonObject's value under the row's key, so values from resultData or
				// getPageResult appear after a refresh.
				LS1UsedMoSun.this.gift_text_content.get(i).setText(LSSendData.getJSONString(LS1UsedMoSun.this.JsonObject, stringArray[2]));
				// The tag holds the row index (0 model, 1 channel, 2 wear), which clickCell
				// switches on.
				LS1UsedMoSun.this.gift_text_content.get(i).setTag(i);
				drawTextViewImage(2, "ls_cell_icon", LS1UsedMoSun.this.gift_text_content.get(i));//设置图片
				LS1UsedMoSun.this.gift_text_content.get(i).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The Integer tag is read back through its string form.
						clickCell(intValue(arg0.getTag().toString()));
					}
				});
				i++;
			}
			
			return baseItemView;
		}
	}
	public void submit_button(View view) {
		// The option arrays are attached only once the model list has loaded.
		if (notNullEmpty(this.JsonArray)) {
			LSSendData.putJSONObject(this.JsonObject, "channel", this.channelArray);
			LSSendData.putJSONObject(this.JsonObject, "abrasion", this.abrasionArray);
			LSSendData.putJSONObject(this.JsonObject, "channelColumn", this.channelColumnArray);
			LSSendData.putJSONObject(this.JsonObject, "abrasionColumn", this.abrasionColumnArray);
			LSSendData.putJSONObject(this.JsonObject, "deviceChannel", this.deviceChannel);
			LSSendData.putJSONObject(this.JsonObject, "usedDataArray", this.JsonArray);
		}
		
		// Filtering runs only when the wear value differs from the default; otherwise the
		// missing-field checks below run and the method returns.
		if (!LSSendData.getJSONString(this.JsonObject, "device_abrasion").equals("无维修无故障")) {
			int modelid = intValue(LSSendData.getJSONString(this.JsonObject, "device_modelid"));//获取商品型号存储在json中的号
			JSONObject deviceDic = LSSendData.getJSONObject(this.JsonArray, modelid);//从所有型号中找到该型号
			this.deviceAbrasion = LSSendData.clearJSONData(this.deviceAbrasion);
			
			// Same index-aligned filter as the channel row in clickCell, applied to the wear
			// columns.
			for (int i = 0; i < this.abrasionColumnArray.length(); i++) {
				String key = LSSendData.getJSONString(this.abrasionColumnArray, i);
				if (notNullEmpty(LSSendData.getJSONString(deviceDic, key))) {
					this.deviceAbrasion.put(LSSendData.getJSONString(this.abrasionArray, i));
				}
			}
			LSSendData.putJSONObject(this.JsonObject, "deviceAbrasion", this.deviceAbrasion);
		}
		else {
			// Checks run in order, so only the first empty field is reported.
			if (isNullEmpty(LSSendData.getJSONString(this.JsonObject, "device_model"))) {
				alert("请选择型号");
			}
			else if (isNullEmpty(LSSendData.getJSONString(this.JsonObject, "device_channel"))) {
				alert("请选择渠道");
			}
			else if (isNullEmpty(LSSendData.getJSONString(this.JsonObject, "device_abrasion"))) {
				alert("请选择磨损情况");
			}
			return;
		}
	}
	
	@Override
	public void onBackPressed() {//清除已显示图片的记录
		// Forgets which images were already animated in before leaving the screen.
		AnimateFirstDisplayListener.displayedImages.clear();
		super.onBackPressed();
	}
	private void startImagePagerActivity(int position) {
		Log("点击:" + position);
	}
	
	/**
	 * Opens the picker for the tapped row with the choices and the current JsonObject; the
	 * picker's answer returns through getPageResult.
	 */
	public void clickCell(int tag) {//点击跳转函数
		switch (tag) {
		case 0:
			pushGlobalData(this.JsonArray, this.JsonObject, LSGlobalList.LSPState.setModelList);
			break;
		case 1:{
			// The channel list depends on the selected model, so it is recomputed on every tap.
			int modelid = intValue(LSSendData.getJSONString(this.JsonObject, "device_modelid"));
			JSONObject deviceDic = LSSendData.getJSONObject(this.JsonArray, modelid);
			this.deviceChannel = LSSendData.clearJSONData(this.deviceChannel);
			
			// Example: columns [c0, c1, c2] where the chosen model has non-empty values for c0 and
			// c2 give deviceChannel [channelArray[0], channelArray[2]].
			for (int i = 0; i < this.channelColumnArray.length(); i++) {
				String key = LSSendData.getJSONString(this.channelColumnArray, i);
				if (notNullEmpty(LSSendData.getJSONString(deviceDic, key))) {
					this.deviceChannel.put(LSSendData.getJSONString(this.channelArray, i));
				}
			}
			pushGlobalData(this.deviceChannel, this.JsonObject, LSGlobalList.LSPState.setQudaoList);
		}
			break;
		case 2:
			// The wear picker always offers the same two fixed choices, the first matching the
			// default set in setConfig.
			pushGlobalData(LSSendData.formatJSONArray("['无维修无故障','有维修有故障']"), this.JsonObject, LSGlobalList.LSPState.setMosunList);
			break;
		}
	}
	
	@Override
	public void getPageResult(int code, String result, int state) {//跳转页面数据
			// The picker returns the whole form object as a string, so it replaces JsonObject
			// rather than merging one field.
			this.JsonObject = LSSendData.formatJSONObject(result);
			this.adapter.notifyDataSetChanged();
		
	}
}
