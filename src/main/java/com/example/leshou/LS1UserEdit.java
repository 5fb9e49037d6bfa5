/*
 * Edits the user's profile. onCreate fills one editable row per field from the passed-in JSON
 * object. Saving copies the row texts back into that object under each field's key, joins diqu and
 * dizhi into address, stores it with setMyData and returns it to the caller. The second row is a
 * phone field, locked when myID() is non-empty. The third row opens a picker through setAddress
 * instead of taking typed input, and the fourth is an unlabeled detail line under it.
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

import org.json.JSONObject;

public class LS1UserEdit extends LSTitleBar {

	JSONObject JsonObject;
	
	@Override
	public void back_button() {//退出函数
		pushOut("", 1);//以空字符串为参数
	}

	@Override
	public void right_button(View view) {//右事件函数
		int i = 0;
		for (String[] stringArray : getEditUserInfoArrayString()) {
			// Rows are matched to fields by position, so gift_text_edit must still hold the rows
			// built in onCreate in the same order.
			LSSendData.putJSONObject(this.JsonObject, stringArray[2], gift_text_edit.get(i).getText().toString());
			i++;
		}
		// Example: diqu "A" and dizhi "B" give address "A,B".
		LSSendData.putJSONObject(this.JsonObject, "address", 
				LSSendData.getJSONString(this.JsonObject, "diqu") + "," + LSSendData.getJSONString(this.JsonObject, "dizhi"));
		setMyData(this.JsonObject);//存储用户数据
		pushOut(this.JsonObject);//返回上层数据
	}
	
	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {//启动加载数据
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ls_view);//设置控件v
		setTitleBar("用户信息", "返回", "ls_titleicon1", "保存", "");//设置titlebar
		
		// Field values come from the object passed to this screen, and that same object is updated
		// on save.
		this.JsonObject = pushDataJsonObject();
		
		// These lists are shared, so they are emptied before the rows are added and indexed from
		// 0.
		gift_text_icon.clear();//gift_text_* 定义在top空间中
		gift_text_title.clear();
		gift_text_edit.clear();
		gift_text_view.clear();

		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.LSView);
		int i = 0;
		for (String[] stringArray : getEditUserInfoArrayString()) {
			View baseItemView = getLayoutInflater().inflate(R.layout.gift_quan_edit, null);
			gift_text_icon.add((ImageView) baseItemView.findViewById(R.id.ls_dan_icon));
			gift_text_title.add((TextView) baseItemView.findViewById(R.id.ls_dan_title));
			gift_text_edit.add((EditText) baseItemView.findViewById(R.id.ls_dan_content));
			gift_text_view.add(baseItemView);
			linearLayout.addView(baseItemView);
			
			gift_text_icon.get(i).setImageBitmap(getResBitmap(stringArray[0]));
			gift_text_title.get(i).setText(stringArray[1]);
			gift_text_edit.get(i).setText(LSSendData.getJSONString(this.JsonObject, stringArray[2]));
			if (i == 1) {
				gift_text_edit.get(i).setInputType(InputType.TYPE_CLASS_PHONE);
				// An existing user id makes the phone number read-only and grey.
				if (!isNullEmpty(myID())) {
					gift_text_edit.get(i).setEnabled(false);
					gift_text_edit.get(i).setTextColor(MethodClass.colorHex("B2B2B2"));
				}
			}
			// Reached after rows 0 to 3 are added, so rows 0, 1 and 2 can be styled here; row 3
			// becomes the untitled detail-address line under row 2.
			if (i == 3) {
				gift_text_icon.get(i).setVisibility(View.INVISIBLE);
				gift_text_title.get(i).setVisibility(View.INVISIBLE);
				gift_text_edit.get(i).setHint("详细地址");
				drawTextViewImage(2, "ls_cell_icon", gift_text_edit.get(i - 1));
				
				gift_text_view.get(0).setBackgroundResource(R.drawable.line);
				gift_text_view.get(1).setBackgroundResource(R.drawable.line);
				gift_text_view.get(2).setBackgroundResource(R.drawable.line);
				
				gift_text_edit.get(i - 1).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						closeKeyBoard(arg0);//关闭键盘
						setAddress();
					}
				});
				// Row 2 is not focusable, so a tap runs the picker instead of opening the
				// keyboard.
				gift_text_edit.get(i - 1).setFocusable(false);
			}
			i++;
		}
	}
	
	public void setAddress() {
		int i = 0;
		for (String[] stringArray : getEditUserInfoArrayString()) {
			// Typed values are saved into JsonObject first so they travel with it to the picker.
			LSSendData.putJSONObject(this.JsonObject, stringArray[2], gift_text_edit.get(i).getText().toString());
			i++;
		}
		pushGlobalData(this.JsonObject, LSGlobalList.LSPState.setShengList);
	}
}
