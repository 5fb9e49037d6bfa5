/*
 * Checks the last-page button of the guide pager in its two roles. On the first launch it reads
 * 立即体验, opens LSMain and finishes the guide. When help opens the same pager, the button reads
 * 开始兑换, opens the gift list and leaves the pager open.
 */
package com.example.leshou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {
	@Rule
	public final Driver app = new Driver();

	/** Flips the guide to its last page and draws two frames, so the pager settles there. */
	static Button lastPage(leshouServerPager guide) {
		((ViewPager) guide.findViewById(R.id.whatsnew_viewpager)).setCurrentItem(3);
		View screen = guide.getWindow().getDecorView();
		// The bitmap matches the size of the decor view. Bitmap.createBitmap rejects a width or
		// height of zero, so the window must already be laid out.
		Canvas frame = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
		screen.draw(frame);
		screen.draw(frame);
		return (Button) guide.findViewById(R.id.ls_page4_submit);
	}

	@Test
	public void lastPageOpensMainOnFirstLaunchAndGiftListFromHelp() {
		MainActivity main = app.start(MainActivity.class, null);
		leshouServerPager guide = app.awaitOpen(main, leshouServerPager.class);
		Button start = lastPage(guide);
		assertEquals("立即体验", start.getText().toString());
		start.performClick();
		LSMain home = app.open(guide, LSMain.class);
		assertTrue(guide.isFinishing());

		home.findViewById(R.id.img_friends).performClick();
		Driver.tap(home, "使用帮助");
		leshouServerPager help = app.open(home, leshouServerPager.class);
		Button exchange = lastPage(help);
		assertEquals("开始兑换", exchange.getText().toString());
		exchange.performClick();
		app.open(help, LS1GiftList.class);
		assertFalse(help.isFinishing());
	}
}
