/*
 * Lists the current user's gift coupons and opens a coupon's detail screen from its row button.
 * onCreate builds an empty JSON array, attaches the adapter to the ListView, and requests the list
 * from the server when the user id is present. When resultData gets a reply with the getMyGiftList
 * case, it appends the returned coupons and refreshes the list. JsonArray is shared between that
 * reply path and the adapter, which reads it for the row count and the row content.
 */
package com.example.leshou;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

public class LS2MyGiftList extends LSTitleBar {
	
	/**
	 * Backing data for the adapter: created empty in onCreate and only grown by appends in
	 * resultData.
	 */
	JSONArray JsonArray;
	

	//显示对象
	ItemAdapter adapter;	

	@Override
	protected void resultData(JSONObject httpResult) {
		// caseid arrives as a string; Integer.parseInt throws NumberFormatException if it is not
		// numeric.
		int caseid = Integer.parseInt(LSSendData.getJSONString(httpResult, "caseid"));
		
		switch(LSSendData.LSState.getState(caseid))
		{
		case getMyGiftList:{
			//追加服务器返回的礼券数据
			JSONArray liquan = LSSendData.getJSONArray(httpResult, "liquan");
			for(int i=0;i<liquan.length();i++)
			{
				// Entries are appended, so each reply adds rows after those already loaded instead
				// of replacing them.
				JsonArray.put(LSSendData.getJSONObject(liquan, i));
			}
			// Makes the ListView ask getCount again and redraw with the new rows.
			adapter.notifyDataSetChanged();
			break;}
		default:
			break;
		}
	}
	
	@Override// 启动
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ls1_giftlist);
		setTitleBar("我的券", "返回", "ls_titleicon1");
		
		//声明一个数据列表
		JsonArray = new JSONArray();
		
		// JsonArray must exist before this, because getCount reads its length. The adapter must
		// exist before the request, because resultData calls adapter.notifyDataSetChanged.
		setListView();	
		
		//判断用户id不为空
		if(notNullEmpty(myID()))
		{
			// Adds user_id to the inherited request object before it is sent with the
			// getMyGiftList state.
			LSSendData.putJSONObject(data, "user_id", myID());
			LSSendData.serverData(handler, LSSendData.LSState.getMyGiftList,  data);
		}
	}
	
	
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
		// displayedImages is static, so clearing it affects every screen that uses
		// AnimateFirstDisplayListener.
		AnimateFirstDisplayListener.displayedImages.clear();
		super.onBackPressed();
	}
	
	//点击事件
	private void startImagePagerActivity(int position)
	{
		// A tap on the row itself only logs; opening a coupon goes through the row button.
		Log("点击:"+position);
	}
	
	public void pushPageData( JSONObject object)
	{
		pushIn(LS2MyGiftSecurity.class,object);
	}
	
	
	class ItemAdapter extends BaseAdapter{
		private AnimateFirstDisplayListener animateFirstListener = new AnimateFirstDisplayListener();

		public int getCount() {
			return JsonArray.length();
		}

		public Object getItem(int position) {
			// Returns the position, not the coupon object; rows read JsonArray directly.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			
			//复用缓存的视图
			View view = convertView;
			ViewHolder holder;
			
			// A new row is inflated only when no recycled view is offered; its holder is kept in
			// the tag for later reuse.
			if (convertView == null) {
				view = getLayoutInflater().inflate(R.layout.giftlist_cell, parent, false);
				holder = new ViewHolder();
				
				holder.gift_name = (TextView) view.findViewById(R.id.gift_name);
				holder.gift_price = (TextView) view.findViewById(R.id.gift_price);
				holder.gift_num = (TextView) view.findViewById(R.id.gift_num);
				
				holder.gift_icon = (RoundImageView) view.findViewById(R.id.gift_icon);
				holder.gift_button = (Button) view.findViewById(R.id.ls1_gift_button);
				
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			
			
			//先得到当前的JSONObject对象
			JSONObject jsonObject = LSSendData.getJSONObject(JsonArray, position);
			
			//得到有效数字和无效数字的个数
			String[] enable = new String[0];
			String[] disable = new String[0];
			
			//然后再将它们转化为字符串数组
			String enableString = LSSendData.getJSONString(jsonObject,"enable");
			// An empty field skips the split and leaves a zero-length array, so it adds nothing to
			// total.
			if(enableString.length() > 0)
			{
				enable = MethodClass.stringAnalytical(enableString,",");
			}
			
			String disableString = LSSendData.getJSONString(jsonObject,"disable");
			if(disableString.length() > 0)
			{
				disable = MethodClass.stringAnalytical(disableString,",");
			}
			
			// The row's count covers both lists. For example, two entries in enable and one in
			// disable show "3份".
			int total = enable.length + disable.length; 
			
			//然后进行具体的赋值
			holder.gift_name.setText(LSSendData.getJSONString(jsonObject,"gift_name"));
			// The price is shown on the button with a "¥ " prefix, so this field is blanked on
			// every bind.
			holder.gift_price.setText("");
			holder.gift_button.setText("¥ "+LSSendData.getJSONString(jsonObject, "gift_price"));			
			holder.gift_num.setText(total+"份");	
						
			String pic = LSSendData.getJSONString(jsonObject,"gift_icon");
			if(!LSSendData.isNullEmpty(pic))
			{
				// The listener's width is taken from the bundled placeholder bitmap each time a
				// remote icon is loaded.
				animateFirstListener.width = getResBitmap("ls_liquan_icon").getWidth();
				ImageLoader.getInstance().displayImage(pic, holder.gift_icon,options,animateFirstListener);
			}
			else holder.gift_icon.setImageResource(R.drawable.ls_liquan_icon);
			
			//根据位置设置按钮颜色
			int index = position%LSColor.length;
			// The color index wraps around. For example, if LSColor has 4 entries, position 5 uses
			// entry 1.
			holder.gift_button.setBackgroundColor(MethodClass.colorHex(LSColor[index]));
			
			
			// The listener is replaced on every bind, so a recycled button always captures the
			// position it currently shows.
			holder.gift_button.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(final View v) {

					// v is the button itself; findViewById matches the view's own id first, so bt
					// is that same button.
					final Button bt = (Button) v.findViewById(R.id.ls1_gift_button);
					
					//设置动画 				
					Animation translateAnimation =new TranslateAnimation(0, 10, 0, 0);  		
					// A 300 ms slide of 10 pixels to the right.
					translateAnimation.setDuration(300);  
					
					//执行动画
					bt.startAnimation(translateAnimation);
					
					//设置动画监听
					translateAnimation.setAnimationListener(new Animation.AnimationListener() {
			
						public void onAnimationStart(Animation arg0) {}
			
						public void onAnimationRepeat(Animation arg0) {}
			
						//动画结束后再跳转
						public void onAnimationEnd(Animation arg0){
							// Opening the detail screen waits for the slide to end, using the
							// position captured at bind time.
							pushPageData(LSSendData.getJSONObject(JsonArray,position));
						}
					});
					
				}});	
			
			return view;
		}

		private class ViewHolder {
			public TextView gift_name;
			public TextView gift_price;
			public TextView gift_num;
			
			public RoundImageView gift_icon;
			public Button gift_button;
		}
	}
}
