/*
 * Takes a used phone through quoting and submission. A brand is chosen in LS1UsedList. On
 * LS1UsedInfo a model, a purchase channel and a fault answer are each picked in a LSGlobalList,
 * then LS1UsedFault follows when faults are named, and finally LS1UsedSure shows the price and
 * payee. The helpers info, sure and pick do those steps, and account finds the payee number field.
 * setUp first caches the brand and bank lists from the server and logs in as user 1. Submissions
 * are checked in the last order of the server's data, and refusals by the alert they raise.
 */
package com.example.leshou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class UsedQuoteTest {
	@Rule
	public final Driver app = new Driver();

	@Before
	public void setUp() {
		LS1UsedList cache = app.start(LS1UsedList.class, null);
		cache.getServerData(); // the server lists the launch caches, brands and banks among them
		Driver.waitFor(() -> !cache.NSUserDefaults("UsedBrandListJsonArray").isEmpty()
				&& !cache.NSUserDefaults("BankListJsonObject").isEmpty());
		Driver.login("1");
	}

	@Test
	public void quoteWithFaultsThenPayeeAndSubmission() throws Exception {
		LS1UsedSure sure = sure(info(), "128G", "港行", "屏幕破碎", "无法开机");
		assertEquals("MI 8 128G", Driver.text(sure, R.id.ls1_used_model));
		assertEquals("360", Driver.text(sure, R.id.ls1_used_price)); // 1400 × 90% − 300 − 600
		// Choosing 支付宝 opens the bank list, and the bank picked there, not 支付宝, is sent as the
		// order's mode.
		Driver.view(sure, "支付宝").performClick();
		LS1BankList banks = app.open(sure, LS1BankList.class);
		Driver.tap(banks, "建设银行");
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
	public void homePickupCityGetsADateRowWhoseChoiceReachesTheOrder() throws Exception {
		// 北京 is a home-pickup city and the profile's region gives the user's city as 北京, so the
		// quote gains a pickup block with a date row.
		Driver.pref("UpDoorCityJsonArray", "['北京','上海']");
		Driver.pref("myData", "{'name':'张三','phone':'13800000000','diqu':'北京-北京-朝阳区','dizhi':'路1号'}");
		LS1UsedSure sure = sure(info(), "64G", "国行");
		sure.findViewById(R.id.ls_user_edit).performClick();
		LS1UserEdit profile = app.open(sure, LS1UserEdit.class);
		profile.findViewById(R.id.head_right).performClick(); // saving sets the address city 北京
		app.back(profile);
		account(sure).setText("6222000011112222");
		sure.findViewById(R.id.submit_button).performClick();
		assertEquals("请选择上门时间", app.answerAlert(sure, true));
		ListView rows = sure.findViewById(R.id.UsedListView);
		rows.getAdapter().getView(2, null, rows); // the pickup block, below the screen's fold
		sure.gift_text_content.get(1).performClick(); // 上门时间
		LSGlobalList dates = app.open(sure, LSGlobalList.class);
		ListView choices = dates.findViewById(R.id.GlobalListView);
		View line = choices.getChildAt(0); // the list's header line, which is no date
		int head = line.getTop() + line.getHeight() / 2;
		// A tap on the header line must not pick anything or close the picker. It is touched
		// rather than item-clicked, so the list's own hit test decides.
		Driver.touch(choices, new int[] { MotionEvent.ACTION_DOWN, head }, new int[] { MotionEvent.ACTION_UP, head });
		Driver.idle(200); // past the pressed-state delay a list click waits for
		assertFalse(dates.isFinishing());
		Driver.tap(dates, "下午");
		app.back(dates);
		sure.findViewById(R.id.submit_button).performClick();
		app.awaitOpen(sure, LS1SubmitSuccess.class);
		JSONArray orders = app.server.data.getJSONArray("orders");
		JSONObject order = orders.getJSONObject(orders.length() - 1);
		// courier_model names the pickup way and courier the chosen time, with two spaces before
		// 下午.
		assertEquals("上门回收 工作日  下午", order.getString("courier_model") + " " + order.getString("courier"));
	}

	@Test
	public void reusedRowsShowOnlyTheirOwnFaultsAndBrands() {
		LS1UsedInfo info = info();
		pick(info, 0, "64G");
		pick(info, 1, "国行");
		pick(info, 2, "有维修有故障");
		info.findViewById(R.id.submit_button).performClick();
		LS1UsedFault faults = app.open(info, LS1UsedFault.class);
		ListView list = faults.findViewById(R.id.GiftListView);
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.ls_button).performClick(); // 屏幕破碎
		// Rebinding the same row to another position and back must neither add a second fault view
		// to its slot nor drop the checked state.
		list.getAdapter().getView(1, row, list); // the row scrolled out and reused
		list.getAdapter().getView(0, row, list); // and back
		ViewGroup slot = row.findViewById(R.id.ls_used_fault1);
		assertEquals(1, slot.getChildCount());
		assertTrue(((CheckBox) slot.findViewById(R.id.ls_checkbox)).isChecked());
		// A second click unchecks the fault, which leaves the page's abrasion info empty.
		slot.findViewById(R.id.ls_button).performClick();
		assertEquals("", LSSendData.getJSONString(faults.JsonObject, "device_abrasioninfo"));

		LS1UsedList brands = app.start(LS1UsedList.class, null);
		list = brands.findViewById(R.id.UsedListView);
		row = list.getAdapter().getView(0, null, list);
		// With two brands a row, the reused row must hide the second icon left from row 0.
		list.getAdapter().getView(1, row, list); // 三星 alone, the last of three brands
		assertEquals(View.INVISIBLE, row.findViewById(R.id.ls_used_brand_icon2).getVisibility());
	}

	@Test
	public void priceFollowsTheChannelColumnAndNeverGoesBelowZero() throws Exception {
		assertEquals("1200", Driver.text(sure(info(), "64G", "国行"), R.id.ls1_used_price));
		// 水货 is Redmi's second channel offered but the list's third column: 500 × 70%
		assertEquals("350", Driver.text(sure(info(), "Redmi Note 7", "水货"), R.id.ls1_used_price));
		// The server's first model is the 64G one, and each info() fetches the models again, so
		// this change reaches the next quote.
		app.server.data.getJSONArray("models").getJSONObject(0).put("price", "200");
		assertEquals("0", Driver.text(sure(info(), "64G", "港行", "屏幕破碎"), R.id.ls1_used_price)); // 180 − 300
	}

	@Test
	public void thisPhoneButtonTakesTheHandsetsBrandAndModel() {
		LS1UsedList brands = app.start(LS1UsedList.class, null);
		brands.findViewById(R.id.ls1_phonebutton).performClick();
		// Robolectric's default brand and model match no supported phone, so the button only
		// raises an alert.
		assertEquals("此手机暂时不支持回收!", app.answerAlert(brands, true));
		ShadowBuild.setBrand("Xiaomi");
		ShadowBuild.setModel("Redmi Note 7");
		brands.findViewById(R.id.ls1_phonebutton).performClick();
		LS1UsedInfo info = app.open(brands, LS1UsedInfo.class);
		// With the handset's brand and model set, the info page opens with Redmi Note 7 32G
		// already chosen, so only the channel is picked.
		Driver.waitFor(() -> Driver.texts(info).contains("Redmi Note 7 32G"));
		pick(info, 1, "国行");
		info.findViewById(R.id.submit_button).performClick();
		assertEquals("500", Driver.text(app.open(info, LS1UsedSure.class), R.id.ls1_used_price));
	}

	@Test
	public void missingChoiceOrAccountAndARefusedSubmissionAlert() {
		LS1UsedInfo info = info();
		// Submitting with nothing picked is refused with the channel message, so that check comes
		// first.
		info.findViewById(R.id.submit_button).performClick();
		assertEquals("请选择购买渠道", app.answerAlert(info, true));
		LS1UsedSure sure = sure(info, "64G", "国行");
		sure.findViewById(R.id.submit_button).performClick();
		assertEquals("请输收款账号", app.answerAlert(sure, true));
		account(sure).setText("6222000011112222");
		Driver.login("99"); // a user the server does not know
		sure.findViewById(R.id.submit_button).performClick();
		// This refusal follows a server reply, so the test waits for the alert's activity to start
		// before answering it.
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
		// The fault answer decides the route: with no faults the info page opens the quote at
		// once, otherwise LS1UsedFault comes between.
		pick(info, 2, faults.length == 0 ? "无维修无故障" : "有维修有故障");
		info.findViewById(R.id.submit_button).performClick();
		if (faults.length == 0) return app.open(info, LS1UsedSure.class);
		LS1UsedFault page = app.open(info, LS1UsedFault.class);
		for (String fault : faults) Driver.view(page, fault).performClick();
		page.findViewById(R.id.submit_button).performClick();
		return app.open(page, LS1UsedSure.class);
	}

	private void pick(LS1UsedInfo info, int row, String choice) {
		info.gift_text_content.get(row).performClick();
		LSGlobalList list = app.open(info, LSGlobalList.class);
		Driver.tap(list, choice);
		app.back(list);
	}

	private static EditText account(LS1UsedSure sure) {
		// ls_dan_content is looked up inside the label's parent, so the field in the payee row is
		// found and not one in another row.
		return (EditText) ((View) Driver.view(sure, "收款账号 : ").getParent()).findViewById(R.id.ls_dan_content);
	}

}
