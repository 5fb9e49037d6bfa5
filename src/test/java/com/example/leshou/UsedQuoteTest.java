package com.example.leshou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class UsedQuoteTest {
	private Driver app;

	@Before
	public void setUp() {
		app = new Driver();
		LS1UsedList cache = app.start(LS1UsedList.class, null);
		cache.getServerData(); // the server lists the launch caches, brands and banks among them
		Driver.waitFor(() -> !cache.NSUserDefaults("UsedBrandListJsonArray").isEmpty()
				&& !cache.NSUserDefaults("BankListJsonObject").isEmpty());
		login("1");
	}

	@After
	public void tearDown() {
		app.server.stop();
	}

	@Test
	public void quoteWithFaultsThenPayeeAndSubmission() throws Exception {
		LS1UsedSure sure = sure(info(), "128G", "港行", "屏幕破碎", "无法开机");
		assertEquals("MI 8 128G", text(sure, R.id.ls1_used_model));
		assertEquals("360", text(sure, R.id.ls1_used_price)); // 1400 × 90% − 300 − 600
		view(sure, "支付宝").performClick();
		LS1BankList banks = app.open(sure, LS1BankList.class);
		clickRow(banks, "建设银行");
		app.back(banks);
		account(sure).setText("6222000011112222");
		sure.findViewById(R.id.submit_button).performClick();
		LS1SubmitSuccess done = app.awaitOpen(sure, LS1SubmitSuccess.class);
		JSONArray orders = app.server.data.getJSONArray("orders");
		JSONObject order = orders.getJSONObject(orders.length() - 1);
		assertEquals("360 港行 建设银行 6222000011112222", order.getString("price") + " " + order.getString("channel") + " "
				+ order.getString("mode") + " " + order.getString("account"));
		String shown = Driver.texts(done);
		assertTrue(shown, shown.contains("评估成功") && shown.contains(order.getString("orderid")));
	}

	@Test
	public void priceFollowsTheChannelColumnAndNeverGoesBelowZero() throws Exception {
		assertEquals("1200", text(sure(info(), "64G", "国行"), R.id.ls1_used_price));
		// 水货 is Redmi's second channel offered but the list's third column: 500 × 70%
		assertEquals("350", text(sure(info(), "Redmi Note 7", "水货"), R.id.ls1_used_price));
		app.server.data.getJSONArray("models").getJSONObject(0).put("price", "200");
		assertEquals("0", text(sure(info(), "64G", "港行", "屏幕破碎"), R.id.ls1_used_price)); // 180 − 300
	}

	@Test
	public void thisPhoneButtonTakesTheHandsetsBrandAndModel() {
		LS1UsedList brands = app.start(LS1UsedList.class, null);
		brands.findViewById(R.id.ls1_phonebutton).performClick();
		assertEquals("此手机暂时不支持回收!", app.answerAlert(brands, true));
		ShadowBuild.setBrand("Xiaomi");
		ShadowBuild.setModel("Redmi Note 7");
		brands.findViewById(R.id.ls1_phonebutton).performClick();
		LS1UsedInfo info = app.open(brands, LS1UsedInfo.class);
		Driver.waitFor(() -> Driver.texts(info).contains("Redmi Note 7 32G"));
		pick(info, 1, "国行");
		info.findViewById(R.id.submit_button).performClick();
		assertEquals("500", text(app.open(info, LS1UsedSure.class), R.id.ls1_used_price));
	}

	@Test
	public void missingChoiceOrAccountAndARefusedSubmissionAlert() {
		LS1UsedInfo info = info();
		info.findViewById(R.id.submit_button).performClick();
		assertEquals("请选择购买渠道", app.answerAlert(info, true));
		LS1UsedSure sure = sure(info, "64G", "国行");
		sure.findViewById(R.id.submit_button).performClick();
		assertEquals("请输收款账号", app.answerAlert(sure, true));
		account(sure).setText("6222000011112222");
		login("99"); // a user the server does not know
		sure.findViewById(R.id.submit_button).performClick();
		Driver.waitFor(() -> shadowOf(sure).peekNextStartedActivityForResult() != null);
		assertEquals("提交失败", app.answerAlert(sure, true));
	}

	private LS1UsedInfo info() {
		LS1UsedList brands = app.start(LS1UsedList.class, null);
		Driver.idle();
		brands.findViewById(R.id.ls_used_brand_icon1).performClick(); // 小米
		LS1UsedInfo info = app.open(brands, LS1UsedInfo.class);
		Driver.waitFor(() -> Driver.texts(info).contains("MI 8 64G"));
		return info;
	}

	private LS1UsedSure sure(LS1UsedInfo info, String model, String channel, String... faults) {
		pick(info, 0, model);
		pick(info, 1, channel);
		pick(info, 2, faults.length == 0 ? "无维修无故障" : "有维修有故障");
		info.findViewById(R.id.submit_button).performClick();
		if (faults.length == 0) return app.open(info, LS1UsedSure.class);
		LS1UsedFault page = app.open(info, LS1UsedFault.class);
		for (String fault : faults) view(page, fault).performClick();
		page.findViewById(R.id.submit_button).performClick();
		return app.open(page, LS1UsedSure.class);
	}

	private void pick(LS1UsedInfo info, int row, String choice) {
		info.gift_text_content.get(row).performClick();
		LSGlobalList list = app.open(info, LSGlobalList.class);
		clickRow(list, choice);
		app.back(list);
	}

	private static EditText account(LS1UsedSure sure) {
		return (EditText) ((View) view(sure, "收款账号 : ").getParent()).findViewById(R.id.ls_dan_content);
	}

	// Shared with ActivationTest, MyCardsTest and OrdersTest.

	/** Logs in as LS3Login would leave it: the user id and the user's data. */
	static void login(String id) {
		save("myID", id);
		save("myData", "{'name':'张三','phone':'13800000000','diqu':'福建-福州-鼓楼区','dizhi':'示例路1号',"
				+ "'address':'福建-福州-鼓楼区 示例路1号'}");
	}

	private static void save(String key, String value) {
		Driver.context().getSharedPreferences(key, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	static String text(Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/** The shown view whose text is `text`. */
	static TextView view(Activity page, String text) {
		Driver.idle();
		TextView found = find(page.getWindow().getDecorView(), text);
		assertNotNull("no " + text + " on " + page.getClass().getSimpleName(), found);
		return found;
	}

	private static TextView find(View view, String text) {
		if (!view.isShown()) return null;
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return (TextView) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			TextView found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) return found;
		}
		return null;
	}

	/** Taps the list row that shows `text`. */
	static void clickRow(Activity page, String text) {
		Driver.idle();
		assertTrue("no row " + text, clickRow(page.getWindow().getDecorView(), text));
	}

	private static boolean clickRow(View view, String text) {
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View child = ((ViewGroup) view).getChildAt(i);
			if (view instanceof ListView && find(child, text) != null) {
				int position = ((ListView) view).getFirstVisiblePosition() + i;
				((ListView) view).performItemClick(child, position, position);
				return true;
			}
			if (clickRow(child, text)) return true;
		}
		return false;
	}
}
