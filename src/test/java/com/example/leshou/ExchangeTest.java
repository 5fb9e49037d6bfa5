/*
 * Drives the gift exchange from end to end on Robolectric, and checks the input rules of the
 * confirm page. The first test walks through the list, detail, amount, confirm, login and success
 * pages, then reads the order that the fake server appended. The second test opens the confirm
 * page directly and stores address data one field at a time through the myData preference, reading
 * the alert that each submit raises. Both tests use the Driver rule to start pages, follow the
 * next started activity and answer alerts.
 */
package com.example.leshou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExchangeTest {
	@Rule
	public final Driver app = new Driver();

	@Test
	public void exchangeLogsInOnTheWayAndSubmits() throws Exception {
		// The launch must run first, because the tabs of the gift list come from the scrap kinds
		// it caches.
		GiftListTest.launch(app);
		Driver.pref("myData", "{name:'李四',phone:'13900000000',diqu:'福建-福州-台江区',dizhi:'工业路9号'}"); // filled in, not logged in
		LS1GiftList list = app.start(LS1GiftList.class, null);
		ListView rows = list.findViewById(R.id.GiftListView);
		Driver.waitFor(() -> Driver.texts(list).contains("肯德基代金券"));
		rows.getChildAt(0).performClick();
		LS1GiftInfo info = app.open(list, LS1GiftInfo.class);
		assertTrue(Driver.texts(info).contains("商家电话 : \n0591-87000001"));

		info.findViewById(R.id.submit_button).performClick();
		LS1GiftChange change = app.open(info, LS1GiftChange.class);
		// These are two subtractions and two additions, alternating; the assertion then pins the
		// amount at 2.
		for (int id : new int[] { R.id.ls1_change_sub, R.id.ls1_change_add, R.id.ls1_change_add, R.id.ls1_change_sub })
			change.findViewById(id).performClick();
		assertEquals("2", ((TextView) change.findViewById(R.id.ls1_change_total)).getText().toString());
		change.findViewById(R.id.submit_button).performClick();
		LS1GiftSure sure = app.open(change, LS1GiftSure.class);
		// The first gift offers 2 per unit (its row reads 2份/台 in GiftListTest), so 2 recycled
		// phones give 4 vouchers.
		assertTrue(Driver.texts(sure).contains("礼券份数 : \n4份\n回收物品 : \n旧手机2台"));

		sure.findViewById(R.id.submit_button).performClick();
		LS3Login login = app.open(sure, LS3Login.class);
		((EditText) login.findViewById(R.id.ls_login_username)).setText("13800000000");
		((EditText) login.findViewById(R.id.ls_login_userpass)).setText("123456");
		button(login, "登录").performClick();
		// After login the confirm page comes back and submits by itself, opening the success page
		// without another click.
		LS1GiftSure back = app.awaitOpen(login, LS1GiftSure.class);
		LS1SubmitSuccess done = app.awaitOpen(back, LS1SubmitSuccess.class);
		assertTrue(Driver.texts(done).contains("10000003\n      请尽快将手机邮寄到:福建省福州市鼓楼区示例路88号"));
		JSONArray orders = app.server.data.getJSONArray("orders");
		JSONObject order = orders.getJSONObject(orders.length() - 1);
		// The last appended order carries user 1 (the account just logged in), 2 units recycled
		// and 4 vouchers granted.
		assertEquals("1 2 4", order.get("user_id") + " " + order.get("recycle_num") + " " + order.get("gift_total"));
	}

	/**
	 * Returns the first Button among the views that carry the text, so a plain text view with the
	 * same words is skipped; fails the test if no button has the text.
	 */
	static View button(LS3Login page, String text) {
		ArrayList<View> found = new ArrayList<View>();
		page.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		for (View view : found) if (view instanceof Button) return view;
		throw new AssertionError("no button " + text);
	}

	@Test
	public void submitAlertsTheFirstMissingFieldAndARefusal() {
		LS1GiftSure sure = app.start(LS1GiftSure.class,
				"{gift_id:'1',gift_name:'肯德基代金券',gift_num:'2',recycle_name:'旧手机',recycle_num:'1',gift_total:'2'}");
		Driver.pref("UpDoorCityJsonArray", "['北京','上海']");
		Driver.pref("myAddressCity", "北京");
		// Each pair holds the stored myData JSON and the alert it must raise. Each step adds one
		// field, so the alert names the next missing field. The last step asks for a visit time
		// because 北京 is in the cached door-pickup city list.
		String[][] steps = { { "{}", "请输入姓名" }, { "{name:'李四'}", "请输入电话号" },
				{ "{name:'李四',phone:'139'}", "请选择区域" }, { "{name:'李四',phone:'139',diqu:'北京-北京-朝阳区'}", "请输入详细地址" },
				{ "{name:'李四',phone:'139',diqu:'北京-北京-朝阳区',dizhi:'路1号'}", "请选择上门时间" } };
		for (String[] step : steps) {
			Driver.pref("myData", step[0]);
			sure.findViewById(R.id.submit_button).performClick();
			assertEquals(step[1], app.answerAlert(sure, true));
		}
		Driver.pref("myAddressCity", "福州"); // mailed, no date needed
		Driver.pref("myID", "99"); // a user the server does not know
		sure.findViewById(R.id.submit_button).performClick();
		// The submission reaches the server asynchronously, so the test waits until the next
		// started activity is LSAlert before answering it.
		Driver.waitFor(() -> shadowOf(sure).peekNextStartedActivityForResult().intent.getComponent()
				.getClassName().equals(LSAlert.class.getName()));
		assertEquals("提交失败", app.answerAlert(sure, true));
	}
}
