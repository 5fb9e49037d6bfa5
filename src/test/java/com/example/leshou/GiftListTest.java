/*
 * Checks the gift list. Its tabs are built from the cached scrap kinds, and it shows gifts by kind
 * and by the user's city. Pulling down reloads it from the fake server, and it still opens when
 * the cache of kinds is empty. Each test starts from launch, which runs MainActivity until the
 * guide opens and the cached lists exist. The tests then change server data or preferences and
 * read the rendered texts.
 */
package com.example.leshou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GiftListTest {
	@Rule
	public final Driver app = new Driver();

	@Before
	public void setUp() {
		launch(app);
	}

	/** Launches the app as far as the guide: the launch caches the server's lists (scrap kinds, mail info). */
	static void launch(Driver app) {
		app.awaitOpen(app.start(MainActivity.class, null), leshouServerPager.class);
		// Both lists are fetched after the guide appears, so the test polls until neither
		// preference is empty.
		Driver.waitFor(() -> !Driver.pref("ScrapKindJsonArray").isEmpty() && !Driver.pref("MailInfoJsonObject").isEmpty());
	}

	static void waitForText(LS1GiftList list, String text) {
		Driver.waitFor(() -> Driver.texts(list).contains(text));
	}

	@Test
	public void listsTheGiftsOfEachKindForMyCity() {
		LS1GiftList list = app.start(LS1GiftList.class, null);
		ViewGroup tabs = list.findViewById(R.id.mRadioGroup_content);
		// There is one tab per cached scrap kind, in the order of the cache.
		assertEquals(2, tabs.getChildCount());
		assertEquals("手机", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals("平板", ((TextView) tabs.getChildAt(1)).getText().toString());
		waitForText(list, "电影兑换券");
		String shown = Driver.texts(list);
		assertTrue(shown.contains("肯德基代金券\n¥50\n2份/台"));
		assertFalse(shown.contains("咖啡券")); // a 手机 gift of other cities
		assertFalse(shown.contains("超市购物卡"));
		// After loading, myCity holds 福州, the city whose gifts were shown.
		assertEquals("福州", Driver.pref("myCity"));

		tabs.getChildAt(1).performClick();
		waitForText(list, "超市购物卡");
		assertFalse(Driver.texts(list).contains("肯德基代金券"));

		list.findViewById(R.id.head_right).performClick();
		LS1SubmitSuccess rules = app.open(list, LS1SubmitSuccess.class);
		assertTrue(Driver.texts(rules).contains("兑换规则"));
	}

	@Test
	public void pullingDownReloadsTheSelectedKindOfMyCity() throws Exception {
		// Writes the city straight into its own preferences file, so the list filters for 上海
		// instead of 福州.
		Driver.context().getSharedPreferences("myCity", Context.MODE_PRIVATE).edit().putString("myCity", "上海").commit();
		LS1GiftList list = app.start(LS1GiftList.class, null);
		waitForText(list, "咖啡券");
		((ViewGroup) list.findViewById(R.id.mRadioGroup_content)).getChildAt(1).performClick();
		waitForText(list, "超市购物卡");

		JSONArray gifts = app.server.data.getJSONArray("gifts");
		// Changes the live server data between pulls. The third gift moves to 福州 only, and a copy
		// with a new id and name is added for 上海, so only a reload can change what the list shows.
		gifts.getJSONObject(2).put("cities", new JSONArray().put("福州")); // 超市购物卡 leaves 上海
		gifts.put(new JSONObject(gifts.getJSONObject(2).toString()).put("gift_id", "5")
				.put("gift_name", "Joe's 家电抵用券").put("cities", new JSONArray().put("上海")));
		pullDown(list.findViewById(R.id.pull_refresh_view));
		waitForText(list, "Joe's 家电抵用券");
		String shown = Driver.texts(list);
		assertFalse(shown.contains("超市购物卡"));
		assertFalse(shown.contains("咖啡券"));
		assertFalse(shown.contains("暂无礼券"));

		// Index 4 is the copy appended behind the four other gifts. Removing it leaves this tab
		// with no gift for 上海, so the empty-list text appears.
		gifts.remove(4);
		pullDown(list.findViewById(R.id.pull_refresh_view));
		Driver.waitFor(() -> !Driver.texts(list).contains("Joe's 家电抵用券"));
		assertTrue(Driver.texts(list).contains("暂无礼券"));
	}

	@Test
	public void opensWithNoKindsCachedYet() {
		Driver.pref("ScrapKindJsonArray", "[]");
		LS1GiftList list = app.start(LS1GiftList.class, null);
		// An empty cached array gives zero tabs, and the page still opens.
		assertEquals(0, ((ViewGroup) list.findViewById(R.id.mRadioGroup_content)).getChildCount());
	}

	static void pullDown(View view) {
		// The touch goes down at 20, then moves and lifts at 300. This 280-pixel drag starts the
		// reload of the pull-to-refresh view.
		Driver.touch(view, new int[] { MotionEvent.ACTION_DOWN, 20 }, new int[] { MotionEvent.ACTION_MOVE, 300 },
				new int[] { MotionEvent.ACTION_UP, 300 });
	}
}
