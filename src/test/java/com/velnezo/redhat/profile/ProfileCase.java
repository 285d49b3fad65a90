package com.velnezo.redhat.profile;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;

import com.velnezo.redhat.BackendCase;
import com.velnezo.redhat.MyApplication;
import com.velnezo.redhat.bean.User;
import com.velnezo.redhat.net.RequesService;
import com.velnezo.redhat.util.GsonBeanUtil;

/** Shared steps of the profile tests: a real login against the backend replacement, screens. */
public abstract class ProfileCase extends BackendCase {

	/** The lawyer of phone as the backend has it now, from a real login reply. */
	protected User server(String phone) throws InterruptedException {
		final String[] reply = new String[1];
		MyApplication.getInstance().setCid("client-1");
		RequesService.login((r, f) -> reply[0] = r, phone, "login");
		waitFor(() -> reply[0] != null);
		return GsonBeanUtil.getUserInfo(reply[0]);
	}

	/** Logs the seeded approved lawyer in as the app does: the reply's user becomes the app's. */
	protected User login() throws InterruptedException {
		User user = server("13800000000");
		MyApplication.getInstance().setUser(user);
		return user;
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The next activity a started, checked to be of type. */
	protected static Intent next(Activity a, Class<?> type) {
		Intent i = shadowOf(a).getNextStartedActivity();
		org.junit.Assert.assertEquals(type.getName(), i.getComponent().getClassName());
		return i;
	}
}
