/*
 * Checks small helpers directly and three widgets through the screens that hold them. The helpers
 * are the address, JSON, time, phone and email ones, fed edge inputs. The widgets are the gift
 * list's tab strip and pull view, started after its kinds cache is written, and the home screen's
 * advert gallery, opened once the test page has cached two adverts.
 */
package com.example.leshou;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the jobs rest on: parsing of addresses, replies and times, the tab strip, the pull, the adverts. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	@Rule
	public final Driver app = new Driver();

	@Test
	public void addressesRepliesAndTimesParse() {
		TestPage page = app.start(TestPage.class, null);
		// 'region,detail' becomes province, city, area, region, detail, and region and detail
		// joined by a space. A missing area gives an empty third part, and with no comma every
		// part is empty except the last, which keeps its space.
		assertArrayEquals(new String[] { "福建", "福州", "鼓楼区", "福建-福州-鼓楼区", "示例路1号", "福建-福州-鼓楼区 示例路1号" },
				page.getAddressInfo("福建-福州-鼓楼区,示例路1号"));
		assertArrayEquals(new String[] { "北京", "北京", "", "北京-北京", "", "北京-北京 " }, page.getAddressInfo("北京-北京,"));
		assertArrayEquals(new String[] { "", "", "", "", "", " " }, page.getAddressInfo("no comma"));
		assertEquals("b", LSSendData.getJSONString(LSSendData.formatJSONObject("{'a':'b'}"), "a"));
		// Single-quoted JSON parses; text that doesn't parse gives an empty object instead of an
		// exception.
		assertEquals(0, LSSendData.formatJSONObject("not json").length());
		assertEquals(-8080, page.intValue(""));
		// Two parts show '.' is taken literally, since as a regular expression it would split
		// 'a.b' into nothing.
		assertEquals(2, MethodClass.stringAnalytical("a.b", ".").length);
		// The timestamp is read as seconds since the epoch.
		assertEquals("2023-11-14", MethodClass.getStrTime("1700000000", "yyyy-MM-dd"));
		assertEquals("", MethodClass.getStrTime("", "yyyy-MM-dd"));
		assertTrue(MethodClass.isMobileNO("13800000000"));
		assertFalse(MethodClass.isMobileNO("2380000000"));
		assertFalse(MethodClass.isEmail("demo@"));
	}

	private LS1GiftList giftList(String kinds) {
		Driver.pref("ScrapKindJsonArray", kinds);
		return app.start(LS1GiftList.class, null);
	}

	@Test
	public void tabStripShadesShowOnlyWhileItScrolls() {
		LS1GiftList list = giftList("['手机','平板','电脑','相机','手表','耳机']");
		View left = list.findViewById(R.id.shade_left), right = list.findViewById(R.id.shade_right);
		// Read after idling, since the shades follow whether the laid-out strip overflows: six
		// kinds do, two do not.
		Driver.idle();
		assertEquals(View.GONE, left.getVisibility());
		assertEquals(View.VISIBLE, right.getVisibility());
		list.findViewById(R.id.mColumnHorizontalScrollView).scrollTo(10000, 0);
		assertEquals(View.VISIBLE, left.getVisibility());
		assertEquals(View.GONE, right.getVisibility());

		list = giftList("['手机','平板']");
		Driver.idle();
		assertEquals(View.GONE, list.findViewById(R.id.shade_left).getVisibility());
		assertEquals(View.GONE, list.findViewById(R.id.shade_right).getVisibility());
	}

	@Test
	public void aShortPullDoesNotRefresh() {
		PullToRefreshView pull = (PullToRefreshView) giftList("['手机']").findViewById(R.id.pull_refresh_view);
		boolean[] refreshed = { false };
		pull.setOnHeaderRefreshListener(view -> refreshed[0] = true);
		// Down at y 100 and up at 130 is a 30-pixel pull, too short to refresh.
		Driver.touch(pull, new int[] { MotionEvent.ACTION_DOWN, 100 }, new int[] { MotionEvent.ACTION_MOVE, 120 },
				new int[] { MotionEvent.ACTION_MOVE, 130 }, new int[] { MotionEvent.ACTION_UP, 130 });
		assertFalse(refreshed[0]);
		for (int i = 0; i < pull.getChildCount(); i++) {
			if (!(pull.getChildAt(i) instanceof android.widget.ListView)) assertEquals(View.GONE, pull.getChildAt(i).getVisibility());
		}
	}

	@Test
	public void advertsTurnOverAndWrapRound() {
		TestPage page = app.start(TestPage.class, null);
		page.getServerData();
		Driver.waitFor(() -> page.NSUserDefaultsJSONArray("AdListJsonArray").length() == 2);
		LSMain home = app.start(LSMain.class, null);
		LinearLayout dots = (LinearLayout) home.findViewById(R.id.adDian);
		Driver.waitFor(() -> dots.getChildCount() == 2);
		// Sampled 3000 ms apart, the two adverts go to the second and back to the first, with the
		// focused dot following each time.
		int[] shown = new int[3];
		for (int i = 0; i < 3; i++) {
			shown[i] = ((MyAdGallery) home.findViewById(R.id.adView)).getSelectedItemPosition();
			assertEquals(R.drawable.dot_focused, shadowOf(((ImageView) dots.getChildAt(shown[i])).getDrawable()).getCreatedFromResId());
			Driver.idle(3000);
		}
		assertArrayEquals(new int[] { 0, 1, 0 }, shown);
	}
}
