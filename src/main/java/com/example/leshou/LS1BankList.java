/*
 * Shows a searchable, grouped list of banks built from a stored JSON object and hands the picked
 * entry to pushOut. Setup is deferred: onCreate asks SearchEngine to prepare, its callback moves
 * to the UI thread, and initPage then finds views by resource name and wires the list and search
 * box. Each edit of the search text filters the list. Server replies reach resultData, which only
 * logs them.
 */
package com.example.leshou;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import org.json.JSONObject;

/** 收款银行列表页面，可按开户行或首字母搜索 */
public class LS1BankList extends LSTitleBar
                      implements View.OnClickListener, TextWatcher,
                      GroupListView.OnItemClickListener {
	private CountryListView listView;
	private EditText etSearch;

	/** 用于接口数据返回 */
	@Override
	protected void resultData(JSONObject resultJsonObject) {
		// The caseid field is read as a string and parsed, so a missing or non-numeric value makes
		// parseInt throw NumberFormatException.
		int caseid = Integer.parseInt(LSSendData
				.getJSONString(resultJsonObject, "caseid"));
		switch (LSSendData.LSState.getState(caseid)) {

		case getBankListResult:
			Log("message_json LS1CityList resultData"+ resultJsonObject);
			break;
		default:
			Log("message_json LS1CityList resultData default"+ resultJsonObject);
			break;
		}
	}
	/**
	 * 初始化页面和标题栏，并准备搜索数据
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ls1_citylist);
		setTitleBar("收款方式", "返回", "ls_titleicon1");

		// initPage runs only after prepare calls back, so listView and etSearch stay null until
		// then.
		SearchEngine.prepare(this, new Runnable() {
			public void run() {
				afterPrepare();
			}
		});
	}

	/** 在数据下载完成或者就绪之后的操作 */
	private void afterPrepare() {
		// runOnUiThread keeps the view setup on the main thread, whichever thread the prepare
		// callback comes from.
		runOnUiThread(new Runnable() {
			public void run() {
				initPage();
			}
		});
	}
	public void onResume() {
		super.onResume();
	}

	public void onPause() {
		super.onPause();
	}

	/** 填充页面，并对列表元素进行事件监听 */
	private void initPage() {
		// Ids are looked up by name at runtime; a result of zero or less skips wiring that view.
		int idRes = cn.smssdk.framework.utils.R.getIdRes(this, "ls_cityList");
		if (idRes > 0) {
			listView = (CountryListView) findViewById(idRes);
			listView.setOnItemClickListener(this);
			
			listView.setAdapter(NSUserDefaultsJSONObject("BankListJsonObject"));
			listView.setFocusable(true);
			listView.setFocusableInTouchMode(true);

		}

		idRes = cn.smssdk.framework.utils.R.getIdRes(this, "ls_seachEdit");
		if (idRes > 0) {
			etSearch = (EditText) findViewById(idRes);
			etSearch.addTextChangedListener(this);
			etSearch.setHint("输入开户行或首字母查询");
		}

	}

	/** 点击列表项的回调，返回所选银行 */
	public void onItemClick(GroupListView view, View parent, int groupIndex,
			int childIndex) {
		String[] country = listView.getCountry(groupIndex, childIndex);
		// Only the part of the first entry string before the first "-" is passed on, with code 1;
		// back passes an empty string with 0.
		String[] val=MethodClass.stringAnalytical(country[0], "-");
		pushOut(val[0],1);
		
	}

	/** 控件点击事件的回调 */
	public void onClick(View v) {
		int id = v.getId();
		// These ids are resolved again on every click rather than cached.
		int id_ll_back=cn.smssdk.framework.utils.R.getIdRes(this, "ll_back");
		int id_ivSearch=cn.smssdk.framework.utils.R.getIdRes(this, "ivSearch");
		int id_iv_clear=cn.smssdk.framework.utils.R.getIdRes(this, "iv_clear");
		if (id == id_ll_back) { // 返回
			pushOut("",0);
		} else if (id == id_ivSearch) { // 搜索
			int id_llTitle=cn.smssdk.framework.utils.R.getIdRes(this, "llTitle");
			findViewById(id_llTitle).setVisibility(View.GONE);
			int id_llSearch=cn.smssdk.framework.utils.R.getIdRes(this, "llSearch");
			findViewById(id_llSearch).setVisibility(View.VISIBLE);
			etSearch.getText().clear();
			etSearch.requestFocus();
		} else if (id == id_iv_clear) { // 清除搜索字串
			etSearch.getText().clear();
		}
	}

	/** 编辑框中的文字改变之前的回调 */
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/** 编辑框中的文字改变的回调 */
	@SuppressLint("DefaultLocale")
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Every keystroke reruns the search with the whole current text in lower case, including
		// the empty string left after clearing.
		listView.onSearch(s.toString().toLowerCase());
	}

	/** 编辑框中的文字改变之后的回调 */
	public void afterTextChanged(Editable s) {
	}

	/**
	 * 设置点击列表项的监听器
	 * 
	 * @param onItemClickListener
	 *            点击列表项的监听器
	 */
	public void setOnItemClickListener(
			GroupListView.OnItemClickListener onItemClickListener) {
		// This replaces the activity's own listener, and listView is null before initPage has run.
		listView.setOnItemClickListener(onItemClickListener);
	}

}
