/*
 * Runs the app's three-tab home screen: a ViewPager of three inflated pages, three tab icons, and
 * an indicator image that slides under the selected tab. onCreate wires tab clicks and page
 * changes, fills the pager from a fixed view list, and may jump to a page named in push data. Each
 * page change swaps the icon drawables, animates the indicator between the x offsets in zero, one
 * and two, and rebuilds the settings panel when page 2 is shown. The first page's ad gallery and
 * four-button grid are sized from a height saved under "showH". When that height is missing,
 * onResume measures it after a 200 ms delay. The remaining methods rebuild the order and settings
 * panels, open other screens and handle their results by request code.
 */
package com.example.leshou;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONArray;

@SuppressLint("InflateParams")
public class LSMain extends LSTitleBar {
	/**
	 * Set in onCreate to the most recently created instance, so other code can reach the running
	 * screen statically.
	 */
	public static LSMain instance = null;
	
	@Override
	public void back_button() {
		// 900000 is the request code that getPageResult handles; a confirmed answer finishes the
		// activity.
		alert("是否要退出",true,900000);
	}
	
	private ImageView mTabImg; // 动画图片
	private ImageView mTab1, mTab2, mTab3;
	private CustomViewPager mTabPager;
	/**
	 * Indicator x offsets for tabs 0, 1 and 2, filled in onCreate from the screen width; on a
	 * 1080-pixel-wide screen one is 360 and two is 720.
	 */
	private int zero = 0, one, two;
	View view1;
	
	/**
	 * Index of the page selected last; onPageSelected reads it to choose where the indicator
	 * animation starts, then overwrites it.
	 */
	private int currIndex = 0;
	private MyAdGallery gallery;
	/**
	 * Four local drawables passed to gallery.start together with the ad image URLs.
	 */
	private int[] imageId = new int[] {R.drawable.ls1_shouyeimage,R.drawable.ls1_shouyeimage,R.drawable.ls1_shouyeimage,R.drawable.ls1_shouyeimage};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ls_main);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		instance = this;
		// 设置滑动的速度
		mTabPager = (CustomViewPager) findViewById(R.id.tabpager);
		try {
			// Reflection replaces ViewPager's private mScroller with a FixedSpeedScroller whose
			// duration is then set to 0. If the lookup or assignment throws, the exception is
			// swallowed and the pager keeps its default scroller.
			Field mField = ViewPager.class.getDeclaredField("mScroller");
			mField.setAccessible(true);

			FixedSpeedScroller mScroller = new FixedSpeedScroller(mTabPager.getContext(), new AccelerateInterpolator());
			mField.set(mTabPager, mScroller);
			mScroller.setmDuration(0);

		} catch (Exception e) {
		}
		mTabPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mTab1 = (ImageView) findViewById(R.id.img_weixin);
		mTab2 = (ImageView) findViewById(R.id.img_address);
		mTab3 = (ImageView) findViewById(R.id.img_friends);

		mTabImg = (ImageView) findViewById(R.id.img_tab_now);
		mTab1.setOnClickListener(new MyOnClickListener(0));
		mTab2.setOnClickListener(new MyOnClickListener(1));
		mTab3.setOnClickListener(new MyOnClickListener(2));
		
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		int screenH = dm.heightPixels;
		// screenH is read only for this log call; only the width drives the layout below.
		LogObject(screenH);
		
		// Integer division, so any remainder pixels are dropped; a 1080-pixel screen gives one =
		// 360 and two = 720.
		one = screenW / 3; // 设置水平动画平移大小
		two = one * 2;

		LayoutInflater mLi = LayoutInflater.from(this);

		// 各Tab对应的view
		if (notNullEmpty(NSUserDefaults("showH"))) {
			view1 = mLi.inflate(R.layout.ls1, null);
			setPageView1();
		}else{
			view1 = mLi.inflate(R.layout.ls1, null);
		}
		View view2 = mLi.inflate(R.layout.ls2, null);
		View view3 = mLi.inflate(R.layout.ls3, null);
		// 每个页面的view数据
		final ArrayList<View> views = new ArrayList<View>();
		// The pager order of these three views fixes the page indexes 0, 1 and 2 that the tab
		// listeners and onPageSelected rely on.
		views.add(view1);
		views.add(view2);
		views.add(view3);
		// 填充ViewPager的数据适配器
		PagerAdapter mPagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// Each page's key object is its view, which instantiateItem returns, so identity
				// comparison is enough.
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return views.size();
			}

			// The three views live in the list for the activity's lifetime, so a page removed here
			// and added back later is the same instance with its state kept.
			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(views.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {

				((ViewPager) container).addView(views.get(position));
				
				
				return views.get(position);
			}
		};
		
		mTabPager.setAdapter(mPagerAdapter);
		// The adapter must already be set for setCurrentItem to work. The "page" value from push
		// data is parsed with intValue, and a missing or empty value leaves page 0 selected.
		String page = LSSendData.getJSONString(pushDataJsonObject(), "page");
		if (!isNullEmpty(page)) {
			Log("数据:"+page);
			mTabPager.setCurrentItem(intValue(page));
		}
	}
	
	/**
	 * Builds the home page's ad gallery the first time it has ads, then sizes the ad area and four
	 * buttons from the saved or measured page height. It must run after view1 exists; when no
	 * height is saved it measures ls1_center, so it needs a finished layout.
	 */
	public void setPageView1(){
		LinearLayout layout = (LinearLayout)view1.findViewById(R.id.ls1_center);
		MyAdGallery layout_ad = (MyAdGallery)view1.findViewById(R.id.adView);
		JSONArray daArray = NSUserDefaultsJSONArray("AdListJsonArray");
		// The null check stops later calls from restarting the gallery. With an empty ad list,
		// gallery stays null, and onStop and onRestart skip the timer.
		if (gallery == null && daArray.length() > 0){
			JSONArray url = new JSONArray();
			for (int i = 0; i < daArray.length(); i++) {
				// Each ad's "image" path is prefixed with SERVICEPATH to form a full URL; the
				// result is converted to a String array for gallery.start.
				url.put(LSSendData.SERVICEPATH+LSSendData.getJSONString(daArray, i, "image"));
			}
			gallery = layout_ad;
			LinearLayout ovalLayout = (LinearLayout)view1.findViewById(R.id.adDian);     
			// The gallery's width and height come from the local placeholder bitmap, not from the
			// downloaded images.
			gallery.width = getResBitmap("ls1_shouyeimage").getWidth();
			gallery.height = getResBitmap("ls1_shouyeimage").getHeight();
			// 3000 is passed as the slide interval together with the dot container and the focused
			// and normal dot drawables.
			gallery.start(this, getArrayString(url), imageId,  
			         3000, ovalLayout, R.drawable.dot_focused, R.drawable.dot_normal);  
			gallery.setMyOnItemClickListener(new MyAdGallery.MyOnItemClickListener() {
				public void onItemClick(int curIndex) {

				}
			});
			RelativeLayout titleLayout = (RelativeLayout)view1.findViewById(R.id.title);
			Button button = (Button)titleLayout.findViewById(R.id.ls_city_button);
			// The city button text is set only inside this one-time block; getPageResult updates
			// it later when a city is picked.
			button.setText(myCity());
		}
		
		RelativeLayout layout1 = (RelativeLayout)view1.findViewById(R.id.ls1_center_bottom);
		Button layout_button_1 = (Button)view1.findViewById(R.id.ls1_button_1);
		Button layout_button_2 = (Button)view1.findViewById(R.id.ls1_button_2);
		Button layout_button_3 = (Button)view1.findViewById(R.id.ls1_button_3);
		Button layout_button_4 = (Button)view1.findViewById(R.id.ls1_button_4);
		
		int totalW,totalH;
		// With a saved height, the screen width and that height are used. Otherwise ls1_center is
		// measured and its height is saved, so later launches can size the page in onCreate.
		if (notNullEmpty(NSUserDefaults("showH"))) {
			totalW = screenWidth();
			totalH = intValue(NSUserDefaults("showH"));
		}else{
			totalW = layout.getWidth();
			totalH = layout.getHeight();
			NSUserDefaults("showH", totalH);
		}
		// The ad gets 40% of the height, and the buttons split the rest. Example: totalW = totalH
		// = 1000 gives adH = 400 and centerH = 600. Button 1 is 575×378 and button 3 is 575×222,
		// which fills the 600. Buttons 2 and 4 share the remaining 425 width and split the 600 at
		// about 42%.
		int adH = (int) (totalH * 0.4F);
		android.view.ViewGroup.LayoutParams params_ad = layout_ad.getLayoutParams();
		params_ad.height = adH;
		layout_ad.setLayoutParams(params_ad);
		//三分
		float centerH = totalH - adH;
		
		int button1W = (int) (totalW * 0.575F);
		int button1H = (int) (centerH * 0.63F);
		android.view.ViewGroup.LayoutParams params_layout_button_1 = layout_button_1.getLayoutParams();
		params_layout_button_1.height = button1H;
		params_layout_button_1.width = button1W;
		layout_button_1.setLayoutParams(params_layout_button_1);
		int button2W = totalW - button1W;
		int button2H = (int) (centerH * 0.42F);
		android.view.ViewGroup.LayoutParams params_layout_button_2 = layout_button_2.getLayoutParams();
		params_layout_button_2.height = button2H;
		params_layout_button_2.width = button2W;
		layout_button_2.setLayoutParams(params_layout_button_2);
		int button3W = button1W;
		int button3H = (int)(centerH - button1H);
		android.view.ViewGroup.LayoutParams params_layout_button_3 = layout_button_3.getLayoutParams();
		params_layout_button_3.height = button3H;
		params_layout_button_3.width = button3W;
		layout_button_3.setLayoutParams(params_layout_button_3);
		int button4W = button2W;
		int button4H = (int)(centerH - button2H);
		android.view.ViewGroup.LayoutParams params_layout_button_4 = layout_button_4.getLayoutParams();
		params_layout_button_4.height = button4H;
		params_layout_button_4.width = button4W;
		layout_button_4.setLayoutParams(params_layout_button_4);
		
	}
	
	public void notice1(String message){
		notice(message);
	}
	//订单查询
	public void  setOrder(){
		// Builds the order panel: a user header filled from getUserInfoArrayString and myData(),
		// followed by cells from getQuanDanInfoArrayString. The result replaces whatever ls2_order
		// held.
		View userinfo = getLayoutInflater().inflate(R.layout.ls_user_login, null);
		RelativeLayout layout_edit = (RelativeLayout)userinfo.findViewById(R.id.ls_user_head);
		Button edit_button = (Button)layout_edit .findViewById(R.id.ls_user_edit);
		edit_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userEdit();
			}
		});
		//数据填充
		gift_text_icon.clear();
		// The shared gift_text lists are cleared before each fill, so index i always addresses the
		// row just added; afterwards they hold only the last fill's views.
		gift_text_title.clear();
		gift_text_content.clear();
		LinearLayout layout = (LinearLayout)userinfo.findViewById(R.id.ls_user_cell);
		int i = 0;
		for (String[] text : getUserInfoArrayString()) {
			LinearLayout ls_dan = new LinearLayout(this);
			View ls_dan_text = getLayoutInflater().inflate(R.layout.gift_quan_text, null);
			ls_dan.addView(ls_dan_text, fillParentLayoutParams);
			gift_text_icon.add((ImageView)ls_dan_text.findViewById(R.id.ls_dan_icon));
			gift_text_title.add((TextView)ls_dan_text.findViewById(R.id.ls_dan_title));
			gift_text_content.add((TextView)ls_dan_text.findViewById(R.id.ls_dan_content));
			layout.addView(ls_dan);
			gift_text_icon.get(i).setImageBitmap(getResBitmap(text[0]));
			gift_text_title.get(i).setText(text[1]);
			gift_text_content.get(i).setText(LSSendData.getJSONString(myData(), text[2]));
			// Reached only when the list has a fourth row. That row's icon and title are hidden,
			// and an icon is drawn on the previous row's content. The edit button disappears, and
			// the whole user_info area opens userEdit instead.
			if (i == 3) {
				gift_text_icon.get(i).setVisibility(View.INVISIBLE);
				gift_text_title.get(i).setVisibility(View.INVISIBLE);
				drawTextViewImage(2,"ls_cell_icon", gift_text_content.get(i-1));
				edit_button.setVisibility(View.GONE);
				RelativeLayout layout_user_info = (RelativeLayout)userinfo.findViewById(R.id.ls_user_info);
				layout_user_info.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						userEdit();
					}
				});
			}
			i++;
		}
		TextView ls_user_text = (TextView)userinfo.findViewById(R.id.ls_user_text);
		ls_user_text.setVisibility(View.GONE);
		LinearLayout ls_setting = (LinearLayout)getLayoutInflater().inflate(R.layout.ls_cell_view, null);
		//数据填充
		gift_text_icon.clear();
		gift_text_title.clear();
		gift_text_content.clear();
		i = 0;
		for (String[] text : getQuanDanInfoArrayString()) {
			View ls_dan_text = getLayoutInflater().inflate(R.layout.ls_cell_info, null);
			gift_text_icon.add((ImageView)ls_dan_text.findViewById(R.id.ls_dan_icon));
			gift_text_title.add((TextView)ls_dan_text.findViewById(R.id.ls_dan_title));
			gift_text_content.add((TextView)ls_dan_text.findViewById(R.id.ls_dan_content));
			ls_setting.addView(ls_dan_text);
			gift_text_icon.get(i).setImageBitmap(getResBitmap(text[0]));
			gift_text_title.get(i).setText(text[1]);
			gift_text_content.get(i).setText(text[2]);
			drawTextViewImage(2,"ls_cell_icon", gift_text_content.get(i));
			// The row index is stored as the tag; the click handler converts it back through
			// toString and intValue to pick the action in ls3_button_setting.
			ls_dan_text.setTag(i);
			ls_dan_text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String position = v.getTag().toString();
					ls3_button_setting(intValue(position));
				}
			});
			i++;
		}
		
		//parent
		LinearLayout ls3_setting = (LinearLayout)findViewById(R.id.ls2_order);
		// Clearing first makes repeated calls replace the panel instead of stacking copies.
		ls3_setting.removeAllViews();
		ls3_setting.addView(userinfo);
		ls3_setting.addView(ls_setting);
	}

	/**
	 * When logged in, the nickname is set only if non-empty, so an empty name keeps the previous
	 * text. The avatar loads through ImageLoader only when an icon URL exists. When logged out,
	 * the nickname is cleared and the default drawable is shown.
	 */
	public void setIcon(){
		RoundImageView image = (RoundImageView)findViewById(R.id.icon);
		TextView nickname = (TextView)findViewById(R.id.nickname);
		if (isLogin()) {
			String name = LSSendData.getJSONString(myData(), "name");
			if (notNullEmpty(name)) {
				nickname.setText(name);
			}
			String iconURL = LSSendData.getJSONString(myData(), "icon");
			animateFirstListener.width = getResBitmap("ls_liquan_icon").getWidth();
			if (notNullEmpty(iconURL)){
				ImageLoader.getInstance().displayImage(iconURL, image, options, animateFirstListener);
			}
		}else{
			nickname.setText("");
			image.setImageResource(R.drawable.ls3_icon);
		}
	}
	
	
	private AnimateFirstDisplayListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Rebuilds the settings tab each time page 2 is selected and after logout. It refreshes the
	 * avatar, then builds the same user header as setOrder and the rows from
	 * getSettingInfoArrayString.
	 */
	public void setSetting(){
		setIcon();
		View userinfo = getLayoutInflater().inflate(R.layout.ls_user_login, null);
		RelativeLayout layout_edit = (RelativeLayout)userinfo.findViewById(R.id.ls_user_head);
		Button edit_button = (Button)layout_edit .findViewById(R.id.ls_user_edit);
		edit_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userEdit();
			}
		});
		//数据填充
		gift_text_icon.clear();
		gift_text_title.clear();
		gift_text_content.clear();
		LinearLayout layout = (LinearLayout)userinfo.findViewById(R.id.ls_user_cell);
		int i = 0;
		for (String[] text : getUserInfoArrayString()) {
			LinearLayout ls_dan = new LinearLayout(this);
			View ls_dan_text = getLayoutInflater().inflate(R.layout.gift_quan_text, null);
			ls_dan.addView(ls_dan_text, fillParentLayoutParams);
			gift_text_icon.add((ImageView)ls_dan_text.findViewById(R.id.ls_dan_icon));
			gift_text_title.add((TextView)ls_dan_text.findViewById(R.id.ls_dan_title));
			gift_text_content.add((TextView)ls_dan_text.findViewById(R.id.ls_dan_content));
			layout.addView(ls_dan);
			gift_text_icon.get(i).setImageBitmap(getResBitmap(text[0]));
			gift_text_title.get(i).setText(text[1]);
			gift_text_content.get(i).setText(LSSendData.getJSONString(myData(), text[2]));
			if (i == 3) {
				gift_text_icon.get(i).setVisibility(View.INVISIBLE);
				gift_text_title.get(i).setVisibility(View.INVISIBLE);
				drawTextViewImage(2,"ls_cell_icon", gift_text_content.get(i-1));
				edit_button.setVisibility(View.GONE);
				RelativeLayout layout_user_info = (RelativeLayout)userinfo.findViewById(R.id.ls_user_info);
				layout_user_info.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						userEdit();
					}
				});
			}
			i++;
		}
		TextView ls_user_text = (TextView)userinfo.findViewById(R.id.ls_user_text);
		ls_user_text.setVisibility(View.GONE);
		View setting = getLayoutInflater().inflate(R.layout.ls_setting, null);
		LinearLayout ls_setting = (LinearLayout)setting.findViewById(R.id.ls_setting);
		//数据填充
		gift_text_icon.clear();
		gift_text_title.clear();
		gift_text_content.clear();
		i = 0;
		for (String[] text : getSettingInfoArrayString()) {
			View ls_dan_text = getLayoutInflater().inflate(R.layout.ls_cell_info, null);
			gift_text_icon.add((ImageView)ls_dan_text.findViewById(R.id.ls_dan_icon));
			gift_text_title.add((TextView)ls_dan_text.findViewById(R.id.ls_dan_title));
			gift_text_content.add((TextView)ls_dan_text.findViewById(R.id.ls_dan_content));
			ls_setting.addView(ls_dan_text);
			gift_text_icon.get(i).setImageBitmap(getResBitmap(text[0]));
			gift_text_title.get(i).setText(text[1]);
			gift_text_content.get(i).setText(text[2]);
			ls_dan_text.setTag(i);
			ls_dan_text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String position = v.getTag().toString();
					ls3_button_setting(intValue(position));
				}
			});
			i++;
		}
		//parent
		LinearLayout ls3_setting = (LinearLayout)findViewById(R.id.ls3_setting);
		ls3_setting.removeAllViews();
		// The user info block is built even when logged out, but it is attached only when
		// isLogin() is true.
		if (isLogin()) {
			ls3_setting.addView(userinfo);
		}
		ls3_setting.addView(setting);
		
	}

	public void userEdit() {
		// 1001 is the request code sent with the current user data.
		pushInTOP(LS1UserEdit.class, myData(),1001);
	}
	
	
	public void ls1_button_city(View v){
		// 888003 makes the chosen city come back through getPageResult.
		pushIn(LS1CityList.class, "",888003);
	}
	public void ls1_button_1(View v){
		pushInTOP(LS1GiftList.class);
	}
	public void ls1_button_2(View v){
		pushInTOP(LS1UsedList.class);
	}
	public void ls1_button_3(View v){
		pushInTOP(LS1ActiveList.class);
	}
	public void ls1_button_4(View v){
		pushIn(LS1BaobeiList.class);
	}
	public void ls2_button_mygift(View v){
		pushIn(LS2MyGiftList.class);
	}
	public void ls2_button_mylebao(View v){
		pushIn(LS2MyLebaoList.class);
	}
	public void ls2_button_order1(View v){
		// The inherited data object is changed in place, so each order button overwrites the same
		// "caseid" key with 1, 2 or 3 before opening LS2OrderList.
		LSSendData.putJSONObject(data, "caseid", 1);
		pushIn(LS2OrderList.class, data);
	}
	public void ls2_button_order2(View v){
		LSSendData.putJSONObject(data, "caseid", 2);
		pushIn(LS2OrderList.class, data);
	}
	public void ls2_button_order3(View v){
		LSSendData.putJSONObject(data, "caseid", 3);
		pushIn(LS2OrderList.class, data);
	}
	

	public void ls3_login_button(View v){
		// When logged out this opens the login screen; when logged in it asks for confirmation
		// before logging out.
		if (!isLogin()) {
			pushIn(LS3Login.class);
		}else{
			alert("退出登录",true);
		}
	}
	public void ls3_button_setting(int position) {
        // Positions 0 and 1 only log; position 2 also opens leshouServerPager, and any other
        // position does nothing.
        switch (position) {
        case 0:
        	Logg("检查更新");
            break;
        case 1:
        	Logg("评分");
            break;
        case 2:
        	Logg("使用帮助");
        	pushIn(leshouServerPager.class);
        	break;
        default:
            break;
        }  
    }  
	
	//pageResult
		@Override
		public void getPageResult(int code,String result,int state) {
			// code is the request code given to pushIn or alert. 888003 is the city list, whose
			// result is shown on the button and saved as "myCity". 900000 is the exit prompt from
			// back_button.
			switch (code) {
			case 888003:
				// Only state 1 counts as a pick; any other state leaves the button and the saved
				// city unchanged.
				if (state == 1){
					Button layout_button = (Button)findViewById(R.id.ls_city_button);
					layout_button.setText(result);
					NSUserDefaults("myCity",result);
				}
				break;
			case 888888:
				// On confirmation the user is logged out and the settings tab is rebuilt, so the
				// user block is dropped when isLogin() then returns false.
				if (state == 1){
					Log("确定");
					logOut();
					setSetting();
				}else{
					Log("取消");
				}
				break;
			case 900000:
				if (state == 1){
					finish();
				}
				break;
			default:
				break;
			}
		}
	
	@Override
		protected void onStop() {
			// 没有广告数据时gallery为空
			if (gallery != null) {
				gallery.stopTimer();
			}
			super.onStop();
		}
	@Override  
	    protected void onRestart() {  
		if (gallery != null) {
			gallery.startTimer();
		}
	        super.onRestart();  
	    }  
	@Override
	protected void onResume() {
			super.onResume();
			// Before the first layout pass, getWidth and getHeight return 0, so the delay gives
			// ls1_center time to be measured before setPageView1 reads and saves its height. Once
			// "showH" is stored, this branch is skipped.
			if (isNullEmpty(NSUserDefaults("showH"))) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						setPageView1();
					}
				}, 200);
			}
		}
	/** * 头标点击监听 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;
		public MyOnClickListener(int i) {
			index = i;
		}
		@Override 
		public void onClick(View v) { 
			// Changing the page fires onPageSelected, which swaps the icons and moves the
			// indicator, so clicks and swipes share one path.
			mTabPager.setCurrentItem(index);
		}
	};
	/** * 页卡切换监听 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int arg0) {
			// The indicator moves from the previous tab's offset to the new one. Going from tab 0
			// to tab 2 on a 1080-pixel screen translates it from 0 to 720. Only the previously
			// selected icon is reset to its plain drawable.
			Animation animation = null;
			 switch (arg0) {
			 case 0:
				 mTab1.setImageDrawable(getResources().getDrawable(R.drawable.tab_1_select));
				 if (currIndex == 1) {
					 animation = new TranslateAnimation(one, 0, 0, 0);
					 mTab2.setImageDrawable(getResources().getDrawable(R.drawable.tab_2));
	             } else if (currIndex == 2) {
	            	 animation = new TranslateAnimation(two, 0, 0, 0);
	            	 mTab3.setImageDrawable(getResources().getDrawable(R.drawable.tab_3));

	             }
	            break; 
			case 1:
				mTab2.setImageDrawable(getResources().getDrawable(R.drawable.tab_2_select));
				 if (currIndex == 0) {
					 animation = new TranslateAnimation(zero, one, 0, 0);
					 mTab1.setImageDrawable(getResources().getDrawable(R.drawable.tab_1));
	            } else if (currIndex == 2) {
	            	animation = new TranslateAnimation(two, one, 0, 0);
	            	mTab3.setImageDrawable(getResources().getDrawable(R.drawable.tab_3));

	            }
				 break;
			case 2:
				mTab3.setImageDrawable(getResources().getDrawable(R.drawable.tab_3_select));
				 if (currIndex == 0) { 
					 animation = new TranslateAnimation(zero, two, 0, 0);
					 mTab1.setImageDrawable(getResources().getDrawable(R.drawable.tab_1));
	             } else if (currIndex == 1) {
	            	 animation = new TranslateAnimation(one, two, 0, 0);
	            	 mTab2.setImageDrawable(getResources().getDrawable(R.drawable.tab_2));
	             }
				 // The settings panel is rebuilt on every visit to page 2, so login changes appear
				 // without restarting.
				 setSetting();
			break;
			}
			// Updated before the animation starts, so the next selection animates from this tab.
			currIndex = arg0;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			// 150 ms, together with fillAfter, makes a short slide that leaves the indicator under
			// the new tab.
			animation.setDuration(150);
			mTabImg.startAnimation(animation);
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageScrollStateChanged(int arg0) {
		} 
	}
}
