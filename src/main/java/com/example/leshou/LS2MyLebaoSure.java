/*
 * Confirmation screen that shows two list rows, the user's contact details and the recycle mode
 * and date, built from the inherited user data and from JsonObject, a JSON object received from
 * the previous page. The footer button's handler, submit_button, copies these fields into the
 * shared data object and sends them to the server. When the reply's state is "1", resultData opens
 * the submit-success page. Results from the user-edit page (888001) and from code 888512 update
 * JsonObject and redraw the list.
 */
package com.example.leshou;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONObject;

import com.example.leshou.LS1SubmitSuccess.LSSubmit;
import com.example.leshou.LSGlobalList.LSPState;
import com.example.leshou.LSSendData.LSState;

public class LS2MyLebaoSure extends LSTitleBar{
	/**
	 * Page data from pushDataJsonObject plus a "recycleMode" entry that setConfig adds.
	 * submit_button and row 1 read it, and code 888512 replaces it wholesale.
	 */
	JSONObject JsonObject;
	ItemAdapter adapter;

	@Override
	protected void resultData(JSONObject result) {
		// Integer.parseInt throws NumberFormatException if "caseid" is not numeric.
		int caseid = Integer.parseInt(LSSendData.getJSONString(result, "caseid"));
		switch (LSSendData.LSState.getState(caseid)) {
		case sendActiveInfo:
            if(LSSendData.getJSONString(result, "state").equals("1")){
            	String order=LSSendData.getJSONString(result, "order");
            	// Passes one comma-joined string, so an order "A1" in door-pickup mode gives
            	// "A1,上门回收".
            	this.pushSubmitPage(order+","+LSSendData.getJSONString(JsonObject, "recycleMode"), LSSubmit.setActiveUseSubmit);
            }else{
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
		setTitleBar("确认信息", "返回", "ls_titleicon1");
		// setConfig must run before setListView, because the adapter's second row reads
		// JsonObject.
		setConfig();
		setListView();
		
	}

	public void setConfig() {
		JsonObject=pushDataJsonObject();
		// Door pickup ("上门回收") or courier mail ("快递邮寄"), as chosen by isUpDoor; getPageResult
		// repeats this choice after the user edit returns.
		if(isUpDoor()){
			LSSendData.putJSONObject(JsonObject, "recycleMode", "上门回收");
		}else{
			LSSendData.putJSONObject(JsonObject, "recycleMode", "快递邮寄");
		}
	}

	@SuppressLint("InflateParams")
	public void setListView() {
		ListView listView = (ListView) findViewById(R.id.GiftListView);
		View footview = getLayoutInflater().inflate(R.layout.submit_button, null);
		Button submit_button=(Button) footview.findViewById(R.id.submit_button);
		submit_button.setText("确定");
		listView.addFooterView(footview);
		adapter = new ItemAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Row clicks only log the position and open nothing.
				startImagePagerActivity(arg2);
			}
		});
	}

	public void submit_button(View view) {
		String courier_name="";
		String courier="";
		// The courier fields are filled only in door-pickup mode; in mail mode both are sent as
		// empty strings.
		if(LSSendData.getJSONString(JsonObject, "recycleMode").equals("上门回收")){
			courier_name=LSSendData.getJSONString(JsonObject, "recycleMode");
			courier=LSSendData.getJSONString(JsonObject, "recycleDate");
		}
		LSSendData.putJSONObject(data, "user_id", myID());
		LSSendData.putJSONObject(data, "lebao_id", LSSendData.getJSONString(JsonObject, "lebao_id"));
		LSSendData.putJSONObject(data, "name", LSSendData.getJSONString(myData(), "name"));
		LSSendData.putJSONObject(data, "phone", LSSendData.getJSONString(myData(), "phone"));
		LSSendData.putJSONObject(data, "address", LSSendData.getJSONString(myData(), "address"));
		LSSendData.putJSONObject(data, "courier_name", courier_name);
		LSSendData.putJSONObject(data, "courier", courier);
		LSSendData.putJSONObject(data, "courier_model", LSSendData.getJSONString(JsonObject, "recycleMode"));
		// orderid and state are always sent empty from this page.
		LSSendData.putJSONObject(data, "orderid", "");
		LSSendData.putJSONObject(data, "state", "");
		// The reply comes back through resultData, which matches it on the sendActiveInfo case.
		LSSendData.serverData(handler, LSState.sendActiveInfo, data);
	}
	@Override
	public void onBackPressed() {
		// Empties the shared displayedImages collection before the activity is left.
		AnimateFirstDisplayListener.displayedImages.clear();
		super.onBackPressed();
	}
	private void startImagePagerActivity(int index) {
		Log("点击:"+index);
	}
	@SuppressLint({"ViewHolder","InflateParams"})
	class ItemAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Fixed at two rows: 0 is user info and 1 is recycle details. Any other position
			// returns convertView unchanged.
			return 2;
		}
		@Override
		public Object getItem(int item) {
			return item;
		}
		@Override
		public long getItemId(int id) {
			return id;
		}
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The shared view lists are emptied on every call, so index i matches the views this
			// call inflates. Both rows inflate a fresh layout instead of reusing convertView.
			gift_text_icon.clear();
			gift_text_title.clear();
			gift_text_content.clear();
			View view= convertView;
			switch (position) {
			case 0:
				view = getLayoutInflater().inflate(R.layout.ls_user_login, null);
				RelativeLayout ls_user_head = (RelativeLayout)view.findViewById(R.id.ls_user_head);
				Button edit_button=(Button) ls_user_head.findViewById(R.id.ls_user_edit);		
				edit_button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						userEdit();
					}
				});
				LinearLayout ls_user_cell = (LinearLayout)view.findViewById(R.id.ls_user_cell);
				int i=0;
				for (String [] text : getUserInfoArrayString()) {
					View ls_dan_text = getLayoutInflater().inflate(R.layout.gift_quan_text, null);
					gift_text_icon.add((ImageView)ls_dan_text.findViewById(R.id.ls_dan_icon));
					gift_text_title.add((TextView)ls_dan_text.findViewById(R.id.ls_dan_title));
					gift_text_content.add((TextView)ls_dan_text.findViewById(R.id.ls_dan_content));
					ls_user_cell.addView(ls_dan_text);
					gift_text_icon.get(i).setImageBitmap(getResBitmap(text[0]));
					gift_text_title.get(i).setText(text[1]);
					gift_text_content.get(i).setText(LSSendData.getJSONString(myData(), text[2]));
					// The fourth entry (i==3) is the detailed-address line. Its icon and title are
					// hidden, it gets a hint, an icon is drawn on the previous content view, and
					// the edit button is hidden while the whole info area opens the editor
					// instead.
					if(i==3){
						gift_text_icon.get(i).setVisibility(View.INVISIBLE);
						gift_text_title.get(i).setVisibility(View.INVISIBLE);
						gift_text_content.get(i).setHint("详细地址");
						drawTextViewImage(2, "ls_cell_icon", gift_text_content.get(i-1));
						edit_button.setVisibility(View.GONE);
						RelativeLayout ls_user_info = (RelativeLayout)view.findViewById(R.id.ls_user_info);
						ls_user_info.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								userEdit();
							}
						});						
					}
					i++;
				}
				break;
			case 1:				
				view =getLayoutInflater().inflate(R.layout.ls_cell_body, null);
				LinearLayout ls_cell_body = (LinearLayout)view.findViewById(R.id.ls_cell_body);
				i=0;
				for (String [] text : getUpDoorArrayString()) {
					View ls_dan_text = getLayoutInflater().inflate(R.layout.gift_quan_text, null);
					gift_text_icon.add((ImageView)ls_dan_text.findViewById(R.id.ls_dan_icon));
					gift_text_title.add((TextView)ls_dan_text.findViewById(R.id.ls_dan_title));
					gift_text_content.add((TextView)ls_dan_text.findViewById(R.id.ls_dan_content));
					ls_cell_body.addView(ls_dan_text);
					gift_text_icon.get(i).setImageBitmap(getResBitmap(text[0]));
					gift_text_title.get(i).setText(text[1]);
					gift_text_content.get(i).setText(LSSendData.getJSONString(JsonObject, text[2]));
					// Only the second entry (i==1) is clickable and opens the recycle-date list.
					if(i==1){
						gift_text_content.get(i).setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								upDoor();
							}
						});				
					}
					i++;
				}				
				break;
			default:
				break;
			}
			return view;
		}

		
	}
	public void userEdit(){
		// Request code 888001 identifies this edit when its result arrives in getPageResult.
		pushInTOP(LS1UserEdit.class, myData(),888001);
	}

	public void upDoor() {
		// Hands the current JsonObject to the global list page with the setRecycleDateList state.
		pushGlobalData(JsonObject, LSPState.setRecycleDateList);
	}
	@Override
	public void getPageResult(int code, String result, int state) {
		switch (code) {
		case 888001:
			if(isUpDoor()){
				LSSendData.putJSONObject(JsonObject, "recycleMode", "上门回收");
			}else{
				LSSendData.putJSONObject(JsonObject, "recycleMode", "快递邮寄");
			}
			break;
		case 888512:
			// Replaces the whole object, so the "recycleMode" set by setConfig survives only if
			// the result contains it.
			JsonObject=LSSendData.formatJSONObject(result);
			break;
		default:
			break;
		}
		// Runs for every code, unknown ones included, and redraws both rows.
		adapter.notifyDataSetChanged();
	}
}
