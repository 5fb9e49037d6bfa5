/*
 * Checks the login page. It rejects empty or wrong credentials with alerts and moves the focus and
 * keyboard to the field at fault. A login from the settings stores the user's id and address and
 * returns to LSMain. A login that another page asked for returns to that page with its input
 * intact. logIn gives other tests a logged-in LSMain, and answer waits for an alert, answers it
 * and checks where input goes next.
 */
package com.example.leshou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	@Rule
	public final Driver app = new Driver();

	static String myData(String key) throws Exception {
		// optString gives an empty string when the key is absent from the stored myData JSON.
		return new JSONObject(Driver.pref("myData")).optString(key);
	}

	static void type(Activity page, int id, String text) {
		((EditText) page.findViewById(id)).setText(text);
	}

	/** Logs in as the seed user through LS3Login and returns the LSMain it opens. */
	static LSMain logIn(Driver app) {
		LS3Login login = app.start(LS3Login.class, null);
		type(login, R.id.ls_login_username, "13800000000");
		type(login, R.id.ls_login_userpass, "123456");
		Driver.tap(login, "登录");
		return app.awaitOpen(login, LSMain.class);
	}

	/** Answers the alert `page` raised once it is there; then `field` must have the focus and the keyboard. */
	static String answer(Driver app, Activity page, EditText field) {
		// The page checks input or asks the server before raising the alert, so the test polls
		// until LSAlert is the next started activity.
		Driver.waitFor(() -> {
			IntentForResult next = shadowOf(page).peekNextStartedActivityForResult();
			return next != null && next.intent.getComponent().getClassName().equals(LSAlert.class.getName());
		});
		InputMethodManager keyboard = (InputMethodManager) page.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden first, so the later check proves that the page showed it again
		// after the alert.
		keyboard.hideSoftInputFromWindow(page.getWindow().getDecorView().getWindowToken(), 0);
		String message = app.answerAlert(page, true);
		// A null field, as for a refusal from the server, skips the focus check.
		if (field != null) Driver.waitFor(() -> field.isFocused() && shadowOf(keyboard).isSoftInputVisible());
		return message;
	}

	@Test
	public void loginFromSettingsStoresTheUserAndReturnsToMain() throws Exception {
		LSMain main = app.start(LSMain.class, null);
		main.findViewById(R.id.img_friends).performClick();
		Driver.tap(main, "登录");
		LS3Login login = app.open(main, LS3Login.class);
		type(login, R.id.ls_login_username, "13800000000");
		type(login, R.id.ls_login_userpass, "123456");
		Driver.tap(login, "登录");
		LSMain home = app.awaitOpen(login, LSMain.class);
		assertEquals("1", Driver.pref("myID"));
		assertEquals("张三", myData("name"));
		assertEquals("福建-福州-鼓楼区", myData("diqu"));
		assertEquals("示例路1号", myData("dizhi"));
		// The city is the middle part of diqu, so 福建-福州-鼓楼区 gives 福州.
		assertEquals("福州", Driver.pref("myAddressCity"));
		// LSMain comes back with FLAG_ACTIVITY_CLEAR_TOP, so the login page is cleared from above
		// it.
		assertTrue((home.getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		home.findViewById(R.id.img_friends).performClick();
		assertTrue(Driver.texts(home).contains("张三"));
	}

	@Test
	public void emptyFieldsAndWrongPasswordAlert() {
		LS3Login login = app.start(LS3Login.class, null);
		EditText user = login.findViewById(R.id.ls_login_username);
		EditText pass = login.findViewById(R.id.ls_login_userpass);
		// Focus starts on the password field, so the move to the phone field is visible after the
		// first alert.
		pass.requestFocus();
		Driver.tap(login, "登录");
		assertEquals("输入手机号", answer(app, login, user));
		user.setText("13800000000");
		Driver.tap(login, "登录");
		assertEquals("输入密码", answer(app, login, pass));
		pass.setText("654321");
		Driver.tap(login, "登录");
		assertEquals("手机号或密码有误", answer(app, login, null));
		// A refused login leaves myID empty.
		assertEquals("", Driver.pref("myID"));
	}

	@Test
	public void loginReturnsToThePageThatAsked() throws Exception {
		LS1ActiveList active = app.start(LS1ActiveList.class, null);
		active.gift_text_edit.get(0).setText("13800000000");
		active.gift_text_edit.get(1).setText("860000000000001");
		active.gift_text_edit.get(2).setText("LB2024");
		// An activation submitted while logged out goes through login first, with the phone number
		// already entered there.
		active.findViewById(R.id.submit_button).performClick();
		LS3Login login = app.open(active, LS3Login.class);
		assertEquals("13800000000", ((EditText) login.findViewById(R.id.ls_login_username)).getText().toString());
		type(login, R.id.ls_login_userpass, "123456");
		Driver.tap(login, "登录");
		LS1ActiveList back = app.awaitOpen(login, LS1ActiveList.class);
		assertEquals("1", Driver.pref("myID"));
		// The activation page comes back with its fields as typed, so the third still holds its
		// value.
		assertEquals("LB2024", back.gift_text_edit.get(2).getText().toString());
	}
}
