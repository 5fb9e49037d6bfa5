/*
 * Checks the voucher pages of user 1. A price button in the group list opens that group's codes,
 * and tapping a code opens its card. Unused codes are listed before used ones with a single used
 * label. A group without used codes shows exactly its own codes. codesOf and card chain the pages,
 * and the second test adds an order to the server before opening them.
 */
package com.example.leshou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyVouchersTest {
	@Rule
	public final Driver app = new Driver();

	@Before
	public void setUp() {
		// Setting only myID is enough for these pages to load user 1's vouchers.
		Driver.pref("myID", "1");
	}

	/** Opens the codes of the user's voucher group in the given row through its price button. */
	private LS2MyGiftSecurity codesOf(int row, String shown) {
		LS2MyGiftList list = app.start(LS2MyGiftList.class, null);
		ListView rows = list.findViewById(R.id.GiftListView);
		// Polls until the list holds the wanted row before reading or clicking it.
		Driver.waitFor(() -> rows.getChildCount() > row);
		assertTrue(Driver.texts(list).contains(shown));
		rows.getChildAt(row).findViewById(R.id.ls1_gift_button).performClick();
		Driver.waitFor(() -> shadowOf(list).peekNextStartedActivityForResult() != null); // after the button's nudge
		return app.open(list, LS2MyGiftSecurity.class);
	}

	private LS2MyGiftSecurity card(LS2MyGiftSecurity codes, int row) {
		ListView rows = codes.findViewById(R.id.GiftListView);
		// Position and id are both row, and the click opens that code's card in another
		// LS2MyGiftSecurity.
		rows.performItemClick(rows.getChildAt(row), row, row);
		return app.open(codes, LS2MyGiftSecurity.class);
	}

	@Test
	public void listsTheCodesAndShowsTheCardOfOne() {
		LS2MyGiftSecurity codes = codesOf(0, "肯德基代金券\n2份\n¥ 50");
		ListView rows = codes.findViewById(R.id.GiftListView);
		assertEquals(2, rows.getChildCount());
		String shown = Driver.texts(codes);
		int unused = shown.indexOf("乐收密码 : \n1000000202"), used = shown.indexOf("乐收密码 : \n1000000201");
		// The unused 1000000202 comes first, then the used label, then the used 1000000201, so
		// used codes sort last.
		assertTrue(unused >= 0 && unused < shown.indexOf("已使用") && shown.indexOf("已使用") < used);
		// The first and last index of the used label are the same, so only one code is marked
		// used.
		assertEquals(shown.indexOf("已使用"), shown.lastIndexOf("已使用"));

		String card = Driver.texts(card(codes, 1));
		assertTrue(card.contains("券单详情\n肯德基代金券\n50\n已使用\n礼品名称 : \n肯德基代金券\n商家电话 : \n0591-87000001"));
		assertTrue(card.contains("回收物品 : \n旧手机1台\n乐收订单 : \n10000002"));
	}

	@Test
	public void aGroupWithoutUsedCodesCountsOnlyItsCodes() throws Exception {
		// Copies order 0 through its JSON text, so changes leave the original untouched. The copy
		// becomes order 9 for gift 3 with three unused codes.
		JSONObject order = new JSONObject(app.server.data.getJSONArray("orders").getJSONObject(0).toString());
		order.put("id", "9").put("orderid", "10000009").put("gift_id", "3").put("state", "待寄出")
				.put("codes", new JSONArray().put("1000000901").put("1000000902").put("1000000903")).put("used", new JSONArray());
		app.server.data.getJSONArray("orders").put(order);
		// The new group sits in row 1 and shows 3份, one per code.
		LS2MyGiftSecurity codes = codesOf(1, "超市购物卡\n3份");
		assertEquals(3, ((ListView) codes.findViewById(R.id.GiftListView)).getChildCount());
		assertFalse(Driver.texts(codes).contains("已使用"));
		assertFalse(Driver.texts(card(codes, 2)).contains("已使用"));
		// The card of row 2 shows the validity date and the third code.
		assertTrue(Driver.texts(codes).contains("有效期至 : \n2027-09-30\n乐收密码 : \n1000000903"));
	}
}
