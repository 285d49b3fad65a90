package com.velnezo.redhat.util;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velnezo.redhat.annotations.FActivity;
import com.velnezo.redhat.annotations.LayoutID;

import java.lang.reflect.Field;

/**
 * Sets up a fragment from its annotations: @FActivity fields get the activity and @LayoutID names
 * the layout to inflate.
 */
public class InitAndFindUtils {

	/**
	 * Sets every @FActivity field of obj's class, static or not.
	 */
	public static void onAttach(Activity activity, Object obj) {
		for (Field field : obj.getClass().getDeclaredFields()) {
			if (field.isAnnotationPresent(FActivity.class)) {
				field.setAccessible(true);
				try {
					field.set(obj, activity);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static View onCreate(Object obj, LayoutInflater inflater) {
		return onCreate(obj, inflater, null);
	}

	/**
	 * Inflates the @LayoutID layout of obj's class. Returns null when the class names none.
	 */
	public static View onCreate(Object obj, LayoutInflater inflater, ViewGroup container) {
		LayoutID layoutID = obj.getClass().getAnnotation(LayoutID.class);
		if (layoutID == null || layoutID.value() == -1) {
			return null;
		}
		return inflater.inflate(layoutID.value(), container, false);
	}
}
