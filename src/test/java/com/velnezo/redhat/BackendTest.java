package com.velnezo.redhat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;

import com.velnezo.redhat.bean.User;
import com.velnezo.redhat.net.NetConfig;
import com.velnezo.redhat.net.RequesService;
import com.velnezo.redhat.util.GsonBeanUtil;
import com.velnezo.redhat.util.SendIdentifyingCode;

/** The app's network layer against the backend replacement and the SMS gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BackendTest extends BackendCase {
	private String reply;

	@Test
	public void loginThroughTheAppsRequestThreadReturnsTheSeededLawyer() throws Exception {
		MyApplication.getInstance().setCid("client-1");
		RequesService.login((result, flag) -> reply = result, "13800000000", "login");
		waitFor(() -> reply != null);
		User user = GsonBeanUtil.getUserInfo(reply);
		assertEquals("13800000000", user.getPhone());
		assertEquals(1, user.getIsAuth());
	}

	@Test
	public void requestWithoutTheHmflHeaderIsRefused() throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(NetConfig.PERSON_LOGIN).openConnection();
		connection.setDoOutput(true);
		connection.getOutputStream().write("phone=13800000000".getBytes("UTF-8"));
		assertEquals(403, connection.getResponseCode());
	}

	@Test
	public void smsCodeReachesThePhoneThroughTheGateway() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		String code = SendIdentifyingCode.senIdentifyingCode(activity, "13800000001");
		waitFor(() -> backend.lastSms("13800000001") != null);
		String message = backend.lastSms("13800000001");
		assertNotNull(code);
		assertTrue(message, message.contains(code));
	}
}
