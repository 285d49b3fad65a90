/*
 * Shows a splash screen, starts the push and monitoring SDKs, tries an auto-login for a stored
 * user id, and after one second moves to either the guide or the main screen. The stored id comes
 * from the user preferences file, where the text null means none. Login runs only when a client id
 * exists and the network is connected, and a success reply replaces the user held by
 * MyApplication. The guide_activity preference picks the route: only the stored value false leads
 * to the main screen.
 */
package com.velnezo.redhat.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;

import com.blueware.agent.android.BlueWare;
import com.velnezo.redhat.MyApplication;
import com.velnezo.redhat.bean.User;
import com.velnezo.redhat.net.RequesService;
import com.velnezo.redhat.net.RequesService.ResponseListener;
import com.velnezo.redhat.util.GsonBeanUtil;
import com.velnezo.redhat.util.NetworkConnect;
import com.velnezo.redhatlaw_law.R;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {
	/**
	 * 控制跳转显示activity
	 */
	private static final int SWITCH_MAINACTIVITY = 1000;
	/**
	 * Message codes for mHandler; each one picks the guide screen or the main screen.
	 */
	private static final int SWITCH_GUIDEACTIVITY = 1001;

	private boolean flag;

	/**
	 * Preference file and key read by isFirstEnter. This class never writes the key, so the guide
	 * is chosen until the stored value is false.
	 */
	private static final String SHAREDPREFERENCES_NAME = "my_pref";
	private static final String KEY_GUIDE_ACTIVITY = "guide_activity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);

		Log.d("GetuiSdkDemo", "initializing sdk...");
		PushManager.getInstance().initialize(this.getApplicationContext());
		System.err.println("GetuiSdkDemo");

		// 注册崩溃监控
		BlueWare.withApplicationToken(
				"YOUR_BLUEWARE_APP_TOKEN").start(
				this.getApplication());
		// The result is not used afterwards and any exception is ignored, so a failed read does
		// not stop the splash.
		try {
			User user = MyApplication.getInstance().getUser_2(); // 得到存储在手机中的用户信息
			System.out.println("");
		} catch (Exception e) {
		}

		// 1.是否手机中存有用户信息，如果有，自动登录
		if (!"null".equals(getUserId_2())) {
			// 判断网络是否连接
			if (MyApplication.getInstance().getCid() != null
					&& NetworkConnect.isNetworkConnected(this)) {
				// 2.自动登录
				RequesService.login(new ResponseListener() {
					private User user;

					@Override
					public void response(String resultJson, String flag) {
						// 判断是否登录成功
						String msg = null;
						// A reply that is not JSON or has no msg leaves msg null and is ignored,
						// as is any msg other than success.
						try {
							JSONObject json = new JSONObject(resultJson);
							msg = json.getString("msg");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (msg != null) {
							if (msg.equals("success")) {
								Log.e("getUserInfo", resultJson);

								// On success the parsed user replaces the one in MyApplication,
								// which the settings screen later reads through getUser_2.
								MyApplication.getInstance().setUser(
										GsonBeanUtil.getUserInfo(resultJson));
								System.err.println(MyApplication.getInstance()
										.getUser_2().toString());
								this.user = MyApplication.getInstance()
										.getUser_2();
							}
						}
					}
				}, "" + getUserId_2(), "login");

			}
		}

		// 判断程序与第几次运行，如果是第一次运行则跳转到引导界面，否则跳转到主界面
		boolean isFirstIn = isFirstEnter(SplashActivity.this,
				SplashActivity.this.getClass().getName());
		// Both routes wait 1000 ms, so the splash stays visible for about a second before the
		// switch.
		if (isFirstIn) {
			mHandler.sendEmptyMessageDelayed(SWITCH_GUIDEACTIVITY, 1000);
		} else {
			mHandler.sendEmptyMessageDelayed(SWITCH_MAINACTIVITY, 1000);
		}

		// 用友盟的api调在线接口
		MobclickAgent.updateOnlineConfig(this);
	}

	/**
	 * Created during construction on the main thread, so messages are handled there. Each message
	 * starts one screen, plays a fade, and finishes the splash so back does not return to it.
	 */
	public Handler mHandler = new Handler() {
		private User user;

		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 切换到主界面
			case SWITCH_MAINACTIVITY:
				Intent mIntent = new Intent();
				mIntent.setClass(SplashActivity.this, MainActivity.class);
				mIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				SplashActivity.this.startActivity(mIntent);
				SplashActivity.this.overridePendingTransition(
						R.anim.out_alpha, R.anim.enter_alpha);
				SplashActivity.this.finish();
				break;
			// 切换到引导界面
			case SWITCH_GUIDEACTIVITY:
				Intent intent = new Intent();
				intent.setClass(SplashActivity.this, GuideActivity.class);
				SplashActivity.this.startActivity(intent);
				SplashActivity.this.overridePendingTransition(R.anim.out_alpha,
						R.anim.enter_alpha);
				SplashActivity.this.finish();
				break;

			}
			super.handleMessage(msg);
		};
	};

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

	// 该方法用于判断程序是否是第一次使用
	private boolean isFirstEnter(Context context, String className) {
		// Missing or blank inputs count as not a first run, which sends the user to the main
		// screen.
		if (context == null || className == null || "".equalsIgnoreCase(className))
			return false;
		String mResultStr = context.getSharedPreferences(SHAREDPREFERENCES_NAME,
				MODE_WORLD_READABLE).getString(KEY_GUIDE_ACTIVITY, "");// 取得相应值，如果没有该值，说明还未写入，用true作为默认值
		// Any stored value except false, case ignored, counts as a first run, and so does the
		// empty default when nothing is stored.
		if (mResultStr.equalsIgnoreCase("false"))
			return false;
		else
			return true;
	}

	/**
	 * 获取用户的id
	 */
	public String getUserId_2() {
		// Returns the text null, not a Java null, when no id is stored, and onCreate compares
		// against that text. The settings screen's logout removes this key.
		SharedPreferences settings = getSharedPreferences("user", Context.MODE_PRIVATE);
		String user_id = settings.getString("user_id", "null");
		return user_id;
	}
}
