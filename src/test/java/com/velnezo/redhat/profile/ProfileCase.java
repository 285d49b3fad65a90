package com.velnezo.redhat.profile;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;

import com.velnezo.redhat.BackendCase;

/** Shared steps of the profile tests: a real login against the backend replacement, screens. */
public abstract class ProfileCase extends BackendCase {

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The next activity a started, checked to be of type. */
	protected static Intent next(Activity a, Class<?> type) {
		Intent i = shadowOf(a).getNextStartedActivity();
		org.junit.Assert.assertEquals(type.getName(), i.getComponent().getClassName());
		return i;
	}
}
