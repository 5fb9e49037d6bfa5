/*
 * Covers signing up and resetting a password through LS3Register, which shows one step per page:
 * phone, then email, then two password fields. Each next button opens the following page. A
 * finished sign-up lands on LSMain logged in. A reset checks the phone against its security email
 * before taking a new password. Two tests start a page straight at one step, feed it bad input and
 * read the message each refusal shows.
 */
package com.example.leshou;

import static com.example.leshou.LoginTest.answer;
import static com.example.leshou.LoginTest.myData;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
	@Rule
	public final Driver app = new Driver();

	static EditText field(LS3Register page, int id) {
		return page.findViewById(id);
	}

	static void next(LS3Register page) {
		page.findViewById(R.id.ls3_button).performClick();
	}

	@Test
	public void registeringLogsTheNewUserIn() throws Exception {
		LS3Login login = app.start(LS3Login.class, null);
		Driver.tap(login, "注册");
		LS3Register phone = app.open(login, LS3Register.class);
		field(phone, R.id.ls_register_phone).setText("13900000001");
		next(phone);
		LS3Register email = app.awaitOpen(phone, LS3Register.class);
		field(email, R.id.ls_register_email).setText("new@example.com");
		next(email);
		LS3Register pass = app.open(email, LS3Register.class);
		field(pass, R.id.ls_register_pass1).setText("abc123");
		field(pass, R.id.ls_register_pass2).setText("abc123");
		next(pass);
		LSMain main = app.awaitOpen(pass, LSMain.class);
		// A non-empty myID and the stored phone show the new account is logged in, not only
		// created.
		assertNotEquals("", Driver.pref("myID"));
		assertEquals("13900000001", myData("phone"));
		main.findViewById(R.id.img_friends).performClick();
		assertTrue(Driver.texts(main).contains("13900000001"));
	}

	@Test
	public void phoneAndEmailStepsRefuseBadInput() {
		// The extra starts the page at the phone step, with no login page before it.
		LS3Register phone = app.start(LS3Register.class, "{caseid:1}");
		EditText number = field(phone, R.id.ls_register_phone);
		next(phone);
		assertEquals("输入手机号", answer(app, phone, number));
		number.setText("1380000");
		next(phone);
		assertEquals("手机号不正确1380000", answer(app, phone, number));
		// 13800000000 already has an account, the one the reset test below logs in as.
		number.setText("13800000000");
		next(phone);
		assertEquals("手机号已经注册", answer(app, phone, number));
		number.setText("13900000002");
		next(phone);
		LS3Register email = app.awaitOpen(phone, LS3Register.class);
		EditText address = field(email, R.id.ls_register_email);
		next(email);
		assertEquals("输入邮箱地址", answer(app, email, address));
		address.setText("new.example.com");
		next(email);
		assertEquals("邮箱地址不正确", answer(app, email, address));
	}

	@Test
	public void passwordStepRefusesEmptyOrDifferentPasswords() {
		LS3Register pass = app.start(LS3Register.class, "{caseid:3,register_phone:'13900000003'}");
		EditText first = field(pass, R.id.ls_register_pass1), second = field(pass, R.id.ls_register_pass2);
		// Each click is made with focus on the other field, so the message read is tied to the
		// failing field and not to focus.
		second.requestFocus();
		next(pass);
		assertEquals("输入密码", answer(app, pass, first));
		first.setText("abc123");
		next(pass);
		assertEquals("确认密码", answer(app, pass, second));
		first.requestFocus();
		second.setText("abc124");
		next(pass);
		assertEquals("两次密码不一致", answer(app, pass, second));
	}

	@Test
	public void resetChecksTheEmailThenLogsInWithTheNewPassword() throws Exception {
		LS3Login login = app.start(LS3Login.class, null);
		Driver.tap(login, "忘记密码");
		LS3Register forget = app.open(login, LS3Register.class);
		field(forget, R.id.ls_register_phone).setText("13800000000");
		field(forget, R.id.ls_register_email).setText("other@example.com");
		next(forget);
		// A wrong email is refused with one message for both fields, read here with no field.
		assertEquals("手机号或安全邮箱不正确", answer(app, forget, null));
		field(forget, R.id.ls_register_email).setText("demo@example.com");
		next(forget);
		LS3Register reset = app.awaitOpen(forget, LS3Register.class);
		field(reset, R.id.ls_register_pass1).setText("newpass");
		field(reset, R.id.ls_register_pass2).setText("newpass");
		next(reset);
		app.awaitOpen(reset, LSMain.class);
		// myID 1 and the name 张三 show the reset logs in as the existing user, not a new one.
		assertEquals("1", Driver.pref("myID"));
		assertEquals("张三", myData("name"));
	}
}
