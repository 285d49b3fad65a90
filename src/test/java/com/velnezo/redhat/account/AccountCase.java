package com.velnezo.redhat.account;

import static org.junit.Assert.assertNotNull;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.velnezo.redhat.BackendCase;

/** Shared steps of the account screens' tests. */
public abstract class AccountCase extends BackendCase {

	@SuppressWarnings("unchecked")
	static <T extends View> T view(Activity activity, int id) {
		return (T) activity.findViewById(id);
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** The code the phone's owner reads from the SMS the gateway got. */
	String smsCode(String phone) throws InterruptedException {
		waitFor(() -> backend.lastSms(phone) != null);
		Matcher m = Pattern.compile("\\d{6}").matcher(backend.lastSms(phone));
		assertNotNull(m.find() ? m.group() : null);
		return m.group();
	}
}
