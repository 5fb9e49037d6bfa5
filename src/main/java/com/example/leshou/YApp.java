/*
 * Application subclass holding one app-wide int, showH, which starts at 0 and can be read or set.
 */
package com.example.leshou;

import android.app.Application;

public class YApp extends Application {

	private int showH = 0;

	public int getShowH() {
		return showH;
	}

	public void setShowH(int h) {
		showH = h;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

}
