/*
 * Card-activation form with three rows: phone number, an identifier whose type is chosen on
 * another page, and activation code. A submit is checked in that order, and an alert code marks
 * the empty field. On a failed check, getPageResult reopens the keyboard on that field. A
 * logged-in user's data is sent as a sendActive request, and resultData maps the reply's state to
 * a message or the success page. Otherwise the entries are stored in JsonObject and the login page
 * is opened. When this page is reopened with a state of 0, 1 or 2, setConfig rebuilds the form and
 * submits it at once.
 */
package com.example.leshou;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

public class LS1ActiveList extends LSTitleBar {
	@Override
	protected void resultData(JSONObject jsonObject) {
		// A state of "0" to "3" gives an alert or the success page, and any other state is
		// ignored.
		int caseid = Integer.parseInt(LSSendData.getJSONString(jsonObject, "caseid"));
		switch (LSSendData.LSState.getState(caseid)) {
		case sendActive: {
			String state = LSSendData.getJSONString(jsonObject, "state");
			if (state.equals("0"))
				alert("乐保卡激活失败");
			else if (state.equals("1"))
				pushSubmitPage("", LS1SubmitSuccess.LSSubmit.setActiveSubmit);
			else if (state.equals("2"))
				alert("此乐保卡已激活");
			else if (state.equals("3"))
				alert("激活信息不正确");

		}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ls_view);
		setTitleBar("乐保卡激活", "返回", "ls_titleicon1");
		setConfig();
	}

	JSONObject JsonObject;

	/**
	 * Incoming data without a state is a fresh start, so the identifier type defaults to
	 * getPhoneIdent().
	 */
	public void setConfig() {
		JsonObject = pushDataJsonObject();
		String state = LSSendData.getJSONString(JsonObject, "state");
		if (notNullEmpty(state)) {
			setConfigPage();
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
			LSSendData.putJSONObject(JsonObject, "ident", getPhoneIdent());
			setConfigPage();
		}
	}

	@SuppressLint("InflateParams")
	public void setConfigPage() {
		// The lists are cleared so that index i matches the row built in pass i.
		gift_text_icon.clear();
		gift_text_title.clear();
		gift_text_edit.clear();
		LinearLayout layout = (LinearLayout) findViewById(R.id.LSView);
		int i = 0;
		for (String[] text : getActiveInfoArrayString()) {
			View ls_dan_text = getLayoutInflater().inflate(
					R.layout.gift_quan_edit, null);
			gift_text_icon.add((ImageView) ls_dan_text
					.findViewById(R.id.ls_dan_icon));
			gift_text_title.add((TextView) ls_dan_text
					.findViewById(R.id.ls_dan_title));
			gift_text_edit.add((EditText) ls_dan_text
					.findViewById(R.id.ls_dan_content));
			ls_dan_text.setBackgroundResource(R.drawable.line);
			layout.addView(ls_dan_text);
			// Each entry gives the icon name, the row title, and the JSON key whose value prefills
			// the field.
			gift_text_icon.get(i).setImageBitmap(getResBitmap(text[0]));
			gift_text_title.get(i).setText(text[1]);
			gift_text_edit.get(i).setText(LSSendData.getJSONString(JsonObject, text[2]));
			if (i == 0)
				gift_text_edit.get(i).setInputType(InputType.TYPE_CLASS_PHONE);
			// Row 1 also gets a chooser button and a title showing the identifier type. Tapping
			// the title shows that type.
			if (i == 1) {
				gift_text_edit.get(i).setInputType(InputType.TYPE_CLASS_PHONE);
				((TextView) ls_dan_text.findViewById(R.id.ls_dan_fuhao))
						.setVisibility(View.VISIBLE);
				ImageView button = (ImageView) ls_dan_text
						.findViewById(R.id.ls_dan_button);
				button.setVisibility(View.VISIBLE);
				button.setImageResource(R.drawable.ls_titleicon3);
				button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						button();

					}
				});
				gift_text_title.get(i).setText(LSSendData.getJSONString(JsonObject, "ident"));
				gift_text_title.get(i).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						ident();

					}
				});
				setIdentIcon(gift_text_title.get(i));
				setIdent();
			}
			i++;
		}
		View view = getLayoutInflater().inflate(R.layout.submit_button,
				null);
		((Button) view.findViewById(R.id.submit_button)).setText("激活");

		// This adds 10dp of padding above and below the submit button.
		int ps = dp2px(this, 10);
		view.setPadding(0, ps, 0, ps);
		layout.addView(view);
	}

	public void setIdentIcon(TextView textView) {
		drawTextViewImage(2, "ls1_ident_icon", textView);
	}

	/**
	 * Opens the page for choosing an identifier type.
	 */
	public void button() {
		closeKeyBoard(gift_text_edit.get(0));
		pushSubmitPage("", LS1SubmitSuccess.LSSubmit.setIdentShow);
	}

	public void ident() {
		alertIdent(LSSendData.getJSONString(JsonObject, "ident"));
	}

	/**
	 * This assumes the form has at least three rows, at indexes 0, 1 and 2.
	 */
	public void submit_button(View v) {
		EditText phone = gift_text_edit.get(0);
		EditText mobile = gift_text_edit.get(1);
		EditText active = gift_text_edit.get(2);
		closeKeyBoard(phone);
		closeKeyBoard(mobile);
		closeKeyBoard(active);
		// The identifier field may be left empty when its hint holds a value, such as the device
		// id.
		if (isNullEmpty(phone.getText().toString()))
			alert("输入手机号", 88880);
		else if (isNullEmpty(mobile.getText().toString())
				&& isNullEmpty(mobile.getHint().toString()))
			alert("输入" + LSSendData.getJSONString(JsonObject, "ident"), 88881);
		else if (isNullEmpty(active.getText().toString()))
			alert("输入激活码", 88882);
		else if (isLogin()) {
			LSSendData.putJSONObject(data, "phone", phone.getText().toString());
			LSSendData.putJSONObject(data, "ident", LSSendData.getJSONString(JsonObject, "ident"));
			LSSendData.putJSONObject(data, "mobile", mobile.getText().toString());
			// With an empty identifier field, the hint is sent instead.
			if (isNullEmpty(mobile.getText().toString())) {
				LSSendData.putJSONObject(data, "mobile", mobile.getHint().toString());
			}
			LSSendData.putJSONObject(data, "active", active.getText().toString());
			LSSendData.putJSONObject(data, "user_id", myID());
			LSSendData.serverData(handler, LSSendData.LSState.sendActive, data);
		} else {
			// The "class" entry names this page for the login page.
			LSSendData.putJSONObject(JsonObject, "phone", phone.getText().toString());
			LSSendData.putJSONObject(JsonObject, "ident", LSSendData.getJSONString(JsonObject, "ident"));
			LSSendData.putJSONObject(JsonObject, "mobile", mobile.getText().toString());
			LSSendData.putJSONObject(JsonObject, "active", active.getText().toString());
			LSSendData.putJSONObject(JsonObject, "class", "LS1ActiveList");
			pushIn(LS3Login.class, JsonObject);
		}
	}

	@Override
	public void getPageResult(int code, String result, int state) {
		switch (code) {
		case 88880:
			openKeyBoard(gift_text_edit.get(0));
			break;
		case 88881:
			openKeyBoard(gift_text_edit.get(1));
			break;
		case 88882:
			openKeyBoard(gift_text_edit.get(2));
			break;
		// A result with state 1 carries the chosen identifier type, which updates the row title
		// and the hint.
		case 888887:
			if (state == 1) {
				String ident = LSSendData.getJSONString(LSSendData.formatJSONObject(result), "ident");
				LSSendData.putJSONObject(JsonObject, "ident", ident);
				gift_text_title.get(1).setText(LSSendData.getJSONString(JsonObject, "ident"));
				setIdent();
			}
			break;
		default:
			break;
		}
	}

	public void setIdent() {
		// When the chosen type is the phone's default one, the device id is used as the hint, with
		// null shown as "".
		if (LSSendData.getJSONString(JsonObject, "ident").equals(getPhoneIdent())) {
			TelephonyManager mTm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			String imei = mTm.getDeviceId();
			gift_text_edit.get(1).setHint(imei == null ? "" : imei);
			gift_text_edit.get(1).setInputType(InputType.TYPE_CLASS_PHONE);
		} else {
			gift_text_edit.get(1).setHint("");
			// Serial numbers take text input; every other type uses the phone keyboard.
			if (LSSendData.getJSONString(JsonObject, "ident").equals("序列号"))
				gift_text_edit.get(1).setInputType(InputType.TYPE_CLASS_TEXT);
			else
				gift_text_edit.get(1).setInputType(InputType.TYPE_CLASS_PHONE);
		}

	}
}
