/*
 * Tests the update check against the backend's version endpoint, where backend.setVersion sets the
 * offered version and whether it is forced. The main screen checks on its own, and settings check
 * when the version row is clicked. The tests compare the offer dialog's cancelability and later
 * button, follow a download through its progress dialog to the installer intent, and check the
 * toast when the download fails.
 */
package com.velnezo.redhat.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.velnezo.redhat.activity.MainActivity;
import com.velnezo.redhat.activity.SystemSettingActivity;
import com.velnezo.redhatlaw_law.R;

/** The update check, automatic in the main screen and by hand in the settings. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends ProfileCase {

	/**
	 * Polls because the check answers after the start or click. Matching on the version text keeps
	 * an older dialog from being taken as the offer.
	 */
	private AlertDialog offer(String version) throws InterruptedException {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains(version));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void mainScreenOffersANewVersionAndHandsTheDownloadToTheInstaller() throws Exception {
		// Version "1.1" with isForcedUpdate 0 is an optional update, so the offer can be cancelled
		// and shows its negative button.
		backend.setVersion("1.1", 0);
		// Stores guide_activity as "false" in my_pref before MainActivity starts, the same preset
		// PushClientIdTest uses.
		RuntimeEnvironment.getApplication().getSharedPreferences("my_pref", Context.MODE_PRIVATE).edit()
				.putString("guide_activity", "false").commit();
		MainActivity main = start(MainActivity.class, null);
		AlertDialog offer = offer("1.1");
		assertTrue(shadowOf(offer).isCancelable());
		assertEquals(View.VISIBLE, offer.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the tasks posted by the click, so the download's progress dialog is showing and is
		// the latest dialog.
		ShadowLooper.idleMainLooper();
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> !progress.isShowing());
		// The dialog closes when the download ends, and a progress of 100 means the whole package
		// arrived.
		assertEquals(100, ((ProgressDialog) progress).getProgress());

		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The intent's data path is the downloaded file. Its version.txt entry holds "1.1", which
		// ties it to the package that setVersion made.
		try (ZipFile apk = new ZipFile(new File(install.getData().getPath()))) {
			assertTrue(new String(apk.getInputStream(apk.getEntry("version.txt")).readAllBytes(), "UTF-8").contains("1.1"));
		}
	}

	@Test
	public void settingsSayNewestForAnEqualVersionAndAForcedUpdateHasNoLater() throws Exception {
		// With no setVersion, the backend offers the version it loaded at start, so settings
		// report the newest version and open no dialog.
		SystemSettingActivity s = start(SystemSettingActivity.class, null);
		View row = s.findViewById(R.id.systemSetting_updateVersions_rl);
		row.performClick();
		waitFor(() -> "当前版本为最新版本".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// A forced update of "2.0" gives an offer that cannot be cancelled and hides its negative
		// button.
		backend.setVersion("2.0", 1);
		row.performClick();
		AlertDialog offer = offer("2.0");
		assertFalse(shadowOf(offer).isCancelable());
		assertEquals(View.GONE, offer.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		backend.stop(); // the download fails
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "下载失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		// The failed download starts no installer.
		assertNull(shadowOf(s).getNextStartedActivity());
	}
}
