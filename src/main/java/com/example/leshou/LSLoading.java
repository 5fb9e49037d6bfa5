/*
 * Shows a loading overlay whose layout and own touch handler swallow every touch, and keeps a
 * static reference to the live instance so other code can reach it. Two buttons close it and
 * return the JSON object with result 0 or 1.
 */
package com.example.leshou;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import org.json.JSONObject;

public class LSLoading extends LSTitleBar
{
	
	JSONObject JsonObject;
	public static LSLoading instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ls_loading);
        
		instance = this;
		layout = (LinearLayout)this.findViewById(R.id.alertView);// 实例化布局对象
		// 拦截点击，避免穿透到下层
        layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
        
	}
	
	private LinearLayout layout;// 声明一个布局对象

	@Override
	protected void onDestroy() {
		// Cleared only if it still points at this screen, so a newer instance stays reachable.
		if (instance == this) instance = null;
		super.onDestroy();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Consumes every touch so nothing passes through to the screen behind.
		return true;

	}
	
	public void ls_button_no(View view){
		
		pushOut(JsonObject, 0);
	}
	
	public void ls_button_ok(View view){
		
		pushOut(JsonObject, 1);
	}
	
}
