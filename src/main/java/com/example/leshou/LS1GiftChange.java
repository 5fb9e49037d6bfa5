/*
 * Shows an exchange screen for one gift, built from the JSONObject that pushDataJsonObject
 * returns. The list has two rows and a confirm footer. Row 0 shows the gift's price, per-unit
 * count, deadline and image. Row 1 has plus and minus buttons for a quantity, which is kept in
 * recycle_num and also written into that same object. submit_button multiplies the per-unit count
 * by the quantity and passes the object to pushIn with LS1GiftSure.class.
 */
package com.example.leshou;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

@SuppressLint("InflateParams")
public class LS1GiftChange extends LSTitleBar{

	JSONObject JsonObject;
	/**
	 * recycle_num is the chosen quantity, which the minus button keeps at 1 or more; gift_num is
	 * the per-unit count parsed from the object's "gift_num" string.
	 */
	int recycle_num,gift_num;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ls1_giftlist);
		setTitleBar("物品兑换", "返回","ls_titleicon1");
		// The quantity starts at 1 and is stored before the list is built, so "recycle_num" is
		// present even if neither button is tapped.
		recycle_num = 1;
		JsonObject = pushDataJsonObject();
		LSSendData.putJSONObject(JsonObject,"recycle_num",recycle_num);
		gift_num = intValue( LSSendData.getJSONString(JsonObject, "gift_num"));
		setListView();
	}

	@SuppressLint("InflateParams")
	public void setListView() {
		ListView listView = (ListView) findViewById(R.id.GiftListView);
		
		View submit_button = getLayoutInflater().inflate(R.layout.submit_button, null);
		Button button =(Button) submit_button.findViewById(R.id.submit_button);
		button.setText("确定");
		listView.addFooterView(submit_button);
		listView.setAdapter(new ItemAdapter());
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startImagePagerActivity(position);
			}
		});
	}
	/**
	 * The View parameter matches the signature Android needs for an onClick handler named in a
	 * layout; no method here calls it directly.
	 */
	public void submit_button(View v) {
		// Example: gift_num 2 and recycle_num 3 give 6, which is stored as "gift_total" before the
		// object is passed on.
		int gift_total = gift_num * recycle_num;
		LSSendData.putJSONObject(JsonObject,"gift_total",gift_total);
		pushIn(LS1GiftSure.class, JsonObject);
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
	 * 礼品兑换列表
	 *
	 */
	@SuppressLint("ViewHolder")
	class ItemAdapter extends BaseAdapter {
		private AnimateFirstDisplayListener animateFirstListener = new AnimateFirstDisplayListener();
		
		
		@Override
		public int getCount() {
			// The footer button is added by the ListView and is not counted among these two rows.
			return 2;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is never reused: each case inflates a fresh layout, and any other
			// position returns convertView unchanged.
			View view = convertView;
			
			switch (position) {
			case 0:
				view = getLayoutInflater().inflate(R.layout.body_quan, null);
				view.findViewById(R.id.ls_dan_line_middle).setVisibility(View.GONE);
				
				LinearLayout layout_head = (LinearLayout) view.findViewById(R.id.ls_dan_head);
				View ls_dan_head = getLayoutInflater().inflate(R.layout.gift_quan_head, null);//引入
				ImageView gift_icon = (ImageView) ls_dan_head.findViewById(R.id.ls_liquan_icon);//礼品图片
				TextView gift_price = (TextView) ls_dan_head.findViewById(R.id.ls_liquan_price);//礼品价格
				// This local TextView hides the int field gift_num inside this case.
				TextView gift_num = (TextView) ls_dan_head.findViewById(R.id.ls_liquan_num);//份数
				TextView gift_deadline = (TextView) ls_dan_head.findViewById(R.id.ls_liquan_date);//有效期至
				
				gift_price.setText("¥ "+LSSendData.getJSONString(JsonObject,"gift_price"));
				gift_num.setText(LSSendData.getJSONString(JsonObject,"gift_num")+"份/台");
				gift_deadline.setText("有效日期至 "+LSSendData.getJSONString(JsonObject,"gift_deadline"));
				
				animateFirstListener.width =getResBitmap("ls_liquan_icon").getWidth();
				
				ImageLoader.getInstance().displayImage(LSSendData.getJSONString(JsonObject, "gift_icon"), gift_icon, options, animateFirstListener);
				layout_head.addView(ls_dan_head);
				break;
				
			case 1:
				view = getLayoutInflater().inflate(R.layout.gift_quan_change, null);
				RelativeLayout layout_change = (RelativeLayout) view.findViewById(R.id.ls_change_cell);
				Button gift_add = (Button) layout_change.findViewById(R.id.ls1_change_add);
				Button gift_sub = (Button) layout_change.findViewById(R.id.ls1_change_sub);
				TextView gift_total = (TextView) layout_change.findViewById(R.id.ls1_change_total);
				// The row shows the field's current value, so a rebuilt row keeps the quantity
				// chosen earlier.
				gift_total.setText(""+recycle_num);
				
				gift_add.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View arg0) {
						// The pre-increment updates the field before it is shown; no upper bound
						// is applied, and the value is written back as a string.
						gift_total.setText(""+(++recycle_num));
						LSSendData.putJSONObject(JsonObject,"recycle_num",recycle_num+"");
					}
				});
				
				gift_sub.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// At recycle_num 1 a tap leaves the display as it is but still writes "1"
						// into the object.
						if(recycle_num>1){
							gift_total.setText(""+(--recycle_num));
						}
						LSSendData.putJSONObject(JsonObject,"recycle_num",recycle_num+"");
					}
				});
				break;
			default:
				break;
			}
			return view;
		}
	}
	
}
