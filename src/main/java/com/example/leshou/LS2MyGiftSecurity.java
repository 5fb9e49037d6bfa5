/*
 * Shows one coupon in one of two modes, chosen by setConfig from the passed-in JSON. The first
 * opening, from the gift list, is list mode: one card per code, with the enable codes first and
 * then the disable codes, each card showing the deadline and the code. Tapping a card stores
 * showState, according to which part the code came from, and a class marker in the same object,
 * then opens another instance of this screen. In that instance setConfig sees the marker and
 * switches to detail mode, a single card with eight labelled fields. gift_text drives both the row
 * views built in getView and the values filled into them.
 */
package com.example.leshou;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONObject;

public class LS2MyGiftSecurity extends LSTitleBar {
	

	//详情界面标志位和已使用状态标志位
	boolean isGiftInfo,showState;
	
	JSONObject JsonObject;
	
	/**
	 * Default to empty arrays, so a missing field counts as zero codes.
	 */
	String[] enable = new String[0], disable = new String[0];
	/**
	 * The number of cards the adapter reports.
	 */
	int total;
	
	/**
	 * Each row holds an icon name, a label and a JSON key. In list mode an empty key means the row
	 * shows the code itself.
	 */
	String[][] gift_text;

	//显示对象
	ItemAdapter adapter;

	@Override// 启动
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ls1_giftlist);
		setTitleBar("券单", "返回", "ls_titleicon1");
		
		// List-mode rows; the second has no key, so it keeps the code set in getView.
		gift_text = new String[][]{{"ls_dan_icon_7","有效期至 : ","gift_deadline"},
				{"ls_dan_icon_10","乐收密码 : ",""}};
		
		// Must be set before setConfig, which reads every field from it.
		JsonObject = pushDataJsonObject();	
		
		//配置
		setConfig();		
		// setConfig runs first, because getCount uses total and getView builds one row per
		// gift_text entry.
		setListView();	
	}
	
	//装载用户配置
	public void setConfig()
	{
		//默认为用户显示
		isGiftInfo = false;
		
		//得到有效数字和无效数字的个数
		//然后再将它们转化为字符串数组
		String enableString = LSSendData.getJSONString(JsonObject,"enable");
		if(enableString.length() > 0)
		{
			enable = MethodClass.stringAnalytical(enableString,",");
		}

		String disableString = LSSendData.getJSONString(JsonObject,"disable");
		if(disableString.length() > 0)
		{
			disable = MethodClass.stringAnalytical(disableString,",");
		}
		
		// For example, two enable codes and one disable code give three cards.
		total = enable.length + disable.length;
		
		//如果是礼品详情界面
		if(LSSendData.getJSONString(JsonObject, "class").equals("LS2MyGiftSecurity"))
		{
			setTitleBar("券单详情", "返回", "ls_titleicon1");
						
			//详情只显示一项
			total = 1;
			
			//默认为礼品
			isGiftInfo = true;					
			
			// Eight rows; index 6, recycle_name, is the one getView extends with the quantity.
			gift_text = new String[][]{{"ls_dan_icon_0","礼品名称 : ","gift_name"},
					{"ls_dan_icon_3","商家电话 : ","gift_phone"},
					{"ls_dan_icon_4","商家地址 : ","gift_address"},
					{"ls_dan_icon_5","礼券描述 : ","gift_info"},
					{"ls_dan_icon_6","礼券份数 : ","gift_total"},
					{"ls_dan_icon_7","下单时间 : ","orderid_time"},
					{"ls_dan_icon_8","回收物品 : ","recycle_name"},					
					{"ls_dan_icon_9","乐收订单 : ","orderid"}
			};
			
			//是否显示已使用状态
			if(LSSendData.getJSONString(JsonObject, "showState").equals("1"))
			{
				showState = true;
			}else{
				showState = false;
			}
		}
	}
	
	@SuppressLint("InflateParams")
	public void setListView()
	{
		
		adapter = new ItemAdapter();
		// 获取ListView对象
		ListView listView = (ListView) findViewById(R.id.GiftListView);
		// 为ListView设置适配器
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				startImagePagerActivity(position);
			}
		});
	}
	
	public void onBackPressed() {		
		AnimateFirstDisplayListener.displayedImages.clear();
		super.onBackPressed();
	}
	
	//点击事件
	private void startImagePagerActivity(int position)
	{
		Log("点击:"+position);
				
		// Only list mode opens another screen; taps in detail mode just log.
		if(!isGiftInfo){	
				
			// Positions below enable.length belong to enable codes. For example, with 2 enable
			// codes, position 2 is the first disable code and gets "1".
			if(position < enable.length)
			{
				LSSendData.putJSONObject(JsonObject, "showState", "0");
			}
			else
			{
				LSSendData.putJSONObject(JsonObject, "showState", "1");
			}
			
			//重新记录类信息
			LSSendData.putJSONObject(JsonObject, "class", "LS2MyGiftSecurity");
			// Opens this same screen again with the object that now carries the class marker, so
			// the new instance starts in detail mode.
			pushIn(LS2MyGiftSecurity.class,JsonObject);	
		}
	}
	
	
	@SuppressLint("InflateParams")
	class ItemAdapter extends BaseAdapter{

		public int getCount() {
			return total;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			
			//复用缓存的视图
			View view = convertView;
			ViewHolder holder;
			
			if (convertView == null) {
				//表单层
				view = getLayoutInflater().inflate(R.layout.body_quan, null);
				holder = new ViewHolder();
				
				//表头
				LinearLayout layout_head = (LinearLayout) view.findViewById(R.id.ls_dan_head);
				
				// Each new card gets its own header, added into the card's head container.
				View ls_dan_head = getLayoutInflater().inflate(R.layout.order_quan_head,null);
				holder.order_title = (TextView) ls_dan_head.findViewById(R.id.ls_order_title);
				holder.order_price = (TextView) ls_dan_head.findViewById(R.id.ls_order_price);
				holder.order_state = (TextView) ls_dan_head.findViewById(R.id.ls_order_state);
				
				layout_head.addView(ls_dan_head);		
				
				//表身
				LinearLayout layout = (LinearLayout) view.findViewById(R.id.ls_dan_text);

				// One row view per gift_text entry, stored in parallel lists in the same order, so
				// index i in getView matches gift_text[i].
				for (String[] text : gift_text) {
					LoggObject(text);
					//表身加入
					View ls_dan_text = getLayoutInflater().inflate(R.layout.gift_quan_text, null);
					holder.gift_text_icon.add((ImageView)ls_dan_text.findViewById(R.id.ls_dan_icon));
					holder.gift_text_title.add((TextView)ls_dan_text.findViewById(R.id.ls_dan_title));
					holder.gift_text_content.add((TextView)ls_dan_text.findViewById(R.id.ls_dan_content));
					
					layout.addView(ls_dan_text);					
				}
				
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			
			

			holder.order_title.setText(LSSendData.getJSONString(JsonObject, "gift_name"));
			holder.order_price.setText(LSSendData.getJSONString(JsonObject, "gift_price"));
			
			if(!isGiftInfo)
			{		
				int i=0;
				for (String[] text : gift_text) {
					
					holder.gift_text_icon.get(i).setImageBitmap(getResBitmap(text[0]));
					holder.gift_text_title.get(i).setText(text[1]);
					// Codes below enable.length hide the state label. Others come from disable
					// shifted by enable.length: with 2 enable codes, position 3 shows disable[1]
					// labelled "已使用".
					if(position<enable.length)
					{
						holder.gift_text_content.get(i).setText(enable[position]);
						holder.order_state.setVisibility(View.GONE);
					}
					else
					{
						holder.gift_text_content.get(i).setText(disable[position-enable.length]);
						holder.order_state.setVisibility(View.VISIBLE);
						holder.order_state.setText("已使用");
					}
					// A row with a key shows that field, such as the deadline; the others show the code.
					if(!text[2].isEmpty()) holder.gift_text_content.get(i).setText(LSSendData.getJSONString(JsonObject, text[2]));
					i++;
				}
			
			}
			else
			{
				// Draws an icon beside the price in detail mode.
				drawTextViewImage(0, "ls_dan_icon_2", holder.order_price);
				
				if(showState)
				{
					holder.order_state.setText("已使用");
				}
				else
				{
					// When showState is false the state label is hidden entirely.
					holder.order_state.setVisibility(View.GONE);
				}
				
				int i=0;
				for (String[] text : gift_text) {
					
					holder.gift_text_icon.get(i).setImageBitmap(getResBitmap(text[0]));
					holder.gift_text_title.get(i).setText(text[1]);
					holder.gift_text_content.get(i).setText(LSSendData.getJSONString(JsonObject, text[2]));
					//回收物品后面追加数量
					if(i==6)
					{
						holder.gift_text_content.get(i).setText(LSSendData.getJSONString(JsonObject, text[2])+LSSendData.getJSONString(JsonObject, "recycle_num")+"台");
					}
					
					i++;
				}
			}
			
			return view;
		}

		private class ViewHolder {		
			
			//头部
			public TextView order_price;
			public TextView order_state;
			public TextView order_title;
			
			//循环
			public ArrayList<ImageView> gift_text_icon = new ArrayList<ImageView>();
			public ArrayList<TextView> gift_text_title = new ArrayList<TextView>();
			public ArrayList<TextView> gift_text_content = new ArrayList<TextView>();
			
		}
	}
}
