/*
 * Collects the details of a used device for trade-in. The brand pushed in from the previous screen
 * triggers a server request, and the reply fills the model list and the channel and abrasion
 * tables. A one-row list shows three tappable fields whose text is read from JsonObject. Tapping a
 * field opens a picker through pushGlobalData, and the picker's result comes back through
 * getPageResult, which replaces JsonObject and redraws the row. The submit button copies the
 * tables into JsonObject and moves on to the fault screen or the confirmation screen, depending on
 * the abrasion choice.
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

public class LS1UsedInfo extends LSTitleBar {
	JSONArray JsonArray;
	
	JSONObject JsonObject; //push进来的对象

	
	/**
	 * channelColumnArray and channelArray run in parallel, as do the two abrasion arrays: entry i
	 * of the column array names a key in a model entry, and entry i of the label array is offered
	 * when that key is non-empty for the selected model.
	 */
	JSONArray channelArray;
	JSONArray abrasionArray;
	
	JSONArray channelColumnArray;
	JSONArray abrasionColumnArray;
	
	/**
	 * Filtered results for the currently selected model, rebuilt from the parallel arrays each
	 * time the channel picker opens or submit runs.
	 */
	JSONArray deviceChannel; 
	JSONArray deviceAbrasion;

	@Override
	protected void resultData(JSONObject resultJSON) {
		// The reply's caseid identifies which request it answers, and only getUsedDataList is
		// handled here.
		int caseid = Integer.parseInt(LSSendData.getJSONString(resultJSON,"caseid"));
		switch(LSSendData.LSState.getState(caseid)){
		case getUsedDataList:
			JsonArray = LSSendData.getJSONArray(resultJSON, "used_list");
			if(notNullEmpty(JsonArray)){
				// The first entry is the default choice, with index 0. For example, model "X" with
				// memory "64" becomes "X 64G", while an empty memory leaves "X " with a trailing
				// space.
				String model = LSSendData.getJSONString(JsonArray, 0, "model");
				String memory = LSSendData.getJSONString(JsonArray, 0, "memory");
				
				memory = notNullEmpty(memory)?memory+"G":"";
				LSSendData.putJSONObject(JsonObject, "device_model",model+" "+memory);
				LSSendData.putJSONObject(JsonObject, "device_modelid",0);
				
				// buyDevice "1" means the user started from this handset. Each list model, with
				// blanks removed and lowercased, is compared with the handset model treated the
				// same way; every match overwrites the choice, so the last matching entry wins and
				// its index becomes device_modelid.
				if(LSSendData.getJSONString(JsonObject, "buyDevice").equals("1")){
					for (int i = 0; i < JsonArray.length(); i++) {
						String listModel = MethodClass.removeBlank(LSSendData.getJSONString(JsonArray, i, "model")).toLowerCase();
						String deviceModel = MethodClass.removeBlank(MethodClass.getPhoneModel()).toLowerCase();
						if(listModel.equals(deviceModel)){
							model = LSSendData.getJSONString(JsonArray, i, "model");
							memory = LSSendData.getJSONString(JsonArray, i, "memory");
							
							
							memory = notNullEmpty(memory)?memory+"G":"";
							LSSendData.putJSONObject(JsonObject, "device_model",model+" "+memory);
							LSSendData.putJSONObject(JsonObject, "device_modelid",i);
						}
					}
				}
			}
			
			// The tables are read even when used_list is empty, so the arrays always reflect the
			// latest reply.
			channelArray = LSSendData.getJSONArray(resultJSON, "channel_list");
			abrasionArray = LSSendData.getJSONArray(resultJSON, "abrasion_list");
			
			channelColumnArray = LSSendData.getJSONArray(resultJSON, "channel_column");
			abrasionColumnArray = LSSendData.getJSONArray(resultJSON, "abrasion_column");
			// Redraws the single row so that the fields show the new device_model.
			adapter.notifyDataSetChanged();
			
			default:
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ls1_giftlist);
		setTitleBar("设备信息","返回","ls_titleicon1");

		setConfig(); 
		
	}
	
	
	/**
	 * Resets every array, seeds the form keys in the pushed object, sends the model request only
	 * when a brand was pushed in, and then builds the list. resultData calls
	 * adapter.notifyDataSetChanged, so the adapter must exist by the time a reply is handled.
	 */
	public void setConfig(){
		JsonArray = new JSONArray();
		
		channelArray = new JSONArray();
		abrasionArray = new JSONArray();
		channelColumnArray = new JSONArray();
		abrasionColumnArray = new JSONArray();
		
		deviceChannel = new JSONArray(); 
		deviceAbrasion = new JSONArray();
		
		JsonObject = pushDataJsonObject();
		LSSendData.putJSONObject(JsonObject, "device_model","");
		LSSendData.putJSONObject(JsonObject, "device_channel","");
		// The default is the first of the two options that clickCell case 2 offers, and
		// submit_button compares against this same string to choose the next screen.
		LSSendData.putJSONObject(JsonObject, "device_abrasion","无维修无故障");
		LSSendData.putJSONObject(JsonObject, "device_modelid","");
		
		LSSendData.putJSONObject(JsonObject, "device_abrasioninfo","");
		
		// Without a brand no request is sent, so the tables stay empty and the model picker gets
		// an empty list.
		if(notNullEmpty(LSSendData.getJSONString(JsonObject, "brand"))){
			LSSendData.putJSONObject(data, "brand", LSSendData.getJSONString(JsonObject, "brand"));
			LSSendData.serverData(handler,LSSendData.LSState.getUsedDataList,data);
		}
		
		
		
		setListView();
	}
	
	ItemAdapter adapter;
	@SuppressLint("InflateParams") 
	public void setListView(){
		adapter = new ItemAdapter();
		ListView listView = (ListView) findViewById(R.id.GiftListView);
		
		//底部按钮
		View view = getLayoutInflater().inflate(R.layout.submit_button, null);	
		((Button)view.findViewById(R.id.submit_button)).setText("确定");
		
		// The footer is added before setAdapter, which older ListView versions require.
		listView.addFooterView(view);		
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				startImagePagerActivity(position);
			}
		});
		
	}
	
	public void submit_button(View v){
		// The tables are attached only when a model list has arrived.
		if(notNullEmpty(JsonArray)){
			LSSendData.putJSONObject(JsonObject, "channel", channelArray);
			LSSendData.putJSONObject(JsonObject, "abrasion", abrasionArray);
			LSSendData.putJSONObject(JsonObject, "channelColumn", channelColumnArray);
			LSSendData.putJSONObject(JsonObject, "abrasionColumn", abrasionColumnArray);
			LSSendData.putJSONObject(JsonObject, "deviceChannel", deviceChannel);
			LSSendData.putJSONObject(JsonObject, "usedDataArray", JsonArray);
		}
		
		// Any abrasion choice other than the default goes to LS1UsedFault after building
		// deviceAbrasion for the selected model. Otherwise the three fields are checked in order,
		// and the first empty one is reported.
		if(!LSSendData.getJSONString(JsonObject, "device_abrasion").equals("无维修无故障")){
			int modelid = intValue(LSSendData.getJSONString(JsonObject, "device_modelid"));
			JSONObject deviceDic = LSSendData.getJSONObject(JsonArray, modelid);
			unit:{
				deviceAbrasion = LSSendData.clearJSONData(deviceAbrasion);
				// For example, with column keys ["a","b"], labels ["Scratch","Crack"] and a model
				// entry where only "b" is non-empty, deviceAbrasion becomes ["Crack"].
				for(int i = 0;i<abrasionColumnArray.length();i++){
					String channel = LSSendData.getJSONString(abrasionColumnArray,i);
					if(notNullEmpty(LSSendData.getJSONString(deviceDic,channel))){
						deviceAbrasion.put(LSSendData.getJSONString(abrasionArray,i));
					}
				}
				LSSendData.putJSONObject(JsonObject, "deviceAbrasion", deviceAbrasion);		
			}
			
			pushIn(LS1UsedFault.class, JsonObject);
		}else{
			if(isNullEmpty(LSSendData.getJSONString(JsonObject, "device_model"))){
				alert("请选择设备型号");
			}else if(isNullEmpty(LSSendData.getJSONString(JsonObject, "device_channel"))){
				alert("请选择购买渠道");
			}else if(isNullEmpty(LSSendData.getJSONString(JsonObject, "device_abrasion"))){
				alert("请选择磨损情况");
			}else{
				pushIn(LS1UsedSure.class, JsonObject);
			}
		}
	}
	
	public void onBackPressed() {
		AnimateFirstDisplayListener.displayedImages.clear();
		super.onBackPressed();
	}
	
	private void startImagePagerActivity(int position) {
		Log("点击:"+position);
	}
	
	@SuppressLint({ "ViewHolder", "InflateParams" })
	class ItemAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return 1;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint({ "ViewHolder", "InflateParams" }) 
		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			View view = getLayoutInflater().inflate(R.layout.ls_cell_body, null);
			LinearLayout ls_cell_body = ((LinearLayout)view.findViewById(R.id.ls_cell_body));
			
			//标题部分
			View ls_cell_title = getLayoutInflater().inflate(R.layout.ls_cell_title, null);
			((TextView)ls_cell_title.findViewById(R.id.ls_cell_title)).setText("请选择您设备的相关信息");
			ls_cell_body.addView(ls_cell_title);
			
			// The shared view lists are rebuilt on every getView, so index i matches the position
			// of the row just added and the tag used by clickCell.
			gift_text_icon.clear();
			gift_text_title.clear();
			gift_text_content.clear();
			int i = 0;
			// Each entry supplies an icon resource name, a title, and the JsonObject key whose
			// value becomes the tappable text.
			for(String[] text:getDeviceInfoArrayString()){
				View ls_dan_text = getLayoutInflater().inflate(R.layout.gift_quan_text, null);				
				
				gift_text_icon.add((ImageView)ls_dan_text.findViewById(R.id.ls_dan_icon));
				gift_text_title.add((TextView)ls_dan_text.findViewById(R.id.ls_dan_title));
				gift_text_content.add((TextView)ls_dan_text.findViewById(R.id.ls_dan_content));
					
				
				ls_cell_body.addView(ls_dan_text);
				
				
				gift_text_icon.get(i).setImageBitmap(getResBitmap(text[0]));
				
				gift_text_title.get(i).setText(text[1]);
				
				gift_text_content.get(i).setText(LSSendData.getJSONString(JsonObject,text[2]));
				// The tag is the field index, which clickCell maps to 0 for model, 1 for channel
				// and 2 for abrasion, so the order of getDeviceInfoArrayString must follow that
				// mapping.
				gift_text_content.get(i).setTag(i);
				drawTextViewImage(2, "ls_cell_icon", gift_text_content.get(i));	
				gift_text_content.get(i).setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View arg0) {
						clickCell(intValue(arg0.getTag().toString()));
					}
					
				});
				i++;
			}
			
			return view;
		}
	}
		
	/**
	 * Opens the picker that matches the tapped field, passing the choices and the current
	 * JsonObject; any other tag does nothing.
	 */
	public void clickCell(int tag){
		JSONObject deviceDic;
		int modelid;

		switch (tag) {
		case 0:
			pushGlobalData(JsonArray,JsonObject,LSGlobalList.LSPState.setModelList);
			break;
		case 1:
			modelid = intValue(LSSendData.getJSONString(JsonObject, "device_modelid"));
			deviceDic = LSSendData.getJSONObject(JsonArray, modelid);
			unit:{
				// Channels are filtered for the selected model in the same way that submit_button
				// filters abrasion labels.
				deviceChannel = LSSendData.clearJSONData(deviceChannel);
				for(int i = 0;i<channelColumnArray.length();i++){
					String channel = LSSendData.getJSONString(channelColumnArray,i);
					if(notNullEmpty(LSSendData.getJSONString(deviceDic,channel))){
						deviceChannel.put(LSSendData.getJSONString(channelArray,i));
					}
				}
				pushGlobalData(deviceChannel,JsonObject,LSGlobalList.LSPState.setQudaoList);
			}
			
			break;
		case 2:
			// Two fixed options, the first of which matches the default seeded in setConfig.
			pushGlobalData(LSSendData.formatJSONArray("['无维修无故障','有维修有故障']"),JsonObject,LSGlobalList.LSPState.setMosunList);
			break;
		}
	}
	
	
	
	@Override
	public void getPageResult(int code, String dataString, int type) {
		switch (code) {
		case 888888:
			break;

		default:
			JsonObject = LSSendData.formatJSONObject(dataString);
			adapter.notifyDataSetChanged();
			break;
		}
	}
	
}
