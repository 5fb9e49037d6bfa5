/*
 * Shows the trade-in brand grid, two brands per list row, from an array stored locally under
 * "UsedBrandListJsonArray", along with the handset's model and identifier. Tapping a brand icon
 * opens LS1UsedInfo with that brand and buyDevice "0". The button next to the phone info looks up
 * this handset's brand and opens the same screen with buyDevice "1". buyDevice is a shared field
 * that clickImage reads, so each path sets it just before calling clickImage.
 */
package com.example.leshou;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;

public class LS1UsedList extends LSTitleBar {
	/**
	 * "0" for a brand picked from the grid and "1" for one reached through buyPhone; LS1UsedInfo
	 * uses "1" to preselect the handset's model.
	 */
	String buyDevice = "0";
	JSONArray JsonArray;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ls1_usedlist);
		setTitleBar("二手回收","返回","ls_titleicon1");
		
		JsonArray = NSUserDefaultsJSONArray("UsedBrandListJsonArray");
		
		
		setListView();
		setPhoneInfo();
	}
	
	public void setPhoneInfo(){
		TextView ls1_phonemodel = (TextView)findViewById(R.id.ls1_phonemodel);
		ls1_phonemodel.setText(MethodClass.getPhoneModel());
		TelephonyManager mTm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);  
        // getDeviceId requires the phone-state permission, and its value is shown after the
        // getPhoneIdent label.
        String imei = mTm.getDeviceId();  
		
		TextView ls1_phoneident = (TextView)findViewById(R.id.ls1_phoneident);
		ls1_phoneident.setText(getPhoneIdent()+" : "+imei);
		
		Button ls1_phonebutton = (Button)findViewById(R.id.ls1_phonebutton);
		ls1_phonebutton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				buyPhone();
			}
		});
	}
	
	/**
	 * Finds the brand list entry whose name equals this handset's brand; the loop index then
	 * becomes the tag passed to clickImage.
	 */
	public void buyPhone(){
		String brand = null;
		String myphone = MethodClass.getPhoneBrand();
		int i = 0;
		while (i<JsonArray.length()){
			// The entry's "name" must equal the handset brand exactly, including case.
			if(LSSendData.getJSONString(JsonArray,i,"name").equals(myphone)){
				brand = LSSendData.getJSONString(JsonArray,i,"brand");
				break;
			}
			i++;
		}
		if(brand!=null){
			buyDevice = "1";
			// i still holds the matching index, because the loop breaks before incrementing.
			clickImage(i);
		}else{
			alert("此手机暂时不支持回收!");
		}
	}
	
	ItemAdapter adapter;
	public void setListView(){
		adapter = new ItemAdapter();
		ListView listView = (ListView) findViewById(R.id.UsedListView);
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				startImagePagerActivity(position);
			}
		});
		
	}
	
	public void onBackPressed() {
		AnimateFirstDisplayListener.displayedImages.clear();
		super.onBackPressed();
	}
	
	private void startImagePagerActivity(int position) {
		Log("点击:"+position);
	}
	
	/**
	 * Writes the entry's "brand" and the current buyDevice into the shared data object, then opens
	 * the details screen with it.
	 */
	public void clickImage(int tag){
		String brand = LSSendData.getJSONString(LSSendData.getJSONObject(JsonArray, tag), "brand");

		LSSendData.putJSONObject(data, "brand", brand);
		LSSendData.putJSONObject(data, "buyDevice", buyDevice);
		
		pushIn(LS1UsedInfo.class, data);
	}
	
		
	class ItemAdapter extends BaseAdapter {
		private AnimateFirstDisplayListener animateFirstListener = new AnimateFirstDisplayListener();

		@Override
		public int getCount() {
			// Rounds up so that an odd count gets a final half row: 5 brands give (5+1)/2 = 3
			// rows, and 4 give 2.
			return (JsonArray.length()+1)/2;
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
		public View getView(final int position, View convertView,ViewGroup parent) {
			View view = convertView;
			final ViewHolder holder; 
			// Click listeners are attached once per inflated view and read the tag at click time,
			// so they follow whichever brand index the recycled row currently shows.
			if (convertView == null) {
				view = getLayoutInflater().inflate(R.layout.used_brand, parent,false);
				holder = new ViewHolder();
				holder.icon_1 = ((ImageView)view.findViewById(R.id.ls_used_brand_icon1));
				holder.icon_1.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View arg0) {
						buyDevice = "0";
						clickImage(intValue(arg0.getTag().toString()));
					}});
				
				holder.icon_2 = ((ImageView)view.findViewById(R.id.ls_used_brand_icon2));
				holder.icon_2.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View arg0) {
						buyDevice = "0";
						clickImage(intValue(arg0.getTag().toString()));
					}});
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// Index of the row's first brand; for example, row 2 shows brands 4 and 5.
			int num = position*2;
			
			// The listener receives the width and height of the local ls_brandicon_0 bitmap.
			animateFirstListener.width = getResBitmap("ls_brandicon_0").getWidth();
			animateFirstListener.height = getResBitmap("ls_brandicon_0").getHeight();
			
			
			holder.icon_1.setTag(num);
    		// The post-increment reads entry num, then advances num to the second brand's index.
    		String url_1 = LSSendData.getJSONString(LSSendData.getJSONObject(JsonArray, num++),"pic");
			ImageLoader.getInstance().displayImage(LSSendData.getServicePath(url_1), holder.icon_1, options, animateFirstListener);
			// With an odd count the last row has no second brand, so icon_2 is hidden there.
			holder.icon_2.setVisibility(num != JsonArray.length() ? View.VISIBLE : View.INVISIBLE);
			// For example, with 5 brands, row 2 advances num to 5, which equals the length, so no
			// second image is loaded.
			if(num != JsonArray.length()){
				holder.icon_2.setTag(num);
				String url_2 = LSSendData.getJSONString(LSSendData.getJSONObject(JsonArray, num),"pic");
				ImageLoader.getInstance().displayImage(LSSendData.getServicePath(url_2), holder.icon_2, options, animateFirstListener);
			}
			return view;
		}
	}

	/**
	 * Caches the row's two icon views so that recycled rows skip the findViewById calls.
	 */
	private class ViewHolder {
		public ImageView icon_1;
		public ImageView icon_2;
	}

}
