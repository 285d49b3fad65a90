/*
 * Builds a title-less loading dialog entirely in code. The constructor is private, so show is the
 * only way to get one, and it returns the dialog already on screen.
 */
package com.velnezo.redhat.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Loading dialog: a spinning ProgressBar with a message beside it.
 */
public class CustomProgress extends Dialog {

	private CustomProgress(Context context) {
		super(context);
	}

	/**
	 * Builds, shows and returns the dialog; the caller dismisses it.
	 */
	public static CustomProgress show(Context context, CharSequence message,
			boolean cancelable, OnCancelListener cancelListener) {
		CustomProgress dialog = new CustomProgress(context);
		// This must run before setContentView below.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		// This is 20 dp in pixels, for example 40 px at density 2.0.
		int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText(message);
		text.setPadding(padding, 0, 0, 0);
		layout.addView(text);
		dialog.setContentView(layout);
		dialog.setCancelable(cancelable);
		// The listener runs when the dialog is cancelled, such as by the back key while cancelable
		// is true, but not when the caller dismisses it.
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		return dialog;
	}
}
