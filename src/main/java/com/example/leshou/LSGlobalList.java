/*
 * Shows one list screen whose contents and click behaviour depend on an LSPState read in
 * setGlobalPage, together with a JSON array of rows and a JSON object that carries choices between
 * screens. setGlobalPage reshapes or replaces the array for some states and then builds the
 * ListView; ItemAdapter sizes the list from the array and hands each row to setCellView.
 * clickCellView either opens another LSGlobalList for the next level (province, city, area) or
 * writes the chosen value into the JSON object and returns it. The province, city and area levels
 * share keys in that object, so the screens must be opened in that order.
 */
package com.example.leshou;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class LSGlobalList extends LSTitleBar
{
	/**
	 * Each constant carries a fixed integer code, and toString returns that code, so logging
	 * pstate prints the number rather than the constant name.
	 */
	public enum LSPState {
		
		setModelList(888500),
		setMosunList(888501),
		setMosunInfoList(888502),
		setQudaoList(888503),
		setQudaoIconList(888504),
		setParamList(888505),
		setBrandList(888506),
		setWarrantyList(888507),
		setShengList(888508),
		setCityList(888509),
		setAreaList(888510),
		setRecycleModeList(888511),
		setRecycleDateList(888512),
		setPayModeList(888513);
		
		private int nCode;
		
		private LSPState(int _nCode) {
			this.nCode = _nCode;
		}
		
		@Override
		public String toString() {
			return String.valueOf(this.nCode);
		}
		
		public int toInt() {
			return nCode;
		}
		
		/**
		 * Scans every constant linearly; it returns null when no constant has the given code.
		 */
		public static LSPState getState(int value) {		// 根据状态码找到对应枚举
			LSPState state = null;
			
			for (LSPState s : LSPState.values()) {
				if (s.toInt() == value) {
					state = s;
					break;
				}
			}
			
			return state;
		}
	};
	
	/**
	 * Set once in setGlobalPage and used by setCellView and clickCellView to pick their branch.
	 */
	LSPState pstate;
	/**
	 * Row data for the list; ItemAdapter reads its length as the row count, so it must be non-null
	 * before setListView runs.
	 */
	JSONArray JsonArray;
	/**
	 * Shared with the next screens; the province and city levels store testSheng and testCity here
	 * for the later steps.
	 */
	JSONObject JsonObject;
	String[][] gift_text;
	
	@Override
	public void back_button() {
		this.pushOut(JsonObject);pushOut();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ls_globallist);
		setGlobalPage();
	}

	@SuppressLint("InflateParams")
	public void setListView() {
		
		ListView listView = (ListView)findViewById(R.id.GlobalListView);
		
		View view = getLayoutInflater().inflate(R.layout.listview_head, null);
		// The header is added as non-selectable, so list positions are shifted by one relative to
		// the JSON array.
		listView.addHeaderView(view, null, false);
		listView.setAdapter(new ItemAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
				
				// 减去列表头所占的位置
				clickCellView(view, (position - 1));
		    }			
	   });
		
	}
	
	@Override
	public void onBackPressed() {
		// Clears the static set of displayed images before leaving, so images load with their
		// first-display behaviour again on later screens.
		AnimateFirstDisplayListener.displayedImages.clear();
		super.onBackPressed();
	}
	
	public void setGlobalPage() {
		
		pstate = pushGlobalDataState(); Log("数据接收成功pstate:"+pstate);
		JsonArray = pushGlobalDataArray();
		JsonObject = pushGlobalDataObject();
		
		switch (pstate) {
		case setModelList:{
			this.setTitleBar("设备型号", "返回", "ls_titleicon1");
			
			// Each row is rebuilt as "model-memoryG", e.g. model "A1" with memory "64" becomes
			// "A1-64G"; an empty memory gives "A1-".
			JSONArray thisJSONArray = new JSONArray();
			if (notNullEmpty(JsonArray)) {
				
				for (int i=0; i<JsonArray.length(); i++) {
					String model = LSSendData.getJSONString(JsonArray, i, "model");
					String memory = LSSendData.getJSONString(JsonArray, i, "memory");
					{
						if (notNullEmpty(memory)) {
							memory = memory +"G";
						}
						else {
							memory = "";
						}
					}
					String newModel = model + "-" + memory;
					
					thisJSONArray.put(newModel);
				}
				
				// The array is replaced only when the incoming one was not empty; otherwise the
				// original is kept.
				JsonArray = thisJSONArray;
			}

		}break;
		case setMosunList:{
			this.setTitleBar("磨损情况", "返回", "ls_titleicon1");
		}break;
		case setMosunInfoList:{
			this.setTitleBar("故障信息", "返回", "ls_titleicon1");
		}break;
		case setQudaoList:{
			this.setTitleBar("购买渠道", "返回", "ls_titleicon1");
		}break;
		case setQudaoIconList:{
			
		}break;
		case setParamList:{
			
		}break;
		case setBrandList:{
			
		}break;
		case setWarrantyList:{
			
		}break;
		case setShengList:{
			this.setTitleBar("选择省会", "返回", "ls_titleicon1");
			
			// The province list comes from the cached "AreaListJsonArray" rather than from the
			// array passed in; each entry is read later for "state" and "cities".
			JsonArray = NSUserDefaultsJSONArray("AreaListJsonArray");
			
		}break;
		case setCityList:{
			this.setTitleBar("选择城市", "返回", "ls_titleicon1");
			
		}break;
		case setAreaList:{
			this.setTitleBar("选择区域", "返回", "ls_titleicon1");
		}break;
		case setRecycleModeList:{
			
		}break;
		case setRecycleDateList:{
			this.setTitleBar("上门时间", "返回", "ls_titleicon1");
			// Fixed four rows, each a two-item array shown as left and right text.
			JsonArray = LSSendData.formatJSONArray("[['工作日','上午'],['工作日','下午'],['休息日','上午'],['休息日','下午']]");
		}break;
		case setPayModeList:{
			
		}break;

		default:
			break;
		}
		
		
		// Runs after the switch, so the adapter sees the array as reshaped or replaced above.
		this.setListView();
	}
	
	
	public void setCellView(ViewHolder holder,final int position) {
		
		switch(pstate)
		{
		case setShengList:{
			
			holder.text_left.setText(LSSendData.getJSONString(this.JsonArray, position, "state"));
			
		}break;
		case setCityList:{
			
			holder.text_left.setText(LSSendData.getJSONString(this.JsonArray, position, "city"));
			
		}break;
		case setAreaList:{
			
			holder.text_left.setText(LSSendData.getJSONString(this.JsonArray, position));
			
		}break;
		case setModelList:{
			// Splits the string built in setGlobalPage at "-"; the length checks leave a label
			// unchanged when a piece is missing.
			String[] modelArray = MethodClass.stringAnalytical(LSSendData.getJSONString(this.JsonArray, position), "-");
			if (modelArray.length > 0) {
				holder.text_left.setText(modelArray[0]);
			}
			if (modelArray.length > 1) {
				holder.text_right.setText(modelArray[1]);
			}
		}break;
		case setQudaoIconList:{
			
			
			
		}break;
		case setMosunList:{
			
			holder.text_left.setText(LSSendData.getJSONString(this.JsonArray, position));
			
		}break;
		case setMosunInfoList:{
			
			
			
		}break;
		case setQudaoList:{
			holder.text_left.setText(LSSendData.getJSONString(this.JsonArray, position));
		}break;
		case setRecycleModeList:{
			
			
			
		}break;
		case setRecycleDateList:{
			// Each row is itself an array; items 0 and 1 go to the left and right labels.
			JSONArray cellArray = LSSendData.getJSONArray(JsonArray, position);
			holder.text_left.setText(LSSendData.getJSONString(cellArray, 0));
			holder.text_right.setText(LSSendData.getJSONString(cellArray, 1));
			
		}break;
		case setPayModeList:{
			
			
			
		}break;
		default:{
			
		}break;
		}		
		
	}
	
	public void clickCellView(View view, int position) {
		
		Log("点击"+position);
		switch(pstate)
		{
		case setShengList:{
			
			String sheng = LSSendData.getJSONString(JsonArray, position, "state");
			// For these four names the province is also the city, so the city is stored and sent
			// to the server here instead of at the city level.
			if (contains(new String[]{"北京","上海","天津","重庆"}, sheng)) {
				
				NSUserDefaults("myAddressCity", sheng);
				LSSendData.putJSONObject(data,"cityName", sheng);
				LSSendData.serverData(handler, LSSendData.LSState.getUpDoorCity,data);
			}
			// Saves the province for the next levels and opens the city list with this province's
			// "cities" array.
			LSSendData.putJSONObject(this.JsonObject, "testSheng", LSSendData.getJSONString(this.JsonArray, position, "state"));pushGlobalData(LSSendData.getJSONArray(JsonArray, position, "cities"), JsonObject, LSPState.setCityList);
			
		}break;
		case setCityList:{
			String cityName = LSSendData.getJSONString(JsonArray, position, "city");
			String sheng = LSSendData.getJSONString(this.JsonObject, "testSheng");
			// The mirror of the province-level check: for other provinces the city is stored and
			// sent here.
			if (!contains(new String[]{"北京","上海","天津","重庆"}, sheng)) {
				
				NSUserDefaults("myAddressCity", cityName);
				LSSendData.putJSONObject(data,"cityName", cityName);
				LSSendData.serverData(handler, LSSendData.LSState.getUpDoorCity,data);				

			}
			JSONArray areasArray = LSSendData.getJSONArray(JsonArray, position, "areas");
			
			// When the city has areas, a third level is opened; otherwise the address ends here as
			// "province-city".
			if (areasArray.length() > 0) {
				Log(1);
				LSSendData.putJSONObject(this.JsonObject, "testCity", LSSendData.getJSONString(this.JsonArray, position, "city")); Log(2);pushGlobalData(LSSendData.getJSONArray(JsonArray, position, "areas"), JsonObject, LSPState.setAreaList); Log(3);
			}
			else{
				LSSendData.putJSONObject(JsonObject, "Sheng", LSSendData.getJSONString(this.JsonObject, "testSheng"));
				LSSendData.putJSONObject(JsonObject, "City", LSSendData.getJSONString(this.JsonArray, position, "city"));
				
				// The char '-' joins as text because the left side is already a String, e.g. "P" +
				// '-' + "C" gives "P-C".
				LSSendData.putJSONObject(JsonObject, "diqu", LSSendData.getJSONString(JsonObject, "Sheng")+'-'+ LSSendData.getJSONString(JsonObject, "City"));
				pushInTOP(LS1UserEdit.class, JsonObject);
			}
		}break;
		case setAreaList:{
			
			LSSendData.putJSONObject(JsonObject, "Sheng", LSSendData.getJSONString(this.JsonObject, "testSheng"));
			LSSendData.putJSONObject(JsonObject, "City", LSSendData.getJSONString(this.JsonObject, "testCity"));
			LSSendData.putJSONObject(JsonObject, "Area", LSSendData.getJSONString(this.JsonArray, position));
			
			// Builds the full "province-city-area" string from the keys saved at the two earlier
			// levels.
			LSSendData.putJSONObject(JsonObject, "diqu", LSSendData.getJSONString(JsonObject, "Sheng")+'-'+ LSSendData.getJSONString(JsonObject, "City")+'-'+ LSSendData.getJSONString(JsonObject, "Area"));
			pushInTOP(LS1UserEdit.class, JsonObject);
		}break;
		case setModelList:{
			
			String key = LSSendData.getJSONString(JsonArray, position);
			// Stores the row index, not an id read from the data.
			LSSendData.putJSONObject(JsonObject, "device_modelid", position);
			// Turns "A1-64G" into "A1 64G"; "A1-" becomes "A1" because the trailing space is
			// trimmed.
			LSSendData.putJSONObject(JsonObject, "device_model", key.replace("-", " ").trim());
			
			pushOut(JsonObject);
			
		}break;
		case setQudaoIconList:{
			
			
			
		}break;
		case setMosunList:{
	
			LSSendData.putJSONObject(JsonObject, "device_abrasion", LSSendData.getJSONString(JsonArray, position));					
			
			pushOut(JsonObject);
			
		}break;
		case setMosunInfoList:{
			
			
			
		}break;
		case setQudaoList:{

			LSSendData.putJSONObject(JsonObject, "device_channel", LSSendData.getJSONString(JsonArray, position));					
			
			pushOut(JsonObject);	
			
		}break;
		case setRecycleModeList:{
			
			
			
		}break;
		case setRecycleDateList:{
			
			JSONArray cellArray = LSSendData.getJSONArray(JsonArray, position);
			// Joins the pair with two spaces, e.g. the first row gives "工作日  上午".
			String date = LSSendData.getJSONString(cellArray, 0) + "  " +  LSSendData.getJSONString(cellArray, 1);
			LSSendData.putJSONObject(JsonObject, "recycleDate", date);
			pushOut(JsonObject);
			
		}break;
		case setPayModeList:{
			
			
			
		}break;
		default:{
			
		}break;
		}		
		
	}
	
	/**
	 * Caches the two labels of a cell so recycled views skip the findViewById calls.
	 */
	private class ViewHolder {
		public TextView text_left;
		public TextView text_right;
	}
	
	class ItemAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return LSGlobalList.this.JsonArray.length();
		}
		@Override
		public Object getItem(int position) {
			// Returns the position itself; row data is read from JsonArray by position in
			// setCellView.
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder = null;
			View view = convertView;
			// A new cell is inflated and tagged only when there is no view to recycle; a recycled
			// view reuses its tagged holder.
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.ls_global_cell, null);
				holder = new ViewHolder();

				holder.text_left = (TextView)view.findViewById(R.id.ls_global_cell_left);
				holder.text_right = (TextView)view.findViewById(R.id.ls_global_cell_right);LoggObject(holder.text_right);
				
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			
			setCellView(holder, position);
			
			return view;

		}

	}

}
