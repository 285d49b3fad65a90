/*
 * Shows a title-less about page with the installed version name and starts the push SDK. It
 * reports resume and pause to the analytics agent, and any click it listens for closes the page.
 */
package com.velnezo.redhat.activity;

import android.app.Activity;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.velnezo.redhatlaw_law.R;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;

/**
 * About page: what the app is for and its version.
 */
public class AboutVelneZoActivity extends Activity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This has to come before setContentView, because a window feature requested after the
		// content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_about_activity);
		PushManager.getInstance().initialize(this.getApplicationContext());
		findViewById(R.id.about_back_tv).setOnClickListener(this);
		TextView version = (TextView) findViewById(R.id.about_version_tv);
		try {
			// This looks up this app's own package by getPackageName(); on NameNotFoundException
			// the label keeps its layout text.
			version.setText("当前版本："
					+ getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		// The back label is the only view given this listener.
		finish();
	}
}
