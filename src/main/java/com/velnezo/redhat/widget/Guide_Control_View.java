/*
 * Shows a full-width guide dialog over the given activity and, once created, writes the string
 * "false" under "guide_activity" in the "my_pref" preferences to record that the guide has
 * appeared. The login button closes the dialog and opens the registration screen through the
 * owning activity, while the image only closes it. The constructor needs a live activity, since
 * the preference write and the screen launch both go through it.
 */
package com.velnezo.redhat.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.velnezo.redhat.activity.RegisterActivity;
import com.velnezo.redhatlaw_law.R;

public class Guide_Control_View extends Dialog implements View.OnClickListener {
	private static final String SHAREDPREFERENCES_NAME = "my_pref";//要保存的文件名
    private static final String KEY_GUIDE_ACTIVITY = "guide_activity";//activity的key
    Button btn_Login;
 	ImageView btn_text;
    Activity activity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(false);//点击外部不可取消
		setContentView(R.layout.layout_guideactivity_main);
		Window win = getWindow();
		// Clearing the decor padding lets the MATCH_PARENT width below reach the screen edges.
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);
		win.setWindowAnimations(R.style.myGuidePagestyle);
		// Must follow setContentView, since the views are looked up in that layout.
		init();
		// The flag is written when the dialog is built, not when the user closes it; commit writes
		// synchronously.
		SetFirst();
	}
	private void SetFirst() {
		SharedPreferences settings = activity.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(KEY_GUIDE_ACTIVITY, "false");
		editor.commit();
	}
	private void init() {
		btn_Login = (Button) findViewById(R.id.btn_Login);
		btn_text = (ImageView) findViewById(R.id.btn_text);
		btn_Login.setOnClickListener(this);
		btn_text.setOnClickListener(this);
	}
	public Guide_Control_View(Activity context) {
		super(context, R.style.Theme_Transparent);
		this.activity = context;
	}
	@Override
	public void onClick(View v) {
		if (v == btn_Login) {
			dismiss();
			IntentTo();
		}
		if (v == btn_text) {
			dismiss();
		}
	}
	private void IntentTo() {
		Intent intent = new Intent(activity, RegisterActivity.class);
		activity.startActivity(intent);
	}
}
