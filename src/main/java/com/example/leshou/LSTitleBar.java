/*
 * A base Activity that the app's screens extend. It fills a shared title bar, opens other screens
 * with a string payload under the "pageData" extra, and reads their replies under "pageResult".
 * Server calls go through LSSendData with the instance handler. Replies with what 1 go to
 * parsingSuccessResultData and replies with what 0 go to parsingFailResultData; both stamp a
 * "success" flag, cache known lists in SharedPreferences and pass the rest to the overridable
 * resultData. Several methods use the shared data JSONObject as a scratch buffer: they fill it,
 * turn it into the extra and clear it straight after. Subclasses hook in through resultData,
 * getPageResult, back_button, right_button and selectTabMenu.
 */
package com.example.leshou;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.leshou.LS1SubmitSuccess.LSSubmit;
import com.example.leshou.LSGlobalList.LSPState;
import com.example.leshou.LSSendData.LSState;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Silences the lint check for the anonymous Handler subclass declared below.
 */
@SuppressLint("HandlerLeak")
public class LSTitleBar extends Activity {
	protected static final String ACTIVITY_TAG = "LSTitleBar";
	/**
	 * Passed as the throwable argument to every Log.e call made by Log and Logg.
	 */
	static Throwable e;

	
	protected Class<?> pageClass;
	
	
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the activity. Each reply message carries its JSON text under the bundle key "json".
	 */
	protected Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String json = msg.getData().getString("json");
			switch (msg.what) {
			// what 0 is a failed request and what 1 a successful one; any other value falls to the
			// default Handler behaviour.
			case 0 :
				parsingFailResultData(LSSendData.formatJSONObject(json));
				break;
			case 1 :
				parsingSuccessResultData(LSSendData.formatJSONObject(json));
				break;
			default:
				super.handleMessage(msg);
			}
		}
	};
	
	
	
	/**
	 * Shared scratch payload: alert, pushGlobalData and pushSubmitPage clear it right after
	 * serialising it into an intent extra, so it holds nothing between those calls.
	 */
	protected JSONObject data = new JSONObject();
	/**
	 * Image options that cache loaded images both in memory and on disc, for use with imageLoader.
	 */
	protected DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisc(true).build();
	protected LinearLayout.LayoutParams fillParentLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

	/**
	 * -1 means no tab has been chosen yet, so the first selectTab call, including one with index
	 * 0, always takes effect.
	 */
	protected int columnSelectIndex = -1;
	protected ColumnHorizontalScrollView mColumnHorizontalScrollView;
	protected LinearLayout mRadioGroup_content;
	

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	ArrayList<ImageView> gift_text_icon = new ArrayList<ImageView>();
	ArrayList<TextView> gift_text_title = new ArrayList<TextView>();
	
	
	ArrayList<TextView> gift_text_content = new ArrayList<TextView>();
	/**
	 * closeKeyBoard walks this list and clears focus from every EditText in it.
	 */
	ArrayList<EditText> gift_text_edit = new ArrayList<EditText>();
	ArrayList<View> gift_text_view = new ArrayList<View>();
	
	String[] LSColor = {"FEC84F", "3BD19B", "EA6B66", "39ADEA", "8CCA54"};
	
	
	/**
	 * Returns true only when there is an active network and it reports itself available; with no
	 * active network it returns false.
	 */
	public boolean isNetwork(){
		 ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
         if (null != connManager.getActiveNetworkInfo()) {
             return connManager.getActiveNetworkInfo().isAvailable();
         }
         return false;
	}
	public void hiddenState(){		// 隐藏状态栏
		// requestWindowFeature has to run before setContentView, so call hiddenState early in
		// onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
	}
	
	/**
	 * Sends seven independent requests that share the same handler and payload. Each reply arrives
	 * as its own message, and parsingSuccessResultData caches it under its own key.
	 * UpDoorCityJsonArray is not requested here.
	 */
	public void getServerData(){
		
		LSSendData.serverData(handler, LSState.getADListResult, data);
		LSSendData.serverData(handler, LSState.getScrapKindResult, data);
		LSSendData.serverData(handler, LSState.getCityList, data);
		LSSendData.serverData(handler, LSState.getUsedBrandList, data);
		LSSendData.serverData(handler, LSState.getMailInfoResult, data);
		LSSendData.serverData(handler, LSState.getAreaListResult, data);
		LSSendData.serverData(handler, LSState.getBankListResult, data);
		
	}
	
	/**
	 * When offline, shows a network alert after one second with request code 100001. Closing that
	 * alert lands in onActivityResult case 100001, which calls getAllow again, so the check
	 * repeats until a network is up.
	 */
	public void getAllow(){
		
		if (isNetwork()) {
			LSSendData.serverData(handler, LSState.getAllow, data);
			
		}else{
			Handler handlerTime = new Handler();
			handlerTime.postDelayed(new Runnable() {
				@Override
				public void run() {
					alert("请检查你的网络",100001);
				}
			}, 1000);
		}
	}
	

	protected void parsingFailResultData(JSONObject result){
		// Marks the result as failed before it reaches resultData, so subclasses can tell failures
		// from successes by the "success" key.
		LSSendData.putJSONObject(result, "success", "0");
		// Integer.parseInt throws NumberFormatException if "caseid" is missing or not numeric.
		int caseid = Integer.parseInt(LSSendData.getJSONString(result, "caseid"));
		switch (LSState.getState(caseid)) {
		case getAllow:
			alert("请检查你的网络");
			break;
	default:
			break;
		}
		
		// Every failure reaches resultData, including getAllow after its alert.
		resultData(result);
	}
	
	
	/**
	 * Contact value from a denied getAllow reply; onActivityResult case 100000 uses it to open a
	 * web page or place a call.
	 */
	String allowInfo = "";

	protected void parsingSuccessResultData(JSONObject result){
		LSSendData.putJSONObject(result, "success", "1");
		int caseid = Integer.parseInt(LSSendData.getJSONString(result, "caseid"));
		
		switch (LSSendData.LSState.getState(caseid)) {
		case getAllow:
			// allow "0" means the server refused use. A cancelable alert opens with request code
			// 100000, and resultData is not called. Any other allow value passes the reply on.
			if (LSSendData.getJSONString(result, "allow").equals("0")) {
				
				allowInfo = LSSendData.getJSONString(result, "contact");
				alert(LSSendData.getJSONString(result, "info"),true,100000);
				
			}else{
				resultData(result);
			}
			break;
		// The cached-list cases store the named part of the reply and do not call resultData, so
		// subclasses never see these replies.
		case getUsedBrandList:
			NSUserDefaults("UsedBrandListJsonArray", LSSendData.getJSONArray(result, "brandlist"));
			break;
		case getCityList:
			NSUserDefaults("CityListJsonObject", LSSendData.getJSONObject(result, "citylist"));
			break;
		case getUpDoorCity:
			NSUserDefaults("UpDoorCityJsonArray", LSSendData.getJSONArray(result, "cityarray"));
			break;
		case getAreaListResult:
			NSUserDefaults("AreaListJsonArray", LSSendData.getJSONArray(result, "arealist"));
			break;
		case getBankListResult:
			NSUserDefaults("BankListJsonObject", LSSendData.getJSONObject(result, "banklist"));
			break;
		
		case getScrapKindResult:
			NSUserDefaults("ScrapKindJsonArray", LSSendData.getJSONArray(result, "recyclelist"));
			break;
		case getADListResult:
			NSUserDefaults("AdListJsonArray", LSSendData.getJSONArray(result, "adlist"));
			break;
		case getMailInfoResult:
			NSUserDefaults("MailInfoJsonObject", LSSendData.getJSONObject(result, "mailInfo"));
			break;
		default:
			// Reply types not listed above go to the subclass.
			resultData(result);
			break;
		}
	}
	
	/**
	 * Default hook only logs; subclasses override it to handle their own request replies.
	 */
	protected void resultData(JSONObject result){
		Logg("message 服务器数据没有实现resultData");
	}
	
	
	public void setTitleBar( String title){
		setTitleBar(title, "", "", "", "");
	}
	public void setTitleBar( String title,String left,String lefticon){
		setTitleBar(title, left, lefticon, "", "");
	}
	/**
	 * Sets the title only when it is non-empty. A side button is hidden when both its text and
	 * icon are empty; otherwise it shows the text and draws the icon on its left (direction 0) or
	 * right (direction 2) side. Direction 4 is outside 0–3, so drawButtonImage clears any icon.
	 */
	public void setTitleBar( String title,String left,String lefticon,String right,String righticon){
		
		if (title != "") {
			TextView headTitle = (TextView) findViewById(R.id.head_title);
			headTitle.setText(title);
			headTitle.setVisibility(View.VISIBLE);
		}
		if (left == "" && lefticon == "") {
			Button buttonLeft = (Button) findViewById(R.id.head_left);
			buttonLeft.setVisibility(View.GONE);
			drawButtonImage(4, righticon, buttonLeft);
		}else{
			Button buttonLeft = (Button) findViewById(R.id.head_left);
			buttonLeft.setText(left);
			buttonLeft.setVisibility(View.VISIBLE);
			if (lefticon != "") {
				drawButtonImage(0, lefticon, buttonLeft);
			}else{
				drawButtonImage(4, lefticon, buttonLeft);
			}
		}
		
		if (right == "" && righticon == "") {
			Button buttonRight = (Button) findViewById(R.id.head_right);
			buttonRight.setVisibility(View.GONE);
			drawButtonImage(4, righticon, buttonRight);
		}else{
			Button buttonRight = (Button) findViewById(R.id.head_right);
			buttonRight.setText(right);
			buttonRight.setVisibility(View.VISIBLE);
			if (righticon != "") {
				drawButtonImage(2, righticon, buttonRight);
			}else{
				drawButtonImage(4, righticon, buttonRight);
			}
		}
		
	}
	
	
	 @Override
     public boolean onKeyDown(int keyCode, KeyEvent event) {
         // Only the first press of back reaches back_button, not auto-repeats. The method returns
         // false for every key.
         if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
        	 back_button();
         }
         return false;
	 }
	 
	 /**
	  * Default back action just finishes; override it to intercept back and the left title button.
	  */
	 public void back_button(){
		 pushOut();
	 }
	/**
	 * Takes a View so a layout's onClick attribute can bind to it; it routes to back_button.
	 */
	public void letf_button(View v) {
		back_button();
	}
	/**
	 * Default only logs; screens with a right title button override it.
	 */
	public void right_button(View v) {
		Log("右边按钮没有实现 right_button");
	}

	//*********** 切换页面 ***********
	public void pushIn(Class<?> page) {
		startActivity(Intent(page));
	}
	public void pushIn(Class<?> page ,Object data) {
		// data + "" turns the payload into text: a JSONObject becomes its JSON string and a null
		// payload becomes the string "null".
		startActivity(Intent(page).putExtra("pageData", data + ""));
	}
	public void pushIn(Class<?> page,Object data ,int code) {
		// The request code comes back to onActivityResult and then to getPageResult as code.
		startActivityForResult(Intent(page).putExtra("pageData", data + ""),
				code);
	}
	
	/**
	 * Same as pushIn, but with FLAG_ACTIVITY_CLEAR_TOP: if the target is already in the task, the
	 * activities above it are finished and it comes to the front.
	 */
	public void pushInTOP(Class<?> page) {
		startActivity(IntentTOP(page));
	}
	public void pushInTOP(Class<?> page ,Object data) {
		startActivity(IntentTOP(page).putExtra("pageData", data + ""));
	}
	public void pushInTOP(Class<?> page,Object data ,int code) {
		startActivityForResult(IntentTOP(page).putExtra("pageData", data + ""),
				code);
	}
	
	public Intent TOP(Intent intent){
		// setFlags replaces any flags already on the intent rather than adding to them.
		return intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}
	/**
	 * Builds an explicit intent from this activity to the given class; it is named the same as the
	 * Intent class.
	 */
	public Intent Intent(Class<?> page){
		return new Intent(this ,page);
	}
	
	public Intent IntentTOP(Class<?> page){
		return TOP(Intent(page));
	}
	
	/**
	 * Returns "" when the launching intent has no extras, and null when extras exist but hold no
	 * "pageData" key.
	 */
	public String pushData() {
		Bundle bundle =getIntent().getExtras();
		String dataInfo = "";
		if(bundle != null){
			dataInfo = bundle.getString("pageData");
			Log("数据:" + dataInfo);
		}
	    return dataInfo;
	}
	
	public JSONObject pushDataJsonObject(){
		return LSSendData.formatJSONObject(pushData());
	}
	public JSONArray pushDataJsonArray(){
		return LSSendData.formatJSONArray(pushData());
	}
	
	public void pushOut() {
		finish();
	}
	
	/**
	 * -1 is the value of Activity.RESULT_OK.
	 */
	public void pushOut(Object data) {
		pushOut(data, -1);
	}
	public void pushOut(Object  data,int code) {
		Intent intent = new Intent();
		// The caller reads this back under "pageResult" in onActivityResult. setResult must come
		// before finish for the result to be delivered.
		intent.putExtra("pageResult", data + "");
		setResult(code, intent);
		pushOut();
	}
	
	
	//******全局跳转页面标识************************
	
	public void pushGlobalData(JSONArray JsonArray, LSPState lspstate) {
		// Without an explicit code, the request code is lspstate.toInt(), so the caller's
		// getPageResult gets that value as its code.
		pushGlobalData(JsonArray, new JSONObject(), lspstate, lspstate.toInt());
        }
	public void pushGlobalData(JSONObject JsonObject, LSPState lspstate) {
		pushGlobalData(new JSONArray(), JsonObject, lspstate, lspstate.toInt());
	}
	
	public void pushGlobalData(JSONArray JsonArray, JSONObject JsonObject, LSPState lspstate) {
		pushGlobalData(JsonArray, JsonObject, lspstate, lspstate.toInt());
	}
	/**
	 * Packs the state number and both JSON values into data and opens LSGlobalList for a result.
	 * Clearing data afterwards is harmless because the extra was already turned into a String.
	 */
	public void pushGlobalData(JSONArray JsonArray, JSONObject JsonObject, LSPState lspstate ,int code) {
		LSSendData.putJSONObject(data, "LSPState", lspstate.toInt());
		LSSendData.putJSONObject(data, "LSPJSONArray", JsonArray);
		LSSendData.putJSONObject(data, "LSPJSONObject", JsonObject);
		pushIn(LSGlobalList.class, data, code);
		LSSendData.clearJSONData(data);
	}
	public LSPState pushGlobalDataState() {
	      // Reads side of pushGlobalData, taken from this screen's own "pageData". A missing state
	      // becomes -8080 through intValue before LSPState.getState sees it.
	      return  LSPState.getState(intValue(LSSendData.getJSONString(pushDataJsonObject(), "LSPState")));
	}
	public JSONObject pushGlobalDataObject() {
	      return LSSendData.getJSONObject(pushDataJsonObject(), "LSPJSONObject");
	}
	public JSONArray pushGlobalDataArray() {
	      return LSSendData.getJSONArray(pushDataJsonObject(), "LSPJSONArray");
	}
	
	
	
	//******提交成功标识************************
	
	public void pushSubmitPage(String string ,LSSubmit lssubmit) {
		LSSendData.putJSONObject(data, "LSSubmitState", lssubmit.toInt());
		LSSendData.putJSONObject(data, "LSSubmitValue", string);
		pushIn(LS1SubmitSuccess.class, data, lssubmit.toInt());
		LSSendData.clearJSONData(data);
	}
	
	public LSSubmit pushSubmitDataState() {
	      // Reads the state written by pushSubmitPage back out of this screen's "pageData"; a
	      // missing value becomes -8080.
	      return  LSSubmit.getState(intValue(LSSendData.getJSONString(pushDataJsonObject(), "LSSubmitState")));
	}
	public String pushSubmitDataString() {
	      return  LSSendData.getJSONString(pushDataJsonObject(), "LSSubmitValue");
	}
	
	
	//************* 提示框  ***********
	public void alert(String message){
		alert(message, 888888);
	}
	public void alert(String message,int code){
		// "alert" 1 marks a plain alert, 2 one with a cancel choice and 3 an identity prompt;
		// LSAlert receives the kind and the message in pageData.
		LSSendData.putJSONObject(data, "alert", "1");
		LSSendData.putJSONObject(data, "message", message);
		startActivityForResult(Intent( LSAlert.class).putExtra("pageData", data + ""), code);
		LSSendData.clearJSONData(data);
	}
	public void alert(String message,boolean cancel){
		alert(message, cancel, 888888);
	}
	public void alert(String message,boolean cancel ,int code){
		LSSendData.putJSONObject(data, "alert", "2");
		LSSendData.putJSONObject(data, "message", message);
		startActivityForResult(Intent( LSAlert.class).putExtra("pageData", data + ""), code);
		LSSendData.clearJSONData(data);
	}
	/**
	 * Uses the fixed request code 888887, which onActivityResult passes to getPageResult with the
	 * result unchanged.
	 */
	public void alertIdent( String ident){
		LSSendData.putJSONObject(data, "alert", "3");
		LSSendData.putJSONObject(data, "ident", ident);
		startActivityForResult(Intent( LSAlert.class).putExtra("pageData", data + ""), 888887);
		LSSendData.clearJSONData(data);
	}
	public void loading(){
		// Opened for a result with no payload under request code 888889.
		startActivityForResult(Intent(LSLoading.class), 888889);
	}
	
	
	
	public String getPhoneIMEI() {   
	    TelephonyManager mTm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);   
	    // getDeviceId needs the READ_PHONE_STATE permission.
	    return mTm.getDeviceId();   
	}
	
	public int getPhoneType(){
		 TelephonyManager  mTm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		 return mTm.getPhoneType();
	}
	
	public String getPhoneIdent(){
		// Phone types below PHONE_TYPE_CDMA (NONE is 0, GSM is 1) give "IMEI"; CDMA (2) and SIP
		// (3) give "MEID".
		return (getPhoneType() < TelephonyManager.PHONE_TYPE_CDMA) ? "IMEI":"MEID";
	}
	
	//**********页面动画***********
	public void outpage() {
		// 关闭界面动画效果
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}
	
	/**
	 * overridePendingTransition only applies when called right after startActivity or finish,
	 * which is why it follows the start here.
	 */
	public void outpage(Intent intent) {
		startActivity(intent);
		outpage();
	}
	
	public void inpage() {
		// 进入界面动画效果
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}
	
	public void inpage(Intent intent) {
		startActivity(intent);
		inpage();
	}
	
	//************* 页面请求数据 ***********
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Stays "" when no intent came back. It becomes null when the intent lacked "pageResult",
		// and then getPageResult is skipped.
		String result = "";
		if (data != null) {
			result = data.getExtras().getString("pageResult");
		}
		
		switch (requestCode) {
		case 900000:
			
			break;
		case 888001:
			// Codes 888001 and 888888 blank the result, so getPageResult gets "" whatever the
			// launched screen returned.
			result = "";
			break;
		case 888002:
			
			break;
		case 888003:
			
			break;
		case 888004:
			
			break;
		case 888512:
			break;
		// Handles the server-refused alert. resultCode 1 opens a default web page when allowInfo
		// is empty, opens allowInfo in a browser when it starts with "http", and otherwise dials
		// it with ACTION_CALL, which needs the CALL_PHONE permission. Any other resultCode
		// finishes this screen.
		case 100000:		//  服务器不允许使用
			if (resultCode == 1) {
				
				if (isNullEmpty(allowInfo)) {
					 Uri uri = Uri.parse("http://www.recycler.example");  
					 Intent it = new Intent(Intent.ACTION_VIEW,uri);
					 startActivity(it);
				}else{
					
					if (allowInfo.startsWith("http")) {
						
						 Uri uri = Uri.parse(allowInfo);  
						 Intent it = new Intent(Intent.ACTION_VIEW,uri);
						 startActivity(it);
					}else{
					
						 Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + allowInfo));  
						 
						 startActivity(intent);
					}
				}
				
			}else{
				finish();
			}
			
			break;
		// Retrying here makes the offline alert from getAllow repeat until a network is available.
		case 100001:		//  网络检查提示
			getAllow();
			break;
		case 888887:		// alertIdent 提示框
			
			break;
		case 888886:
			

			break;
		case 888888:		// 提示框结果  默认
			result = "";
			break;
		default:
			
			Log("default:" + resultCode);
			
			break;
		}
		 
		// Every request code, handled above or not, reaches getPageResult as long as result is
		// non-null; for example request 888888 arrives with result "".
		if (result != null) {
			getPageResult(requestCode , result , resultCode);
		}
		
	}
	

	
	/**
	 * Default hook only logs; subclasses override it to act on the results of screens they opened.
	 */
	public void getPageResult(int code ,String result,int state){
		Log("没有实现接口 getPageResult");
	}

	
	public void setMyData(Object json){
		
		// The argument must be a JSONObject, or the cast throws ClassCastException.
		JSONObject object = (JSONObject) json;
		// Splits the address once; the six parts fill the province, city, area, region, detail and
		// combined address fields below.
		String[] add = getAddressInfo(LSSendData.getJSONString(object, "address"));
		
		LSSendData.putJSONObject(data, "name", LSSendData.getJSONString(object, "name"));
		LSSendData.putJSONObject(data, "phone", LSSendData.getJSONString(object, "phone"));
		LSSendData.putJSONObject(data, "icon", LSSendData.getJSONString(object, "icon"));
		LSSendData.putJSONObject(data, "nickname", LSSendData.getJSONString(object, "nickname"));
		
		LSSendData.putJSONObject(data, "Sheng", add[0]);
		LSSendData.putJSONObject(data, "City", add[1]);
		LSSendData.putJSONObject(data, "Area", add[2]);
		LSSendData.putJSONObject(data, "diqu", add[3]);
		LSSendData.putJSONObject(data, "dizhi", add[4]);
		LSSendData.putJSONObject(data, "address", add[5]);
		// The whole profile is stored as one JSON string under "myData"; data is left filled
		// afterwards.
		NSUserDefaults("myData", data.toString());
		String user_id = LSSendData.getJSONString(object, "user_id");
		// An empty user_id leaves any stored "myID", and so the logged-in state, untouched.
		if (notNullEmpty(user_id)) {
			NSUserDefaults("myID", user_id);
		}
		// Overwritten every time, even with ""; myAddressCity then falls back to myCity on its
		// next read.
		NSUserDefaults("myAddressCity", add[1]);
	}
	
	/**
	 * Returns {sheng, city, area, diqu, dizhi, combined}. Without a comma everything stays empty
	 * and the combined value is a single space " ".
	 */
	public String[] getAddressInfo(String string){

		if ( isNullEmpty(string) ) {
			string = "";
		}
		String diqu = "";
		String dizhi = "";

		String sheng = "";
		String city = "";
		String area = "";
		
		// Of the pieces MethodClass.stringAnalytical returns for the comma split, the first is the
		// region and the second the detail; any further pieces are ignored.
		if (string.indexOf(',') != -1) {
			String[] tempArray = MethodClass.stringAnalytical(string, ",");
			
			if (tempArray.length > 0 ) {
				diqu = tempArray[0];
			}
			if (tempArray.length > 1) {
				dizhi = tempArray[1];
			}
		}
		
		// Three dash pieces fill province, city and area. Two pieces fill province and city and
		// leave area "". Any other count leaves all three empty.
		if (diqu.indexOf('-') != -1) {
			String[] tempArray = MethodClass.stringAnalytical(diqu, "-");
			if (tempArray.length == 3) {
				
				if (tempArray.length > 0 ) {
					sheng = tempArray[0];
				}
				if (tempArray.length > 1) {
					city = tempArray[1];
				}
				if (tempArray.length > 2) {
					area = tempArray[2];
				}
				
			}else if (tempArray.length == 2) {
				if (tempArray.length > 0 ) {
					sheng = tempArray[0];
				}
				if (tempArray.length > 1) {
					city = tempArray[1];
				}
				
			}
		}
		// Joins region and detail with one space, for example region R and detail D give "R D".
		string = diqu + " " + dizhi;
		return new String[]{sheng, city, area, diqu, dizhi,string};
	}
	
	public JSONObject myData(){
		return NSUserDefaultsJSONObject("myData");
	}
	
	/**
	 * Each key lives in its own preferences file, so clearing these two files removes the profile
	 * and the ID, and isLogin then returns false.
	 */
	public void logOut(){
		NSUserDefaultsClear("myData");
		NSUserDefaultsClear("myID");
	}
	
	public boolean isUpDoor(){
		// True only when the cached door-service city list holds the user's address city. With no
		// cached list, the result depends on LSSendData.formatJSONArray("").
		JSONArray JsonArray = NSUserDefaultsJSONArray("UpDoorCityJsonArray");
		return contains(JsonArray, myAddressCity());
	}
	
	
	/**
	 * Each row is {drawable name, label, field key}; the date row appears only for cities in the
	 * door-service list.
	 */
	public String[][] getUpDoorArrayString(){
		if ( isUpDoor())
		return new String[][]{
			{"ls_dan_icon_12", "回收方式 : ", "recycleMode"},
			{"ls_dan_icon_4", "上门时间 : ", "recycleDate"} };
		else
		return new String[][]{
			{"ls_dan_icon_12", "回收方式 : ", "recycleMode"} };
			
	}
	
	public boolean isLogin(){
		// Logged in means a non-empty "myID" is stored; setMyData writes it and logOut clears it.
		String user_id = NSUserDefaults("myID");
		return notNullEmpty(user_id);
	}
	
	public String myID(){
		return NSUserDefaults("myID");
	}
	
	public String myCity(){
		// On first read the default city is written to storage, so later reads return the stored
		// value.
		String myCity = NSUserDefaults("myCity");
		if (isNullEmpty(myCity)) {
			NSUserDefaults("myCity", "福州");		//默认 福州
		}
		return NSUserDefaults("myCity");
	}
	/**
	 * Falls back to myCity when no address city is stored, and saves that fallback so later reads
	 * skip this step.
	 */
	public String myAddressCity(){
		String myCity = NSUserDefaults("myAddressCity");
		if (isNullEmpty(myCity)) {
			NSUserDefaults("myAddressCity", myCity());		//默认 myCity()
		}
		return NSUserDefaults("myAddressCity");
	}
	
	public JSONObject mailInfo(){
		return NSUserDefaultsJSONObject("MailInfoJsonObject");
	}
	
	/**
	 * A logged-in user gets the combined address in one row; otherwise region and detail are two
	 * separate rows.
	 */
	public String[][] getUserInfoArrayString(){
	if ( isLogin() )
		return new String[][]{
			{"ls_dan_icon_12", "姓名 : ", "name"},
			{"ls_dan_icon_3", "电话 : ", "phone"},
			{"ls_dan_icon_4", "地址 : ", "address"}
			};
	else
		return new String[][]{
			{"ls_dan_icon_12", "姓名 : ", "name"},
			{"ls_dan_icon_3", "电话 : ", "phone"},
			{"ls_dan_icon_4", "地址 : ", "diqu"},
			{"ls_dan_icon_4", "详细 : ", "dizhi"}
			};
	}
	
	public String[][] getQuanDanInfoArrayString(){
		// Unlike the field rows, these leave the label slot empty and put the text itself in the
		// last slot.
		return new String[][]{
			{"ls2_quandan_2", "", "报废订单"},
			{"ls2_quandan_3", "", "二手订单"},
			{"ls2_quandan_4", "", "乐保订单"}
			};
	}
	
	public String[][] getSettingInfoArrayString(){
		return new String[][]{
			{"ls_dan_icon_15", "", "检查更新"},
			{"ls_dan_icon_16", "", "评分"},
			{"ls_dan_icon_17", "", "使用帮助"}
			};
	}
	
	public String[][] getEditUserInfoArrayString(){
		return new String[][]{
			{"ls_dan_icon_12", "姓名 : ", "name"},
			{"ls_dan_icon_3", "电话 : ", "phone"},
			{"ls_dan_icon_4", "地址 : ", "diqu"},
			{"ls_dan_icon_4", "详细 : ", "dizhi"}
			};
	}
	
	
	public String[][] getCourierInfoArrayString(){
		return new String[][]{
			{"ls_dan_icon_18", "快递公司 : ", "courier_name"},
			{"ls_dan_icon_19", "快递单号 : ", "courier"}
			};
	}
	
	
	public String[][] getMailInfoArrayString(){
		return new String[][]{
			{"ls_dan_icon_12", "姓名 : ", "mail_name"},
			{"ls_dan_icon_3", "电话 : ", "mail_phone"},
			{"ls_dan_icon_4", "地址 : ", "mail_address"}
			};
	}
	public String[][] getScrapInfoArrayString(){
		return new String[][]{
			{"ls_dan_icon_6", "礼券份数 : ", "gift_total"},
			{"ls_dan_icon_7", "下单时间 : ", "orderid_time"},
			{"ls_dan_icon_8", "回收物品 : ", "recycle_name"},
			{"ls_dan_icon_9", "乐收订单 : ", "orderid"}
			};
	}
	
	public String[][] getUsedInfoArrayString(){
		return new String[][]{
			{"ls_dan_icon_7", "下单时间 : ", "orderid_time"},
			{"ls_dan_icon_8", "邮寄物品 : ", "model"},
			{"ls_dan_icon_9", "乐收订单 : ", "orderid"},
			{"ls_dan_icon_24", "收款方式 : ", "mode"},
			{"ls_dan_icon_23", "收款账号 : ", "account"}
			};
	}
	
	public String[][] getLebaoInfoArrayString(){
		return new String[][]{
			{"ls_dan_icon_11", "序列号 : ", "mobile"},
			{"ls_dan_icon_7", "下单时间 : ", "orderid_time"},
			{"ls_dan_icon_8", "邮寄物品 : ", "model"},
			{"ls_dan_icon_9", "乐收订单 : ", "orderid"}
			};
	}
	
	/**
	 * Three order-list tab titles.
	 */
	public String[] getDanInfoArrayString(){
		return new String[]{"未完成", "已完成", "全部订单"};
	}
	
	
	public String[][] getActiveInfoArrayString(){
		return new String[][]{
			{"ls_dan_icon_1", "手机号 : ", "phone"},
			{"ls_dan_icon_11", "", "mobile"},
			{"ls_dan_icon_20", "乐保激活卡 : ", "active"}
			};
	}
	
	
	public String[][] getBaobeiInfoArrayString(){
		return new String[][]{
			{"ls_dan_icon_9", "乐收订单 : ", "orderid"},
			{"ls_dan_icon_8", "我的宝贝 : ", "recycle_name"},
			{"ls_dan_icon_7", "下单时间 : ", "orderid_time"}
			};
	}
	
	public String[][] getDeviceInfoArrayString(){
		return new String[][]{
			{"ls_dan_icon_25", "设备型号 : ", "device_model"},
			{"ls_dan_icon_21", "购买渠道 : ", "device_channel"},
			{"ls_dan_icon_22", "磨损情况 : ", "device_abrasion"}
			};
	}
	
	
	public String[][] getPayArrayString(){
		return new String[][]{
			{"ls_dan_icon_23", "付款方式 : ", "payMode"},
			{"ls_dan_icon_24", "收款账号 : ", "payNumber"}
			};
	}
	
	/**
	 * JSONArray 转 String类型数组
	 * @param JsonArray
	 * @return
	 */
	public String[] getArrayString(JSONArray JsonArray) { 
		   // Collects each element's string form through LSSendData.getJSONString, keeping index
		   // order.
		   ArrayList<String> list = new ArrayList<String>(); 
		  
		   for (int i = 0; i < JsonArray.length(); i++) {    
			   list.add(LSSendData.getJSONString(JsonArray, i));   
		    }
		   
		   return list.toArray(new String[list.size()]); 
		  } 
	/**
	 * list 转 String类型数组
	 * @param list
	 * @return
	 */
	public String[] getArrayString(ArrayList<String> list){
		return list.toArray(new String[list.size()]); 
	}
	
	/**
	 * 数组转列表
	 * @param array
	 * @return
	 */
	public List<String> getList(String array[]){

		// Arrays.asList returns a fixed-size list backed by the array, so add or remove throws
		// UnsupportedOperationException.
		return Arrays.asList(array);

	}
	
	
	public boolean contains(String[] array , String _data){
		return getList(array).contains(_data);
	}
	
	/**
	 * Compares against the string form of each array element, so a numeric element 5 matches "5".
	 */
	public boolean contains(JSONArray JsonArray , String _data){
		return getList(getArrayString(JsonArray)).contains(_data);
	}
		
	public boolean contains(List<String> list , String _data){
		return list.contains(_data);
	}
	
	
	public boolean isNullEmpty(String  _data)
	{
		// True for null or zero-length text.
		return ( _data == null ||  _data == "" || _data.length() <= 0 ) ? true : false;
	}
	public boolean notNullEmpty(String  _data)
	{
		return isNullEmpty(_data) == true ? false:true  ;
	}
	public boolean isNullEmpty(JSONArray  _data)
	{
		// True when the array has no elements.
		return (isNullEmpty(_data.toString()) || _data.length() <= 0) ? true : false;
	}
	public boolean notNullEmpty(JSONArray  _data)
	{
		return  isNullEmpty(_data) == true ? false:true  ;
	}
	
	
	public int screenWidth(){

        DisplayMetrics dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        
        // Pixel width of the default display, which swaps with height when the device is rotated.
        return dm.widthPixels;

	}
	public int screenHeight(){

        DisplayMetrics dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        
        return dm.heightPixels;  //获得屏幕的高度像素

	}
	public static  int dp2px(Context context, float dpValue) {  
		 final float scale = context.getResources().getDisplayMetrics().density;  
		    // Adding 0.5 before the int cast rounds to the nearest pixel: 10dp at density 2.75
		    // gives 27.5 + 0.5 = 28.
		    return (int) (dpValue * scale + 0.5f);  
		}  
	public int px(float dpValue){
		return dp2px(this, dpValue);
	}
	
	public static  int px2dp(Context context, float pxValue) {  
	    final float scale = context.getResources().getDisplayMetrics().density;  
	    // Same rounding in reverse: 100px at density 3.0 gives 33.3 + 0.5 = 33.8, which truncates
	    // to 33dp.
	    return (int) (pxValue / scale + 0.5f);  
	}  
	public int dp(float pxValue){
		return px2dp(this, pxValue);
	}
		

	public void setTabMenuColumn( JSONArray kind){
		setTabMenuColumn(getArrayString(kind));
	}
	/**
	 * Rebuilds the scrolling tab strip from scratch on every call, one TextView per title.
	 */
	public void setTabMenuColumn(final String[] kind) {
		
        ImageView shade_left = (ImageView) findViewById(R.id.shade_left);
        ImageView shade_right = (ImageView) findViewById(R.id.shade_right);
        LinearLayout mRadioGroup_layout =  (LinearLayout) findViewById(R.id.scrollmenu);
        mRadioGroup_layout.setVisibility(View.VISIBLE);
        mColumnHorizontalScrollView = (ColumnHorizontalScrollView) findViewById(R.id.mColumnHorizontalScrollView);
        mRadioGroup_content = (LinearLayout) findViewById(R.id.mRadioGroup_content);
        
        
        mRadioGroup_content.removeAllViews();
    	LinearLayout.LayoutParams params = null;
    	TextView columnTextView = null;
    	 int mItemWidth = 0;
         int count = kind.length;
        // Fewer than five tabs share the width evenly with no scrolling: a 1080px screen with 3
        // tabs gives (1080 - 60) / 3 = 340px each. Math.max stops a division by zero when the list
        // is empty.
        if (count < 5) {

		    mColumnHorizontalScrollView.isRolling = false;
			mItemWidth =  ( screenWidth() - count * 20 ) / Math.max(count, 1)  ;
			
			mColumnHorizontalScrollView.setParam(LSTitleBar.this, screenWidth() - count * 20,  mRadioGroup_content, shade_left, shade_right, null, null);
			
		}else {
		    // Five or more tabs are sized so four fit on screen and the strip scrolls: (1080 - 80)
		    // / 4 = 250px each.
		    mColumnHorizontalScrollView.isRolling = true;
        	mItemWidth =  ( screenWidth() - 4 * 20 ) / 4  ;
			
			mColumnHorizontalScrollView.setParam(LSTitleBar.this, screenWidth() , mRadioGroup_content, shade_left, shade_right, null, null);
		}

        for ( int i = 0; i < count; i++) {

 			params = new LinearLayout.LayoutParams(mItemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
 			params.leftMargin = 5;
 			params.rightMargin = 5;

             
             //为动态生成的columnTextview 设置属性   
             columnTextView = new TextView(LSTitleBar.this);
             columnTextView.setBackgroundResource(R.drawable.radio_buttong_bg);
             columnTextView.setGravity(Gravity.CENTER);    
             columnTextView.setPadding(0, 12, 0, 11);
             // The id is the tab's index, so ids repeat across separate strips.
             columnTextView.setId(i);
             columnTextView.setTextSize(15);

             columnTextView.setText( kind[i] );
             columnTextView.setTextColor(getResources().getColorStateList(R.color.blackcolor));
             // Marks the first tab only visually; selectTab is not called, so columnSelectIndex
             // and selectTabMenu see no change until a click.
             if(i == 0){
            	 columnTextView.setSelected(true);
             }
             columnTextView.setOnClickListener(new View.OnClickListener() {  
                 @Override  
                 public void onClick(View v) {  
                     // Deselects every other tab and selects the tapped one. selectTab gets the
                     // child's position, which equals its title index.
                     for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {   
                         View localView = mRadioGroup_content.getChildAt(i); 
                         if (localView != v)  
                             localView.setSelected(false);  
                         else{  
                        	 localView.setSelected(true); 
                             selectTab(i);   
                         }  
                     }  
                      
                 }  
             });  
             mRadioGroup_content.addView(columnTextView, i ,params);
         }

     }			    

	/**
	 * Acts only when the index changes. It calls the selectTabMenu hook, then scrolls so the tab's
	 * centre meets the screen centre: width 250, left 750 on a 1080px screen gives 125 + 750 - 540
	 * = 335.
	 */
	public void selectTab(int tab_position) {
		if (columnSelectIndex != tab_position ) {  
			columnSelectIndex = tab_position;
            selectTabMenu(tab_position);
            for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {  
                View checkView = mRadioGroup_content.getChildAt(tab_position);
                int width = checkView.getMeasuredWidth();
                int left = checkView.getLeft();
            	int scrollX = width / 2 + left - screenWidth() / 2;
                mColumnHorizontalScrollView.smoothScrollTo(scrollX, 0);  
            }  
        }  
	}
	
	
	/**
	 * Empty hook; subclasses override it to load content for the chosen tab.
	 */
	public void selectTabMenu(int position){
		
	}
	
	
	/**
	 * Every log goes out at error level under ACTIVITY_TAG in the form "ident : message".
	 */
	public void Log(Object message) {
		Log(message, "LOG");
	}

	public void Log(Object message, String ident) {
		Log.e(ACTIVITY_TAG, ident + " : " + message, e);
	}

	public static void Logg(Object message) {
		Logg(message, "LOGG");
	}

	public static void Logg(Object message, String ident) {
		Log.e(ACTIVITY_TAG, ident + " : " + message, e);
	}

	public void LogObject(Object object) {
	}

	public static void LoggObject(Object object) {
	}

	/**
	 * Shows the message's string form in a long toast.
	 */
	public void notice(Object message) {
		Toast.makeText(this, message + "", Toast.LENGTH_LONG).show();
	}
	

	
	
	/**
	 * Looks the name up as a drawable in this app's package; getIdentifier returns 0 when no such
	 * drawable exists.
	 */
	public Bitmap getResBitmap(String name) {
		ApplicationInfo appInfo = getApplicationInfo();
		int resID = getResources().getIdentifier(name, "drawable", appInfo.packageName);

		return BitmapFactory.decodeResource(getResources(), resID);
	}
	/**
	 * getDrawable throws Resources.NotFoundException when the name matches no drawable, since the
	 * looked-up id is then 0.
	 */
	@SuppressWarnings("deprecation")
	public Drawable getResDrawable(String name) {
		
		Resources res= getResources();
		int resID = res.getIdentifier(name , "drawable", getPackageName()); 
		return getResources().getDrawable(resID);
	}
	public int getResID(String name) {
		
		Resources res= getResources();
		return res.getIdentifier(name , "drawable", getPackageName()); 
	}
	// direction: 0 左, 1 上, 2 右, 3 下; 其他值清除图标
	public void drawButtonImage(int direction , String resName ,  Button button) {
		
		if ( !(direction >= 0) || !(direction <= 3) || LSSendData.isNullEmpty(resName)) {
			
			button.setCompoundDrawables(null, null, null, null);
			
		}else{
			
			Drawable drawable = getResDrawable(resName);
			// setCompoundDrawables draws nothing unless bounds are set, so the drawable is sized
			// to its minimum size first.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			switch (direction) {
			case 0:
				button.setCompoundDrawables(drawable, null, null, null);
				break;
			case 1:
				button.setCompoundDrawables(null, drawable, null, null);
				break;
			case 2:
				button.setCompoundDrawables(null, null, drawable, null);
				break;
			case 3:
				button.setCompoundDrawables(null, null, null, drawable);
				break;
			default:
				button.setCompoundDrawables(null, null, null, null);
				break;
			}
		}	
	}
	
	/**
	 * Same as drawButtonImage but for any TextView.
	 */
	public void drawTextViewImage(int direction , String resName ,  TextView textView) {
		
		if ( !(direction >= 0) || !(direction <= 3) || LSSendData.isNullEmpty(resName)) {
			
			textView.setCompoundDrawables(null, null, null, null);
			
		}else{
			
			Drawable drawable = getResDrawable(resName);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			switch (direction) {
			case 0:
				textView.setCompoundDrawables(drawable, null, null, null);
				break;
			case 1:
				textView.setCompoundDrawables(null, drawable, null, null);
				break;
			case 2:
				textView.setCompoundDrawables(null, null, drawable, null);
				break;
			case 3:
				textView.setCompoundDrawables(null, null, null, drawable);
				break;
			default:
				
				break;
			}
			
		}	
	}
	
	/**
	 * Each key is stored in its own private preferences file named after the key. The value is
	 * saved as object.toString(), so the object must be non-null, and commit writes synchronously.
	 */
	public void NSUserDefaults(String key , Object object) {
		SharedPreferences mySharedPreferences= getSharedPreferences(key, Activity.MODE_PRIVATE); 
		SharedPreferences.Editor editor = mySharedPreferences.edit(); 
		editor.putString(key, object.toString()); 

		editor.commit(); 
	}
	
	public String NSUserDefaults(String key) {
		SharedPreferences sharedPreferences = getSharedPreferences(key, Activity.MODE_PRIVATE);
		// Returns "" when nothing has been stored under the key.
		return sharedPreferences.getString(key, ""); 
	}
	
	public JSONObject NSUserDefaultsJSONObject(String key) {
		return LSSendData.formatJSONObject(NSUserDefaults(key));
	}
	
	public JSONArray NSUserDefaultsJSONArray(String key) {
		return LSSendData.formatJSONArray(NSUserDefaults(key));
	}
	
	/**
	 * Wipes the whole file, which by the scheme above holds only this key.
	 */
	public void NSUserDefaultsClear(String key) {
		SharedPreferences mySharedPreferences= getSharedPreferences(key, Activity.MODE_PRIVATE); 
		SharedPreferences.Editor editor = mySharedPreferences.edit(); 
		editor.clear();
		editor.commit(); 
	}
	
	
	 
	/**
	 * Empty or null text maps to the sentinel -8080; non-numeric text throws
	 * NumberFormatException.
	 */
	public int intValue(String string){
		return (isNullEmpty(string) ? -8080 : Integer.parseInt(string));
	}
	
	public String stringValue(int number){
		return number + "";
	}
	/**
	 * The view is used only for its window token, so any view in this window works.
	 */
	public void closeKeyBoard(View view) {
		// 隐藏软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// isActive() only reports whether the input method serves some view, so hiding may be a
		// no-op.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //隐藏键盘
			for (EditText editText : gift_text_edit) {
				editText.clearFocus();
			}
			
		}
	}
	
	
	public void openKeyBoard(EditText view) {
		// The field is focused before the keyboard is toggled, so the keyboard attaches to it.
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		openKeyBoard();
	}
	/**
	 * Waits 200 ms before toggling. toggleSoftInput shows the keyboard when hidden and hides it
	 * when shown, so calling this while it is open closes it.
	 */
	public void openKeyBoard() {
		// 显示或者隐藏输入法
		 Handler handler = new Handler(); 
		   handler.postDelayed(new Runnable()  
		                { 
		  
		                    public void run()  
		                    { 
								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		                    	imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		                    } 
		  
		                }, 200); 
					
	}

}
