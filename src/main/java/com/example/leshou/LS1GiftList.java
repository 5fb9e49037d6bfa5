/*
 * Shows a pull-to-refresh list of gift vouchers for one device kind, chosen through a tab menu
 * built from a stored kind array. onCreate builds the tabs and the adapter, then requests kind 0.
 * selectTabMenu and both refresh gestures call getGiftList, which sends the kind and city through
 * LSSendData with the inherited handler. resultData then swaps in the returned "liquan" array,
 * redraws the list and closes the refresh indicators. Tapping a row opens the detail page; tapping
 * its button plays a short slide and then opens the exchange page.
 */
package com.example.leshou;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class LS1GiftList extends LSTitleBar implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, AdapterView.OnItemClickListener
{
	
	ItemAdapter adapter;
	/**
	 * JsonArray holds the rows the adapter draws; kindArray holds the tab entries, indexed by tab
	 * position.
	 */
	JSONArray JsonArray,kindArray;
	/**
	 * Index of the selected tab, reused by both refresh gestures so they reload the same kind.
	 */
	int currNum;
	private PullToRefreshView pull_refresh_view;
	
	protected class ViewHolder
	{
		
		public TextView gift_name,gift_price,gift_num;
		public RoundImageView gift_icon;
		public Button gift_button;
		
	}
	
	class ItemAdapter extends BaseAdapter
	{

		private AnimateFirstDisplayListener animateFirstListener = new AnimateFirstDisplayListener();

		/**
		 * Also toggles the empty-list message: it is visible at zero rows and INVISIBLE otherwise,
		 * so it still keeps its space. The list calls this after each notifyDataSetChanged, so the
		 * message follows the data.
		 */
		public int getCount()
		{
			TextView message = (TextView)findViewById(R.id.message);
			if (JsonArray.length() == 0) message.setVisibility(View.VISIBLE);
			else message.setVisibility(View.INVISIBLE);
			
			return JsonArray.length();
		}

		/**
		 * Returns the position, not the JSON row; click handlers read the row from JsonArray
		 * themselves.
		 */
		public Object getItem(int position)
		{
			return position;
		}

		public long getItemId(int position)
		{
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent)
		{
			View view = convertView;
			if (view == null)
			{
				view = new LinearLayout(LS1GiftList.this);
			}
			final ViewHolder holder;
			// A wrapper is only built and filled when nothing is recycled; the holder is tagged on
			// it, so recycled rows skip the inflate and the lookups.
			if (convertView == null)
			{
				LayoutInflater inflater = getLayoutInflater();
				View rowView = inflater.inflate(R.layout.giftlist_cell, parent, false);
				((LinearLayout)view).addView(rowView, fillParentLayoutParams);
				
				holder = new ViewHolder();
				
				holder.gift_name = (TextView) view.findViewById(R.id.gift_name);
				holder.gift_price = (TextView)view.findViewById(R.id.gift_price);
				holder.gift_num = (TextView)view.findViewById(R.id.gift_num);
				holder.gift_icon = (RoundImageView) view.findViewById(R.id.gift_icon);
				holder.gift_button = (Button)view.findViewById(R.id.ls1_gift_button);
				
				view.setTag(holder);
			}
			else{holder = (ViewHolder) view.getTag();}
			
			
			final JSONObject jsonObject = LSSendData.getJSONObject(JsonArray, position);
			holder.gift_name.setText(LSSendData.getJSONString(jsonObject,"gift_name"));
			holder.gift_price.setText("¥"+LSSendData.getJSONString(jsonObject,"gift_price"));
			holder.gift_num.setText(LSSendData.getJSONString(jsonObject,"gift_num")+"份/台");
			
			String pic = LSSendData.getJSONString(jsonObject, "gift_icon");
			if (!LSSendData.isNullEmpty(pic))
			{
				// The listener is given the width of the bundled placeholder icon's bitmap before
				// the remote image loads.
				animateFirstListener.width = getResBitmap("ls_liquan_icon").getWidth();
				ImageLoader.getInstance().displayImage(pic, holder.gift_icon, options, animateFirstListener);
			}
			else holder.gift_icon.setImageResource(R.drawable.ls_liquan_icon);

			// Button colours cycle through LSColor; with 4 colours, for example, row 5 uses index
			// 1.
			int index = position % LSColor.length;
			holder.gift_button.setBackgroundColor(MethodClass.colorHex(LSColor[index]));

			holder.gift_button.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					// v is the clicked button, and a view's findViewById matches its own id, so
					// this returns v.
					final Button button = (Button) v.findViewById(R.id.ls1_gift_button);
					
					final TranslateAnimation animation = new TranslateAnimation(0.0f, 10.0f, 0.0f, 0.0f);
					animation.setDuration(300);
					button.startAnimation(animation);
					
					// The exchange page opens only when the 300 ms slide ends, using the position
					// captured when the row was bound.
					animation.setAnimationListener(new Animation.AnimationListener()
					{
						public void onAnimationStart(Animation animation)
						{
						}

						public void onAnimationRepeat(Animation animation)
						{
						}

						public void onAnimationEnd(Animation animation)
						{
							submit_button(position);
						}
					});
				}
			});
			
			// A tap anywhere else on the row opens the detail page for that position.
			view.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					pushPageData(LSSendData.getJSONObject(JsonArray,position));
				}
			});


			return view;
		}
		
	}


	
	protected void resultData(JSONObject result)
	{
		// parseInt throws NumberFormatException if caseid is missing or not numeric.
		int caseid = Integer.parseInt(LSSendData.getJSONString(result, "caseid"));
		switch (LSSendData.LSState.getState(caseid))
		{
			case getGiftList:
				// The result replaces the rows rather than appending, so a footer refresh reloads
				// the same list instead of adding a page.
				JsonArray = LSSendData.getJSONArray(result, "liquan");
				adapter.notifyDataSetChanged();
				onLoad();
				break;
			default:break;
		}
		
		
	}
	
	public void back_button() {pushInTOP(LSMain.class);}
	public void right_button(View v) {pushSubmitPage("",LS1SubmitSuccess.LSSubmit.setRules);}
	public void selectTabMenu(int position)
	{
		// Rows are cleared and redrawn before the request, so the old kind's gifts are not shown
		// while the new ones load.
		JsonArray = LSSendData.clearJSONData(JsonArray);
		adapter.notifyDataSetChanged();
		currNum = position;
		getGiftList(currNum);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ls1_giftlist_refresh);

		setTitleBar("报废兑换", "返回", "ls_titleicon1", "", "ls_titleicon2");
		// Tab positions map straight to indexes in this stored array, which getGiftList reads.
		kindArray = NSUserDefaultsJSONArray("ScrapKindJsonArray");

		setTabMenuColumn(kindArray);
		
		// Must be set before setListView, because getCount reads JsonArray as soon as the list
		// draws.
		JsonArray = new JSONArray();
		setListView();
		currNum = 0;
		getGiftList(0);
	}
	
	
	public void 	getGiftList(int kind)
	{
		// device is the kindArray entry at the tab index, city is the current city; both go into
		// the shared data object before sending.
		LSSendData.putJSONObject(data, "device", LSSendData.getJSONString(kindArray,kind));
		LSSendData.putJSONObject(data, "city", myCity());//输入城市id得到设备所有报废礼券
		LSSendData.serverData(handler,LSSendData.LSState.getGiftList, data);
	}
	
	public void setListView()
	{
		adapter = new ItemAdapter();
		ListView listview = (ListView) findViewById(R.id.GiftListView);
		listview.setAdapter(adapter);
		

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{

				startImagePagerActivity(position);
			}
		});
		listview.setOnItemClickListener(this);
		
		
		pull_refresh_view = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		pull_refresh_view.setOnHeaderRefreshListener(this);
		pull_refresh_view.setOnFooterRefreshListener(this);

	}
	
	/**
	 * Clears the static set of already-shown images, so the first-display animation plays again on
	 * the next visit.
	 */
	public void onBackPressed() {AnimateFirstDisplayListener.displayedImages.clear();super.onBackPressed();}
	private void startImagePagerActivity(int position)
	{
		Log("点击:"+position);
		notice(position+"");
		pushPageData(LSSendData.getJSONObject(JsonArray, position));
	}
	
	public void submit_button(int index)
	{
		pushIn(LS1GiftChange.class,LSSendData.getJSONObject(JsonArray,index));
	}
	
	public void ls1_giftlist_cell(View view)
	{
		Log("onClick_ls1_giftlistCell");
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		//点击事件
	}

	/**
	 * Both indicators are closed whichever gesture started the load, and the header is stamped
	 * with the current time.
	 */
	private void onLoad()
	{
		pull_refresh_view.onFooterRefreshComplete();
		pull_refresh_view.onHeaderRefreshComplete("最近更新:" + new Date().toLocaleString());
	}

	/**
	 * Footer and header refresh do the same thing: reload the current kind.
	 */
	public void onFooterRefresh(PullToRefreshView view)
	{
		getGiftList(currNum);
	}

	public void onHeaderRefresh(PullToRefreshView view)
	{
		getGiftList(currNum);
	}
	
	/**
	 * Opens the detail page with request code 1001.
	 */
	public void pushPageData(Object object) {pushIn(LS1GiftInfo.class,object,1001);}
	public void notice1(int num){notice(num);}

}
