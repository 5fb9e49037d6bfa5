/*
 * Walks the app from launch to the home screen against the local server: MainActivity, the guide
 * pager, then LSMain. It prints the server path and each cached preference. For every screen it
 * reaches, it prints the texts and writes a PNG. Beyond the class and wait checks that Driver's
 * open methods make, it asserts nothing.
 */
package com.example.leshou;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: does the host's part for the app. Starts the server stand-in, points the app at it,
 * launches MainActivity and follows the screens it opens, printing each screen's texts and writing
 * its picture to target/screens/. Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Rule
	public final Driver app = new Driver();

	@Test
	public void start() throws Exception {
		System.out.println("server stand-in at " + LSSendData.SERVICEPATH);
		MainActivity main = app.start(MainActivity.class, null);
		show(main);
		// The guide opens only later, so awaitOpen polls until MainActivity starts a screen other
		// than the loading one.
		leshouServerPager guide = app.awaitOpen(main, leshouServerPager.class);
		// Each key names both the preference file and the entry inside it, the layout that
		// Driver.pref reads.
		for (String key : new String[] { "ScrapKindJsonArray", "AdListJsonArray", "CityListJsonObject",
				"UsedBrandListJsonArray", "MailInfoJsonObject", "AreaListJsonArray", "BankListJsonObject" }) {
			System.out.println("cached " + key + " = "
					+ main.getSharedPreferences(key, Context.MODE_PRIVATE).getString(key, ""));
		}
		show(guide);
		((ViewPager) guide.findViewById(R.id.whatsnew_viewpager)).setCurrentItem(3);
		guide.page(0);
		show(guide);
		// The submit button on the guide page is expected to start LSMain, which open checks.
		guide.findViewById(R.id.ls_page4_submit).performClick();
		LSMain home = app.open(guide, LSMain.class);
		// Waits until the adDian container has at least one child before the home screen is
		// pictured.
		Driver.waitFor(() -> home.findViewById(R.id.adDian) != null
				&& ((android.view.ViewGroup) home.findViewById(R.id.adDian)).getChildCount() > 0);
		show(home);
	}

	/**
	 * Counts across calls so pictures are numbered in the order taken, such as 1-MainActivity.png.
	 */
	private static int shot = 0;

	static void show(Activity page) throws Exception {
		System.out.println("== " + page.getClass().getSimpleName() + " ==");
		System.out.print(Driver.texts(page));
		View root = page.getWindow().getDecorView();
		// The bitmap matches the laid-out decor view's size. The NATIVE graphics mode makes draw
		// produce real pixels.
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		File file = new File("target/screens/" + (++shot) + "-" + page.getClass().getSimpleName() + ".png");
		// Creates target/screens on first use. PNG ignores the quality value of 100.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("picture: " + file);
	}
}
