/*
 * Runs the fourth register step against the backend. start opens the main screen with no user,
 * then step 4 with a full form from steps 1 to 3. The first test sends an SMS code, submits it and
 * checks the saved user, the stored licence photo, the preferences written for that user and the
 * push toggle that the settings screen then reads. The second test checks that a submit needs a
 * code already sent and that the code only fits the phone it was sent to. It also checks that when
 * the backend refuses an already registered phone, the screen stays open and nobody is logged in.
 */
package com.velnezo.redhat.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ToggleButton;

import com.velnezo.redhat.MyApplication;
import com.velnezo.redhat.activity.MainActivity;
import com.velnezo.redhat.activity.RegisterLoginActivity;
import com.velnezo.redhat.activity.RegisterUpPicActivity;
import com.velnezo.redhat.activity.SystemSettingActivity;
import com.velnezo.redhat.bean.User;
import com.velnezo.redhat.bean.UserRegistInfo;
import com.velnezo.redhatlaw_law.R;

/** Register step 4, SMS code, submitRegister, welcome message, login, new main screen. */
@RunWith(RobolectricTestRunner.class)
public class RegisterLoginActivityTest extends AccountCase {

	/** The main screen the register flow was started from, then step 4 with steps 1-3's form. */
	private RegisterLoginActivity start() {
		// The user is cleared first so that only a successful registration can set one; the last
		// check of the second test relies on this.
		MyApplication.getInstance().setUser(null);
		Robolectric.buildActivity(MainActivity.class).setup();
		UserRegistInfo info = new UserRegistInfo();
		info.setFirstName("张");
		info.setLastName("三");
		info.setLicenceNo("11101201010999999");
		info.setIdentifyNo("110105198003150039");
		info.setCityId(4);
		// The licence is a real 30 by 20 bitmap encoded with the screen's own helper, so the
		// backend gets decodable image data to store.
		info.setLicenceFile(RegisterUpPicActivity.bitmapToBase64(Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888)));
		info.setFileSurfix(".png");
		info.setGoodAt("婚姻家庭,合规审查");
		Intent intent = new Intent().putExtra("registInfo", info);
		return Robolectric.buildActivity(RegisterLoginActivity.class, intent).setup().get();
	}

	private void submit(RegisterLoginActivity a, String code) {
		type(a, R.id.login_messegeCode_edt, code);
		view(a, R.id.login_loginning_btn).performClick();
	}

	@Test
	public void registeredLawyerIsLoggedInWithTheWelcomeMessage() throws Exception {
		RegisterLoginActivity a = start();
		type(a, R.id.login_phoneNumber_edt, "13700000000");
		view(a, R.id.login_sendMessge_rl).performClick();
		submit(a, smsCode("13700000000"));
		// The screen finishes only after the asynchronous registration and login have come back,
		// so checks made earlier would race the network thread.
		waitFor(a::isFinishing);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		User user = MyApplication.getInstance().getUser_2();
		assertEquals("13700000000", user.getPhone());
		assertEquals(2, user.getIsAuth());
		assertEquals("重庆市", user.getCityName());
		assertEquals("婚姻家庭,合规审查", user.getGoodAt());
		// read gives -1 only for an empty body, so any other value shows that the URL serves the
		// uploaded picture.
		assertNotEquals(-1, new URL(user.getLicenceUrl()).openStream().read()); // the licence photo is stored
		// The login writes the phone under user_id in the user preferences.
		assertEquals("13700000000", a.getSharedPreferences("user", Context.MODE_PRIVATE).getString("user_id", null));
		// The welcome text is stored in the Data preferences under the new user's numeric id, so
		// the key is known only after login.
		String welcome = a.getSharedPreferences("Data", Context.MODE_PRIVATE).getString(user.getId() + "", "");
		assertTrue(welcome, welcome.contains("wellcom"));

		// the settings screen reads the push state of the registered user
		SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
		assertTrue(((ToggleButton) view(settings, R.id.toggleButton1)).isChecked());
	}

	@Test
	public void codeChecksAndARegisteredPhoneAreRefused() throws Exception {
		RegisterLoginActivity a = start();
		type(a, R.id.login_phoneNumber_edt, "13800000000");
		// No code has been requested yet, so even a well-formed code is refused with the toast
		// asking to get one.
		submit(a, "123456");
		assertEquals("请获取验证码", ShadowToast.getTextOfLatestToast());
		view(a, R.id.login_sendMessge_rl).performClick();
		String code = smsCode("13800000000");
		// the code sent to one phone does not register another
		type(a, R.id.login_phoneNumber_edt, "13700000000");
		submit(a, code);
		assertEquals("您输入的验证码有误，请重新输入", ShadowToast.getTextOfLatestToast());
		type(a, R.id.login_phoneNumber_edt, "13800000000");
		// Picks a six-digit code that surely differs from the one sent: if the sent code happens
		// to be 000000, 111111 is used instead.
		submit(a, code.equals("000000") ? "111111" : "000000");
		assertEquals("您输入的验证码有误，请重新输入", ShadowToast.getTextOfLatestToast());
		// The right code for the right phone passes the screen's checks, but the other tests log
		// in with this phone, so the backend refuses to register it again.
		submit(a, code);
		waitFor(() -> "注册失败".equals(ShadowToast.getTextOfLatestToast()));
		// After the failure toast the screen is still open and no user is stored.
		assertFalse(a.isFinishing());
		assertEquals(null, MyApplication.getInstance().getUser_2());
	}
}
