/*
 * Robolectric tests of the city picker LS1CityList, opened from the home screen. They cover the
 * grouped list and filtering by name, pinyin and initials. They also cover picking a city and
 * leaving without one. Rows are read by asking the list's adapter for each view, so every position
 * is checked, titles included, whether or not it is on screen.
 */
package com.example.leshou;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CityListTest {
	@Rule
	public final Driver app = new Driver();

	/** Taps the city row showing `name`. */
	static void pick(LS1CityList cities, String name) {
		// Looks the list up by resource name through view().
		ListView list = (ListView) view(cities, "ls_cityList");
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Titles and cities are both TextViews, so the first row whose text equals name is
			// tapped.
			if (name.equals(((TextView) row).getText().toString())) {
				// performItemClick goes through the screen's item listener as a tap would.
				list.performItemClick(row, i, list.getItemIdAtPosition(i));
				return;
			}
		}
		throw new AssertionError("no row " + name);
	}

	/** Found by name, as the screen does (R.java lacks some of these ids or holds a stale one). */
	private static View view(LS1CityList cities, String name) {
		// Resolves the id at run time from its resource name.
		return cities.findViewById(cities.getResources().getIdentifier(name, "id", cities.getPackageName()));
	}

	private LS1CityList openCities(LSMain home) {
		home.findViewById(R.id.ls_city_button).performClick();
		LS1CityList cities = app.open(home, LS1CityList.class);
		// Taps the search icon before any test types into the search field.
		view(cities, "ivSearch").performClick();
		return cities;
	}

	/** Types `search` (unless null) and returns every row of the list, scrolled through. */
	private static String rows(LS1CityList cities, String search) {
		if (search != null) ((EditText) view(cities, "ls_seachEdit")).setText(search);
		ListView list = (ListView) view(cities, "ls_cityList");
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			// Every row is a TextView, so titles and cities join into one space-separated string
			// such as "F 福州 G 广州".
			shown.append(((TextView) list.getAdapter().getView(i, null, list)).getText()).append(' ');
		}
		return shown.toString().trim();
	}

	@Test
	public void citiesGroupedSearchedByInitialsAndChosen() {
		LS1CityList cities = openCities(MainScreenTest.home(app));
		// Groups come in letter order, each title followed by its cities, and 上海 and 深圳 share S.
		assertEquals("B 北京 F 福州 G 广州 S 上海 深圳 X 厦门", rows(cities, null));
		// The initials "fz" leave only 福州, and its group title stays with it.
		assertEquals("F 福州", rows(cities, "fz"));
		pick(cities, "福州");
		// Picking returns result code 1 with the city under pageResult.
		assertEquals(1, shadowOf(cities).getResultCode());
		assertEquals("福州", shadowOf(cities).getResultIntent().getStringExtra("pageResult"));
	}

	@Test
	public void searchByNameOrPinyinAndBackKeepsTheCity() {
		LSMain home = MainScreenTest.home(app);
		LS1CityList cities = openCities(home);
		assertEquals("F 福州 G 广州", rows(cities, "州"));
		assertEquals("S 深圳", rows(cities, "SZ"));
		assertEquals("S 上海", rows(cities, "shang"));
		// A token that matches nothing leaves no groups, so the list is empty.
		assertEquals("", rows(cities, "zz"));
		// Clearing the search restores the full list.
		view(cities, "iv_clear").performClick();
		assertEquals("B 北京 F 福州 G 广州 S 上海 深圳 X 厦门", rows(cities, null));

		String city = ((Button) home.findViewById(R.id.ls_city_button)).getText().toString();
		view(cities, "ll_back").performClick();
		// Back without a pick returns 0; after that result reaches home, the city button keeps its
		// text and myCity stays 福州.
		assertEquals(0, shadowOf(cities).getResultCode());
		app.back(cities);
		assertEquals(city, ((Button) home.findViewById(R.id.ls_city_button)).getText().toString());
		assertEquals("福州", home.myCity());
	}
}
