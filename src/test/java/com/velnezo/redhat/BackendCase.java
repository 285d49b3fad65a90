package com.velnezo.redhat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.igexin.sdk.PushManager;
import com.velnezo.backend.Backend;
import com.velnezo.redhat.bean.User;
import com.velnezo.redhat.net.RequesService;
import com.velnezo.redhat.util.GsonBeanUtil;

/**
 * Base of the tests that talk to the backend replacement: it runs on the address the build points
 * the app at (redhat.serverip, which redhat.smshost shares), started afresh from its seed for
 * each test.
 */
public abstract class BackendCase {
	protected Backend backend;

	@Before
	public void startBackend() throws Exception {
		String address = System.getProperty("redhat.serverip");
		backend = Backend.start(Integer.parseInt(address.substring(address.indexOf(':') + 1)));
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	/** Runs the main looper until the condition holds, as the app's replies come in from its threads. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}

	/** Runs the main looper until no thread of class c (or of a class nested in it) runs any more. */
	protected static void waitForThreads(Class<?> c) throws InterruptedException {
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getClass().getName().startsWith(c.getName())));
		ShadowLooper.idleMainLooper();
	}

	private static NetworkInfo network;

	/** Takes the device's network away (true) or gives it back (false). */
	protected static void offline(boolean off) {
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		network = off ? cm.getActiveNetworkInfo() : network;
		shadowOf(cm).setActiveNetworkInfo(off ? null : network);
	}

	/** A finger pulls the list down from its top (an XListView1 refreshes). */
	protected static void pullDown(ListView list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 100; y <= 400; y += 100) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	/** The lawyer of phone as the backend has it now, from a login through the app's own request. */
	protected static User lawyer(String phone) throws InterruptedException {
		final String[] reply = new String[1];
		MyApplication.getInstance().setCid("client-1");
		RequesService.login((result, flag) -> reply[0] = result, phone, "login");
		waitFor(() -> reply[0] != null);
		return GsonBeanUtil.getUserInfo(reply[0]);
	}

	/** Logs the lawyer in as LoginActivity does: the reply's user becomes the app's. */
	protected static User login(String phone) throws InterruptedException {
		User user = lawyer(phone);
		MyApplication.getInstance().setUser(user);
		return user;
	}

	/** Delivers a payload to the manifest's push receiver (action 10001) as the push service does. */
	protected static void push(String payload) {
		Intent intent = new Intent(PushManager.ACTION).setPackage(RuntimeEnvironment.getApplication().getPackageName());
		intent.putExtra("action", 10001).putExtra("payload", payload.getBytes(StandardCharsets.UTF_8))
				.putExtra("taskid", "task-1").putExtra("messageid", "msg-1");
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		ShadowLooper.idleMainLooper();
	}

	/** A call of the backend from another client (e.g. another lawyer's app): a form to /hmfl3/path; gives the reply. */
	protected static String call(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://" + System.getProperty("redhat.serverip") + "/hmfl3/" + path)
				.openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("hmfl", Backend.hmfl());
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
