/*
 * Launch screen that calls getAllow() on create. Its reply reaches resultData, and only when
 * caseid is 1 and success is "1" does it set up the image loader, request server data, and after
 * one second move on to the guide or the main page based on stored launch flags.
 */
package com.example.leshou;

import android.os.Bundle;
import android.os.Handler;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.json.JSONObject;

public class MainActivity extends LSTitleBar {

	// 延迟跳转用的handler，页面关闭时取消跳转
	private Handler pageHandler = new Handler();

	@Override
	protected void onDestroy() {
		// Drops the pending delayed pageConfig, so it cannot start a page after this activity is
		// gone.
		pageHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void resultData(JSONObject data) {
		// data must carry a numeric caseid, which is mapped back to an LSState.
		int caseid = Integer.parseInt(LSSendData.getJSONString(data, "caseid"));
		switch (LSSendData.LSState.getState(caseid)) {
		case getAllow:
			if (LSSendData.getJSONString(data, "success").equals("1")) {
				startConfig();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		getAllow();
	}

	public void startConfig() {
		// 初始化Image 加载全局配置
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).build();
		ImageLoader.getInstance().init(config);
		getServerData();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				pageConfig();
			}
		};
		// pageConfig runs 1000 ms later on the main thread, unless onDestroy cancels it first.
		pageHandler.postDelayed(runnable, 1000);// 延迟跳转到主页面
	}

	public void pageConfig() {

		// On the first run everLaunched is empty, so both flags are set to "1" and the next check
		// opens the guide page. The main page opens only when firstLaunch is empty.
		if (isNullEmpty(NSUserDefaults("everLaunched"))) {// 判断用户是否第一次使用该App
			NSUserDefaults("everLaunched", "1");// 设置不为第一次使用该app
			NSUserDefaults("firstLaunch", "1");// 设置为第一次使用该app
		}

		// 除了第一次使用，跳转到主界面。第一次使用，显示新手引导。
		if (notNullEmpty(NSUserDefaults("firstLaunch"))) {// 表示第一次使用，显示新手引导
			pushIn(leshouServerPager.class);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_in);
			finish();
		} else {// 表示不是第一次使用，直接跳转到首页
			pushInTOP(LSMain.class);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_in);
			finish();
		}
	}

}
