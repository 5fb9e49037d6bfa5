/*
 * Drives the profile editor of a logged-in user through its region picker. openProfile logs in,
 * waits for the area list to be cached, and opens the profile from the settings tab. chooseRegion
 * then walks three picker screens (province, city and area), each opened by tapping a row in the
 * one before, and returns to the profile. One test saves and checks each part of the region and
 * detail address stored in myData; the other leaves without saving and checks that nothing stored
 * changed.
 */
package com.example.leshou;

import static com.example.leshou.LoginTest.myData;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	@Rule
	public final Driver app = new Driver();

	/** Logged in with the area list cached, opens the profile from the settings tab's user block. */
	LS1UserEdit openProfile() {
		LSMain main = LoginTest.logIn(app);
		main.getServerData();
		Driver.waitFor(() -> !Driver.pref("AreaListJsonArray").isEmpty());
		main.findViewById(R.id.img_friends).performClick();
		main.findViewById(R.id.ls_user_edit).performClick();
		return app.open(main, LS1UserEdit.class);
	}

	/** Taps the row named `name` in a picker list and opens the screen it starts. */
	<T extends android.app.Activity> T pick(LSGlobalList list, String name, Class<T> next) {
		ListView rows = list.findViewById(R.id.GlobalListView);
		// Starts after the header rows so only real entries are matched, and builds each row
		// through the adapter, so entries below the visible part of the list are found too.
		for (int i = rows.getHeaderViewsCount(); i < rows.getAdapter().getCount(); i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			if (((TextView) row.findViewById(R.id.ls_global_cell_left)).getText().toString().equals(name)) {
				rows.performItemClick(row, i, i);
				return app.open(list, next);
			}
		}
		throw new AssertionError(name + " is not listed");
	}

	/** Picks province, city and area from the profile's region row; returns the profile shown again. */
	LS1UserEdit chooseRegion(LS1UserEdit profile, String province, String city, String area) {
		// Index 2 of the profile's editable rows is the region, and index 3 is the detail address.
		profile.gift_text_edit.get(2).performClick();
		LSGlobalList provinces = app.open(profile, LSGlobalList.class);
		LSGlobalList cities = pick(provinces, province, LSGlobalList.class);
		LSGlobalList areas = pick(cities, city, LSGlobalList.class);
		return pick(areas, area, LS1UserEdit.class);
	}

	@Test
	public void chosenRegionAndDetailAreSavedIntoMyData() throws Exception {
		LS1UserEdit profile = openProfile();
		assertEquals("福建-福州-鼓楼区", profile.gift_text_edit.get(2).getText().toString());
		LS1UserEdit edited = chooseRegion(profile, "广东", "深圳", "南山区");
		assertEquals("广东-深圳-南山区", edited.gift_text_edit.get(2).getText().toString());
		edited.gift_text_edit.get(3).setText("科技路2号");
		edited.findViewById(R.id.head_right).performClick();
		assertTrue(edited.isFinishing());
		assertEquals("广东-深圳-南山区", myData("diqu"));
		assertEquals("科技路2号", myData("dizhi"));
		// address joins region and detail with one space, Sheng, City and Area keep the three
		// parts, and the name is left as it was.
		assertEquals("广东-深圳-南山区 科技路2号", myData("address"));
		assertEquals("广东", myData("Sheng"));
		assertEquals("深圳", myData("City"));
		assertEquals("南山区", myData("Area"));
		assertEquals("张三", myData("name"));
		assertEquals("深圳", Driver.pref("myAddressCity"));
	}

	@Test
	public void leavingUnsavedKeepsMyDataAndTheGiftCity() throws Exception {
		LS1UserEdit profile = openProfile();
		String giftCity = Driver.pref("myCity");
		LS1UserEdit edited = chooseRegion(profile, "福建", "厦门", "思明区");
		edited.findViewById(R.id.head_left).performClick();
		assertTrue(edited.isFinishing());
		assertEquals("福建-福州-鼓楼区", myData("diqu"));
		assertEquals(giftCity, Driver.pref("myCity"));
	}
}
