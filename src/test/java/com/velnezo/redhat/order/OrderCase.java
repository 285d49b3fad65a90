package com.velnezo.redhat.order;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.velnezo.backend.Backend;
import com.velnezo.redhat.BackendCase;
import com.velnezo.redhat.MyApplication;
import com.velnezo.redhat.activity.MainActivity;
import com.velnezo.redhat.bean.User;
import com.velnezo.redhat.net.RequesService;
import com.velnezo.redhat.util.GsonBeanUtil;

/** Shared setup of the order tests: a logged-in lawyer, pushes, the users' side of the backend. */
public abstract class OrderCase extends BackendCase {
	private String reply;

	/** Logs the lawyer in through the app's own request. */
	protected User login(String phone) throws Exception {
		MyApplication.getInstance().setCid("client-1");
		reply = null;
		RequesService.login((result, flag) -> reply = result, phone, "login");
		waitFor(() -> reply != null);
		MyApplication.getInstance().setUser(GsonBeanUtil.getUserInfo(reply));
		return MyApplication.getInstance().getUser_2();
	}

	/** A saved lawyer and a known push client id: the plaza logs in by itself on start. */
	protected void savedLogin() {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("user_id", "13800000000").commit();
		PushManager.getInstance().initialize(app);
		ShadowLooper.idleMainLooper();
	}

	protected ActivityController<MainActivity> startMain() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		ShadowLooper.idleMainLooper();
		return main;
	}

	/** Delivers a payload to the app's push receiver as the push service does. */
	protected void push(String payload) {
		Intent intent = new Intent(PushManager.ACTION).setPackage(RuntimeEnvironment.getApplication().getPackageName());
		intent.putExtra("action", 10001).putExtra("payload", payload.getBytes()).putExtra("taskid", "t")
				.putExtra("messageid", "m");
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		ShadowLooper.idleMainLooper();
		ShadowLooper.idleMainLooper();
	}

	/** A user places an order; gives its orderNo. */
	protected String newOrder(String account, boolean deliver) {
		String payload = backend.addOrder(101, account, "0", "婚姻家庭");
		if (deliver) {
			push(payload);
		}
		return payload.replaceAll(".*\"orderNo\":\"(\\d+)\".*", "$1");
	}

	/** A call to the backend from another client (e.g. another lawyer's app). */
	protected String call(String path, String form) throws Exception {
		String base = "http://" + System.getProperty("redhat.serverip") + "/hmfl3/lawyer/";
		HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
		c.setRequestProperty("hmfl", Backend.hmfl());
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes("UTF-8"));
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toString("UTF-8");
		}
	}

	/** The server hands the order to another lawyer (its pick among the grab requests). */
	@SuppressWarnings("unchecked")
	protected void giveTo(String orderNo, int lawyerId) throws Exception {
		Field f = Backend.class.getDeclaredField("store");
		f.setAccessible(true);
		Object store = f.get(backend);
		Field orders = store.getClass().getDeclaredField("orders");
		orders.setAccessible(true);
		for (Object o : (List<Object>) orders.get(store)) {
			Field no = o.getClass().getDeclaredField("orderNo"), lawyer = o.getClass().getDeclaredField("lawyerId");
			no.setAccessible(true);
			lawyer.setAccessible(true);
			if (orderNo.equals(no.get(o))) {
				lawyer.setInt(o, lawyerId);
			}
		}
	}

	/** Ends a worker thread's countdown at once: each interrupt cuts one sleep short. */
	protected void endCountdown(String runnable) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			boolean running = false;
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				for (StackTraceElement e : t.getStackTrace()) {
					if (e.getClassName().endsWith(runnable)) {
						t.interrupt();
						running = true;
					}
				}
			}
			ShadowLooper.idleMainLooper();
			if (!running) {
				return;
			}
			Thread.sleep(5);
		}
	}

	/** All texts shown under a view, joined with "|". */
	protected static String texts(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "|";
		}
		StringBuilder b = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			b.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return b.toString();
	}
}
