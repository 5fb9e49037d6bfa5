/*
 * Robolectric tests of the card activation screen LS1ActiveList, run against the server that
 * Driver starts for each test. The user id is set to 1 before each test. Each test fills the
 * phone, device-identifier and activation-code fields and presses submit. It then reads either the
 * success screen or the alert the page raises. The cases cover a serial-number activation followed
 * by the card list, the message for each kind of server answer, and the alert for each empty
 * field.
 */
package com.example.leshou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivationTest {
	@Rule
	public final Driver app = new Driver();

	@Before
	public void setUp() {
		// Runs before each test, so every page starts with a stored user id and profile.
		Driver.login("1");
	}

	@Test
	public void activateWithAChosenIdent() {
		LS1ActiveList page = app.start(LS1ActiveList.class, null);
		((View) page.gift_text_edit.get(1).getParent()).findViewById(R.id.ls_dan_button).performClick();
		// The button beside the identifier field, found through the field's parent row, opens a
		// screen that must mention 设备标识.
		assertTrue(Driver.texts(app.open(page, LS1SubmitSuccess.class)).contains("设备标识"));
		chooseSerialNumber(page);
		// After 序列号 is chosen, the second field's title changes.
		assertEquals("序列号", page.gift_text_title.get(1).getText().toString());
		fill(page, "13800000001", "SN0001", "LB100001");
		LS1SubmitSuccess done = app.awaitOpen(page, LS1SubmitSuccess.class);
		assertTrue(Driver.texts(done).contains("激活成功"));
		done.findViewById(R.id.ls_submit_right).performClick();
		LS2MyLebaoList cards = app.open(done, LS2MyLebaoList.class);
		// The card list loads from the server, so waitFor keeps the main looper running until the
		// code appears.
		Driver.waitFor(() -> Driver.texts(cards).contains("LB100001"));
		assertTrue(Driver.texts(cards).contains("序列号 : \nSN0001"));
	}

	@Test
	public void eachServerAnswerShowsItsMessage() {
		TelephonyManager phone = (TelephonyManager) Driver.context().getSystemService(Context.TELEPHONY_SERVICE);
		// Gives the device an id, so the empty identifier field below can fall back to it.
		shadowOf(phone).setDeviceId("860000000000001");
		LS1ActiveList page = app.start(LS1ActiveList.class, null);
		assertEquals("乐保卡激活失败", answer(page, "13800000001", "LB999999")); // unknown code
		assertEquals("激活信息不正确", answer(page, "13800000009", "LB100001")); // not the code's phone
		fill(page, "13800000001", "", "LB100001"); // the empty IMEI field sends the device id, its hint
		assertTrue(Driver.texts(app.awaitOpen(page, LS1SubmitSuccess.class)).contains("激活成功"));
		// The same code a second time gets the already-activated message, so this line depends on
		// the activation just above.
		assertEquals("此乐保卡已激活", answer(page, "13800000001", "LB100001"));
	}

	@Test
	public void missingFieldsAreAskedFor() {
		LS1ActiveList page = app.start(LS1ActiveList.class, null);
		// No device id is set in this test, so an empty identifier is reported as missing.
		fill(page, "13800000001", "", "LB100001"); // IMEI, and this device tells none
		assertEquals("输入IMEI", app.answerAlert(page, true));
		fill(page, "", "SN0001", "LB100001");
		assertEquals("输入手机号", app.answerAlert(page, true));
		fill(page, "13800000001", "SN0001", "");
		assertEquals("输入激活码", app.answerAlert(page, true));
		chooseSerialNumber(page);
		fill(page, "13800000001", "", "LB100001"); // a serial number has no device id to offer
		assertEquals("输入序列号", app.answerAlert(page, true));
	}

	private String answer(LS1ActiveList page, String phone, String code) {
		fill(page, phone, "", code);
		// The alert opens only after the server replies, so this waits for any started screen
		// before answering it.
		Driver.waitFor(() -> shadowOf(page).peekNextStartedActivityForResult() != null);
		return app.answerAlert(page, true);
	}

	private void chooseSerialNumber(LS1ActiveList page) {
		page.gift_text_title.get(1).performClick();
		LSAlert chooser = app.open(page, LSAlert.class);
		chooser.findViewById(R.id.xulie).performClick();
		chooser.findViewById(R.id.alert_ok).performClick();
		// Hands the chooser's result back so the activation page applies the choice.
		app.back(chooser);
	}

	/** Types the phone, the device identifier and the activation code, then presses 激活. */
	static void fill(LS1ActiveList page, String phone, String ident, String code) {
		page.gift_text_edit.get(0).setText(phone);
		// Index 1 is the identifier field, titled IMEI or 序列号 depending on the choice.
		page.gift_text_edit.get(1).setText(ident);
		page.gift_text_edit.get(2).setText(code);
		page.findViewById(R.id.submit_button).performClick();
	}
}
