/*
 * Stand-in for the push SDK's PushManager, which no package registry serves. It does what the app
 * needs of the real SDK: once per running application it makes up a client id and broadcasts it
 * to the app's push receiver (action 10002, extra "clientid"), and it takes the receipts the
 * receiver sends back. Payload messages (action 10001) come from whoever plays the push service.
 */
package com.igexin.sdk;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import android.content.Context;
import android.content.Intent;

public class PushManager {
	/** The action the app's push receiver listens for in the manifest. */
	public static final String ACTION = "com.igexin.sdk.action.YOUR_GETUI_APP_ID";

	private static final PushManager INSTANCE = new PushManager();

	private Context initializedFor;
	private final List<String> feedback = new ArrayList<String>();

	public static PushManager getInstance() {
		return INSTANCE;
	}

	/** Safe to call many times: only the first call for an application broadcasts its client id. */
	public synchronized void initialize(Context context) {
		Context app = context.getApplicationContext();
		if (app == initializedFor) {
			return;
		}
		initializedFor = app;
		Intent intent = new Intent(ACTION);
		intent.setPackage(context.getPackageName());
		intent.putExtra("action", 10002);
		intent.putExtra("clientid", UUID.randomUUID().toString().replace("-", ""));
		context.sendBroadcast(intent);
	}

	/** Records the receipt of a payload message; a receipt needs both the task and the message id. */
	public synchronized boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
		if (taskid == null || messageid == null) {
			return false;
		}
		feedback.add(taskid + "/" + messageid + "/" + actionid);
		return true;
	}
}
