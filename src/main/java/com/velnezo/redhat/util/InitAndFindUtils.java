package com.velnezo.redhat.util;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velnezo.redhat.annotations.FActivity;
import com.velnezo.redhat.annotations.FView;
import com.velnezo.redhat.annotations.LayoutID;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Sets up a fragment from its annotations: @FActivity fields get the activity, @LayoutID names
 * the layout to inflate and @FView fields get their views from it.
 */
public class InitAndFindUtils {

	/**
	 * Sets every @FActivity field of obj, static or not, in its class and superclasses.
	 */
	public static void onAttach(Activity activity, Object obj) {
		for (Field field : annotatedFields(obj.getClass(), FActivity.class)) {
			try {
				field.set(obj, activity);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

	public static View onCreate(Object obj, LayoutInflater inflater) {
		return onCreate(obj, inflater, null);
	}

	/**
	 * Inflates the @LayoutID layout of obj's class (or the nearest superclass that has one) and
	 * binds the @FView fields. An @FView without an id looks the id up by the field's name, as
	 * BeanViewUtils does for @Site. Returns null when no class names a layout.
	 */
	public static View onCreate(Object obj, LayoutInflater inflater, ViewGroup container) {
		LayoutID layoutID = null;
		for (Class<?> clazz = obj.getClass(); layoutID == null && clazz != Object.class; clazz = clazz.getSuperclass()) {
			layoutID = clazz.getAnnotation(LayoutID.class);
		}
		if (layoutID == null || layoutID.value() == -1) {
			return null;
		}
		View view = inflater.inflate(layoutID.value(), container, false);
		for (Field field : annotatedFields(obj.getClass(), FView.class)) {
			int id = field.getAnnotation(FView.class).value();
			if (id == -1) {
				id = view.getResources().getIdentifier(field.getName(), "id", inflater.getContext().getPackageName());
			}
			try {
				field.set(obj, view.findViewById(id));
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return view;
	}

	/**
	 * The fields of clazz and its superclasses that carry the annotation, made accessible.
	 */
	private static List<Field> annotatedFields(Class<?> clazz, Class<? extends Annotation> annotation) {
		List<Field> fields = new ArrayList<Field>();
		for (; clazz != Object.class; clazz = clazz.getSuperclass()) {
			for (Field field : clazz.getDeclaredFields()) {
				if (field.isAnnotationPresent(annotation)) {
					field.setAccessible(true);
					fields.add(field);
				}
			}
		}
		return fields;
	}
}
