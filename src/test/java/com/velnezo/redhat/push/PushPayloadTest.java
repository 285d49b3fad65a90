package com.velnezo.redhat.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.velnezo.redhat.BackendCase;
import com.velnezo.redhat.MyApplication;

/** A payload without a msgType, or a message with nobody logged in, reaches the push receiver and is ignored. */
@RunWith(RobolectricTestRunner.class)
public class PushPayloadTest extends BackendCase {

	@Test
	public void aPayloadWithoutTypeIsIgnored() throws Exception {
		login("13800000000");
		push("{\"orderNo\":\"X1\",\"questionId\":\"1\"}");
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
		MyApplication.getInstance().setUser(null);
		push("{\"msgType\":9,\"questionId\":\"1\"}");
		assertEquals(2, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
	}
}
