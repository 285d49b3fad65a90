/*
 * Makes a six-digit numeric code, sends it in an SMS through an HTTP gateway on a background
 * thread, and returns the code at once so the caller can compare it with what the user types. The
 * gateway's reply or error is shown as a toast.
 */
package com.velnezo.redhat.util;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.velnezo.redhat.net.CallBack;
import com.velnezo.redhat.net.UserConnection;

import java.security.SecureRandom;

public class SendIdentifyingCode {
	// The system property redhat.smshost points the SMS gateway at another host (host:port).
	private static final String SMS_HOST = System.getProperty("redhat.smshost", "106.ihuyi.cn");

	public static String senIdentifyingCode(final Activity activity,String phone){
		String code="";

		// Each pass adds one digit, '0' plus a value from 0 to 9; a 7 becomes '7'. Leading zeros
		// are possible, as in "042913", so the code must be kept as a string.
		for (int i = 0; i < 6; i++) {
			char numeralWords = (char) ('0' + randomInt(0, 10));
			code += String.valueOf(numeralWords);
		}

		String content = "您的动态验证码是"+code+"。工作人员不会向您索要，请勿向任何人泄露。";

		final String url = CharTools
				.URLEncode("http://" + SMS_HOST + "/webservice/sms.php?method=Submit&account=YOUR_ACCOUNT&password=YOUR_PASSWORD&mobile="+phone+"&content="+content);

		// The request runs off the calling thread, so the method returns before the send finishes.
		// A returned code does not mean the SMS was delivered.
		new Thread() {
			public void run() {
				UserConnection.sendIdentifyingCode(url, new CallBack<String>() {
					@Override
					public void onSuccess(final String data) {
						// runOnUiThread puts the toast on the UI thread, whichever thread the
						// callback runs on, because Toast has to be shown from the UI thread.
						activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(activity, data, Toast.LENGTH_SHORT).show();
								}
							});
					}

					@Override
					public void onProgress(int progress, String current) {

					}

					@Override
					public void onError(int code, final String message) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
								Log.i("result", message);
							}
						});

					}
				});

			}

		}.start();

		return code;
	}

	/**
	 * 生成一个从from~to之间的随机数(包括from,不包括to)
	 * */
	private static int randomInt(int from, int to) {
		// to - from must be positive. For randomInt(0, 10), nextInt(10) gives 0 to 9, and adding 0
		// keeps that range.
		SecureRandom r = new SecureRandom();
		return r.nextInt(to - from) + from;
	}

}
