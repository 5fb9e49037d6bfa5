/*
 * Shows a dialog-style screen whose content depends on the "alert" and "message" keys of the
 * pushed JSON object. Type 1 shows the message, type 2 also shows the "no" button, and type 3
 * replaces the message with radio buttons for choosing a device identifier kind. The yes and no
 * buttons hand the object back through pushOut with 1 or 0, carrying any "ident" chosen here.
 * Touches that reach the activity itself close it, while taps on the dialog body only show a hint.
 */
package com.example.leshou;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

public class LSAlert extends LSTitleBar{

	JSONObject JsonObject;
	private LinearLayout layout;
	/**
	 * Labels for the four radio buttons in order; selectChecked reads a button's label as
	 * identArray[index-1].
	 */
	String[] identArray={"IMEI","MEID","序列号","*#06#"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ls_alert);
		
		layout = (LinearLayout) findViewById(R.id.alertView);
		// A clickable body consumes its own touches, so they never reach onTouchEvent; only
		// touches outside the body close the window.
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(),
						"提示：点击窗口外部关闭窗口！", Toast.LENGTH_SHORT).show();
			}
		});
		JsonObject=pushDataJsonObject();
		String alert=LSSendData.getJSONString(JsonObject, "alert");
		String message=LSSendData.getJSONString(JsonObject, "message");
		if(notNullEmpty(alert)){
			switch (intValue(alert)) {
			case 1:   //提示不需要作处理
				TextView content1=(TextView)this.findViewById(R.id.alert_content);
				content1.setText(message);
				break;
			case 2:  	//是和否选择
				Button button=(Button)this.findViewById(R.id.alert_no);
				button.setVisibility(View.VISIBLE);
				TextView content2=(TextView)this.findViewById(R.id.alert_content);
				content2.setText(message);
				break;
			case 3:  //获取IMEI号
				TextView content3=(TextView)this.findViewById(R.id.alert_content);
				content3.setVisibility(View.GONE);
				LinearLayout ident3=(LinearLayout)this.findViewById(R.id.ident);
				ident3.setVisibility(View.VISIBLE);
				setIdent();  //设置IEME信息
				break;
			default:
				break;
			}
		}
		
	}
	
	/**
	 * Runs only for touches no view handled, and finishes without handing anything back through
	 * pushOut.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {   //点击屏幕退出对话框
		finish();
		return true;
	}
	
	public void ls_button_no(View v){     //返回选择否
		pushOut(JsonObject, 0);
	}
	public void ls_button_ok(View v){      //返回选择是
		pushOut(JsonObject, 1);
	}
	/**
	 * Checks the button matching the "ident" already in the object and draws it as selected. It
	 * then installs listeners that keep the images and the stored ident in step with the user's
	 * choice.
	 */
	public void setIdent(){
		RadioButton radioButton_1=(RadioButton)this.findViewById(R.id.imei);
		RadioButton radioButton_2=(RadioButton)this.findViewById(R.id.meid);
		RadioButton radioButton_3=(RadioButton)this.findViewById(R.id.xulie);
		RadioButton radioButton_4=(RadioButton)this.findViewById(R.id.none);	
		//默认选择
		String ident=LSSendData.getJSONString(JsonObject, "ident");
		// The +1 puts the result into the same 1-based numbering used by the checks below and by
		// selectChecked.
		int index=MethodClass.containsIndex(identArray, ident)+1;
		if(index==1) radioButton_1.setChecked(true);
		else if(index==2) radioButton_2.setChecked(true);
		else if(index==3) radioButton_3.setChecked(true);
		else if(index==4) radioButton_4.setChecked(true);
		select(index,true);
		
		//选中一组时清除另一组的选择
		radioButton_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				// Each listener fires on both check and uncheck. Clearing the other group unchecks
				// its button, whose own listener then redraws it as unselected.
				select(1,arg1);
				((RadioGroup)findViewById(R.id.radiodown)).clearCheck();
			}
		});
		radioButton_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				select(2,arg1);
				((RadioGroup)findViewById(R.id.radiodown)).clearCheck();
			}
		});	
		radioButton_3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				select(3,arg1);
				((RadioGroup)findViewById(R.id.radioup)).clearCheck();
			}
		});
		radioButton_4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				select(4,arg1);
				((RadioGroup)findViewById(R.id.radioup)).clearCheck();
			}
		});
	}
	public void sl(int state,boolean bool){

	}
	
	/**
	 * Routes a check change to the method that redraws the button as selected or as unselected.
	 */
	public void select(int index,boolean checked){
		if(checked) selectChecked(index);
		else selectCheck(index);
	}
	
	/**
	 * Only redraws the image; the stored ident changes only when another button becomes checked.
	 */
	public void selectCheck(int index){    //选择其他索引值时需要作的操作
		RadioButton radioButton_1=(RadioButton)this.findViewById(R.id.imei);
		RadioButton radioButton_2=(RadioButton)this.findViewById(R.id.meid);
		RadioButton radioButton_3=(RadioButton)this.findViewById(R.id.xulie);
		RadioButton radioButton_4=(RadioButton)this.findViewById(R.id.none);
		switch (index) {
		case 1:
			drawButtonImage(0, "ls_radio_check", radioButton_1);
			break;
		case 2:
			drawButtonImage(0, "ls_radio_check", radioButton_2);
			break;
		case 3:
			drawButtonImage(0, "ls_radio_check", radioButton_3);
			break;
		case 4:
			drawButtonImage(0, "ls_radio_check", radioButton_4);
			break;
		default:
			break;
		}
	}
	public void selectChecked(int index){  //选择当前索引值时需要作的操作,木有在界面的控件将不用作处理
		// Records the chosen label, so pushOut returns the choice with the object; for example,
		// index 3 stores "序列号".
		LSSendData.putJSONObject(JsonObject, "ident", identArray[index-1]);
		RadioButton radioButton_1=(RadioButton)this.findViewById(R.id.imei);
		RadioButton radioButton_2=(RadioButton)this.findViewById(R.id.meid);
		RadioButton radioButton_3=(RadioButton)this.findViewById(R.id.xulie);
		RadioButton radioButton_4=(RadioButton)this.findViewById(R.id.none);
		switch (index) {
		case 1:
			drawButtonImage(0, "ls_radio_checked", radioButton_1);
			break;
		case 2:
			drawButtonImage(0, "ls_radio_checked", radioButton_2);
			break;
		case 3:
			drawButtonImage(0, "ls_radio_checked", radioButton_3);
			break;
		case 4:
			drawButtonImage(0, "ls_radio_checked", radioButton_4);
			break;
		default:
			break;
		}
	}

}
