/*
 * Drives a multi-step phone registration and password-reset flow in which every step is a new
 * instance of this same screen, chosen by the "caseid" key in the pushed JSON object. onCreate
 * reads that object, and setPage shows the fields for the step. register_button validates the
 * input, records it in the shared object, and then either pushes the next step or sends a request
 * through LSSendData with the inherited handler and data. Replies arrive in resultData, which
 * alerts, advances a step, or logs in and jumps to the page named by "class". Registration runs
 * through caseid 1, 2 and 3; password reset runs through 0 and then 4.
 */
package com.example.leshou;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.json.JSONObject;

public class LS3Register extends LSTitleBar{

	/**
	 * State carried from step to step: caseid, register_phone, register_email, register_pass, and
	 * optionally phone and class.
	 */
	JSONObject JsonObject;
	
	/**
	 * Dispatches on the caseid echoed in the reply; a non-numeric value makes parseInt throw
	 * before any case runs. Both a successful registration and a successful reset end by logging
	 * in with the stored phone and password, so the sendLogin case finishes both flows.
	 */
	@Override
	protected void resultData(JSONObject result) {
		Log("注册22"+result);
		int caseid=Integer.parseInt(LSSendData.getJSONString(result, "caseid"));
		switch (LSSendData.LSState.getState(caseid)) {
		case sendRegister: //注册
			Log("注册");
			if(LSSendData.getJSONString(result, "state").equals("1"))
			{//注册成功
				Log("成功");
				// Credentials come from JsonObject, where register_button stored them before
				// sending the registration.
				LSSendData.putJSONObject(data, "username", LSSendData.getJSONString(JsonObject,"register_phone"));
				LSSendData.putJSONObject(data, "password", LSSendData.getJSONString(JsonObject,"register_pass"));
				LSSendData.serverData(handler, LSSendData.LSState.sendLogin, data);		//登陆	
			}
			break;
		case checkRegister : //验证手机号是否已存在
			if(LSSendData.getJSONString(result, "state").equals("0"))
			{//不存在
				// Pushes the email step, using the caseid 2 that register_button set before the
				// check, then puts caseid back to 1 so this page keeps acting as the phone step.
				pushIn(LS3Register.class, JsonObject);
				LSSendData.putJSONObject(JsonObject, "caseid", 1);
			}
			else //注册过
			{
				// 88880 is the code that getPageResult maps to the phone field.
				alert("手机号已经注册", 88880);
				LSSendData.putJSONObject(JsonObject, "caseid", 1);
			}
			break;
		case checkForget :
			if(LSSendData.getJSONString(result, "state").equals("0"))
			{
				alert("手机号或安全邮箱不正确");
				LSSendData.putJSONObject(JsonObject, "caseid", 0);
			}
			else 
			{
				// Pushes the new-password step with the caseid 4 set before the check, then
				// restores 0 for this page.
				pushIn(LS3Register.class, JsonObject);
				LSSendData.putJSONObject(JsonObject, "caseid", 0);
			}
			break;
		case updataPass :
			if(LSSendData.getJSONString(result, "state").equals("0"))
			{
				alert("重置密码失败");
			}
			else 
			{		
				LSSendData.putJSONObject(data, "username", LSSendData.getJSONString(JsonObject,"register_phone"));
				LSSendData.putJSONObject(data, "password", LSSendData.getJSONString(JsonObject,"register_pass"));
				LSSendData.serverData(handler, LSSendData.LSState.sendLogin, data);		//登录
			}
			break;
		case sendLogin:
			if(LSSendData.getJSONString(result, "state").equals("1"))
			{					
				setMyData(LSSendData.getJSONObject(result, "userinfo"));		//保存登陆的信息
				// Marks the object with state 2 before it is handed to the return page.
				LSSendData.putJSONObject(JsonObject, "state", "2"); //设置状态
				String pageClass=LSSendData.getJSONString(JsonObject,"class");
				// With no "class" the flow returns to LSMain; a name other than the three known
				// pages only shows a notice and stays here.
				if(isNullEmpty(pageClass))
					pushInTOP(LSMain.class, JsonObject);			//返回首页
				else if(pageClass.equals("LS1GiftSure"))							//返回赠品确认页面
					pushInTOP(LS1GiftSure.class, JsonObject);					
				else if(pageClass.equals("LS1ActiveList"))							//返回活动列表页面
					pushInTOP(LS1ActiveList.class, JsonObject);							
				else if(pageClass.equals("LS1UsedSure"))							//返回二手确认页面
					pushInTOP(LS1UsedSure.class, JsonObject);					
				else notice("没有设置回传页面");
			}
			break;
		default:
			break;
		}
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ls3_register);
		
		// Without a caseid no step is set up, and the page keeps its default layout.
		JsonObject=pushDataJsonObject();
		String caseid=LSSendData.getJSONString(JsonObject, "caseid");
		if(notNullEmpty(caseid)) setPage(caseid);
		
	
	}
	/**
	 * Shows only the inputs the step needs and sets its title; steps 3 and 4 share the password
	 * form and differ only in what register_button sends.
	 */
	public void setPage(String caseid){
		switch (intValue(caseid)) {
		case 0:                         //忘记密码
			setTitleBar("忘记密码", "返回", "ls_titleicon1");
			EditText phone0=(EditText)this.findViewById(R.id.ls_register_phone);
			EditText email0=(EditText)this.findViewById(R.id.ls_register_email);
			phone0.setVisibility(View.VISIBLE);
			email0.setVisibility(View.VISIBLE);
			phone0.setCompoundDrawables(null, null, null, null);
			break;
		case 1:                        //注册手机
			setTitleBar("手机注册", "返回", "ls_titleicon1");
			EditText phone1=(EditText)this.findViewById(R.id.ls_register_phone);
			phone1.setVisibility(View.VISIBLE);
			String phonenum=LSSendData.getJSONString(JsonObject, "phone");
			if(notNullEmpty(phonenum))
			phone1.setText(phonenum);
			break;
		case 2:                        //安全邮箱
			setTitleBar("安全邮箱", "返回", "ls_titleicon1");
			EditText email2=(EditText)this.findViewById(R.id.ls_register_email);
			email2.setVisibility(View.VISIBLE);
			break;
		case 3:	                     //密码输入                 
		case 4:	                       
			setTitleBar("设置密码", "返回", "ls_titleicon1");
			Button button4=(Button)this.findViewById(R.id.ls3_button);
			button4.setText("完成");
			EditText pass1=(EditText)this.findViewById(R.id.ls_register_pass1);
			EditText pass2=(EditText)this.findViewById(R.id.ls_register_pass2);
			pass1.setVisibility(View.VISIBLE);
			pass2.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}
	
	/**
	 * The single submit button for every step; the current caseid picks the action.
	 */
	public void register_button(View v){
		EditText phone=(EditText)this.findViewById(R.id.ls_register_phone);
		EditText email=(EditText)this.findViewById(R.id.ls_register_email);
		EditText pass1=(EditText)this.findViewById(R.id.ls_register_pass1);
		EditText pass2=(EditText)this.findViewById(R.id.ls_register_pass2);
		String caseid=LSSendData.getJSONString(JsonObject, "caseid");
		JSONObject myData;
		switch (intValue(caseid)) {
		case 0:	
			LSSendData.putJSONObject(JsonObject, "register_phone", phone.getText().toString());
			LSSendData.putJSONObject(JsonObject, "register_email",email.getText().toString());
			// Caseid 4 is set before the check, so the page pushed on success opens as the
			// password-reset step.
			LSSendData.putJSONObject(JsonObject, "caseid", 4);
			LSSendData.putJSONObject(data, "phone", phone.getText().toString());
			LSSendData.putJSONObject(data, "email", email.getText().toString());
			loading();
			LSSendData.serverData(handler, LSSendData.LSState.checkForget, data);
			break;
		case 1:	
			if(isNullEmpty(phone.getText().toString()))
			{
				alert("输入手机号",88880);
			}
			else if(MethodClass.isMobileNO(phone.getText().toString()))
			{//检测是正确的手机号
				LSSendData.putJSONObject(JsonObject, "register_phone", phone.getText().toString());
				// Set before the existence check; resultData pushes the next page with it and then
				// resets it to 1.
				LSSendData.putJSONObject(JsonObject, "caseid", 2);
				
				LSSendData.putJSONObject(data, "username", LSSendData.getJSONString(JsonObject, "register_phone"));
				LSSendData.serverData(handler, LSSendData.LSState.checkRegister, data);	
			}
			else 
			{
				alert("手机号不正确"+phone.getText().toString(),88880);
			}
			break;
		case 2:	
			if(isNullEmpty(email.getText().toString()))
			{
				alert("输入邮箱地址",88881);
			}
			else if(MethodClass.isEmail(email.getText().toString()))
			{//检测是正确的邮箱地址
				LSSendData.putJSONObject(JsonObject, "register_email", email.getText().toString());
				LSSendData.putJSONObject(JsonObject, "caseid", 3);
				// The email step needs no server check, so it pushes the password step at once
				// with caseid 3 and restores 2 afterwards.
				pushIn(LS3Register.class, JsonObject);
				LSSendData.putJSONObject(JsonObject, "caseid", 2);
			}
			else alert("邮箱地址不正确",88881);	
		    break;
		case 3:	
		case 4:	
			if(isNullEmpty(pass1.getText().toString()))
			{
				alert("输入密码",88882);
			}
			else if(isNullEmpty(pass2.getText().toString()))
			{
				alert("确认密码",88883);
			}
			else if(pass1.getText().toString().equals(pass2.getText().toString()))
			{//检测两次输入的密码一致
				// Stored so that the login after registration or reset can reuse it.
				LSSendData.putJSONObject(JsonObject, "register_pass", pass2.getText().toString());
				// Caseid 3 comes from the registration path and 4 from the forget-password path.
				if(intValue(caseid)==3)
				{
					myData=myData();
					//提交注册信息
					LSSendData.putJSONObject(data, "username", LSSendData.getJSONString(JsonObject, "register_phone"));
					LSSendData.putJSONObject(data, "password", pass1.getText().toString());
					LSSendData.putJSONObject(data, "nickname", LSSendData.getJSONString(JsonObject, "register_phone"));
					LSSendData.putJSONObject(data, "email", LSSendData.getJSONString(JsonObject, "register_email"));
					LSSendData.putJSONObject(data, "phone", LSSendData.getJSONString(JsonObject, "register_phone"));
					// Address joins two myData fields with a comma; for example, diqu "A" and
					// dizhi "B" give "A,B".
					LSSendData.putJSONObject(data, "address", LSSendData.getJSONString(myData,"diqu")+","+LSSendData.getJSONString(myData,"dizhi"));
					loading();
					LSSendData.serverData(handler, LSSendData.LSState.sendRegister, data);
				}
				else 
				{
					LSSendData.putJSONObject(data, "password", pass1.getText().toString());
					LSSendData.putJSONObject(data, "email", LSSendData.getJSONString(JsonObject, "register_email"));
					LSSendData.putJSONObject(data, "phone", LSSendData.getJSONString(JsonObject, "register_phone"));
					loading();
					LSSendData.serverData(handler, LSSendData.LSState.updataPass, data);
				}
			}
			else alert("两次密码不一致",88884);
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Maps each alert code used in this class back to the field it concerns and reopens the
	 * keyboard there. Both password mismatch (88884) and a missing confirmation (88883) land on
	 * the second password field.
	 */
	@Override
	public void getPageResult(int code, String result, int state){
		Log(state);
		EditText phone0;
		EditText email0;
		EditText pass1,pass2;
		switch (code) {
		case 88880:	
			phone0=(EditText)this.findViewById(R.id.ls_register_phone);
			openKeyBoard(phone0);
			break;
		case 88881:	
			email0=(EditText)this.findViewById(R.id.ls_register_email);
			openKeyBoard(email0);
			break;
		case 88882:	
			pass1=(EditText)this.findViewById(R.id.ls_register_pass1);
			openKeyBoard(pass1);
			break;
		case 88883:
		case 88884:	
			pass2=(EditText)this.findViewById(R.id.ls_register_pass2);
			openKeyBoard(pass2);
			break;
		}
	}
	
}
