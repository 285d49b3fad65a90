/*
 * Shows the order number received in the intent and offers two ways on: the detail button opens
 * OrderDetailActivity in its later-service mode for that number, and the other button closes this
 * screen. The hardware back key is swallowed, so these buttons are the way out.
 */
package com.velnezo.redhat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.velnezo.redhatlaw_law.R;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;

/*
 * 订单状态
 */
public class OrderStateActivity extends Activity implements OnClickListener {

	private TextView severName_tv;
	private Button to_orderDetail, to_plaza;

	private String orderNo, severName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		PushManager.getInstance().initialize(this.getApplicationContext());
		this.setContentView(R.layout.layout_orderstate_fragment);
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
		to_orderDetail = (Button) findViewById(R.id.orderstate_to_orderDetail_btn);
		to_orderDetail.setOnClickListener(this);
		severName_tv = (TextView) findViewById(R.id.laterSever_orderName_tv);
		// The text shown is the order number passed in the intent.
		severName_tv.setText(orderNo);
		to_plaza = (Button) findViewById(R.id.orderstate_to_palaza_btn);
		to_plaza.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.orderstate_to_orderDetail_btn:
			Intent intent = new Intent(OrderStateActivity.this,
					OrderDetailActivity.class);
			// OrderDetailActivity reads this flag as its detail type and, with orderNo, loads
			// through its later-service path.
			intent.addFlags(OrderDetailActivity.LATER_ORDERDETAIL);
			intent.putExtra("orderNo", orderNo);
			startActivity(intent);
			break;
		case R.id.orderstate_to_palaza_btn:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Swallows the back key so the screen is left only through its buttons.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 屏蔽返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
