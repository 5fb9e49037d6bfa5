/*
 * Checks the main screen. The bottom images switch the tabs of the pager, the city button carries
 * the choice made in the city list, and the four entry buttons open their pages. The user block
 * shows only after login, and logging out needs confirmation. home reaches LSMain through a launch
 * that skips the guide, and other tests use it too.
 */
package com.example.leshou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	@Rule
	public final Driver app = new Driver();

	/** A later launch (the guide was seen before): MainActivity caches the lists and opens LSMain. */
	static LSMain home(Driver app) {
		// Marking the app as launched before makes MainActivity skip the guide.
		Driver.pref("everLaunched", "1");
		return app.awaitOpen(app.start(MainActivity.class, null), LSMain.class);
	}

	@Test
	public void tabsEntriesAndCityChoice() {
		LSMain home = home(app);
		ViewPager tabs = (ViewPager) home.findViewById(R.id.tabpager);
		// Each bottom image selects a page: address gives 1, friends gives 2 and weixin gives 0.
		home.findViewById(R.id.img_address).performClick();
		assertEquals(1, tabs.getCurrentItem());
		home.findViewById(R.id.img_friends).performClick();
		assertEquals(2, tabs.getCurrentItem());
		assertTrue(Driver.texts(home).contains("检查更新\n评分\n使用帮助"));
		home.findViewById(R.id.img_weixin).performClick();
		assertEquals(0, tabs.getCurrentItem());

		home.findViewById(R.id.ls_city_button).performClick();
		LS1CityList cities = app.open(home, LS1CityList.class);
		CityListTest.pick(cities, "北京");
		app.back(cities);
		assertEquals("北京", ((Button) home.findViewById(R.id.ls_city_button)).getText().toString());
		// Going back from the city list updates both the button text and myCity().
		assertEquals("北京", home.myCity());

		// The two arrays run in parallel: the button at index i must open the page at index i.
		int[] entries = { R.id.ls1_button_1, R.id.ls1_button_2, R.id.ls1_button_3, R.id.ls1_button_4 };
		Class<?>[] pages = { LS1GiftList.class, LS1UsedList.class, LS1ActiveList.class, LS1BaobeiList.class };
		for (int i = 0; i < entries.length; i++) {
			home.findViewById(entries[i]).performClick();
			// asSubclass narrows the wildcard class for open, and throws if an entry is not an
			// Activity.
			app.open(home, pages[i].asSubclass(Activity.class));
		}
	}

	@Test
	public void userBlockOnlyWhenLoggedInAndLogoutOnlyWhenConfirmed() {
		LSMain home = home(app);
		home.findViewById(R.id.img_friends).performClick();
		// The user block stays hidden until someone logs in.
		assertFalse(Driver.texts(home).contains("用户信息"));
		Driver.tap(home, "登录");
		LS3Login login = app.open(home, LS3Login.class);
		((EditText) login.findViewById(R.id.ls_login_username)).setText("13800000000");
		((EditText) login.findViewById(R.id.ls_login_userpass)).setText("123456");
		Driver.tap(login, "登录");
		LSMain user = app.awaitOpen(login, LSMain.class);
		user.findViewById(R.id.img_friends).performClick();
		assertTrue(Driver.texts(user).contains("用户信息"));
		assertTrue(Driver.texts(user).contains("张三"));

		// While logged in, the same login entry asks before logging out. Cancel keeps the login,
		// while OK ends it and hides the user block.
		Driver.tap(user, "登录");
		assertEquals("退出登录", app.answerAlert(user, false));
		assertTrue(user.isLogin());
		Driver.tap(user, "登录");
		app.answerAlert(user, true);
		assertFalse(user.isLogin());
		assertFalse(Driver.texts(user).contains("用户信息"));
	}
}
