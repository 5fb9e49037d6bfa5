/*
 * City picker screen. onCreate loads the layout and title and then waits for SearchEngine.prepare
 * to finish before building the page. initPage runs through runOnUiThread, so the view work
 * happens on the UI thread whatever thread the callback uses. The list is filled from the stored
 * "CityListJsonObject". Typing in the search box filters it, and picking a city returns the part
 * of its first string before "-" through pushOut with code 1. resultData only logs what it
 * receives.
 */
package com.example.leshou;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import org.json.JSONObject;

/** 选择所在地 */
public class LS1CityList extends LSTitleBar implements View.OnClickListener,
		TextWatcher, GroupListView.OnItemClickListener {
	private CountryListView listView;
	private EditText etSearch;

	@Override
	protected void resultData(JSONObject object) {
		int caseid = Integer.parseInt(LSSendData.getJSONString(object, "caseid"));
		switch (LSSendData.LSState.getState(caseid)) {
		case getCityList: {
			Log("message_json LS1CityList resultData"+object);
			break;
		}
		default:
			Log("message_json LS1CityList resultData default"+object);
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ls1_citylist);//加载布局文件
		setTitleBar("城市列表", "返回", "ls_titleicon1");//加载公用标题
		
		SearchEngine.prepare(this, new Runnable() {
			public void run() {
				afterPrepare();
			}
		});
	}
		
	private void afterPrepare() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				initPage();
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	private void initPage() {
		// View ids are looked up by resource name at run time; each guard skips wiring a view
		// whose name resolves to no id.
		int id_ls_cityList = cn.smssdk.framework.utils.R.getIdRes(this, "ls_cityList");
		if (id_ls_cityList > 0) {
			listView = (CountryListView) findViewById(id_ls_cityList);
			listView.setOnItemClickListener(this);
			listView.setAdapter(NSUserDefaultsJSONObject("CityListJsonObject"));
			listView.setFocusable(true);
			listView.setFocusableInTouchMode(true);
		}
		
		id_ls_cityList = cn.smssdk.framework.utils.R.getIdRes(this, "ls_seachEdit");
		if (id_ls_cityList > 0) {
			etSearch = (EditText) findViewById(id_ls_cityList);
			etSearch.addTextChangedListener(this);
		}
	}

	public void onItemClick(GroupListView parent, View view, int group, int position) {
		String[] country = listView.getCountry(group, position);
		// The first string of the chosen entry is split on "-", and only the first piece is handed
		// back to the caller.
		String[] value = MethodClass.stringAnalytical(country[0], "-");
		pushOut(value[0],1);
	}
	public void onClick(View v) {
		int id = v.getId();
		// The ids are resolved by name on each click and compared with the clicked view's id.
		int id_ll_back = cn.smssdk.framework.utils.R.getIdRes(this, "ll_back");
		int id_ivSearch = cn.smssdk.framework.utils.R.getIdRes(this, "ivSearch");
		int id_iv_clear = cn.smssdk.framework.utils.R.getIdRes(this, "iv_clear");
		if (id==id_ll_back) {
			// Back returns an empty value with code 0, so the caller can tell a cancel from a
			// pick, which uses code 1.
			pushOut("",0);
		} else if (id==id_ivSearch) {
			int id_llTitle = cn.smssdk.framework.utils.R.getIdRes(this, "llTitle");
			findViewById(id_llTitle).setVisibility(View.GONE);
			int id_llSearch = cn.smssdk.framework.utils.R.getIdRes(this, "llSearch");
			findViewById(id_llSearch).setVisibility(View.VISIBLE);
			// Clearing the text fires onTextChanged, so the list filter is reset to the empty
			// query before the user types.
			etSearch.getText().clear();
			etSearch.requestFocus();
		} else if (id==id_iv_clear) {
			etSearch.getText().clear();
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@SuppressLint("DefaultLocale")
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The query is lowercased with the default locale before it reaches onSearch.
		listView.onSearch(s.toString().toLowerCase());
	}

	public void afterTextChanged(Editable s) {
	}

	/**
	 * Replaces this activity as the list's click handler, so onItemClick here stops being called.
	 */
	public void setOnItemClickListener(GroupListView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}
}
