/*
 * Shows the title-less guide screen, whose one button opens MainActivity and then finishes the
 * guide. Finishing it keeps Back from MainActivity from returning here.
 */
package com.velnezo.redhat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.velnezo.redhatlaw_law.R;
import com.umeng.analytics.MobclickAgent;

/**
 * First-run guide opened by SplashActivity. "进入" goes on to MainActivity, whose first-entry
 * dialog records that the guide has been seen.
 */
public class GuideActivity extends Activity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must precede setContentView, or the window feature request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_guide_activity);
		Button enter = (Button) findViewById(R.id.guide_enter_btn);
		enter.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This is paired with the call in onPause so the analytics agent can time this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		startActivity(new Intent(GuideActivity.this, MainActivity.class));
		finish();
	}
}
