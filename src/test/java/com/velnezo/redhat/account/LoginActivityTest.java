/*
 * Drives LoginActivity through its fields and buttons, reading the SMS code that the backend's
 * gateway recorded. It checks the send button's countdown, a successful login that stores the
 * phone, and the toast each failed check shows.
 */
package com.velnezo.redhat.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velnezo.redhat.MyApplication;
import com.velnezo.redhat.activity.LoginActivity;
import com.velnezo.redhatlaw_law.R;

/** Log in with the SMS code sent through the gateway. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AccountCase {

	private LoginActivity start() {
		// Clears any user left by earlier steps; the final null check of the second test depends
		// on it.
		MyApplication.getInstance().setUser(null);
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	private String login(LoginActivity a, String phone, String code) {
		type(a, R.id.login_phoneNumber_edt, phone);
		type(a, R.id.login_messegeCode_edt, code);
		view(a, R.id.login_loginning_btn).performClick();
		// Reads the toast right after the click, so only checks that answer at once are seen here.
		// Answers that arrive later are awaited, as with the failed login below.
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void codeFromTheSmsLogsTheLawyerIn() throws Exception {
		LoginActivity a = start();
		type(a, R.id.login_phoneNumber_edt, "13800000000");
		View send = view(a, R.id.login_sendMessge_rl);
		assertTrue(send.isEnabled());
		send.performClick();
		String code = smsCode("13800000000");
		// One second in, the countdown text is showing and the send button is disabled.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		TextView time = view(a, R.id.login_timeChange_tv);
		assertTrue(time.getText().toString(), time.getText().toString().endsWith("秒后获取"));
		assertFalse(send.isEnabled());
		// Another 60 seconds ends the countdown, restores the button text and enables sending
		// again.
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		assertEquals("发送验证码", time.getText().toString());
		assertTrue(send.isEnabled());

		type(a, R.id.login_messegeCode_edt, code);
		assertTrue(view(a, R.id.login_loginning_btn).isEnabled());
		view(a, R.id.login_loginning_btn).performClick();
		// The activity finishes only after the backend's reply arrives, hence the wait.
		waitFor(a::isFinishing);
		assertEquals("13800000000", MyApplication.getInstance().getUser_2().getPhone());
		// The phone is also saved as user_id in the "user" preferences.
		assertEquals("13800000000", a.getSharedPreferences("user", Context.MODE_PRIVATE).getString("user_id", null));
	}

	@Test
	public void ownChecksShowTheirMessages() throws Exception {
		LoginActivity a = start();
		assertEquals("手机号码不能为空", login(a, "", "123456"));
		assertEquals("手机号码输入有误，请重新输入", login(a, "12800000000", "123456"));
		assertEquals("验证码不能为空", login(a, "13800000001", ""));
		// Before any code has been requested, every code gets the request-first message.
		assertEquals("请获取验证码", login(a, "13800000000", "400004"));
		assertEquals("请获取验证码", login(a, "13800000001", "123456"));
		view(a, R.id.login_sendMessge_rl).performClick();
		String code = smsCode("13800000001");
		// the code sent to one phone does not log another in
		assertEquals("您输入的验证码有误，请重新输入", login(a, "13800000000", code));
		// Picks a six-digit code that is sure to differ from the real one.
		String wrong = code.equals("000000") ? "111111" : "000000";
		assertEquals("您输入的验证码有误，请重新输入", login(a, "13800000001", wrong));
		// the right code for a phone the backend does not know
		login(a, "13800000001", code);
		waitFor(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		assertEquals(null, MyApplication.getInstance().getUser_2());
	}
}
