/*
 * Lists the logged-in user's scrap orders and lets them look up a single order by its number.
 * onCreate creates the empty JsonArray and JsonObject, wires the list and the search box, and asks
 * the server for getScrapDanList only when a user is logged in. resultData branches on the reply's
 * caseid. A list reply appends rows to JsonArray and refreshes the adapter. A getBaobei reply with
 * state "1" fills JsonObject and opens LS1BaobeiInfo with it. Tapping a row opens the same screen
 * with that row's JSON object, and the adapter reads JsonArray directly.
 */
package com.example.leshou;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LS1BaobeiList extends LSTitleBar {
	@Override
	protected void resultData(JSONObject object) {
		int caseid = Integer.parseInt(LSSendData.getJSONString(object, "caseid"));
		switch (LSSendData.LSState.getState(caseid)) {
		case getScrapDanList: {
			// Each entry is appended to what is already held, so a second list reply adds rows
			// after the first ones instead of replacing them.
			JSONArray danlist = LSSendData.getJSONArray(object, "danlist");
			for (int i = 0; i < danlist.length(); i++)
				JsonArray.put(LSSendData.getJSONObject(danlist, i));
			adapter.notifyDataSetChanged();
			break;
		}
		case getBaobei: {
			String state = LSSendData.getJSONString(object, "state");
			// Only "0" and "1" are handled; any other state shows nothing and opens nothing.
			if (state.equals("0")) {
				alert("没有订单信息");
			} else if (state.equals("1")) {
				// JsonObject already carries the orderid put in by searchStart, so the next screen
				// gets the searched id together with these reply fields.
				LSSendData.putJSONObject(JsonObject, "address", LSSendData.getJSONString(object, "address"));
				LSSendData.putJSONObject(JsonObject, "recycle_name", LSSendData.getJSONString(object, "recycle_name"));
				LSSendData.putJSONObject(JsonObject, "orderid_time", LSSendData.getJSONString(object, "orderid_time"));
				JSONArray baobeilist = LSSendData.getJSONArray(object, "baobeilist");
				LSSendData.putJSONObject(JsonObject, "baobeilist", baobeilist);
				pushIn(LS1BaobeiInfo.class, JsonObject);
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Backing data for the adapter: getCount is its length, and row clicks use the position as an
	 * index into it.
	 */
	JSONArray JsonArray;
	/**
	 * Built up across searches: searchStart sets orderid and a state "1" reply adds the remaining
	 * keys before it is passed on.
	 */
	JSONObject JsonObject;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ls1_baobeilist);
		setTitleBar("宝贝去哪了", "返回", "ls_titleicon1");
		JsonArray = new JSONArray();
		JsonObject = new JSONObject();
		setListView();
		setSearch();
		if (isLogin()) {
			// Without a login no request is sent, so the list stays empty.
			LSSendData.putJSONObject(data, "state", 3);
			LSSendData.putJSONObject(data, "user_id", myID());
			LSSendData.serverData(handler, LSSendData.LSState.getScrapDanList, data);
		}
	}

	ItemAdapter adapter;

	public void setSearch() {
		final EditText search = (EditText) findViewById(R.id.ls_seachEdit);
		search.setHint("输入乐收单号查询");
		// The phone input type brings up a numeric keypad for typing order numbers.
		search.setInputType(InputType.TYPE_CLASS_PHONE);
		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Fires on the keyboard's search action, or on a hardware Enter press; checking
				// ACTION_DOWN keeps one press from firing twice for down and up.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
								&& event.getAction() == KeyEvent.ACTION_DOWN)) {
					searchStart(search.getText().toString());
					// Returning true consumes the action so the editor does not run its default
					// handling as well.
					return true;
				}
				return false;
			}
		});
	}

	public void searchStart(String content) {
		if (notNullEmpty(content)) {
			// The orderid is stored in JsonObject now because the reply handler forwards
			// JsonObject without adding the id itself.
			LSSendData.putJSONObject(JsonObject, "orderid", content);
			LSSendData.putJSONObject(data, "orderid", content);
			LSSendData.serverData(handler, LSSendData.LSState.getBaobei, data);
		} else
			alert("输入乐收订单号");
	}

	public void setListView() {
		adapter = new ItemAdapter();
		ListView listView = (ListView) findViewById(R.id.BaobeiListView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				startActivity(position);
			}
		});
	}

	private void startActivity(int position) {
		pushIn(LS1BaobeiInfo.class,
				LSSendData.getJSONObject(JsonArray, position));
	}

	class ItemAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return JsonArray.length();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// The row layout is built only once per recycled view; later calls reuse it
				// through the ViewHolder tag.
				convertView = getLayoutInflater()
						.inflate(R.layout.body_quan, null);
				holder = new ViewHolder();
				LinearLayout layout_head = (LinearLayout) convertView
						.findViewById(R.id.ls_dan_head);
				LinearLayout layout = (LinearLayout) convertView
						.findViewById(R.id.ls_dan_text);

				int count = 0;
				// Each entry produces one sub-row: the first goes into the head layout and the
				// rest into the body. The holder lists keep the same order, so the binding loop
				// below can index them by count. This relies on getBaobeiInfoArrayString returning
				// the same number of entries on every call.
				for (final String[] text : getBaobeiInfoArrayString()) {
					LoggObject(text);
					View view = getLayoutInflater().inflate(
							R.layout.gift_quan_text, null);
					holder.gift_text_icon.add((ImageView) view
							.findViewById(R.id.ls_dan_icon));
					holder.gift_text_title.add((TextView) view
							.findViewById(R.id.ls_dan_title));
					holder.gift_text_content.add((TextView) view
							.findViewById(R.id.ls_dan_content));
					if (count < 1) {
						layout_head.addView(view);
					} else
						layout.addView(view);
					count++;
				}

				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			int count = 0;
			// Each entry holds [0] an image resource name, [1] a label, and [2] the JSON key whose
			// value for this row is shown. For example, with four entries, index 0 fills the head
			// and indices 1 to 3 fill the body.
			for (final String[] text : getBaobeiInfoArrayString()) {
				holder.gift_text_icon.get(count).setImageBitmap(
						getResBitmap(text[0]));
				holder.gift_text_title.get(count).setText(text[1]);
				holder.gift_text_content.get(count).setText(
						LSSendData.getJSONString(JsonArray, position, text[2]));
				// the third row holds a timestamp that is shown formatted
				if (count == 2)
					holder.gift_text_content.get(count).setText(
							MethodClass.getStrTime(LSSendData.getJSONString(JsonArray,
											position, text[2]), "yyyy-MM-dd HH:mm:ss"));
				count++;
			}
			return convertView;
		}

		private class ViewHolder {
			public ArrayList<ImageView> gift_text_icon;
			public ArrayList<TextView> gift_text_title;
			public ArrayList<TextView> gift_text_content;

			public ViewHolder() {
				gift_text_icon = new ArrayList<ImageView>();
				gift_text_title = new ArrayList<TextView>();
				gift_text_content = new ArrayList<TextView>();
			}
		}
	}

}
