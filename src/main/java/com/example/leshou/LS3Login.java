/*
 * Login screen that prefills the phone field, checks that both fields are filled, sends a login
 * request through LSSendData and, on success, stores the returned user info and opens the page
 * named by the pushed "class" value. Alert codes 88880 and 88881 come back through getPageResult
 * to reopen the keyboard on the empty field. Both the forget and register buttons open
 * LS3Register, told apart by "caseid".
 */
package com.example.leshou;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.example.leshou.LSSendData.LSState;

import org.json.JSONObject;

public class LS3Login extends LSTitleBar {
	/**
	 * Set from pushDataJsonObject in setConfig during onCreate; register_button and resultData
	 * later write into it and pass it on.
	 */
	JSONObject JsonObject;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.ls3_login);
    	setConfig();
    	getAddressInfo("sda");
    }
    public void setConfig() {
    	JsonObject = pushDataJsonObject();
    	String phone= LSSendData.getJSONString(JsonObject, "phone");
    	// A phone passed in by the previous page wins; otherwise the phone saved by setMyData
    	// after an earlier login is used.
    	if(notNullEmpty(phone)){
    		Log("有号码");
    		EditText username = (EditText)findViewById(R.id.ls_login_username);
    		username.setText(LSSendData.getJSONString(JsonObject, "phone"));
    	}else{
    		Log("默认登录");
    		EditText username = (EditText)findViewById(R.id.ls_login_username);
    		username.setText(LSSendData.getJSONString( myData(), "phone"));
    	}
    }

    public void forget_button(View v){
    	LSSendData.putJSONObject(data, "caseid", 0);
    	pushIn(LS3Register.class, data);
    }
    public void login_button(View v){
    	//发送网络请求
    	//服务器请求
    	EditText username = (EditText)findViewById(R.id.ls_login_username);
    	EditText userpass = (EditText)findViewById(R.id.ls_login_userpass);
    	closeKeyBoard(username);
    	closeKeyBoard(userpass);
    	// Each alert code names the empty field so getPageResult can refocus it.
    	if(isNullEmpty(username.getText().toString())){
    		alert("输入手机号", 88880);
    	}else if(isNullEmpty(userpass.getText().toString())){
    		alert("输入密码", 88881);
    	}else{
    		LSSendData.putJSONObject(data, "username", username.getText().toString());
    		LSSendData.putJSONObject(data, "password", userpass.getText().toString());
    		   loading();
        	// The reply arrives later through handler into resultData, keyed by caseid.
        	LSSendData.serverData(handler,LSState.sendLogin, data);	
    	}
    	
    }
    public void register_button(View v){
    	LSSendData.putJSONObject(JsonObject, "caseid", 1);
    	pushIn(LS3Register.class, JsonObject);
    }
	@Override
	public void getPageResult(int code, String result, int state) {
		switch(code){
		case 88880:
	    	EditText username = (EditText)findViewById(R.id.ls_login_username);
	    	openKeyBoard(username);
			break;
		case 88881:
	    	EditText userpass = (EditText)findViewById(R.id.ls_login_userpass);
	    	openKeyBoard(userpass);
			break;
		}
		
	}

	@Override
	protected void resultData(JSONObject json) {
		// A caseid that is missing or not numeric makes parseInt throw.
		int caseid = Integer.parseInt(LSSendData.getJSONString(json, "caseid"));
		switch(LSState.getState(caseid)){
		case sendLogin:
			if(LSSendData.getJSONString(json, "state").equals("1")){
		     	   setMyData(LSSendData.getJSONObject(json, "userinfo"));
		     	   // Marks the passed-on data as logged in before it reaches the next page.
		     	   LSSendData.putJSONObject(JsonObject, "state", "1");
		     	   String pageClass = LSSendData.getJSONString(JsonObject, "class");
		     	   // With no "class" given, the login goes to LSMain with page "0".
		     	   if(isNullEmpty(pageClass)){
		     		   Log("默认登录");
		     		  LSSendData.putJSONObject(JsonObject, "page", "0");
		     		  pushInTOP(LSMain.class, JsonObject);
		     	   }else if(pageClass.equals("LS1GiftSure")){
			     		  pushInTOP(LS1GiftSure.class, JsonObject);
		     	   }else if(pageClass.equals("LS1ActiveList")){
		     		  pushInTOP(LS1ActiveList.class, JsonObject);
		     	   }else if(pageClass.equals("LS1UsedSure")){
		     		  pushInTOP(LS1UsedSure.class, JsonObject);
		     	   }else{
		     		   notice("没有设置回传页面");
		     	   }
			}else{
				alert("手机号或密码有误");
			}
     	break;
		}
	}

}
