/*
 * Shows one of three order lists (scrapped, second-hand or card orders), chosen by the caseid
 * pushed in by the caller, with tabs that filter by state. Each tab change clears the list, counts
 * one more pending request and asks the server. resultData appends the rows of only the latest
 * answer into JsonArray, which ItemAdapter reads live. Tapping a row opens LS2OrderInfo. The
 * submit button or the courier block opens LS2OrderNumber, whose saved row comes back through
 * getPageResult and replaces the row at the index it was opened for.
 */
package com.example.leshou;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

public class LS2OrderList extends LSTitleBar {

	/**
	 * Created in setListView; getDanList calls notifyDataSetChanged on it, so setListView must run
	 * before the first getDanList.
	 */
	ItemAdapter adapter;
	/**
	 * Rows shown by ItemAdapter; getDanList swaps in a cleared array, and the adapter follows it
	 * because it reads this field on every call.
	 */
	JSONArray JsonArray;
	JSONObject JsonObject;
	String[][] gift_text;
	
	/**
	 * Set to 1, 2 or 3 from the pushed data; it picks the title, the request, the row icon and
	 * which keys fill each row's title and price. Other values send no request.
	 */
	int caseid;
	// List requests not answered yet; only the answer to the last one fills the list.
	int pending;
	
    @Override
    protected void resultData(JSONObject result) {
    	// The answer's own caseid, not the field of the same name, tells which request this answer
    	// belongs to.
    	int caseid = Integer.parseInt(LSSendData.getJSONString(result, "caseid"));
    	switch (LSSendData.LSState.getState(caseid)) {
		case getScrapDanList:
		case getUsedDanList:
		case getActiveDanList:
			JSONArray danlist = LSSendData.getJSONArray(result, "danlist");
			// Example: two quick tab changes raise pending to 2; the first answer drops it to 1
			// and is ignored, the second drops it to 0 and fills the list, so rows of an older tab
			// never mix in.
			if (--pending > 0) break;
			// Rows are appended, since the array was emptied when the request was sent.
			for (int i = 0; i < danlist.length(); i++) {
				JsonArray.put(LSSendData.getJSONObject(danlist, i));
			}
			adapter.notifyDataSetChanged();
			break;
		default:
			Log("message_json LS2OrderList resultData default"+ result);
			break;
		}
	}
	
	@Override
	public void selectTabMenu(int position) {
		// The tab position is sent to the server as the state filter.
		getDanList(position);
	}
	
    @Override
	public void back_button(){
		LSSendData.putJSONObject(data, "page", 1);
		pushInTOP(LSMain.class, data);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.ls1_giftlist);
    	setTabMenuColumn(getDanInfoArrayString());
    	// Must be non-null before setListView, because the adapter's getCount reads it.
    	JsonArray = new JSONArray();
    	setListView();
        
        JsonObject = pushDataJsonObject();
        // Read before getDanList, which uses it to choose the title and the request.
        caseid = intValue(LSSendData.getJSONString(JsonObject, "caseid"));

    	// Loads the first tab.
    	getDanList( 0);
    }
    
    public void getDanList(int state){
    	switch (caseid) {
		case 1:
			setTitleBar("报废订单", "返回", "ls_titleicon1", "", "");
			break;
		case 2:
			setTitleBar("二手订单", "返回", "ls_titleicon1", "", "");
			break;
		case 3:
			setTitleBar("乐保卡订单", "返回", "ls_titleicon1", "", "");
			break;
		}
    	if (isLogin()){
    		// Emptied and redrawn at once, so the old tab's rows vanish while the answer is
    		// awaited.
    		JsonArray = LSSendData.clearJSONData(JsonArray);
    		adapter.notifyDataSetChanged();
    		LSSendData.putJSONObject(data, "state", state);
    		// Counted before the request goes out, so resultData can tell stale answers from the
    		// latest one.
    		pending++;
    		LSSendData.putJSONObject(data, "user_id", myID());
    		switch (caseid) {
    		case 1://提取报废订单
    			LSSendData.serverData(handler, LSSendData.LSState.getScrapDanList, data);
    			break;
    		case 2://提取二手订单
    			LSSendData.serverData(handler, LSSendData.LSState.getUsedDanList, data);
    			break;
    		case 3://提取乐保卡订单
    			LSSendData.serverData(handler, LSSendData.LSState.getActiveDanList, data);
    			break;
    		}
    		
    	}
    }
    
	@SuppressLint("InflateParams")
	public void setListView() {
		adapter = new ItemAdapter();
		ListView listView = (ListView) findViewById(R.id.GiftListView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				startImagePagerActivity(position);
			}
		});
	}
    
    @Override
	public void onBackPressed() {
		// Empties the shared collection of already displayed images before leaving.
		AnimateFirstDisplayListener.displayedImages.clear();
		super.onBackPressed();
	}

	private void startImagePagerActivity(int position) {
		Log("点击:"+position);
		// Overwrites JsonObject, which then no longer holds the pushed data; caseid was already
		// copied out in onCreate.
		JsonObject = LSSendData.getJSONObject(JsonArray, position);
		LSSendData.putJSONObject(JsonObject, "caseid", caseid);
		pushIn(LS2OrderInfo.class, JsonObject);
	}
	
	public void setTitleIcon(TextView title){
		String image;
		switch (caseid) {
		case 1:
			image = "ls_dan_icon_0";
			break;
		case 2:
			image = "ls_dan_icon_1";
			break;
		case 3:
			image = "ls_dan_icon_9";
			break;
		default:
			image = "";
			break;
		}
		// An unknown caseid passes an empty image name.
		drawTextViewImage(0,image, title);
	}
	
	public void setCourier(int position){
		// The row position is passed to LS2OrderNumber and comes back as code in getPageResult,
		// which writes the edited row back at that index.
		LSSendData.putJSONObject(data, "data", LSSendData.getJSONObject(JsonArray, position));
    	// LS2OrderNumber sends this caseid to the server as its state field.
    	LSSendData.putJSONObject(data, "caseid",caseid);
    	pushIn(LS2OrderNumber.class,data,position);
	}
	
	@Override
	public void getPageResult(int code, String result, int state) {
		// State 1 is what LS2OrderNumber passes to pushOut after a successful save; code is the
		// row index given to pushIn in setCourier.
		if(state==1){
			Log("保存");
			LSSendData.putJSONArray(JsonArray, code, result);
			adapter.notifyDataSetChanged();
		}else{
			Log("取消");
		}
	}
    
	@SuppressLint("InflateParams")
	class ItemAdapter extends BaseAdapter {
		
		private class ViewHolder{//解析用布局
	        public TextView order_title,order_price,order_state,order_model_title,order_model_content,order_time_title,order_time_content;
	        public View  order_button_view,order_text_view;
	        
	    }
		@Override
		public int getCount() {
			return JsonArray.length();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the row; rows are read from JsonArray by index.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;
			final ViewHolder holder;
			// Layouts are inflated and nested only for a new row; a reused row keeps its subviews,
			// with the ViewHolder kept in its tag.
			if (convertView == null) {
				view = getLayoutInflater().inflate(R.layout.body_quan, null);
				holder = new ViewHolder();
				
				LinearLayout layout_head = (LinearLayout) view.findViewById(R.id.ls_dan_head);
				View ls_dan_head = getLayoutInflater().inflate(R.layout.order_quan_head, null);
				holder.order_title = (TextView) ls_dan_head.findViewById(R.id.ls_order_title);
				holder.order_price = (TextView) ls_dan_head.findViewById(R.id.ls_order_price);
				holder.order_state = (TextView) ls_dan_head.findViewById(R.id.ls_order_state);
				
				
				// Icons are set once per inflated row; caseid is only assigned in onCreate, so
				// reused rows keep the right icon.
				drawTextViewImage(0, "ls_dan_icon_2", holder.order_price);
				setTitleIcon(holder.order_title);
				layout_head.addView(ls_dan_head);
				
				LinearLayout layout = (LinearLayout) view.findViewById(R.id.ls_dan_text);
				View ls_dan_button = getLayoutInflater().inflate(R.layout.order_quan_button, null);
				layout.addView(ls_dan_button);
				holder.order_button_view = ls_dan_button;
				
				View ls_dan_text = getLayoutInflater().inflate(R.layout.order_quan_text, null);
				layout.addView(ls_dan_text);
				holder.order_text_view = ls_dan_text;
				
				holder.order_model_title = (TextView) ls_dan_text.findViewById(R.id.ls_order_text1_title);
				holder.order_model_content = (TextView) ls_dan_text.findViewById(R.id.ls_order_text1_info);
				
				holder.order_time_title = (TextView) ls_dan_text.findViewById(R.id.ls_order_text2_title);
				holder.order_time_content = (TextView) ls_dan_text.findViewById(R.id.ls_order_text2_info);
				
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			
			// Title and price come from different keys for each list kind.
			if (caseid == 1){
				holder.order_title.setText(LSSendData.getJSONString(JsonArray, position, "gift_name"));
				holder.order_price.setText(LSSendData.getJSONString(JsonArray, position, "gift_price"));
			}else if (caseid == 2){
				holder.order_title.setText(LSSendData.getJSONString(JsonArray, position, "model"));
				holder.order_price.setText(LSSendData.getJSONString(JsonArray, position, "price"));
			}else if (caseid == 3){
				holder.order_title.setText(LSSendData.getJSONString(JsonArray, position, "kind"));
				holder.order_price.setText(LSSendData.getJSONString(JsonArray, position, "price"));
			}
			
			holder.order_state.setText(LSSendData.getJSONString(JsonArray, position, "state"));
			holder.order_model_content.setText(LSSendData.getJSONString(JsonArray, position, "courier_name"));
			holder.order_time_content.setText(LSSendData.getJSONString(JsonArray, position, "courier"));
			
			// Only mailed orders show courier fields; an empty courier name shows the submit
			// button instead of the text block. A reused row drops the listener of its last row.
			holder.order_text_view.setOnClickListener(null);
			if (LSSendData.getJSONString(JsonArray, position, "courier_model").equals("快递邮寄")){
				if (LSSendData.getJSONString(JsonArray, position, "courier_name").equals("")){
					holder.order_button_view.setVisibility(View.VISIBLE);
					holder.order_text_view.setVisibility(View.GONE);
					// A new listener on each bind captures this row's position and replaces the
					// one left from the row's previous use.
					holder.order_button_view.findViewById(R.id.submit_button).setOnClickListener(new View.OnClickListener() {
		        		@Override
		        		public void onClick(View arg0) {
		        			setCourier(position);
		        		}
		        	});
					
				}else{
					// Labels are reset on every bind because the non-mailed branch writes
					// different ones into the same views.
					holder.order_model_title.setText("快递公司 : ");
					holder.order_time_title.setText("快递单号 : ");
					holder.order_text_view.setVisibility(View.VISIBLE);
					holder.order_button_view.setVisibility(View.GONE);
					// Finished orders get no click listener.
					if(!LSSendData.getJSONString(JsonArray, position, "state").equals("已完成"))
					holder.order_text_view.setOnClickListener(new View.OnClickListener() {
		        		@Override
		        		public void onClick(View arg0) {
		        			setCourier(position);
		        		}
		        	});
				}
			}else{
				// Non-mailed orders label the same two fields as recycling method and visit time,
				// still filled from courier_name and courier.
				holder.order_model_title.setText("回收方式 : ");
				holder.order_time_title.setText("上门时间 : ");
				holder.order_text_view.setVisibility(View.VISIBLE);
				holder.order_button_view.setVisibility(View.GONE);
				
			}
			
			return view;
		}
	}
}
