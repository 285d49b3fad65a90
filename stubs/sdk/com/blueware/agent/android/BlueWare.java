/*
 * Stand-in for the crash-monitoring SDK's BlueWare agent, which no package registry serves. The
 * real agent watches the application and uploads its crash reports; this one only notes in the
 * log that monitoring was started for the given token.
 */
package com.blueware.agent.android;

import android.app.Application;
import android.util.Log;

public class BlueWare {
	private final String token;

	private BlueWare(String token) {
		this.token = token;
	}

	public static BlueWare withApplicationToken(String token) {
		return new BlueWare(token);
	}

	public void start(Application application) {
		Log.d("BlueWare", "monitoring " + application.getPackageName() + " with token " + token);
	}
}
