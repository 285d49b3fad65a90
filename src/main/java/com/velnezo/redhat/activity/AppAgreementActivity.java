/*
 * Shows an agreement page bundled in the app's assets inside a WebView, with a single-column
 * layout, overview mode and the smallest text size. onCreate removes the title bar, sets the
 * layout, starts the push SDK and then wires the views. onResume and onPause report each visit to
 * the analytics agent.
 */
package com.velnezo.redhat.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;
import android.widget.ImageView;

import com.velnezo.redhatlaw_law.R;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;

public class AppAgreementActivity extends Activity implements OnClickListener {
	private ImageView back_img;
	private WebView agreement_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_lawyeragreement_activity);
		PushManager.getInstance().initialize(this.getApplicationContext());
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The analytics calls must be paired in onResume and onPause for a screen visit to be
		// counted.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initView() {
		back_img = (ImageView) findViewById(R.id.agreement_back_img);
		back_img.setOnClickListener(this);
		agreement_content = (WebView) findViewById(R.id.tv_agreement_content);

		// JavaScript is switched on before loading, so any script in the asset page can run.
		agreement_content.getSettings().setJavaScriptEnabled(true);
		agreement_content.getSettings().setLayoutAlgorithm(
				LayoutAlgorithm.SINGLE_COLUMN);
		agreement_content.getSettings().setLoadWithOverviewMode(true);
		agreement_content.getSettings().setTextSize(TextSize.SMALLEST);
		agreement_content.loadUrl("file:///android_asset/velnezo.html");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.agreement_back_img:
			finish();
			break;

		default:
			break;
		}

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back is consumed here, leaving the back image as the only way to close this screen.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
