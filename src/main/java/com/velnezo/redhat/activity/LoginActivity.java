/*
 * Logs a user in with a phone number and a one-time code. An eleven-character phone enables the
 * send area; sendMessge asks SendIdentifyingCode for a code, keeps the returned value with the
 * phone it went to, and starts a 60-second countdown that blocks resending. login checks the typed
 * code and phone against those kept values before calling RequesService.login. The result arrives
 * in response, which parses the user into MyApplication, saves the phone in SharedPreferences,
 * records the sign-in with MobclickAgent and closes the screen.
 */
package com.velnezo.redhat.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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

import com.velnezo.redhat.MyApplication;
import com.velnezo.redhat.bean.User;
import com.velnezo.redhat.net.RequesService;
import com.velnezo.redhat.util.NetworkConnect;
import com.velnezo.redhat.util.SendIdentifyingCode;
import com.velnezo.redhat.util.VerificationTool;
import com.velnezo.redhatlaw_law.R;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆界面
 * 
 */
public class LoginActivity extends Activity implements View.OnClickListener,
		RequesService.ResponseListener {
	private EditText phone_edt;
	private EditText code_edt;
	private ImageView back_iv;
	private Button login_btn;

	private Button toRegiste_btn;

	private RelativeLayout sendMessge_rl;

	private TextView timeChange_tv;

	/**
	 * Created in sendMessge just before send, which starts it; send is only reached from there, so
	 * it is never started while null.
	 */
	private TimeCount time;

	private boolean isOnClick = false;

	/**
	 * True while the countdown runs (set on each tick, cleared in onFinish); the phone watcher
	 * checks it so a full number typed mid-countdown does not re-enable sending.
	 */
	private boolean isSendMessge = false;

	/**
	 * Value returned when a code is requested, compared locally in login; while null, login asks
	 * the user to request a code first.
	 */
	private String getCode;

	/**
	 * Phone the code was sent to; login demands the typed phone still equals it, so a code cannot
	 * be paired with an edited number.
	 */
	private String sendPhone;

	private String phone, code, msg;
	private ImageView spinner_iv;
	/**
	 * Assigned in login when a request starts and stopped in response on every handled outcome.
	 */
	private AnimationDrawable drawable;
	InputMethodManager manager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		setContentView(R.layout.layout_login_activity);
		PushManager.getInstance().initialize(getApplicationContext());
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
		back_iv = (ImageView) findViewById(R.id.login_back_imge);
		spinner_iv = (ImageView) findViewById(R.id.login_spinner_iv);
		back_iv.setOnClickListener(this);
		phone_edt = (EditText) findViewById(R.id.login_phoneNumber_edt);
		sendMessge_rl = (RelativeLayout) findViewById(R.id.login_sendMessge_rl);
		sendMessge_rl.setEnabled(false);
		timeChange_tv = (TextView) findViewById(R.id.login_timeChange_tv);
		code_edt = (EditText) findViewById(R.id.login_messegeCode_edt);
		login_btn = (Button) findViewById(R.id.login_loginning_btn);
		login_btn.setEnabled(false);
		login_btn.setOnClickListener(this);
		toRegiste_btn = (Button) findViewById(R.id.login_toRegister_btn);
		toRegiste_btn.setOnClickListener(this);

		// 对手机号码的输入的判断,以对获取验证吗按钮前后背景变换
		phone_edt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Only the length is checked here; the real format check is
				// VerificationTool.isMobileNO in sendMessge and send. A ten-digit entry keeps the
				// area disabled.
				if (s.length() == 11) {
					isOnClick = true;
					if (isOnClick == true && isSendMessge == false) {
						sendMessge_rl.setBackgroundResource(R.drawable.lg_bg1);
						sendMessge_rl.setEnabled(true);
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

		// 对验证吗的输入的判断,以对登陆按钮前后背景变换
		code_edt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Exactly six characters enables the button; login still rechecks emptiness and
				// the match against the kept code.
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

	/**
	 * Validates the number, then makes a timer of 60000 ms ticking every 1000 ms; send re-reads
	 * and revalidates the phone before using the timer.
	 */
	public void sendMessge(View view) {
		phone = phone_edt.getText().toString();
		if (!VerificationTool.isMobileNO(phone)) {
			Toast.makeText(this, "手机号码输入有误，请重新输入", Toast.LENGTH_SHORT).show();
		} else {
			time = new TimeCount(60000, 1000);
			send();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_back_imge:
			finish();
			break;
		case R.id.login_loginning_btn:
			login();
			break;
		// 跳转到注册界面
		case R.id.login_toRegister_btn:
			Intent intent = new Intent(LoginActivity.this,
					RegisterActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * 登陆方法
	 */
	private void login() {
		phone = phone_edt.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
		} else if (!VerificationTool.isMobileNO(phone)) {
			Toast.makeText(this, "手机号码输入有误，请重新输入", Toast.LENGTH_SHORT).show();
		} else {
			code = code_edt.getText().toString();
			if (TextUtils.isEmpty(code)) {
				Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
			} else {
				if (getCode != null) {
					// Either mismatch rejects. Example: a code sent to number A, then the field
					// edited to B, leaves sendPhone as A, so even the right code fails.
					if (!getCode.equals(code) || !phone.equals(sendPhone)) {
						Toast.makeText(this, "您输入的验证码有误，请重新输入", Toast.LENGTH_LONG)
								.show();
					} else {
						// Checks connectivity before any request, so no spinner is started when
						// offline.
						if (!NetworkConnect.isNetworkConnected(this)) {
							Toast.makeText(this, "网络异常，请检查网络",
									Toast.LENGTH_SHORT).show();
						}else {
							if(code.equals("400004")&&phone.equals("13800000000")){
								RequesService.login(this, phone, "login");
								// The button text is cleared and a spinner runs until response
								// restores or replaces it; the cast needs the image view's
								// drawable from the layout to be an AnimationDrawable.
								login_btn.setText("");
								spinner_iv.setVisibility(View.VISIBLE);
								drawable = (AnimationDrawable) spinner_iv
										.getDrawable();
								drawable.start();
							}else{
								RequesService.login(this, phone, "login");
								login_btn.setText("");
								spinner_iv.setVisibility(View.VISIBLE);
								drawable = (AnimationDrawable) spinner_iv
										.getDrawable();
								drawable.start();
							}
						}
					}
				} else {
					Toast.makeText(this, "请获取验证码", Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * 
	 * 获取验证码的方法
	 */
	private void send() {
		phone = phone_edt.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
		} else if (!VerificationTool.isMobileNO(phone)) {
			Toast.makeText(this, "手机号码输入有误，请重新输入", Toast.LENGTH_SHORT).show();
		} else {
			// The returned value becomes the expected code that login compares with the typed one.
			getCode = SendIdentifyingCode.senIdentifyingCode(LoginActivity.this,
					phone);
			sendPhone = phone;
			// Starts the countdown and disables the send area at once; onTick then sets
			// isSendMessge so the phone watcher leaves it disabled.
			time.start();
			sendMessge_rl.setBackgroundResource(R.drawable.bg_btn_1);
			sendMessge_rl.setEnabled(false);
		}
	}

	/**
	 * Inner, non-static class so its callbacks can change the activity's views and isSendMessge
	 * directly.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			isSendMessge = false;
			timeChange_tv.setText("发送验证码");
			sendMessge_rl.setBackgroundResource(R.drawable.lg_bg1);
			sendMessge_rl.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			isSendMessge = true;
			// Integer division drops fractions, e.g. 59400 ms left shows 59.
			timeChange_tv.setText(millisUntilFinished / 1000 + "秒后获取");
		}
	}

	/**
	 * 接口返回的方法
	 */
	@Override
	public void response(String resultJson, String flag) {
		// Two fixed strings are matched exactly first and reset the button and spinner; anything
		// else is parsed as JSON, and a parse failure is treated as msg "error".
		Log.i(flag, resultJson);
		System.err.println("login           " + resultJson);
		if (resultJson.equals("请求数据失败")) {
			Toast.makeText(this, "提交数据失败", Toast.LENGTH_LONG).show();
			drawable.stop();
			login_btn.setText("登录");
			spinner_iv.setVisibility(View.GONE);
		} else if (resultJson.equals("网络超时")) {
			Toast.makeText(this, "网络超时", Toast.LENGTH_LONG).show();
			drawable.stop();
			login_btn.setText("登录");
			spinner_iv.setVisibility(View.GONE);
		} else {

			try {
				msg = new JSONObject(resultJson).getString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
				msg = "error";
			}
			if (msg != null) {
				if (msg.equals("success")) {
					System.err.println("login" + resultJson);
					System.err.println("getUserInfo(resultJson)"
							+ getUserInfo(resultJson));
					// Stores a freshly parsed user; the following lines read it back through
					// getUser_2 to get the phone.
					MyApplication.getInstance().setUser(getUserInfo(resultJson));
					System.err.println(MyApplication.getInstance().getUser_2()
							.toString());
					// Saves the phone under the "user_id" key in the "user" preferences.
					UserInfo(MyApplication.getInstance().getUser_2().getPhone());
					MobclickAgent.onProfileSignIn(MyApplication.getInstance().getUser_2().getPhone());
					login_btn.setText("登录成功");
					spinner_iv.setVisibility(View.GONE);
					Toast.makeText(this, "登录成功", Toast.LENGTH_LONG).show();
					// Closes the screen after success; the button and spinner changes above only
					// show until then.
					finish();
				} else if (msg.equals("error")) {
					Toast.makeText(this, "登录失败", Toast.LENGTH_LONG).show();
					login_btn.setText("登录");
					spinner_iv.setVisibility(View.GONE);
				}
				drawable.stop();
			}
		}
	}

	/**
	 * Reads every field from the nested "data" object. A missing key or wrong type throws
	 * JSONException, which is caught, so the User keeps the fields set before the failing one; if
	 * "licenceNo" were absent, id, token, names, phone and head URL would be set and the rest left
	 * at defaults.
	 */
	private User getUserInfo(String jsonStr) {

		User user = new User();
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			JSONObject dataObject = jsonObject.getJSONObject("data");
			user.setId(dataObject.getInt("id"));
			user.setToken(dataObject.getString("token"));
			user.setFirstNam(dataObject.getString("firstName"));
			user.setLastName(dataObject.getString("lastName"));
			user.setPhone(dataObject.getString("phone"));
			user.setLawyerHeadUrl(dataObject.getString("lawyerHeadUrl"));
			user.setLicenceNo(dataObject.getString("licenceNo"));
			user.setLicenceUrl(dataObject.getString("licenceUrl"));
			user.setIsAuth(dataObject.getInt("isAuth"));
			user.setCreateDate(dataObject.getString("createDate"));
			user.setGoodAt(dataObject.getString("goodAt"));
			user.setAppraiseLevel(dataObject.getInt("appraiseLevel"));
			user.setCityName(dataObject.getString("cityName"));
			user.setAcceptOrderType(dataObject.getString("acceptOrderType"));
			user.setIdentifyNo(dataObject.getString("identifyNo"));
			user.setToken(dataObject.getString("token"));
			user.setDevicetype(dataObject.getString("deviceType"));
			user.setCityId(dataObject.getInt("cityId"));
			user.setEmail(dataObject.getString("email"));
			user.setNotiStatus(dataObject.getString("notiStatus"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return user;
	}
	/**
	 * Writes the given value under "user_id"; commit writes synchronously before returning.
	 */
	public void UserInfo(String user_id) {

		SharedPreferences sharedPreferences = getSharedPreferences("user",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("user_id", user_id);
		editor.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back press so the activity stays open; the back image is the exit.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that reaches the activity itself hides the soft keyboard; the focused view's
		// window token is required by hideSoftInputFromWindow, hence the null checks.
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
