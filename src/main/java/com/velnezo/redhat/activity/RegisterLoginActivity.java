/*
 * Drives phone-number sign-up: the user types an 11-digit number, requests an SMS code, types the
 * 6-digit code, and the code is checked on the device against the value kept when it was sent. On
 * a match, the UserRegistInfo passed in the intent gets the phone and is submitted, and response()
 * receives the server reply. A successful reply is parsed into a User, stored on the application
 * and followed by login(), whose own callback stores the user again, saves the phone in
 * preferences and restarts MainActivity. The countdown, both text watchers and the send/submit
 * steps coordinate through shared fields such as isSendMessge, getCode, sendPhone and msg.
 */
package com.velnezo.redhat.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velnezo.redhat.MyApplication;
import com.velnezo.redhat.bean.MM_Data;
import com.velnezo.redhat.bean.MyMessge;
import com.velnezo.redhat.bean.User;
import com.velnezo.redhat.bean.UserRegistInfo;
import com.velnezo.redhat.net.RequesService;
import com.velnezo.redhat.util.NetworkConnect;
import com.velnezo.redhat.util.SendIdentifyingCode;
import com.velnezo.redhat.util.VerificationTool;
import com.velnezo.redhatlaw_law.R;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterLoginActivity extends Activity implements
		View.OnClickListener, RequesService.ResponseListener {
	private ImageView back_iv;
	private EditText phone_edt;
	private RelativeLayout sendMessge_rl;
	private TextView timeChange_tv;
	private EditText code_edt;
	private Button login_btn;
	private TimeCount time;
	private String code;
	/**
	 * Value returned when the SMS is sent; stays null until the first send, and submitRegister
	 * refuses to submit while it is null.
	 */
	private String getCode;
	private String phone;
	/**
	 * Shared by response(), the login callback and getUserInfo(); each overwrites it, so it always
	 * reflects the last parse.
	 */
	private String msg;
	private UserRegistInfo registInfo;
	private boolean isOnClick = false;
	/**
	 * True while the countdown is ticking; keeps the phone watcher from re-enabling the send area
	 * mid-countdown.
	 */
	private boolean isSendMessge = false;
	/**
	 * Number the current code was sent to; submitting requires the typed phone to equal it, so
	 * editing the number after sending forces a new code.
	 */
	private String sendPhone;
	/**
	 * Assigned only in submitRegister, and the response paths call stop() on it.
	 */
	private AnimationDrawable drawable;
	private ImageView spinner_iv;
	InputMethodManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushManager.getInstance().initialize(this.getApplicationContext());
		// Must run before setContentView, otherwise Android throws when the window feature is
		// requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		setContentView(R.layout.layout_registerlogin_activity);
		// submitRegister writes the phone into this object, so the launching intent has to carry
		// the "registInfo" extra.
		registInfo = (UserRegistInfo) getIntent().getSerializableExtra(
				"registInfo");

		initView();
	}

	// 友盟统计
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
		back_iv = (ImageView) findViewById(R.id.login_back_imge);
		spinner_iv = (ImageView) findViewById(R.id.login_spinner_iv);
		
		back_iv.setOnClickListener(this);

		phone_edt = (EditText) findViewById(R.id.login_phoneNumber_edt);
		sendMessge_rl = (RelativeLayout) findViewById(R.id.login_sendMessge_rl);
		// Send area and login button both start disabled; only the text watchers below enable
		// them.
		sendMessge_rl.setEnabled(false);
		timeChange_tv = (TextView) findViewById(R.id.login_timeChange_tv);

		code_edt = (EditText) findViewById(R.id.login_messegeCode_edt);

		login_btn = (Button) findViewById(R.id.login_loginning_btn);
		login_btn.setEnabled(false);
		login_btn.setOnClickListener(this);
		phone_edt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Enabled only at exactly 11 characters with no countdown running; typing a 12th
				// character or deleting one disables it again.
				if (s.length() == 11) {
					isOnClick = true;
					if (isOnClick) {
						if (!isSendMessge) {
							sendMessge_rl
									.setBackgroundResource(R.drawable.lg_bg1);
							sendMessge_rl.setEnabled(true);
						}
					}

				} else {
					sendMessge_rl.setBackgroundResource(R.drawable.bg_btn_1);
					sendMessge_rl.setEnabled(false);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});

		code_edt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Login button is enabled only at exactly 6 characters; 5 or 7 disable it.
				if (s.length() == 6) {
					login_btn.setBackgroundResource(R.drawable.bg_btn);
					login_btn.setEnabled(true);
				} else {
					login_btn.setBackgroundResource(R.drawable.bg_btn_1_1);
					login_btn.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	public void sendMessge(View view) {
		phone = phone_edt.getText().toString();
		boolean isMatch = VerificationTool.isMobileNO(phone);
		if (isMatch) {
			// 60000 ms total with 1000 ms ticks, so the label counts down about once a second,
			// e.g. 59400 ms left shows 59.
			time = new TimeCount(60000, 1000);
			send();
		} else {
			Toast.makeText(this, "手机号码输入有误，请重新输入", Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_back_imge:
			finish();
			break;
		case R.id.login_loginning_btn:
			// Connectivity is checked only before submitting, not before sending the code.
			if (!NetworkConnect.isNetworkConnected(this)) {
				Toast.makeText(this, "请检查网络", Toast.LENGTH_LONG).show();
				break;
			}
			submitRegister();

			break;
		default:
			break;
		}
	}

	/**
	 * 提交注册信息提交
	 */
	private void submitRegister() {
		phone = phone_edt.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
		} else {
			boolean isMatch = VerificationTool.isMobileNO(phone);
			if (!isMatch) {
				Toast.makeText(this, "手机号码输入有误，请重新输入", Toast.LENGTH_SHORT)
						.show();
			} else {
				code = code_edt.getText().toString();
				if (TextUtils.isEmpty(code)) {
					Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
				} else {
					// Checks run in order: empty phone, invalid phone, empty code, no code
					// requested yet, then mismatch of code or phone.
					if (getCode == null) {
						Toast.makeText(this, "请获取验证码", Toast.LENGTH_LONG).show();
					} else if (!getCode.equals(code) || !phone.equals(sendPhone)) {
						Toast.makeText(this, "您输入的验证码有误，请重新输入",
								Toast.LENGTH_LONG).show();
					} else {
						registInfo.setPhone(phone);
						System.err.println("registInfoid" + registInfo
								.getCityId());
						// 提交
						RequesService.submitRegister(this,
								registInfo, "regist");
						// Text is blanked while the spinner animation is shown in its place;
						// response() restores the text.
						login_btn.setText("");
						spinner_iv.setVisibility(View.VISIBLE);
						drawable = (AnimationDrawable) spinner_iv
								.getDrawable();
						// 开始转动
						drawable.start();
					}
				}
			}
		}
	}

	private void send() {
		phone = phone_edt.getText().toString();
		// Phone field is locked so the number cannot change during the countdown;
		// TimeCount.onFinish unlocks it.
		phone_edt.setFocusable(false);
		phone_edt.setFocusableInTouchMode(false);
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
		} else {
			boolean isMatch = VerificationTool.isMobileNO(phone);
			if (!isMatch) {
				Toast.makeText(this, "手机号码输入有误，请重新输入", Toast.LENGTH_SHORT)
						.show();
			} else {
				// The returned value becomes the expected code, and sendPhone pins the number it
				// belongs to.
				getCode = SendIdentifyingCode.senIdentifyingCode(this, phone);
				sendPhone = phone;
				time.start();
				sendMessge_rl.setBackgroundResource(R.drawable.bg_btn_1);
				sendMessge_rl.setEnabled(false);
			}
		}
	}

	/**
	 * 获取注册后服务器传输数据
	 */
	@Override
	public void response(String resultJson, String flag) {
		try {
			// JSON that fails to parse, or lacks "msg", sets msg to "error" instead of throwing.
			JSONObject object = new JSONObject(resultJson);
			msg = object.getString("msg");

		} catch (JSONException e1) {
			e1.printStackTrace();
			msg = "error";
		}
		// Checked after parsing, so a failure body has already set msg to "error" before this
		// early return.
		if (resultJson.equals("请求数据失败")) {
			Toast.makeText(this, "请求数据失败", Toast.LENGTH_LONG).show();
			login_btn.setText("验证登录");
			spinner_iv.setVisibility(View.GONE);
			// 停止转动
			drawable.stop();
			return;
		}

		if (msg != null && msg.equals("success")) {
			User user = getUserInfo(resultJson);
			MyApplication.getInstance().setUser(user);
			login();
			drawable.stop();
			login_btn.setText("验证登录");
			spinner_iv.setVisibility(View.GONE);
			Toast.makeText(this, "注册成功，已经登录", Toast.LENGTH_LONG).show();
			// Builds a one-item message list (id "wellcom", type 0) and stores its JSON in the
			// "Data" preferences under the user id, e.g. id 42 gives key "42".
			Gson gson = new Gson();
			MyMessge myMessge = new MyMessge();
			myMessge.setMsg_id("wellcom");
			myMessge.setType(0);

			MM_Data mm_Data = new MM_Data();
			List<MyMessge> messges = new ArrayList<MyMessge>();
			messges.add(myMessge);
			mm_Data.setData(messges);
			String strGson = gson.toJson(mm_Data);
			SavaShare(RegisterLoginActivity.this, strGson, user.getId() + "");
		} else if (msg != null && msg.equals("error")) {
			Toast.makeText(this, "注册失败", Toast.LENGTH_LONG).show();
			login_btn.setText("验证登录");
			drawable.stop();
		} else {
			login_btn.setText("验证登录");
			drawable.stop();
		}
	}

	/**
	 * 登录调用
	 */
	private void login() {
		// Login uses the phone from the application's getUser_2(), not the field on screen.
		RequesService.login(new RequesService.ResponseListener() {

			@Override
			public void response(String resultJson, String flag) {
				// Failure resets the button to "登录" rather than the "验证登录" used in response().
				if (resultJson.equals("请求数据失败")) {
					Toast.makeText(RegisterLoginActivity.this, "提交数据失败",
							Toast.LENGTH_LONG).show();
					drawable.stop();
					login_btn.setText("登录");
					spinner_iv.setVisibility(View.GONE);
				} else {
					JSONObject object;
					try {
						object = new JSONObject(resultJson);
						msg = object.getString("msg");

					} catch (JSONException e1) {
						e1.printStackTrace();
						msg = "error";
					}
					// msg is non-null here because the parse either sets it or the catch sets
					// "error".
					if (msg.equals("success")) {
						System.err.println("getUserInfo(resultJson)"
								+ getUserInfo(resultJson));
						MyApplication.getInstance().setUser(
								getUserInfo(resultJson));
						// Saves the phone number through UserInfo into the "user" preferences.
						UserInfo(MyApplication.getInstance().getUser_2()
								.getPhone());
						System.err.println(MyApplication.getInstance()
								.getUser_2().toString());

						login_btn.setText("登录成功");
						spinner_iv.setVisibility(View.GONE);
						Toast.makeText(RegisterLoginActivity.this, "登录成功",
								Toast.LENGTH_LONG).show();
						// Closes the existing main screen through its static helper, opens a fresh
						// one, then closes this screen.
						MainActivity.finishActivity();
						startActivity(new Intent(RegisterLoginActivity.this,
								MainActivity.class));
						finish();
					} else if (msg.equals("error")) {
						Toast.makeText(RegisterLoginActivity.this, "登录失败",
								Toast.LENGTH_LONG).show();
					}

				}
			}
		}, MyApplication.getInstance().getUser_2().getPhone(), "login");

	}

	// 注册返回数据信息
	private User getUserInfo(String jsonStr) {
		// A missing or mistyped key throws inside the try, so the returned User keeps only the
		// fields set before that key; it is never null.
		User user = new User();

		try {
			JSONObject object = new JSONObject(jsonStr);

			JSONObject object1 = object.getJSONObject("data");
			// Also overwrites the shared msg field as a side effect.
			msg = object.getString("msg");
			user.setId(object1.getInt("id"));
			user.setToken(object1.getString("token"));
			user.setFirstNam(object1.getString("firstName"));
			user.setLastName(object1.getString("lastName"));
			user.setPhone(object1.getString("phone"));
			user.setLawyerHeadUrl(object1.getString("lawyerHeadUrl"));
			user.setLicenceNo(object1.getString("licenceNo"));
			user.setLicenceUrl(object1.getString("licenceUrl"));
			user.setIsAuth(object1.getInt("isAuth"));
			user.setCreateDate(object1.getString("createDate"));
			user.setGoodAt(object1.getString("goodAt"));
			user.setAppraiseLevel(object1.getInt("appraiseLevel"));
			user.setCityName(object1.getString("cityName"));
			user.setAcceptOrderType(object1.getString("acceptOrderType"));
			user.setIdentifyNo(object1.getString("identifyNo"));
			user.setToken(object1.getString("token"));
			user.setDevicetype(object1.getString("deviceType"));
			user.setCityId(object1.getInt("cityId"));
			user.setEmail(object1.getString("email"));
			user.setNotiStatus(object1.getString("notiStatus"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return user;
	}

	/**
	 * Drives the resend countdown: onTick shows the seconds left and marks a send in progress, and
	 * onFinish restores the send area and unlocks the phone field.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Clearing the flag lets the phone watcher enable the send area again on later edits.
			isSendMessge = false;
			timeChange_tv.setText("发送验证码");
			sendMessge_rl.setBackgroundResource(R.drawable.lg_bg1);
			sendMessge_rl.setEnabled(true);
			phone_edt.setFocusable(true);
			phone_edt.setFocusableInTouchMode(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			isSendMessge = true;
			timeChange_tv.setText(millisUntilFinished / 1000 + "秒后获取");
		}
	}

	// 监听返回按钮
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed, so the hardware back button does nothing; only back_iv closes
		// this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	// 保存
	public static void SavaShare(Context context, String text_save,
			String save_name) {
		// Static so it can be called with any Context; writes to the private "Data" file,
		// replacing any existing value for the key, and commit() writes synchronously.
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				"Data", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString(save_name, text_save);
		editor.commit();
	}

	// 登录用户信息保存
	public void UserInfo(String user_id) {
		// Stores whatever string is passed under key "user_id"; login passes the phone number.
		SharedPreferences mySharedPreferences = getSharedPreferences("user",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("user_id", user_id);
		editor.commit();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The activity only receives touches that no child view consumed, so tapping empty space
		// on touch-down hides the keyboard.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}
}
