/*
 * Covers the start-up of MainActivity. A permitted launch fills seven cached lists and opens the
 * guide, and a later launch opens LSMain. A refusal from the server shows an alert, then opens the
 * contact link or closes the page. No network, or a failed request, shows a network alert. Server
 * answers come from app.server.data, and preferences are read back through Driver.pref.
 */
package com.example.leshou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Rule
	public final Driver app = new Driver();

	@Test
	public void allowedLaunchCachesListsAndOpensGuideFirstThenMain() {
		MainActivity first = app.start(MainActivity.class, null);
		leshouServerPager guide = app.awaitOpen(first, leshouServerPager.class);
		assertTrue(first.isFinishing());
		for (String key : new String[] { "ScrapKindJsonArray", "AdListJsonArray", "CityListJsonObject",
				"UsedBrandListJsonArray", "MailInfoJsonObject", "AreaListJsonArray", "BankListJsonObject" }) {
			// Requiring more than two characters rules out an empty [] or {}, so each list must
			// hold content.
			Driver.waitFor(() -> Driver.pref(key).length() > 2);
		}
		assertEquals("[\"手机\",\"平板\"]", Driver.pref("ScrapKindJsonArray"));
		assertTrue(Driver.pref("CityListJsonObject").contains("\"F\":[\"福州-fuzhou\"]"));
		assertTrue(Driver.pref("BankListJsonObject").contains("工商银行-gongshang"));

		// Reaching the last page, without pressing its button, is enough for the next launch to
		// skip the guide.
		GuideTest.lastPage(guide);
		MainActivity later = app.start(MainActivity.class, null);
		app.awaitOpen(later, LSMain.class);
	}

	@Test
	public void refusedLaunchShowsInfoAndOpensContactOrCloses() throws Exception {
		// An allow value of 0 makes the server refuse the launch and supplies the link to contact.
		app.server.data.getJSONObject("allow").put("allow", "0").put("contact", "http://kefu.example/leshou");
		MainActivity main = app.start(MainActivity.class, null);
		Driver.waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
		assertEquals("乐收服务暂停使用，请联系客服", app.answerAlert(main, true));
		// The contact link starts only some time after OK, so idling two seconds lets it appear.
		Driver.idle(2000);
		Intent contact = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_VIEW, contact.getAction());
		assertEquals("http://kefu.example/leshou", contact.getDataString());
		assertNull("only the alert came before", shadowOf(main).getNextStartedActivityForResult());

		MainActivity again = app.start(MainActivity.class, null);
		Driver.waitFor(() -> shadowOf(again).peekNextStartedActivityForResult() != null);
		// Cancel closes the page instead of opening the link.
		app.answerAlert(again, false);
		assertTrue(again.isFinishing());
	}

	@Test
	public void noNetworkAlertsAfterASecondAndRetriesOnOkAndAFailedReplyAlerts() {
		Driver.network(false);
		MainActivity main = app.start(MainActivity.class, null);
		// The network alert waits about a second: it is absent at 900 ms and present by 1100 ms.
		Driver.idle(900);
		assertNull(shadowOf(main).peekNextStartedActivityForResult());
		Driver.idle(200);
		// The network returns before OK, so the retry that OK starts succeeds and the guide opens.
		Driver.network(true);
		assertEquals("请检查你的网络", app.answerAlert(main, true));
		app.awaitOpen(main, leshouServerPager.class);

		// Appending a path segment sends requests to a missing path, so the reply fails and the
		// same network alert appears.
		LSSendData.SERVICEPATH += "gone/";
		MainActivity failed = app.start(MainActivity.class, null);
		Driver.waitFor(() -> shadowOf(failed).peekNextStartedActivityForResult() != null);
		assertEquals("请检查你的网络", app.answerAlert(failed, true));
	}
}
