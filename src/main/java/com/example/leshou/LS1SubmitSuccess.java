/*
 * Shows a result or info page chosen by a numeric state code and a comma-separated payload, both
 * read in setSubmitPage. setSubmitPage stores the decoded state in submit, then picks the layout,
 * title, bottom buttons, image, order number and info text for that state. The two bottom buttons
 * call left_button and right_button, which switch on the same submit field, so setSubmitPage must
 * run first. setInfo reads stored mail info and shows either a mailing address or door-service
 * text.
 */
package com.example.leshou;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

public class LS1SubmitSuccess extends LSTitleBar{

	/**
	 * Set by setSubmitPage; the button handlers read it at click time to choose where to navigate.
	 */
	LSSubmit submit;
	/**
	 * Each constant carries a numeric code; callers pass the code, and getState maps it back.
	 */
	public enum LSSubmit{
		/**
		 * Codes run from 2001 to 2007, so getState(2003) returns setRepairSubmit.
		 */
		setScrapSubmit(2001), //套餐购买提交成功
		setUsedSubmit(2002), //二手评估提交成功
		setRepairSubmit(2003), //网络维修提交成功
		setActiveSubmit(2004), //激活提交成功
		setActiveUseSubmit(2005), //领取礼包提交成功
		setIdentShow(2006), //链接显示-设备标识
		setRules(2007); //链接显示-兑换规则
		
		private int nCode;
		private LSSubmit(int _nCode){
			nCode = _nCode;
		}
		
		/**
		 * Returns the code as text, so concatenating a constant yields "2001" rather than the
		 * constant's name.
		 */
		@Override
		public String toString(){
			return String.valueOf(nCode);
		}

		public int toInt(){
			return nCode;
		}
		
		/**
		 * Scans every constant in declaration order; a code that matches none, such as 2008,
		 * returns null.
		 */
		public static LSSubmit getState(int i){
			for (LSSubmit s : LSSubmit.values()){
				if (s.toInt() == i)
					return s;
			}
			return null;
		}
	}
	
	
	/**
	 * Raw payload for the current page; its first comma-separated field is the order number and
	 * its second is the delivery type.
	 */
	String string;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSubmitPage();
	}

	public void setSubmitPage(){
		submit = pushSubmitDataState();
		string = pushSubmitDataString();//"订单号,类型type:快递邮寄/网点自取"
		String[] text;
		// Each case calls setContentView before any helper, because the helpers look up view ids
		// in the layout just set.
		switch (submit) {
			
		case setScrapSubmit://套餐购买提交成功
			setContentView(R.layout.ls_submit_view);
			// The first two fields must both be present, because text[0] goes to setCoder and
			// text[1] goes to setInfo.
			text = MethodClass.stringAnalytical(string,",");
			setTitleBar("提交成功");
			setButtonTitle("继续兑换", "查看订单");
			setImage("ls_submit_gift");
			setCoder(text[0]);
			setInfo(text[1]);
			break;
			
		case setUsedSubmit://二手评估提交成功
			setContentView(R.layout.ls_submit_view);
			text = MethodClass.stringAnalytical(string,",");
			setTitleBar("评估成功");
			setButtonTitle("继续评估", "查看订单");
			setImage("ls_submit_used");
			setCoder(text[0]);
			setInfo(text[1]);
			break;
			
		// The repair case sets no image, order number or info text. It only sets the title and
		// buttons.
		case setRepairSubmit://网络维修提交成功
			setContentView(R.layout.ls_submit_view);
			setTitleBar("提交成功");
			setButtonTitle("继续维修", "查看订单");
			break;
			
		case setActiveSubmit://激活提交成功
			setContentView(R.layout.ls_submit_view);
			setTitleBar("激活成功");
			setButtonTitle("继续激活", "查看订单");
			setImage("ls_submit_active");
			// setInfo only compares its argument with the delivery-mode value, so this sentence is
			// never shown. The page falls into setInfo's else branch and shows the stored
			// updoor_info text instead.
			setInfo("请到乐收中心查看乐保卡状态及剩余保修日期");
			break;
			
		case setActiveUseSubmit://领取礼包提交成功
			setContentView(R.layout.ls_submit_view);
			setTitleBar("提交成功");
			text = MethodClass.stringAnalytical(string,",");
			setTitleBar("提交成功");
			setButtonTitle("我的乐保卡", "查看订单");
			setImage("ls_submit_success");
			setCoder(text[0]);
			setInfo(text[1]);
			break;
		
		// The link pages use the image-only layout and never call setButtonTitle, so they have no
		// bottom buttons to route.
		case setIdentShow://链接显示-设备标识
			setContentView(R.layout.ls_imageview);
			setTitleBar("设备标识", "返回", "ls_titleicon1");
			((ImageView)findViewById(R.id.ls_imageview)).setImageResource(getResID("ls_ident_page3"));
			break;
			
		case setRules://链接显示-兑换规则
			setContentView(R.layout.ls_imageview);
			setTitleBar("兑换规则", "返回", "ls_titleicon1");
			((ImageView)findViewById(R.id.ls_imageview)).setImageResource(getResID("ls_submit_rules"));
			break;
		default:
			break;
		}
	}
	
	/**
	 * 图片设置
	 * @param name
	 */
	public void setImage(String name){
		((ImageView)findViewById(R.id.ls_submit_image)).setImageResource(getResID(name));
	}
	
	/**
	 * 编号设置
	 * @param string
	 */
	public void setCoder(String string){
		findViewById(R.id.ls_submit_order_layout).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.ls_submit_order)).setText(string);
	}
	
	/**
	 * 提示信息
	 * @param string
	 */
	public void setInfo(String string){
		findViewById(R.id.ls_submit_info_layout).setVisibility(View.VISIBLE);
		// Mail and door-service texts come from a JSON object stored under this key, not from the
		// payload.
		JSONObject NSdata = NSUserDefaultsJSONObject("MailInfoJsonObject");
		// Only an exact match shows the mailing address. Any other value falls back to the
		// updoor_info text.
		if (string.equals("快递邮寄")){
			((TextView)findViewById(R.id.ls_submit_info)).setText("      请尽快将手机邮寄到:"+LSSendData.getJSONString(NSdata, "mail_address"));
		}
		else{
			((TextView)findViewById(R.id.ls_submit_info)).setText("      "+LSSendData.getJSONString(NSdata, "updoor_info"));
		}
	}
	
	/**
	 * 底部按钮设置
	 * @param string1	左按钮信息
	 * @param string2	右按钮信息
	 */
	public void setButtonTitle(String string1, String string2){
		// The buttons are looked up inside the bottom container of the submit layout.
		LinearLayout bottom = (LinearLayout)findViewById(R.id.ls_submit_bottom);
		Button button1 = (Button)bottom.findViewById(R.id.ls_submit_left);
		Button button2 = (Button)bottom.findViewById(R.id.ls_submit_right);

		button1.setText(string1);
		// The listeners only delegate. The target is chosen when the click happens, from submit.
		button1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				left_button();
			}
		});
		button2.setText(string2);
		button2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				right_button();
			}
		});
	}
	
	/**
	 * 左按钮点击事件
	 */
	public void left_button(){
		// The repair case has no entry here, so its left button does nothing.
		switch (submit) {
		case setScrapSubmit:
			pushInTOP(LS1GiftList.class);
			break;
			
		case setUsedSubmit:
			pushInTOP(LS1UsedList.class);
			break;
			
		case setActiveSubmit:
			pushInTOP(LS1ActiveList.class);
			break;
			
		case setActiveUseSubmit:
			pushInTOP(LS2MyLebaoList.class);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 右按钮点击事件
	 */
	public void right_button(){
		// The order-list targets receive the shared data object with caseid set to 1, 2 or 3 to
		// tell the three origins apart.
		switch (submit) {
		case setScrapSubmit:
			LSSendData.putJSONObject(data, "caseid", 1);
			pushIn(LS2OrderList.class, data);
			break;
			
		case setUsedSubmit:
			LSSendData.putJSONObject(data, "caseid", 2);
			pushIn(LS2OrderList.class, data);
			break;
			
		case setActiveSubmit:
			// The activation case opens the card list without passing any data.
			pushIn(LS2MyLebaoList.class);
			break;
			
		case setActiveUseSubmit:
			LSSendData.putJSONObject(data, "caseid", 3);
			pushIn(LS2OrderList.class, data);
			break;
		default:
			break;
		}
	}
}
