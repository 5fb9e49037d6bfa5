/*
 * Activity showing a searchable city list built from the stored JSON under "CityListJsonObject".
 * The page is built only after SearchEngine.prepare calls back, and that callback is posted to the
 * UI thread. Typing in the search box filters the list. Tapping an entry splits its first string
 * on "-" and returns the first part through pushOut.
 */
package com.example.leshou;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import org.json.JSONObject;

public class CountryPage extends LSTitleBar implements View.OnClickListener,
		TextWatcher, GroupListView.OnItemClickListener {
	private CountryListView listView;
	private EditText etSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ls1_citylist);
		setTitleBar("城市列表", "返回", "ls_titleicon1");

		SearchEngine.prepare(this, new Runnable() {

			public void run() {
				afterPrepare();
			}
		});

	}

	private void afterPrepare() {
		// Views must be touched on the UI thread, so initPage is posted there.
		runOnUiThread(new Runnable() {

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
		// View ids are looked up by name at runtime, and a result of 0 or less means the resource
		// was not found, so that widget is skipped.
		int id = cn.smssdk.framework.utils.R.getIdRes(this, "ls_cityList");
		if (id > 0) {
			listView = (CountryListView) findViewById(id);
			listView.setOnItemClickListener(this);
			JSONObject object = NSUserDefaultsJSONObject("CityListJsonObject");
			listView.setAdapter(object);
			listView.setFocusable(true);
			listView.setFocusableInTouchMode(true);
		}

		id = cn.smssdk.framework.utils.R.getIdRes(this, "ls_seachEdit");
		if (id > 0) {
			etSearch = (EditText) findViewById(id);
			etSearch.addTextChangedListener(this);

		}
	}

	@Override
	public void onItemClick(GroupListView parent, View view, int group, int index) {
		String[] country = listView.getCountry(group, index);
		// For an entry "A-B", value[0] is "A", which is passed back.
		String[] value = MethodClass.stringAnalytical(country[0], "-");
		pushOut(value[0]);
	}

	public void onClick(View v) {
		int id = v.getId();
		// All three ids are resolved again on every click before comparing.
		int id_ll_back = cn.smssdk.framework.utils.R.getIdRes(this, "ll_back");
		int id_ivSearch = cn.smssdk.framework.utils.R.getIdRes(this, "ivSearch");
		int id_iv_clear = cn.smssdk.framework.utils.R.getIdRes(this, "iv_clear");
		if (id == id_ll_back) {
			finish();
		} else if (id == id_ivSearch) {
			// The search icon swaps the title bar for the search bar, then empties and focuses the
			// box.
			int id_llTitle = cn.smssdk.framework.utils.R.getIdRes(this, "llTitle");
			findViewById(id_llTitle).setVisibility(View.GONE);
			int id_llSearch = cn.smssdk.framework.utils.R.getIdRes(this, "llSearch");
			findViewById(id_llSearch).setVisibility(View.VISIBLE);
			etSearch.getText().clear();
			etSearch.requestFocus();
		} else if (id == id_iv_clear) {
			etSearch.getText().clear();
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@SuppressLint("DefaultLocale")
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The query is passed lowercased.
		listView.onSearch(s.toString().toLowerCase());
	}

	public void afterTextChanged(Editable s) {
	}

}
