/*
 * Checks the list of the user's cards. setUp logs in user 1 and activates two cards. The test
 * claims the first card through the confirm page and then returns to the list. There the claimed
 * card's button turns from 领取 to 订单 and opens the card orders. A reused row must not carry that
 * label to the unclaimed card.
 */
package com.example.leshou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyCardsTest {
	@Rule
	public final Driver app = new Driver();

	@Before
	public void setUp() {
		Driver.login("1");
		LS1ActiveList activate = app.start(LS1ActiveList.class, null);
		// For n = 1 the serial is SN0001 and the card is LB100001, then likewise for 2. Each
		// activation is awaited to its success page before the next one.
		for (String n : new String[] { "1", "2" }) {
			ActivationTest.fill(activate, "1380000000" + n, "SN000" + n, "LB10000" + n);
			app.awaitOpen(activate, LS1SubmitSuccess.class);
		}
	}

	@Test
	public void claimACardsPackThenTheCardLeadsToItsOrders() throws Exception {
		LSMain main = app.start(LSMain.class, null);
		main.findViewById(R.id.img_address).performClick(); // the orders tab
		Driver.view(main, "我的乐保卡").performClick();
		LS2MyLebaoList cards = app.open(main, LS2MyLebaoList.class);
		Driver.waitFor(() -> Driver.texts(cards).contains("LB100001"));
		assertEquals("领取", button(cards).getText().toString());
		button(cards).performClick();
		LS2MyLebaoSure sure = app.open(cards, LS2MyLebaoSure.class);
		sure.findViewById(R.id.submit_button).performClick();
		LS1SubmitSuccess done = app.awaitOpen(sure, LS1SubmitSuccess.class);
		JSONArray orders = app.server.data.getJSONArray("orders");
		String shown = Driver.texts(done);
		// The success text must hold the number of the order the server appended last, which the
		// claim created.
		assertTrue(shown, shown.contains("提交成功") && shown.contains(orders.getJSONObject(orders.length() - 1).getString("orderid")));
		done.findViewById(R.id.ls_submit_left).performClick(); // 我的乐保卡
		LS2MyLebaoList again = app.open(done, LS2MyLebaoList.class);
		Driver.waitFor(() -> Driver.texts(again).contains("LB100001"));
		assertEquals("订单", button(again).getText().toString());
		ListView list = again.findViewById(R.id.GiftListView);
		View row = list.getAdapter().getView(0, null, list);
		// Binding row 0's view again for position 1 checks that 订单 from the claimed card does not
		// stay on the unclaimed second card.
		list.getAdapter().getView(1, row, list); // reused for LB100002, not claimed
		assertEquals("领取", ((Button) row.findViewById(R.id.head_right)).getText().toString());
		button(again).performClick();
		LS2OrderList cardOrders = app.open(again, LS2OrderList.class);
		Driver.waitFor(() -> Driver.texts(cardOrders).contains("乐保碎屏卡"));
		assertEquals("乐保卡订单", Driver.text(cardOrders, R.id.head_title));
	}

	/** The first card's button. */
	private static Button button(LS2MyLebaoList cards) {
		// Lets queued work finish, so the first child of the list is laid out and current before
		// it is read.
		Driver.idle();
		return ((ListView) cards.findViewById(R.id.GiftListView)).getChildAt(0).findViewById(R.id.head_right);
	}
}
