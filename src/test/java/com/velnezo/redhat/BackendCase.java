package com.velnezo.redhat;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowLooper;

import com.velnezo.backend.Backend;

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
}
