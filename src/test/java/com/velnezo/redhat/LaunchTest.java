/*
 * Drives SplashActivity under Robolectric, advances the main looper by one second so its delayed
 * start fires, and reads which activity it started. The "guide_activity" entry in "my_pref"
 * decides between the guide and the main screen. The last test starts MainActivity directly,
 * clicks a button in the dialog it shows, and sends the back key twice.
 */
package com.velnezo.redhat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.velnezo.redhat.activity.GuideActivity;
import com.velnezo.redhat.activity.MainActivity;
import com.velnezo.redhat.activity.RegisterActivity;
import com.velnezo.redhat.activity.SplashActivity;
import com.velnezo.redhat.fragment.AdvisoryPlazaFragment;
import com.velnezo.redhatlaw_law.R;

/**
 * The splash screen opens the guide on the first run and the main screen after it; the main
 * shell's first-entry dialog and its exit.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	private Intent launch() {
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		// One second of main-looper time lets the splash's delayed step run before the next
		// checks.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(splash.get().isFinishing());
		return shadowOf(splash.get()).getNextStartedActivity();
	}

	@Test
	public void firstRunOpensTheGuide() {
		// With fresh preferences no "guide_activity" entry exists, so the guide opens.
		assertEquals(GuideActivity.class.getName(), launch().getComponent().getClassName());
	}

	@Test
	public void laterRunOpensTheMainScreenOnThePlazaTab() {
		// commit writes synchronously, so the value is in place before the splash reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("my_pref", Context.MODE_PRIVATE).edit()
				.putString("guide_activity", "false").commit();
		Intent next = launch();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		// MainActivity is built from the splash's own intent, so any extras it carries reach the
		// main screen.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		ShadowLooper.idleMainLooper();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.id_content) instanceof AdvisoryPlazaFragment);
	}

	@Test
	public void firstEntryDialogOpensRegistrationAndBackTwiceQuicklyEndsTheMainScreen() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The latest dialog is the first-entry dialog that MainActivity's setup showed.
		Dialog guide = ShadowDialog.getLatestDialog();
		guide.findViewById(R.id.btn_Login).performClick();
		assertFalse(guide.isShowing());
		assertEquals(RegisterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The same event is sent twice with no clock advance in between, so the second press falls
		// inside the exit window and finishes the activity.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
	}
}
