/*
 * First registration step: collects the two name parts, the licence number, the ID number, a work
 * city and agreement to the terms. Every text change, checkbox toggle and city result copies the
 * fields into member strings through getViewText, and isNext then enables Next only when all
 * checks pass. Next checks the ID number with IdentityCodeIsTrue, packs the values into
 * UserRegistInfo and opens RegisterUpPicActivity with it as the "registInfo" extra. The city is
 * chosen in CityActivity, whose result fills cityName_tv and cityId.
 */
package com.velnezo.redhat.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velnezo.redhat.bean.UserRegistInfo;
import com.velnezo.redhat.util.IdentityCodeIsTrue;
import com.velnezo.redhatlaw_law.R;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;

/*
 * 完善信息界面，既同意服务协议界面
 * 
 */
public class RegisterActivity extends Activity implements View.OnClickListener {

	private ImageView back;
	private EditText lastName_edt, firstName_edt, lawyerlicense_edt,
			identityCode_edt;
	private TextView cityName_tv, lawverAgreement_tv;// 工作城市选择
	private Button next_btn;
	/**
	 * Created once in onCreate and filled again on every accepted Next tap.
	 */
	private UserRegistInfo registInfo = null;
	private CheckBox iGreet_cb;
	/**
	 * Copies of the inputs, refreshed only by getViewText. onClick reads identityCode from the
	 * latest copy.
	 */
	private String identityCode, lastName, firstName, licenceNo, cityName;
	/**
	 * Stays 0 until a city result arrives, and is then set from the "id" extra.
	 */
	private int cityId;
	/**
	 * Request code for CityActivity, checked in onActivityResult.
	 */
	private final static int REQUESTCODE = 1;
	private boolean b;
	/**
	 * Used by onTouchEvent to hide the soft keyboard.
	 */
	InputMethodManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 个推
		PushManager.getInstance().initialize(getApplicationContext());
		manager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_register_activity);
		registInfo = new UserRegistInfo();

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
		// One watcher instance is shared by all four edit fields, so a change in any of them
		// re-checks every field.
		ChangText changText = new ChangText();
		back = (ImageView) findViewById(R.id.register_back_image);
		back.setOnClickListener(this);
		lastName_edt = (EditText) findViewById(R.id.register_lastName_edt);
		lastName_edt.addTextChangedListener(changText);
		firstName_edt = (EditText) findViewById(R.id.register_firstName_edt);
		firstName_edt.addTextChangedListener(changText);
		lawyerlicense_edt = (EditText) findViewById(R.id.register_lawyerlicense_edt);
		lawyerlicense_edt.addTextChangedListener(changText);
		identityCode_edt = (EditText) findViewById(R.id.register_identityCode_edt);
		identityCode_edt.addTextChangedListener(changText);
		cityName_tv = (TextView) findViewById(R.id.register_cityName_tv);
		cityName_tv.setOnClickListener(this);
		next_btn = (Button) findViewById(R.id.register_next_btn);
		// Next starts disabled; only isNext enables it.
		next_btn.setEnabled(false);
		next_btn.setOnClickListener(this);
		iGreet_cb = (CheckBox) findViewById(R.id.register_iGreet_cb);
		// The checkbox takes part in the Next check, so a toggle re-reads the fields and re-checks
		// as well.
		iGreet_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				getViewText();
				isNext();

			}
		});
		lawverAgreement_tv = (TextView) findViewById(R.id.register_lawverAgreement_tv);
		lawverAgreement_tv.setOnClickListener(this);

	}

	/**
	 * Must run before isNext, which looks only at these member copies and never at the views.
	 */
	private void getViewText() {

		lastName = lastName_edt.getText().toString();

		firstName = firstName_edt.getText().toString();

		licenceNo = lawyerlicense_edt.getText().toString();

		identityCode = identityCode_edt.getText().toString();

		cityName = cityName_tv.getText().toString();

	}

	/**
	 * The first failing check disables Next with bg_btn_1_1. Next is enabled with bg_btn only when
	 * all five strings are non-empty, the city is not the placeholder and the box is checked. For
	 * example, with all fields filled but the city text still "请选择", Next stays disabled.
	 */
	private void isNext() {
		if (TextUtils.isEmpty(lastName)) {
			next_btn.setEnabled(false);
			next_btn.setBackgroundResource(R.drawable.bg_btn_1_1);
		} else if (TextUtils.isEmpty(cityName)) {
			next_btn.setEnabled(false);
			next_btn.setBackgroundResource(R.drawable.bg_btn_1_1);
		} else if (TextUtils.isEmpty(firstName)) {
			next_btn.setEnabled(false);
			next_btn.setBackgroundResource(R.drawable.bg_btn_1_1);
		} else if (TextUtils.isEmpty(licenceNo)) {
			next_btn.setEnabled(false);
			next_btn.setBackgroundResource(R.drawable.bg_btn_1_1);
		} else if (TextUtils.isEmpty(identityCode)) {
			next_btn.setEnabled(false);
			next_btn.setBackgroundResource(R.drawable.bg_btn_1_1);
		} else if (cityName.equals("请选择")) {
			next_btn.setEnabled(false);
			next_btn.setBackgroundResource(R.drawable.bg_btn_1_1);
		} else if (!iGreet_cb.isChecked()) {
			next_btn.setEnabled(false);
			next_btn.setBackgroundResource(R.drawable.bg_btn_1_1);
		} else {
			System.err.println("meiyou");
			next_btn.setEnabled(true);
			next_btn.setBackgroundResource(R.drawable.bg_btn);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_back_image:
			finish();
			break;// 返回
		case R.id.register_cityName_tv:
			Intent intent3 = new Intent(RegisterActivity.this,
					CityActivity.class);
			startActivityForResult(intent3, REQUESTCODE);
			break;// 工作城市
		case R.id.register_next_btn:
			// 跳转上传照片
			IdentityCodeIsTrue codeIsTrue = new IdentityCodeIsTrue();
			// A failed ID check shows a toast and keeps the user on this screen with nothing
			// passed on.
			boolean verify = codeIsTrue.verify(identityCode);
			if (verify) {
				registInfo.setFirstName(lastName);
				registInfo.setLastName(firstName);
				registInfo.setLicenceNo(licenceNo);
				registInfo.setCityId(cityId);
				registInfo.setIdentifyNo(identityCode);
				System.err.println();
				Intent intent = new Intent(RegisterActivity.this,
						RegisterUpPicActivity.class);
				// putExtra accepts registInfo only because UserRegistInfo is Serializable or
				// Parcelable; the next screen receives a copy.
				intent.putExtra("registInfo", registInfo);
				startActivity(intent);
			} else {
				Toast.makeText(RegisterActivity.this, "身份证号码错误，请重新输入",
						Toast.LENGTH_SHORT).show();
			}
			break;// 同意服务协议
		case R.id.register_lawverAgreement_tv:
			Intent intent4 = new Intent(RegisterActivity.this,
					AppAgreementActivity.class);
			startActivity(intent4);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUESTCODE) {
			if (resultCode == Activity.RESULT_OK) {
				String cityName = data.getStringExtra("city_name");
				// When the result has no "id" extra, cityId falls back to 35.
				cityId = data.getIntExtra("id", 35);
				System.err.println("cityId" + cityId);
				cityName_tv.setText(cityName);
				cityName_tv.setTextColor(Color.parseColor("#000000"));
				// setText on cityName_tv does not trigger ChangText, which is attached only to the
				// edit fields, so the check is run here by hand.
				getViewText();
				isNext();

			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed, so the back image is the only way out of this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 点击其他区域隐藏软键盘
	@Override
	public boolean onTouchEvent(android.view.MotionEvent event) {

		// The activity gets only the touches no child view handled. A press on empty space hides
		// the keyboard for the focused view, if that view has a window token.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (this.getCurrentFocus() != null) {
				if (getCurrentFocus().getWindowToken() != null) {
					manager.hideSoftInputFromWindow(this.getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}

		return super.onTouchEvent(event);
	};

	/**
	 * Of the three callbacks, only onTextChanged does work: it re-reads every field and re-checks
	 * Next after each edit.
	 */
	class ChangText implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			getViewText();
			isNext();

		}

	}

}
