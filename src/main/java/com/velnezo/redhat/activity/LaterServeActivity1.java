/*
 * Shows a follow-up screen for one order: the service name and order number come from the
 * launching intent, the name is shown in a text view, and two buttons decide what happens next.
 * One button opens OrderDetailActivity for the same order, and the other simply closes this
 * screen. The back key is swallowed, so these buttons are the way out.
 */
package com.velnezo.redhat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.velnezo.redhatlaw_law.R;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;

public class LaterServeActivity1 extends Activity implements View.OnClickListener {

	private TextView severName_tv;
	private Button to_orderDetail;
	private Button to_plaza;

	/**
	 * Both are read from intent extras in onCreate before initView runs, so initView can already
	 * put severName on screen.
	 */
	private String severName,  orderNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		PushManager.getInstance().initialize(getApplicationContext());
		setContentView(R.layout.layout_followup_serve_fragment);
		severName = getIntent().getStringExtra("severName");
		orderNo = getIntent().getStringExtra("orderNo");
		initView();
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

	private void initView() {
		to_orderDetail = (Button) findViewById(R.id.laterSever1_to_orderDetail_btn);
		to_orderDetail.setOnClickListener(this);
		to_plaza = (Button) findViewById(R.id.laterSever1_to_palaza_btn);
		to_plaza.setOnClickListener(this);
		severName_tv = (TextView) findViewById(R.id.laterSever1_severName_tv);
		severName_tv.setText(severName);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//点击立即跟进,到订单详情
		case R.id.laterSever1_to_orderDetail_btn:
			Intent intent = new Intent(LaterServeActivity1.this , OrderDetailActivity.class);
			// The constant from OrderDetailActivity is OR-ed into the intent's flags rather than
			// sent as an extra, alongside the order number extra.
			intent.addFlags(OrderDetailActivity.LATER_ORDERDETAIL);
			intent.putExtra("orderNo", orderNo);
			startActivity(intent);
			break;
		case R.id.laterSever1_to_palaza_btn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back press before super sees it, so the screen does not
		// close; the plaza button's finish is the exit.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
