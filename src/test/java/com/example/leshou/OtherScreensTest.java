/*
 * Starts screens directly rather than reaching them through others, and checks their shown text.
 * The test page and server list are checked at once. The country page is checked once the test
 * page has fetched the city list into shared preferences. The used-device page for 小米 is checked
 * once its model has loaded.
 */
package com.example.leshou;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {
	@Rule
	public final Driver app = new Driver();

	@Test
	public void unlinkedScreensOpenWithTheirViews() {
		assertTrue(Driver.texts(app.start(TestPage.class, null)).contains("测试页面"));
		assertTrue(Driver.texts(app.start(LS1ServerList.class, null)).contains("乐收服务\n报废兑换"));

		app.start(TestPage.class, null).getServerData();
		Driver.waitFor(() -> Driver.context().getSharedPreferences("CityListJsonObject", Context.MODE_PRIVATE)
				.contains("CityListJsonObject"));
		assertTrue(Driver.texts(app.start(CountryPage.class, null)).contains("B\n北京\nF\n福州"));

		LS1UsedMoSun device = app.start(LS1UsedMoSun.class, "小米");
		Driver.waitFor(() -> Driver.texts(device).contains("设备型号 : \nMI 8 64G"));
		assertTrue(Driver.texts(device).contains("磨损情况 : \n无维修无故障"));
	}
}
