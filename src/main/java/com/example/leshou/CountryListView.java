/*
 * Shows letter-grouped entries from a JSON object as a GroupListView and narrows them with
 * SearchEngine. setAdapter(JSONObject) feeds every entry to the engine's index and then calls
 * onSearch with an empty token. onSearch rebuilds titles and rows, keeping only the groups that
 * have a matching entry. It then installs a fresh GroupAdapter that reads those two lists. Each
 * row shows the text before the first "-" of its entry.
 */
package com.example.leshou;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** 城市、银行列表：每个字母一组，可按文字或拼音查找 */
public class CountryListView extends GroupListView {
	private JSONObject lists = new JSONObject();
	private final SearchEngine engine = new SearchEngine();
	/**
	 * titles and rows run in parallel: rows.get(i) holds the kept entries of the group titled
	 * titles.get(i), each entry wrapped as a one-element array.
	 */
	private final ArrayList<String> titles = new ArrayList<String>();
	private final ArrayList<ArrayList<String[]>> rows = new ArrayList<ArrayList<String[]>>();

	public CountryListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// {"A": ["name-extra", ...], ...}
	public void setAdapter(JSONObject object) {
		lists = object;
		ArrayList<String> entries = new ArrayList<String>();
		for (String key : LSSendData.keyJSONObject(lists)) {
			JSONArray group = LSSendData.getJSONArray(lists, key);
			for (int i = 0; i < group.length(); i++) {
				entries.add(LSSendData.getJSONString(group, i));
			}
		}
		engine.setIndex(entries);
		onSearch("");
	}

	/**
	 * Indices refer to the filtered lists from the last onSearch, not to positions in the JSON.
	 */
	public String[] getCountry(int group, int index) {
		return rows.get(group).get(index);
	}

	// 只留下搜索到的条目，空字符串显示全部
	public void onSearch(String token) {
		ArrayList<String> found = engine.match(token);
		titles.clear();
		rows.clear();
		for (String key : LSSendData.keyJSONObject(lists)) {
			JSONArray group = LSSendData.getJSONArray(lists, key);
			ArrayList<String[]> list = new ArrayList<String[]>();
			for (int i = 0; i < group.length(); i++) {
				String entry = LSSendData.getJSONString(group, i);
				// A null result from match means no filtering, so every entry is kept. Otherwise
				// an entry is kept by exact string equality, so an entry listed twice is kept in
				// both places.
				if (found == null || found.contains(entry)) list.add(new String[] { entry });
			}
			// Groups left empty by the search are dropped, so group indices count only the groups
			// that are shown.
			if (list.size() > 0) {
				titles.add(key);
				rows.add(list);
			}
		}
		// This resolves to GroupListView.setAdapter(GroupAdapter), which also resets the tracking
		// of the top group.
		setAdapter(new GroupAdapter(this) {
			public int getGroupCount() {
				return titles.size();
			}

			public int getCount(int group) {
				return rows.get(group).size();
			}

			public String getGroupTitle(int group) {
				return titles.get(group);
			}

			public String[] getItem(int group, int position) {
				return getCountry(group, position);
			}

			public View getTitleView(int group, View convertView, ViewGroup parent) {
				return line(titles.get(group), Color.LTGRAY);
			}

			public void onGroupChange(View titleView, String title) {
			}

			public View getView(int group, int position, View convertView, ViewGroup parent) {
				return line(MethodClass.stringAnalytical(getCountry(group, position)[0], "-")[0], Color.WHITE);
			}
		});
	}

	private TextView line(String text, int color) {
		TextView line = new TextView(getContext());
		line.setText(text);
		line.setTextColor(Color.BLACK);
		line.setBackgroundColor(color);
		line.setPadding(24, 16, 24, 16);
		return line;
	}
}
