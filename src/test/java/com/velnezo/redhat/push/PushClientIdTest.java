/*
 * Follows the push client id from the SDK's initialize broadcast through the receiver into the
 * "clientid" preferences and MyApplication. Later splash and main-screen starts then log in the
 * saved lawyer with that id as the token.
 */
package com.velnezo.redhat.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.app.Application;
import android.content.Context;

import com.velnezo.redhat.BackendCase;
import com.velnezo.redhat.MyApplication;
import com.velnezo.redhat.activity.MainActivity;
import com.velnezo.redhat.activity.SplashActivity;

/** The push service's client id reaches the receiver; then the saved lawyer is logged in. */
@RunWith(RobolectricTestRunner.class)
public class PushClientIdTest extends BackendCase {

	@Test
	public void clientIdIsStoredAndThenSplashAndPlazaLogTheSavedLawyerIn() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("user", 0).edit().putString("user_id", "13800000000").commit();
		app.getSharedPreferences("my_pref", Context.MODE_PRIVATE).edit().putString("guide_activity", "false").commit();
		// Nothing has set a client id before the first splash start.
		assertNull(MyApplication.getInstance().getCid());

		Robolectric.buildActivity(SplashActivity.class).setup();
		// Delivers the client-id broadcast that the splash start triggered to the push receiver.
		ShadowLooper.idleMainLooper();
		String cid = app.getSharedPreferences("clientid", Context.MODE_PRIVATE).getString("clientid", null);
		assertNotNull(cid);
		// The receiver keeps the id both in preferences and in the application.
		assertEquals(cid, MyApplication.getInstance().getCid());

		// The next start knows the client id: Splash logs in with it as the token.
		Robolectric.buildActivity(SplashActivity.class).setup();
		// The login is asynchronous, so the test polls until a user appears.
		waitFor(() -> MyApplication.getInstance().getUser_2() != null);
		assertEquals("13800000000", MyApplication.getInstance().getUser_2().getPhone());
		assertEquals(cid, MyApplication.getInstance().getUser_2().getToken());

		MyApplication.getInstance().setUser(null);
		// The id stays the same because PushManager broadcasts only on the first initialize for an
		// application.
		Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> MyApplication.getInstance().getUser_2() != null);
		assertEquals(cid, MyApplication.getInstance().getUser_2().getToken());
	}
}
