package com.velnezo.redhat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import android.content.Context;
import android.content.Intent;

import com.velnezo.redhat.activity.GuideActivity;
import com.velnezo.redhat.activity.MainActivity;
import com.velnezo.redhat.activity.SplashActivity;
import com.velnezo.redhat.fragment.AdvisoryPlazaFragment;
import com.velnezo.redhatlaw_law.R;

/** Job 1: the splash screen opens the guide on the first run and the main screen after it. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	private Intent launch() {
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(splash.get().isFinishing());
		return shadowOf(splash.get()).getNextStartedActivity();
	}

	@Test
	public void firstRunOpensTheGuide() {
		assertEquals(GuideActivity.class.getName(), launch().getComponent().getClassName());
	}

	@Test
	public void laterRunOpensTheMainScreenOnThePlazaTab() {
		RuntimeEnvironment.getApplication().getSharedPreferences("my_pref", Context.MODE_PRIVATE).edit()
				.putString("guide_activity", "false").commit();
		Intent next = launch();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		ShadowLooper.idleMainLooper();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.id_content) instanceof AdvisoryPlazaFragment);
	}
}
