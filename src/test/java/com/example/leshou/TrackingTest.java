/*
 * Looks up scrap-order progress from LS1BaobeiList, which setUp opens with myID 1 stored and waits
 * on until order 10000002 is listed. An order number typed into the search field and sent with the
 * keyboard's search action opens LS1BaobeiInfo with that order's steps, newest first. An empty or
 * unknown number gives an alert instead. Tapping a list row also opens the details, which then
 * fetch the progress anew.
 */
package com.example.leshou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {
	@Rule
	public final Driver app = new Driver();
	private LS1BaobeiList list;

	@Before
	public void setUp() {
		Driver.context().getSharedPreferences("myID", Context.MODE_PRIVATE).edit().putString("myID", "1").commit();
		list = app.start(LS1BaobeiList.class, null);
		Driver.waitFor(() -> Driver.texts(list).contains("10000002"));
	}

	private void search(String orderid) {
		search(list, orderid);
	}

	private static void search(LS1BaobeiList page, String orderid) {
		EditText field = page.findViewById(R.id.ls_seachEdit);
		field.setText(orderid);
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	@Test
	public void searchShowsTheProgressOfAnOrder() {
		assertTrue(Driver.texts(list).contains("乐收订单 : \n10000002\n我的宝贝 : \n旧手机"));
		search("10000002");
		LS1BaobeiInfo info = app.awaitOpen(list, LS1BaobeiInfo.class);
		String shown = Driver.texts(info);
		assertTrue(shown.contains("乐收订单 : \n10000002\n我的宝贝 : \n旧手机"));
		assertTrue(shown.contains("鼓楼区\n检测完成，礼券已发放")); // the newest step on top
		assertTrue(shown.indexOf("检测完成") < shown.indexOf("乐收中心已签收"));
		assertEquals(4, info.adapter.getCount(1));
	}

	@Test
	public void searchNeedsAKnownOrderNumber() {
		search("");
		assertEquals("输入乐收订单号", app.answerAlert(list, true));
		search("99999999");
		// Unlike the empty number, which is refused at once, an unknown one is refused only after
		// the reply. The test therefore waits until the alert, started as an activity for result,
		// appears.
		Driver.waitFor(() -> shadowOf(list).peekNextStartedActivityForResult() != null);
		assertEquals("没有订单信息", app.answerAlert(list, true));
	}

	@Test
	public void eachAnswerReachesTheScreenThatAsked() throws Exception {
		// With two lists open, the first one's answer arrives while the second is searching, and
		// each must still get its own: details for the first and the alert for the second.
		LS1BaobeiList other = app.start(LS1BaobeiList.class, null);
		Driver.waitFor(() -> Driver.texts(other).contains("10000002"));
		search("10000002");
		Thread.sleep(500); // its answer is in, not yet handled, when the other screen asks
		search(other, "99999999");
		LS1BaobeiInfo info = app.awaitOpen(list, LS1BaobeiInfo.class);
		assertTrue(Driver.texts(info).contains("乐收订单 : \n10000002"));
		assertEquals("没有订单信息", app.answerAlert(other, true));
	}

	@Test
	public void aListRowShowsTheCurrentProgress() throws Exception {
		JSONObject order = app.server.data.getJSONArray("orders").getJSONObject(0);
		order.getJSONArray("baobeilist").put(new JSONObject().put("info", "礼券已补发").put("time", "1700200000").put("state", "6"));
		ListView rows = list.findViewById(R.id.BaobeiListView);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		LS1BaobeiInfo info = app.open(list, LS1BaobeiInfo.class);
		Driver.waitFor(() -> Driver.texts(info).contains("鼓楼区\n礼券已补发")); // it fetches the progress (getBaobei)
	}
}
