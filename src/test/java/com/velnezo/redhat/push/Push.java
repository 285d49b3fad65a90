package com.velnezo.redhat.push;

import static org.junit.Assert.assertNotNull;

import java.nio.charset.StandardCharsets;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.content.Intent;

import com.igexin.sdk.PushManager;
import com.velnezo.redhat.MyApplication;
import com.velnezo.redhat.net.RequesService;
import com.velnezo.redhat.util.GsonBeanUtil;

/** Shared steps: a real login of the seeded lawyer and a payload delivered as the push service does. */
final class Push {
	private static String reply;

	static void login() throws InterruptedException {
		reply = null;
		MyApplication.getInstance().setCid("client-1");
		RequesService.login((result, flag) -> reply = result, "13800000000", "login");
		long end = System.currentTimeMillis() + 10000;
		while (reply == null && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		assertNotNull(reply);
		MyApplication.getInstance().setUser(GsonBeanUtil.getUserInfo(reply));
	}

	/** Action 10001 to the manifest's push receiver, with the payload's bytes and the receipt ids. */
	static void deliver(String payload) {
		Intent intent = new Intent(PushManager.ACTION);
		intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		intent.putExtra("action", 10001);
		intent.putExtra("payload", payload.getBytes(StandardCharsets.UTF_8));
		intent.putExtra("taskid", "task-1");
		intent.putExtra("messageid", "msg-1");
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		ShadowLooper.idleMainLooper();
	}
}
