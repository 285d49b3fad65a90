/*
 * Drives the settings screen through Robolectric against the local backend, after a lawyer login
 * in each test. It clicks the push toggle, the log-out button and the version row, then checks the
 * screen, the backend's lawyer record, the application's user and the "user" preferences. The
 * toggle tests show the two sides of a request: success writes the new status everywhere, and
 * failure puts the toggle back.
 */
package com.velnezo.redhat.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.velnezo.redhat.MyApplication;
import com.velnezo.redhat.activity.PersonCentreActivity;
import com.velnezo.redhat.activity.SystemSettingActivity;
import com.velnezo.redhat.bean.User;
import com.velnezo.redhat.widget.Setting_Guid_View;
import com.velnezo.redhatlaw_law.R;

/** Settings - push on/off, the first-visit hint, log out, the version row. */
@RunWith(RobolectricTestRunner.class)
public class SystemSettingTest extends ProfileCase {

	@Test
	public void pushToggleIsStoredByTheBackendAndTheHintShowsOnce() throws Exception {
		// waitFor later polls this same User object, so the toggle's result has to be written into
		// the instance that login returned.
		User user = login("13800000000");
		SystemSettingActivity s = start(SystemSettingActivity.class, null);
		// The first-visit hint is kept as an instance so the second start can prove by identity
		// that no new hint was shown.
		Dialog hint = ShadowDialog.getLatestDialog();
		assertTrue(hint instanceof Setting_Guid_View && hint.isShowing());
		assertEquals("1.0", ((TextView) s.findViewById(R.id.systemSetting_versions_tv)).getText().toString());
		ToggleButton toggle = (ToggleButton) s.findViewById(R.id.toggleButton1);
		// A checked toggle goes with notiStatus "0": one click gives "1" and unchecked, and a
		// second click gives "0" and checked again.
		assertTrue(toggle.isChecked());

		toggle.performClick();
		// The click only starts the request, so the test polls until the user's status flips.
		waitFor(() -> "1".equals(user.getNotiStatus()));
		assertFalse(toggle.isChecked());
		// Reading the backend's own lawyer record shows the change reached the server, not just
		// the app.
		assertEquals("1", lawyer("13800000000").getNotiStatus());
		toggle.performClick();
		waitFor(() -> "0".equals(user.getNotiStatus()));
		assertTrue(toggle.isChecked());
		assertEquals("0", lawyer("13800000000").getNotiStatus());

		start(SystemSettingActivity.class, null);
		// If the hint had shown again, the latest dialog would be a new instance.
		assertSame(hint, ShadowDialog.getLatestDialog());
	}

	@Test
	public void pushToggleGoesBackWhenTheBackendIsUnreachable() throws Exception {
		login("13800000000");
		ToggleButton toggle = (ToggleButton) start(SystemSettingActivity.class, null).findViewById(R.id.toggleButton1);
		// The backend is stopped after the screen is up, so only the toggle's request fails.
		backend.stop();
		toggle.performClick();
		waitFor(() -> "网络超时".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(toggle.isChecked());
		// After the network-timeout toast, both the toggle and the application's user keep the old
		// "0" state.
		assertEquals("0", MyApplication.getInstance().getUser_2().getNotiStatus());
	}

	@Test
	public void logOutClearsTheUserAndClosesThePersonCentre() throws Exception {
		login("13800000000");
		SharedPreferences prefs = MyApplication.getInstance().getSharedPreferences("user", Context.MODE_PRIVATE);
		// user_id is stored so the test can check that log-out removes it.
		prefs.edit().putString("user_id", "13800000000").commit();
		// The person centre is started first, so log-out must finish it as well as the settings
		// screen.
		PersonCentreActivity centre = start(PersonCentreActivity.class, null);
		SystemSettingActivity s = start(SystemSettingActivity.class, null);
		s.findViewById(R.id.systemSetting_outLogin_btn).performClick();
		assertNull(MyApplication.getInstance().getUser_2());
		assertFalse(prefs.contains("user_id"));
		assertTrue(s.isFinishing() && centre.isFinishing());

		SystemSettingActivity out = start(SystemSettingActivity.class, null);
		// With no user, a fresh settings screen hides the log-out button and the push row.
		assertEquals(View.GONE, out.findViewById(R.id.systemSetting_outLogin_btn).getVisibility());
		assertEquals(View.GONE, out.findViewById(R.id.push_close_updateVersions_rl).getVisibility());
	}
}
