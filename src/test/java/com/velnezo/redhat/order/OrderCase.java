package com.velnezo.redhat.order;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.velnezo.redhat.BackendCase;
import com.velnezo.redhat.activity.MainActivity;

/** Shared setup of the order tests: a logged-in lawyer, pushes, the users' side of the backend. */
public abstract class OrderCase extends BackendCase {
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

	/** A user places an order; gives its orderNo. */
	protected String newOrder(String account, boolean deliver) {
		String payload = backend.addOrder(101, account, "0", "婚姻家庭");
		if (deliver) {
			push(payload);
		}
		return payload.replaceAll(".*\"orderNo\":\"(\\d+)\".*", "$1");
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
