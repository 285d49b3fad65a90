/*
 * Shows a full-width settings guide dialog whose single image closes it, and marks it as shown by
 * writing the string "false" under "guide_isclose_activity" in the "my_pref" preferences as soon
 * as the dialog is created.
 */
package com.velnezo.redhat.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.velnezo.redhatlaw_law.R;

public class Setting_Guid_View extends Dialog implements View.OnClickListener {
	private static final String SHAREDPREFERENCES_NAME = "my_pref";//要保存的文件名
    private static final String GUID_ISCLOSE_ACTIVITY = "guide_isclose_activity";//activity的key
    ImageView image_guide;
 	Activity activity;
	public Setting_Guid_View(Activity context) {
		super(context, R.style.Theme_Transparent);
		this.activity = context;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(false);//点击外部不可取消
		setContentView(R.layout.layout_setting_guide);
		Window win = getWindow();
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);
		win.setWindowAnimations(R.style.myGuidePagestyle);
		init();
		// The flag is stored on creation, so it reads "false" even if the user never taps the
		// image.
		SetShow();
	}
	private void SetShow() {
		SharedPreferences settings = activity.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Same preferences file as the other guide dialog but a separate key, so each guide keeps
		// its own flag.
		editor.putString(GUID_ISCLOSE_ACTIVITY, "false");
		editor.commit();
	}
	private void init() {
		image_guide = (ImageView) findViewById(R.id.image_guide);
		image_guide.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Tapping the image closes the dialog; touches outside it are ignored.
		if (v == image_guide) {
			dismiss();
		}
	}
}
