/*
 * Lets the user enter the courier company and tracking number for one order row passed in by
 * LS2OrderList. onCreate builds one editable row per entry of getCourierInfoArrayString, prefilled
 * from the order field that entry names. The save button checks that both fields are filled and
 * sends them, with the order's ids, to the server. When the answer carries state 1, resultData
 * writes the entered values into the order, marks it as in delivery and returns it with result 1,
 * which LS2OrderList stores back at the row index.
 */
package com.example.leshou;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class LS2OrderNumber extends LSTitleBar {

	/**
	 * The order row taken from the "data" key of the pushed object; its ids go into the request
	 * and its fields are updated on success.
	 */
	JSONObject JsonObject;
	/**
	 * Kept as text and sent to the server as the state field.
	 */
	String caseid;
	
	@Override
	public void back_button(){
		pushOut();
	}
	
	@Override
	public void right_button(View v){
		// Index 0 is the company and index 1 the number, following the order in which onCreate
		// adds the rows.
		String courier_name = gift_text_edit.get(0).getText().toString();
		String courier = gift_text_edit.get(1).getText().toString();
		if(isNullEmpty(courier_name)){
			alert("输入快递公司名称");
		}else if(isNullEmpty(courier)){
			alert("输入快递单号");
		}else{
			LSSendData.putJSONObject(data, "courier_name", courier_name);
			LSSendData.putJSONObject(data, "courier",courier);
			LSSendData.putJSONObject(data, "state",caseid);
			LSSendData.putJSONObject(data, "id",LSSendData.getJSONString(JsonObject, "id"));
			LSSendData.putJSONObject(data, "gift_id",LSSendData.getJSONString(JsonObject, "gift_id"));
			LSSendData.putJSONObject(data, "gift_total",LSSendData.getJSONString(JsonObject, "gift_total"));
			LSSendData.serverData(handler, LSSendData.LSState.sendCourierInfo, data);
		}
	}
	
	@SuppressLint("InflateParams")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.ls_view);
    	setTitleBar("快递信息", "返回", "ls_titleicon1", "保存", "");
    	JsonObject = LSSendData.getJSONObject(pushDataJsonObject(),"data");
    	caseid = LSSendData.getJSONString(pushDataJsonObject(), "caseid");
    	
    	// Cleared so the list indices start at zero and match the counter i.
    	gift_text_icon.clear();
    	gift_text_title.clear();
    	gift_text_edit.clear();
    	int i = 0;
    	LinearLayout layout = (LinearLayout) findViewById(R.id.LSView);
    	for (String[] text : getCourierInfoArrayString()) {
    		View ls_dan_text = getLayoutInflater().inflate(R.layout.gift_quan_edit, null);
    		gift_text_icon.add((ImageView) ls_dan_text.findViewById(R.id.ls_dan_icon));
    		gift_text_title.add((TextView)ls_dan_text.findViewById(R.id.ls_dan_title));
		    gift_text_edit.add((EditText)ls_dan_text.findViewById(R.id.ls_dan_content));
	    	layout.addView(ls_dan_text);
	    	ls_dan_text.setBackgroundResource(R.drawable.line);
	    	// Each entry gives an icon name, a title and the order key used to prefill the field.
	    	gift_text_icon.get(i).setImageBitmap(getResBitmap(text[0]));
	    	gift_text_title.get(i).setText(text[1]);
	    	gift_text_edit.get(i).setText(LSSendData.getJSONString(JsonObject, text[2]));
	    	if(i==1){
	    		// The number field gets a phone keypad for entering digits.
	    		gift_text_edit.get(i).setInputType(InputType.TYPE_CLASS_PHONE);
	    	}
	    	i++;
	    }
    }
	
	@Override
    protected void resultData(JSONObject result) {
    	try {
			// A missing caseid throws JSONException, which is only printed.
			int caseid = result.getInt("caseid");
			switch (LSSendData.LSState.getState(caseid)) {
			case sendCourierInfo:
				int state = intValue(LSSendData.getJSONString(result, "state"));
				// Any other state keeps this screen open and shows the user nothing.
				if(state==1){
					String courier_name = gift_text_edit.get(0).getText().toString();
					String courier = gift_text_edit.get(1).getText().toString();
					LSSendData.putJSONObject(JsonObject, "courier_name", courier_name);
					LSSendData.putJSONObject(JsonObject, "courier",courier);
					LSSendData.putJSONObject(JsonObject, "state","快递中");
					// Result 1 makes LS2OrderList.getPageResult replace its row; back_button
					// instead calls pushOut without the order.
					pushOut(JsonObject,1);
				}
				break;
			default:
				Log("message_json LS2OrderList resultData default"+ result);
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
}
