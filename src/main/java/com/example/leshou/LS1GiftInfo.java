/*
 * Shows one gift voucher from the JSONObject that pushDataJsonObject returns. A header shows the
 * price, per-unit count, deadline and image, and labeled rows below it show the name, phone,
 * address and description. The gift_text table drives those rows, and its row order sets the
 * indexes of the ViewHolder lists filled in getView. A footer button is added unless the object's
 * "caseid" is "1". submit_button calls pushIn with LS1GiftChange.class and the same object, and
 * that screen reads the same gift_* keys.
 */
package com.example.leshou;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 礼券信息界面
 *
 */

public class LS1GiftInfo extends LSTitleBar{
	
	JSONObject JsonObject;
	JSONArray JsonArray1;
	/**
	 * Each row holds a drawable name for the icon, the label text, and the JSON key whose value
	 * fills the row.
	 */
	String[][] gift_text;
	
	@Override
	public void back_button() {
		// Overrides the base back_button so that it calls pushOut with this screen's object.
		pushOut(JsonObject);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ls1_giftlist);
		setTitleBar("礼券信息", "返回","ls_titleicon1");
	
		gift_text = new String[][]{
				{ "ls_dan_icon_0", "礼品名称 : ",	"gift_name"	},
				{ "ls_dan_icon_3", "商家电话 : ",	"gift_phone"	},
				{ "ls_dan_icon_4", "商家地址 : ",	"gift_address"	},
				{ "ls_dan_icon_5", "礼券描述 : ",	"gift_info" }
				};
		
		JsonObject = pushDataJsonObject();
		
		setListView();
		
		// The only effect of this check is a log line, and the list has already been built by this
		// point.
		if(contains(NSUserDefaultsJSONArray("ScrapKindJsonArray"),"手机")){
			Log("存在手机");
		}
		
	}

	@SuppressLint("InflateParams")
	public void setListView() {
		ListView listView = (ListView) findViewById(R.id.GiftListView);
		
		// When "caseid" is "1" no exchange footer is added.
		if(!LSSendData.getJSONString(JsonObject, "caseid").equals("1")){
			View submit_button = getLayoutInflater().inflate(R.layout.submit_button, null);
			Button button =(Button) submit_button.findViewById(R.id.submit_button);
			button.setText("兑换");
			listView.addFooterView(submit_button);
		}
		
		listView.setAdapter(new ItemAdapter());
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startImagePagerActivity(position);
			}
		});

	}
	public void submit_button(View v) {
		pushIn(LS1GiftChange.class, JsonObject);
	}

	/**
	 * 返回按钮清理displayedImages缓存
	 * */
	@Override
	public void onBackPressed() {
		AnimateFirstDisplayListener.displayedImages.clear();
		super.onBackPressed();
	}
	
	private void startImagePagerActivity(int position) {
		Log("点击:"+position);
	}

	/**
	 * 
	 * 礼券信息列表
	 *
	 */
	@SuppressLint("InflateParams")
	class ItemAdapter extends BaseAdapter {
		private AnimateFirstDisplayListener animateFirstListener = new AnimateFirstDisplayListener();
		
		@Override
		public int getCount() {
			// A single row holds the whole voucher view.
			return 1;
		}
		@Override
		public Object getItem(int position) {
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@SuppressLint("ViewHolder")
		@Override
		public View getView( int position, View convertView,ViewGroup parent) {
			View view = convertView;
			// The cast assumes convertView is a LinearLayout, which holds because this adapter
			// only returns those. Its children are removed and re-inflated, so nothing from an
			// earlier binding survives.
			if(view == null){
				view = new LinearLayout(LS1GiftInfo.this);
			}else{
				((LinearLayout) view).removeAllViews();
			}
			LayoutInflater inflater = getLayoutInflater();
			View ls_dan_body = inflater.inflate(R.layout.body_quan, null);
			((LinearLayout) view).addView(ls_dan_body,fillParentLayoutParams);
			
			ViewHolder holder = new ViewHolder();
			
			LinearLayout layout_head = (LinearLayout) view.findViewById(R.id.ls_dan_head);
			View ls_dan_head = inflater.inflate(R.layout.gift_quan_head, null);//引入
			holder.gift_icon = (ImageView) ls_dan_head.findViewById(R.id.ls_liquan_icon);//礼品图片
			holder.gift_price = (TextView) ls_dan_head.findViewById(R.id.ls_liquan_price);//礼品价格
			holder.gift_num = (TextView) ls_dan_head.findViewById(R.id.ls_liquan_num);//份数
			holder.gift_deadline = (TextView) ls_dan_head.findViewById(R.id.ls_liquan_date);//有效期至
			layout_head.addView(ls_dan_head);
			
			LinearLayout layout_text = (LinearLayout) view.findViewById(R.id.ls_dan_text);
			// Each gift_text row adds one entry to each of the four holder lists, so index i in
			// every list refers to the same table row.
			for (String[] t:gift_text) {
				LSTitleBar.LoggObject(t);
				View view_text = inflater.inflate(R.layout.gift_quan_text, null);//引入
				holder.gift_text_icon.add((ImageView) view_text.findViewById(R.id.ls_dan_icon));
				holder.gift_text_title.add((TextView) view_text.findViewById(R.id.ls_dan_title));
				holder.gift_text_content.add((TextView) view_text.findViewById(R.id.ls_dan_content));
				layout_text.addView(view_text);
				holder.gift_text_view.add(view_text);
			}
			view.setTag(holder);
			
			holder.gift_price.setText("¥ "+LSSendData.getJSONString(JsonObject,"gift_price"));
			holder.gift_num.setText(LSSendData.getJSONString(JsonObject,"gift_num")+"份/台");
			holder.gift_deadline.setText("有效日期至 "+LSSendData.getJSONString(JsonObject,"gift_deadline"));
			
			int i=0;
			// i also advances for hidden rows, which keeps the indexes aligned. Example: with
			// "gift_phone" empty, the view at index 1 is hidden, while rows 0, 2 and 3 are filled.
			for (String[] text:gift_text) {
				if(!LSSendData.isNullEmpty(LSSendData.getJSONString(JsonObject, text[2]))){
					holder.gift_text_icon.get(i).setImageBitmap(getResBitmap(text[0]));
					holder.gift_text_title.get(i).setText(text[1]);
					holder.gift_text_content.get(i).setText(LSSendData.getJSONString(JsonObject, text[2]));
				}else{
					holder.gift_text_view.get(i).setVisibility(View.GONE);
				}
				i++;
			}
			
			String pic = LSSendData.getJSONString(JsonObject, "gift_icon");
			// When isNullEmpty holds for "gift_icon", both the width lookup and the image load are
			// skipped, and the ImageView keeps its inflated content.
			if(!LSSendData.isNullEmpty(pic)){
				animateFirstListener.width =getResBitmap("ls_liquan_icon").getWidth();
				ImageLoader.getInstance().displayImage(pic, holder.gift_icon, options, animateFirstListener);
			}
			return view;
		}
		/**
		 * A new holder is built on each getView call and stored as the row's tag; its four lists
		 * run parallel to gift_text.
		 */
		private class ViewHolder {
			public ImageView gift_icon;
			public TextView gift_price;
			public TextView gift_num;
			public TextView gift_deadline;
			
			public ArrayList<ImageView> gift_text_icon = new ArrayList<ImageView>();
			public ArrayList<TextView> gift_text_title = new ArrayList<TextView>();
			public ArrayList<TextView> gift_text_content = new ArrayList<TextView>();
			public ArrayList<View> gift_text_view = new ArrayList<View>();
		}
	}
	
}
