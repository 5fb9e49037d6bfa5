/*
 * Checks the order pages of user 1: lists per kind with tabs, the courier form, cancelling from
 * the detail page, and reused rows. Each test seeds open mailed orders into app.server.data. It
 * then opens the list of one kind from the orders tab of the main screen and acts on it. seed
 * returns the object stored in the server data, so server updates show in it, and a put after
 * seeding changes what the server serves. Helpers chain the pages: orders opens a list, detail
 * opens the first seeded model, and save submits a courier and goes back.
 */
package com.example.leshou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
	@Rule
	public final Driver app = new Driver();

	@Before
	public void setUp() {
		Driver.login("1");
	}

	@Test
	public void courierFromTheListThenCancelFromTheDetail() throws Exception {
		JSONObject order = seed(2, "model", "MI 8");
		LS2OrderList list = orders("二手订单", "MI 8");
		// The courier entry on the row opens the courier form directly.
		Driver.view(list, "填写快递单号").performClick();
		LS2OrderNumber number = app.open(list, LS2OrderNumber.class);
		save(number, "顺丰快递", "SF123456");
		// The list shows 快递中 as soon as the form returns, and the server order holds the same
		// state and number.
		assertTrue(Driver.texts(list).contains("快递中\n"));
		assertEquals("快递中 SF123456", order.getString("state") + " " + order.getString("courier"));
		LS2OrderInfo info = detail(list);
		info.findViewById(R.id.head_right).performClick(); // 取消订单
		// Cancelling needs the confirm alert, and the new state shows both on the page and on the
		// server.
		assertEquals("确定取消订单?", app.answerAlert(info, true));
		Driver.waitFor(() -> Driver.texts(info).contains("已取消"));
		assertEquals("已取消", order.getString("state"));
	}

	@Test
	public void courierEnteredOnTheDetailReachesTheServerAndShowsThere() throws Exception {
		JSONObject order = seed(2, "model", "MI 8");
		LS2OrderList list = orders("二手订单", "MI 8");
		LS2OrderInfo info = detail(list);
		Driver.view(info, "填写快递单号").performClick();
		save(app.open(info, LS2OrderNumber.class), "中通快递", "ZT654321");
		assertEquals("快递中 ZT654321", order.getString("state") + " " + order.getString("courier"));
		// The detail page updates with the new number after the form returns.
		assertTrue(Driver.texts(info).contains("ZT654321"));
	}

	@Test
	public void eachKindListsItsOrdersUnderItsTabs() throws Exception {
		// The order seeded for 电影兑换券 is still open, next to the finished order already in the
		// seed.
		seed(1, "gift_id", "2"); // 电影兑换券, open beside the seed's finished 肯德基代金券 order
		seed(2, "model", "MI 8");
		seed(3, "kind", "乐保延保卡");
		LS2OrderList scrap = orders("报废订单", "电影兑换券");
		assertFalse(Driver.texts(scrap).contains("肯德基代金券"));
		// Tab 1 holds finished orders, tab 0 open ones, and tab 2 all of them.
		tab(scrap, 1, "肯德基代金券");
		assertFalse(Driver.texts(scrap).contains("电影兑换券"));
		((ViewGroup) scrap.findViewById(R.id.mRadioGroup_content)).getChildAt(0).performClick();
		Thread.sleep(500); // 未完成's answer is in, not yet handled, when 全部订单 is asked for
		// The late reply for tab 0 must not replace the list of tab 2. The count of 2 proves that
		// both orders came from the request for all orders.
		tab(scrap, 2, "电影兑换券");
		assertTrue(Driver.texts(scrap).contains("肯德基代金券"));
		assertEquals(2, scrap.adapter.getCount());
		orders("二手订单", "MI 8");
		orders("乐保卡订单", "乐保延保卡");
	}

	@Test
	public void courierNeedsBothFieldsAndARefusedCancelAlerts() throws Exception {
		JSONObject order = seed(2, "model", "MI 8");
		LS2OrderList list = orders("二手订单", "MI 8");
		Driver.view(list, "填写快递单号").performClick();
		LS2OrderNumber number = app.open(list, LS2OrderNumber.class);
		// An empty company is rejected first, then an empty number, each with its own alert.
		type(number, "", "SF123456");
		assertEquals("输入快递公司名称", app.answerAlert(number, true));
		type(number, "顺丰快递", "");
		assertEquals("输入快递单号", app.answerAlert(number, true));
		LS2OrderInfo info = detail(list);
		order.put("state", "已完成"); // finished on the server meanwhile
		info.findViewById(R.id.head_right).performClick();
		// The first alert is the confirm dialog; the refusal from the server raises a second
		// alert, answered below.
		app.answerAlert(info, true);
		Driver.waitFor(() -> shadowOf(info).peekNextStartedActivityForResult() != null);
		assertTrue(app.answerAlert(info, true).startsWith("提交失败"));
		// A refused cancel leaves the page without 已取消.
		assertFalse(Driver.texts(info).contains("已取消"));
	}

	@Test
	public void aReusedRowTakesNoCourierEditorOfAnotherRow() throws Exception {
		// Three orders: one in transit, one finished, and one picked up at the door.
		seed(2, "model", "MI 8").put("courier_name", "顺丰快递").put("courier", "SF1").put("state", "快递中");
		seed(2, "model", "P20").put("courier_name", "顺丰快递").put("courier", "SF2").put("state", "已完成");
		seed(2, "model", "Galaxy S9").put("courier_model", "上门回收").put("courier_name", "上门回收");
		LS2OrderList list = orders("二手订单", "MI 8");
		tab(list, 2, "P20");
		ListView rows = list.findViewById(R.id.GiftListView);
		for (String model : new String[] { "P20", "Galaxy S9" }) { // finished, and picked up at the door
			// Binds a view to the order in transit, then rebinds it to the finished or door-pickup
			// order. Clicking the rebound row must start no activity, so no click action from the
			// first binding may remain.
			View row = rows.getAdapter().getView(position(list, "MI 8"), null, rows);
			rows.getAdapter().getView(position(list, model), row, rows);
			((View) row.findViewById(R.id.ls_order_text1_title).getParent().getParent()).performClick();
			assertNull(model, shadowOf(list).getNextStartedActivityForResult());
		}
	}

	private static int position(LS2OrderList list, String model) {
		// Returns the first index whose model matches. The loop has no bound, so the model must be
		// in the list.
		for (int i = 0;; i++) if (LSSendData.getJSONString(list.JsonArray, i, "model").equals(model)) return i;
	}

	/** Opens the order list of `kind` from the main screen's orders tab and waits for `row`. */
	private LS2OrderList orders(String kind, String row) {
		LSMain main = app.start(LSMain.class, null);
		main.findViewById(R.id.img_address).performClick();
		// The kind text on the orders tab picks the list, and the list's title follows it, as
		// MyCardsTest checks.
		Driver.view(main, kind).performClick();
		LS2OrderList list = app.open(main, LS2OrderList.class);
		Driver.waitFor(() -> Driver.texts(list).contains(row));
		return list;
	}

	private LS2OrderInfo detail(LS2OrderList list) {
		// Taps the first seeded model, so the detail page always shows that order.
		Driver.tap(list, "MI 8");
		return app.open(list, LS2OrderInfo.class);
	}

	private static void tab(LS2OrderList list, int index, String row) {
		((ViewGroup) list.findViewById(R.id.mRadioGroup_content)).getChildAt(index).performClick();
		Driver.waitFor(() -> Driver.texts(list).contains(row));
	}

	private static void type(LS2OrderNumber number, String company, String courier) {
		number.gift_text_edit.get(0).setText(company);
		number.gift_text_edit.get(1).setText(courier);
		// The header's right button saves the form.
		number.findViewById(R.id.head_right).performClick(); // 保存
	}

	/** Saves the courier and hands the order back once the server took it. */
	private void save(LS2OrderNumber number, String company, String courier) {
		type(number, company, courier);
		// The form finishes only once the server accepted the courier; back then hands the result
		// to the page that opened it.
		Driver.waitFor(number::isFinishing);
		app.back(number);
	}

	/** An open mailed order of user 1 without a courier yet, in the server's data. */
	private JSONObject seed(int type, String key, String value) throws JSONException {
		JSONArray orders = app.server.data.getJSONArray("orders");
		// The id grows with the array: with 3 orders it is "93", and a type 2 order gets the
		// number "20000093".
		String id = "" + (90 + orders.length());
		JSONObject order = new JSONObject().put("id", id).put("ordertype", "" + type).put("user_id", "1")
				.put("orderid", type + "00000" + id).put("state", "待寄出").put("courier_model", "快递邮寄").put("courier_name", "")
				.put(key, value)
				.put("baobeilist", new JSONArray().put(new JSONObject().put("info", "订单已提交").put("time", "1700000000").put("state", "0")));
		orders.put(order);
		return order;
	}
}
