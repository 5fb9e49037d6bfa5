/*
 * Runs a four-page swipe-through introduction in a ViewPager and animates its pictures while the
 * user drags. Scroll callbacks feed animation(), which scales, moves, swaps and shows or hides
 * shared image views by page and scroll fraction. Page-select callbacks update the indicator dots
 * and currIndex. Settle callbacks go to page(), which puts the settled page's pictures at rest
 * and, on the last page, reveals its pictures one after another through delayed runnables. The
 * last page's button opens either the main screen or a gift list.
 */
package com.example.leshou;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class leshouServerPager extends LSTitleBar {

	ImageView ls_page1_device,ls_page2_box1,ls_page2_box2,ls_page3_map;
	Button submit;
	/***
	 * 当前第几页 
	 */
	private int currIndex = 0;	          
	/**
	 * Page the pager last settled on; overpage() compares it with the new page, so it is updated
	 * only after overpage() runs.
	 */
	private int perIndex	 =0;         
	/***
	 * 当前滑动的位置
	 */
	private int currX      = 0;         
	/**
	 * Offset from the previous scroll callback; currX minus perX is the drag since then, e.g. 320
	 * after 300 gives 20.
	 */
	private int perX       = 0;   
	
	/**
	 * Pivot Y for the device picture, written by page 0's scroll bands and reused by page 1's, so
	 * page 1 scales around the last point page 0 left.
	 */
	private int deviceY    = 0;
	/***
	 * 图片变换矩阵
	 */
	private Matrix matrix  = new Matrix(); 
	/**
	 * matrix is shared by the device, map and box pictures, matrix1 by the two boxes only;
	 * setScale and setTranslate replace a matrix's content, while preTranslate adds to it.
	 */
	private Matrix matrix1 = new Matrix();
	private Bitmap bitmap;
	private ImageView view;
	/**
	 * False while the last page's reveal chain is running, so overpage() does not start a second
	 * one; the chain sets it back to true when it stops or finishes.
	 */
	boolean showPage3=true;

	
	/**
	 * 首页的下面的小点
	 */
	private ImageView mPage0, mPage1, mPage2, mPage3;

	private ViewPager mViewPager;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		hiddenState(); 
		setContentView(R.layout.leshou_serverpager);
		notice("进来");
		mViewPager = (ViewPager) findViewById(R.id.whatsnew_viewpager);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());

		// 通过反射替换ViewPager的滚动器以控制翻页速度
		try {
			// ViewPager keeps its Scroller in the private field mScroller; swapping in
			// FixedSpeedScroller controls the page-change duration. If the field cannot be read or
			// set, the exception is swallowed and the stock scroller stays.
			Field mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);

			mViewPager = (ViewPager) findViewById(R.id.whatsnew_viewpager);
			FixedSpeedScroller scroller = new FixedSpeedScroller(mViewPager.getContext(), new AccelerateInterpolator());
			mScroller.set(mViewPager, scroller);
			scroller.setmDuration(0);// 0为立刻翻页,1000为1秒钟翻页
		} catch (Exception e) {
		}

		mPage0 = (ImageView) findViewById(R.id.page0);
		mPage1 = (ImageView) findViewById(R.id.page1);
		mPage2 = (ImageView) findViewById(R.id.page2);
		mPage3 = (ImageView) findViewById(R.id.page3);
		

		// 初始化引导图片列表
		LayoutInflater mLi = LayoutInflater.from(this);		
		View view1 = mLi.inflate(R.layout.leshou1, null);
		View view2 = mLi.inflate(R.layout.leshou2, null);
		View view3 = mLi.inflate(R.layout.leshou3, null);
		View view4 = mLi.inflate(R.layout.leshou4, null);
		
		// The four pages are inflated once; the adapter adds and removes these same View objects,
		// so state set on them survives paging.
		final ArrayList<View> views = new ArrayList<View>();
		views.add(view1);
		views.add(view2);
		views.add(view3);
		views.add(view4);
		PagerAdapter mPagerAdapter = new PagerAdapter() 
		{
			@Override  
			public boolean isViewFromObject(View arg0, Object arg1)
			{  
				// instantiateItem returns the page View itself as the key, so an identity check is
				// enough.
				return arg0 == arg1;  
			}   
	
			@Override  
			public int getCount()
			{  
				return views.size();  
			}  
	
			@Override  
			public void destroyItem(View container, int position, Object object) 
			{   
				((ViewPager)container).removeView(views.get(position));    
			}  
	
			@Override  
			public Object instantiateItem(View container, int position)
			{    
				((ViewPager)container).addView(views.get(position)); 
				return views.get(position);  
			}  
		};
		// 绑定回调  
		mViewPager.setAdapter(mPagerAdapter); 
		// Looks up the picture views that animation() and setAnimation() use, and gives them their
		// starting state.
		setImage();
	}

	
	public void setPageView4()
	{
		// The frame animation is bound to ls_page4_tudi3's background and started, looping, only
		// while animationDrawable is still null, so later visits skip this.
		if(animationDrawable==null)
		{
			ImageView ls_page4_tudi3=(ImageView)findViewById(R.id.ls_page4_tudi3);
			ls_page4_tudi3.setBackgroundResource(R.anim.animation_list);  
			animationDrawable = (AnimationDrawable) ls_page4_tudi3.getBackground();  
			animationDrawable.setOneShot(false);
			if(animationDrawable.isRunning()) animationDrawable.stop(); 
			animationDrawable.start();  
		}
		// The button is looked up and wired once; because the firstLaunch check sits inside this
		// block, the label can only change on the first visit in this activity.
		if(submit==null)
		{
			submit=(Button)findViewById(R.id.ls_page4_submit);
			
			submit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					setPage();					
				}
			});
			// When this check passes, the key is written with an empty string and the label
			// becomes 立即体验, which setPage() reads to choose the main screen.
			if(notNullEmpty(NSUserDefaults("firstLaunch")))
			{
				NSUserDefaults("firstLaunch","");
				submit.setText("立即体验");
			}
			
		}
	}
		
	/**
	 * Chooses by the button label: 立即体验 opens LSMain with a fade and finishes this activity; any
	 * other label opens LS1GiftList and keeps this one.
	 */
	public void setPage()
	{
		if(submit.getText().toString().equals("立即体验"))
		{
			pushInTOP(LSMain.class);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_in);
			finish(); 
		}
		else
		{
			pushInTOP(LS1GiftList.class);		
		}
	}
	
	/**
	 * For non-idle states the value is a scroll state, not a page; when it equals currIndex,
	 * perIndex is set to it, otherwise it is only logged.
	 */
	public void page(int state)
	{
		if(state==0)
		{
			// State 0 means the pager has settled. The page that was settled on is replayed each
			// time, but overpage() runs only when the settled page differs from the last one.
			if(currIndex == perIndex)
			{
				setAnimation(currIndex);			
			}
			else
			{
				setAnimation(currIndex);
				overpage(currIndex);
				perIndex = currIndex;
			}
		}  
		else if(state == currIndex) perIndex = state;
		else Log("当前页面:"+state);
	}
	
	/**
	 * Leaving page 3 hides its five pictures so the next visit can reveal them again; arriving
	 * starts delayed runnables that show tudi1 to tudi5 at about 10, 410, 710, 1110 and 1510 ms.
	 */
	public void overpage(int page) 
	{
		Log("结束页面:"+page+"   之前页面:"+perIndex);
		if(perIndex==3)
		{
			ImageView ls_page4_tudi1=(ImageView)findViewById(R.id.ls_page4_tudi1);
			ls_page4_tudi1.setVisibility(View.INVISIBLE);
			ImageView ls_page4_tudi2=(ImageView)findViewById(R.id.ls_page4_tudi2);
			ls_page4_tudi2.setVisibility(View.INVISIBLE);
			ImageView ls_page4_tudi3=(ImageView)findViewById(R.id.ls_page4_tudi3);
			ls_page4_tudi3.setVisibility(View.INVISIBLE);
			ImageView ls_page4_tudi4=(ImageView)findViewById(R.id.ls_page4_tudi4);
			ls_page4_tudi4.setVisibility(View.INVISIBLE);
			ImageView ls_page4_tudi5=(ImageView)findViewById(R.id.ls_page4_tudi5);
			ls_page4_tudi5.setVisibility(View.INVISIBLE);
		}
		if(page==3)
		{
			// If a chain is already running, the flag is only reset and no new chain starts on
			// this call.
			if(showPage3)
			{
				showPage3=false;
				Handler handler = new Handler();
				handler.postDelayed(new Runnable(){   
					@Override  
					public void run() 
					{ 
						// Each step checks currIndex first; once the user has left page 3 the
						// chain stops there and showPage3 is reset for a later visit.
						if(currIndex ==3)
						{
							ImageView ls_page4_tudi1=(ImageView)findViewById(R.id.ls_page4_tudi1);
							ls_page4_tudi1.setVisibility(View.VISIBLE);
							Handler handler = new Handler();
							handler.postDelayed(new Runnable(){   
								@Override  
								public void run() 
								{ 
									if(currIndex ==3)
									{
										ImageView ls_page4_tudi2=(ImageView)findViewById(R.id.ls_page4_tudi2);
										ls_page4_tudi2.setVisibility(View.VISIBLE);
										Handler handler = new Handler();
										handler.postDelayed(new Runnable(){   
											@Override  
											public void run() 
											{ 
												if(currIndex ==3)
												{
													ImageView ls_page4_tudi3=(ImageView)findViewById(R.id.ls_page4_tudi3);
													ls_page4_tudi3.setVisibility(View.VISIBLE); 
													Handler handler = new Handler();
													handler.postDelayed(new Runnable(){   
														@Override  
														public void run() 
														{ 
															if(currIndex ==3)
															{
																ImageView ls_page4_tudi4=(ImageView)findViewById(R.id.ls_page4_tudi4);
																ls_page4_tudi4.setVisibility(View.VISIBLE);
																// Moves 15 px left over 500 ms; REVERSE with one
																// repeat brings it back, 1000 ms in all.
																TranslateAnimation trAnimation =new TranslateAnimation(0.0f,-15.0f,0.0f,0.0f);    
																trAnimation.setDuration(500);    
																trAnimation.setRepeatCount(1);    
																trAnimation.setRepeatMode(Animation.REVERSE);               
																ls_page4_tudi4.startAnimation(trAnimation);  
																Handler handler = new Handler();
																handler.postDelayed(new Runnable(){   
																	@Override  
																	public void run() 
																	{ 
																		if(currIndex ==3)
																		{
																			ImageView ls_page4_tudi5=(ImageView)findViewById(R.id.ls_page4_tudi5);
																			ls_page4_tudi5.setVisibility(View.VISIBLE);
																			showPage3=true;
																		}
																		else showPage3=true;
																	}
																},400);
															}
															else showPage3=true;
														}
													}, 400);
												}
												else showPage3=true; 
											}
										}, 300);
									}
									else showPage3=true;
								}
							},400);
						}
						else showPage3=true;
					}   
				}, 10);  
			}
			else showPage3=true;	        	
		} 
	}

	/**
	 * setTranslate(0, 0) resets a matrix to identity, clearing any scale or accumulated
	 * preTranslate left from scrolling. Page 0 needs nothing; page 3 runs setPageView4().
	 */
	public void setAnimation(int page)
	{
		switch (page)
		{
			case 1:
				ls_page2_box1.setVisibility(View.VISIBLE);
				ls_page2_box2.setVisibility(View.VISIBLE);
				matrix.setTranslate(0, 0);
				ls_page2_box1.setImageMatrix(matrix);
				ls_page2_box2.setImageMatrix(matrix);
				break;
			case 2:
				matrix.setTranslate(0, 0);
				ls_page3_map.setImageMatrix(matrix);
				matrix1.setTranslate(0, 0);
				ls_page2_box1.setImageMatrix(matrix1);
				ls_page2_box2.setImageMatrix(matrix1);
				break;
			case 3:
				this.setPageView4();
				break;
		}	
	}   
	
	/**
	 * Boxes and map start hidden, the map scaled 1.1 about (240, -1000), the same factor page 1's
	 * last scroll band gives it.
	 */
	public void setImage()
	{
		ls_page1_device=(ImageView)findViewById(R.id.ls_page1_device);
		ls_page2_box1=(ImageView)findViewById(R.id.ls_page2_box1);
		ls_page2_box1.setVisibility(View.INVISIBLE);
		ls_page2_box2=(ImageView)findViewById(R.id.ls_page2_box2);
		ls_page2_box2.setVisibility(View.INVISIBLE);
		ls_page3_map=(ImageView)findViewById(R.id.ls_page3_map);
		matrix.setScale(1.1f, 1.1f, 240, -1000);
		ls_page3_map.setImageMatrix(matrix);
		ls_page3_map.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * @param page 当前图片所属页面
	 * @param percent 页面偏移的百分比
	 * @param offset 偏移量 getWidth() 之内偏移
	 */
	public void animation(int page,float percent,int offset)
	{
		// currX was set to this callback's offset just before the call and perX still holds the
		// previous one, so x is the drag since the last callback.
		float x=(currX-perX);
		Log("页面:"+page+":"+offset+"    "+percent);
		// page is the left-hand page of the two on screen, so case 0 covers moving between pages 0
		// and 1; each case splits percent into bands.
		switch (page)
		{
			//偏移到第二页 
			case 0:
				if(percent < 0.20)
				{
					deviceY=screenWidth()-offset;		
					matrix.setScale(0.8f, 0.8f, screenWidth()/2, deviceY);
					ls_page1_device.setImageMatrix(matrix);
				}
				else if(percent < 0.40)
				{
					deviceY=(screenWidth()-offset);		
					matrix.setScale(percent+0.6f,percent+0.6f, screenWidth()/2, deviceY);
					ls_page1_device.setImageMatrix(matrix);
				}
				else if(percent < 0.98) 
				{
					ls_page2_box1.setVisibility(View.INVISIBLE);
					ls_page2_box2.setVisibility(View.INVISIBLE);
				}
				break;
			//从第二页滑到第三页		
			case 1:
				if (percent < 0.10)
				{
					ls_page2_box1.setVisibility(View.VISIBLE);
					ls_page2_box2.setVisibility(View.VISIBLE);
				}
				else if (percent < 0.32) 
				{
					// Shrinks the device from 0.9 at percent 0.1 to 0.68 at 0.32, pivoting at
					// deviceY plus offset.
					matrix.setScale(1-percent,1-percent, screenWidth()/2, deviceY+offset);
					ls_page1_device.setImageMatrix(matrix);
				}
				else if(percent < 0.90)
				{
					ls_page2_box1.setImageResource(R.drawable.ls_page2_box1);
					ls_page1_device.setVisibility(View.VISIBLE);
					ls_page2_box2.setImageResource(R.drawable.ls_page2_box2);
					ls_page3_map.setVisibility(View.INVISIBLE);
				}
				else 
				{
					ls_page1_device.setVisibility(View.INVISIBLE);
					ls_page3_map.setVisibility(View.VISIBLE);
					// Map scale falls from 1.1 at percent 0.9 toward 1.0 at the end, while the
					// boxes switch to the page 3 images.
					matrix.setScale(2-percent,2-percent, screenWidth()/2, -1000);
					ls_page3_map.setImageMatrix(matrix);
					ls_page2_box2.setImageResource(R.drawable.ls_page3_box1);
					ls_page2_box1.setImageResource(R.drawable.ls_page3_box2);
				}
				break;
					
			case 2:
				if (percent < 0.20)
				{
					ls_page1_device.setVisibility(View.INVISIBLE);
					ls_page3_map.setVisibility(View.VISIBLE);
					// setScale(1, 1, ...) turns matrix back into identity without applying it, so
					// the next band's preTranslate starts from zero.
					matrix.setScale(1,1, screenWidth()/2, -1000);
					
					ls_page2_box2.setImageResource(R.drawable.ls_page3_box1);
					ls_page2_box1.setImageResource(R.drawable.ls_page3_box2);
				}
				else if (percent < 0.80) 
				{
					ls_page1_device.setVisibility(View.INVISIBLE);
					ls_page3_map.setVisibility(View.VISIBLE);
					// preTranslate accumulates on each callback, moving the map by twice each step
					// and the boxes the opposite way; e.g. x = 20 moves the map 40 px and the
					// boxes -40 px. matrix1 keeps its total until setAnimation(2) resets it.
					matrix.preTranslate(x*2, 0);
					ls_page3_map.setImageMatrix(matrix);

					matrix1.preTranslate(-x*2, 0);

					ls_page2_box1.setImageMatrix(matrix1);
					ls_page2_box2.setImageMatrix(matrix1);
					
					ls_page2_box1.setVisibility(View.VISIBLE);
					ls_page2_box2.setVisibility(View.VISIBLE);
				}
				else
				{
					ls_page2_box1.setVisibility(View.INVISIBLE);
					ls_page2_box2.setVisibility(View.INVISIBLE);
					ls_page3_map.setVisibility(View.INVISIBLE);
				}
				break;	
			case 3:
				// Page 3 is the last, so callbacks with page 3 come only while on it; the earlier
				// pages' pictures are hidden.
				ls_page2_box1.setVisibility(View.INVISIBLE);
				ls_page2_box2.setVisibility(View.INVISIBLE);
				ls_page3_map.setVisibility(View.INVISIBLE);
				break;
			}
	}
	

	/**
	 * Left empty, so this hook does nothing on this screen.
	 */
	@Override
	public void back_button() {
		
	}
	
	
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener
	{
		@Override
		public void onPageSelected(int position)
		{ 
			// The selected dot gets ls_biao_0 and its neighbours ls_biao_1; other dots keep what
			// they last had.
			switch (position)
			{
				case 0:
					mPage0.setImageDrawable(getResources().getDrawable(R.drawable.ls_biao_0));
					mPage1.setImageDrawable(getResources().getDrawable(R.drawable.ls_biao_1));
					break;
				case 1:
					mPage1.setImageDrawable(getResources().getDrawable(R.drawable.ls_biao_0));
					mPage0.setImageDrawable(getResources().getDrawable(R.drawable.ls_biao_1));
					mPage2.setImageDrawable(getResources().getDrawable(R.drawable.ls_biao_1));
					
					break;
				case 2:
					mPage2.setImageDrawable(getResources().getDrawable(R.drawable.ls_biao_0));
					mPage1.setImageDrawable(getResources().getDrawable(R.drawable.ls_biao_1));
					mPage3.setImageDrawable(getResources().getDrawable(R.drawable.ls_biao_1));
					
					break;
				case 3:
					mPage3.setImageDrawable(getResources().getDrawable(R.drawable.ls_biao_0));
					mPage2.setImageDrawable(getResources().getDrawable(R.drawable.ls_biao_1));
	
					break;
				default:
					break;
			}
			// page() and the reveal chain read currIndex to tell which page is current.
			currIndex = position; 
		}

		@Override
		public void onPageScrolled(int page,float percent, int offset)
		{
			// currX is set before animation() and perX after it, so animation() sees both this
			// offset and the previous one.
			currX = offset;
			//这里偏移到图片的动画实现
			animation(page,percent, offset);
			perX  = offset;
		} 

		@Override 
		public void onPageScrollStateChanged(int state)
		{
			page(state);
		}
	}



	/**
	 * Null until setPageView4() first runs; that null check makes the frame animation set up once.
	 */
	AnimationDrawable animationDrawable;
	
	protected void center() { 
		center(true, true); 
		} 
		
		/**
		 * Maps the bitmap's bounds through a copy of matrix, works out the shift that centres the
		 * picture in a 400 by 400 area or pulls a gap at an edge closed, then applies that shift
		 * to matrix itself.
		 */
		private void center(boolean horizontal, boolean vertical) { 
		//center 是否需要居中 其中center_horizontal和vertical为标志位 
		    Matrix m = new Matrix(); 
		    m.set(matrix); 
		    RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()); 
		    m.mapRect(rect); 
		    float height = rect.height(); 
		    float width = rect.width(); 
		    float deltaX = 0, deltaY = 0; 
		    if (vertical) { 
		        //图片小于屏幕大小，则居屏幕中 
		        int screenHeight = 400;
		        if (height < screenHeight) { 
		        // E.g. mapped height 300 with top at 20 gives (400 - 300) / 2 - 20 = 30, moving
		        // the picture down 30 px.
		        deltaY = (screenHeight - height) / 2 - rect.top; 
		        } else if (rect.top > 0) { 
		        deltaY = -rect.top; 
		        } else if (rect.bottom < screenHeight) { 
		        deltaY = view.getHeight() - rect.bottom; 
		        } 
		    } 
		    if (horizontal) { 
		        int screenWidth = 400;
		        if (width < screenWidth) { 
		        deltaX = (screenWidth - width) / 2 - rect.left; 
		        } else if (rect.left > 0) { 
		        deltaX = -rect.left; 
		        } else if (rect.right < screenWidth) { 
		        deltaX = screenWidth - rect.right; 
		        } 
		    } 
		    // postTranslate applies the shift after the existing transform, in display pixels.
		    matrix.postTranslate(deltaX, deltaY);       
		} 
			
	   
}
