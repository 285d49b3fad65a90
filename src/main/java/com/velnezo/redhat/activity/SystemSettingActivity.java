/*
 * Settings screen that shows the app version, checks for a newer one on request, toggles push
 * messages for a logged-in user, and logs out. Push state lives in the user's notiStatus, where 0
 * shows the toggle checked. A toggle tap sends the opposite request through SetisClose, which
 * stores the requested state in close_type. This class's own response method then either saves the
 * new notiStatus or uses close_type to set the toggle back. Logout clears the application's user
 * and the stored user_id, then closes this screen.
 */
package com.velnezo.redhat.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.velnezo.redhat.MyApplication;
import com.velnezo.redhat.bean.AppVesionInfo;
import com.velnezo.redhat.bean.User;
import com.velnezo.redhat.net.RequesService;
import com.velnezo.redhat.net.RequesService.ResponseListener;
import com.velnezo.redhat.util.GsonBeanUtil;
import com.velnezo.redhat.util.UpdateManager;
import com.velnezo.redhat.widget.Setting_Guid_View;
import com.velnezo.redhatlaw_law.R;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: SystemSettingActivity
 */
public class SystemSettingActivity extends Activity implements
		View.OnClickListener, ResponseListener {

	/**
	 * Preference file and key read by isClose_Guide; the push-toggle guide shows until this key
	 * holds false.
	 */
	private static final String SHAREDPREFERENCES_NAME = "my_pref";

	private static final String GUID_ISCLOSE_ACTIVITY = "guide_isclose_activity";

	private ToggleButton toggleButton1;
	private TextView versions_tv;// 版本号

	/**
	 * push_close_updateVersions_rl holds the push toggle row, which is shown only when a user is
	 * logged in.
	 */
	private RelativeLayout updateVersions_rl,push_close_updateVersions_rl;// 更新版本号
	private ImageView back_img;

	private Button outLogin_btn;// 退出登录

	/**
	 * Set in ShowGuid. A successful push reply changes its notiStatus, and since the toggle row is
	 * hidden without a user, a toggle tap cannot happen while it is null.
	 */
	private User user;

	private AppVesionInfo appVesionInfo;// 版本更新获取的信息

	/**
	 * True while a request to stop push is pending. After a successful reply it is inverted so it
	 * matches the toggle's new checked state.
	 */
	private boolean close_type;// 是否关闭推送
	
	/**
	 * The msg of the last push reply, reset to null when the reply cannot be parsed.
	 */
	private String msg;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_systemsetting_activity);
		initView();
		// Runs after initView because it uses the views found there.
		ShowGuid();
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

	/**
	 * 已登录时显示推送开关状态及提示
	 */
	private void ShowGuid() {
		user = MyApplication.getInstance().getUser_2();
		if (user != null) {
			push_close_updateVersions_rl.setVisibility(View.VISIBLE);
			// notiStatus 0 means push is on and shows the toggle checked; any other value shows it
			// off.
			if (user.getNotiStatus().equals("0")) {
				toggleButton1.setChecked(true);
			}else{
				toggleButton1.setChecked(false);
			}

			// Same first-time rule as the splash screen: the guide shows until the stored value is
			// false.
			if (isClose_Guide(this, SystemSettingActivity.this.getClass()
					.getName())) {
				Setting_Guid_View showGuid = new Setting_Guid_View(this);
				showGuid.show();
			}

		} else {
			push_close_updateVersions_rl.setVisibility(View.GONE);
		}
	}

	private void initView() {
		back_img = (ImageView) findViewById(R.id.systemSetting_back_imge);
		toggleButton1 = (ToggleButton) findViewById(R.id.toggleButton1);
		back_img.setOnClickListener(this);
		toggleButton1.setOnClickListener(this);

		versions_tv = (TextView) findViewById(R.id.systemSetting_versions_tv);
		versions_tv.setText(getVersion());

		outLogin_btn = (Button) findViewById(R.id.systemSetting_outLogin_btn);

		updateVersions_rl = (RelativeLayout) findViewById(R.id.systemSetting_updateVersions_rl);
		
		 push_close_updateVersions_rl= (RelativeLayout) findViewById(R.id.push_close_updateVersions_rl);

		updateVersions_rl.setOnClickListener(this);

		// Logout is offered only while MyApplication holds a user.
		if (MyApplication.getInstance().getUser_2() == null) {
			outLogin_btn.setVisibility(View.GONE);
		} else {
			outLogin_btn.setVisibility(View.VISIBLE);
			outLogin_btn.setEnabled(true);
		}
		outLogin_btn.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.systemSetting_back_imge:
			finish();
			break;
		case R.id.systemSetting_updateVersions_rl:
			RequesService.isVersionUpdate(
					new RequesService.ResponseListener() {

						@Override
						public void response(String resultJson, String flag) {
							System.err.println("isVersionUpdate" + resultJson);
							// A plain timeout text is matched before JSON parsing, because it is
							// not JSON.
							if (resultJson.equals("网络超时")) {
								Toast.makeText(SystemSettingActivity.this,
										"网络超时", Toast.LENGTH_LONG).show();
							} else {
								String msg = null;
								try {
									JSONObject json = new JSONObject(
											resultJson);
									msg = json.getString("msg");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								if (msg != null) {
									// The no-data msg means there is no newer version. On success
									// the server's version number is compared with versionName by
									// string equality, so any difference, older or newer, starts
									// UpdateManager.
									if ("没有数据".equals(msg)) { // 再次请求到数据就是没有高版本
										Toast.makeText(
												SystemSettingActivity.this,
												"当前版本为最新版本",
												Toast.LENGTH_LONG).show();
										versions_tv.setText(getVersion());
									} else if (msg.equals("success")) { // 更新最新版本
										appVesionInfo = GsonBeanUtil
												.jsonVesionInfo(resultJson);
										if (appVesionInfo.getVersionNo()
												.equals(getVersion())) {
											Toast.makeText(
													SystemSettingActivity.this,
													"当前版本为最新版本",
													Toast.LENGTH_LONG).show();
											System.out.println(getVersion()+":"+appVesionInfo.getVersionNo());
											versions_tv.setText(getVersion());
										} else {
											System.out.println(getVersion()+":"+appVesionInfo.getVersionNo());
											// 创建更新管理类
											UpdateManager updateManager = new UpdateManager(
													SystemSettingActivity.this);
											// 打开新版本版本更新
											updateManager
													.checkUpdate(appVesionInfo);
											versions_tv.setText(getVersion());
										}

									}
								}
							}

						}

					}, "lawyer", "isVersionUpdate");
			break;
		case R.id.toggleButton1:
			// The click has already flipped the toggle, so unchecked now means the user turned
			// push off and a close request is sent.
			if (toggleButton1.isChecked() == false) {
				SetisClose(true);
			} else {
				SetisClose(false);
			}
			break;
		case R.id.systemSetting_outLogin_btn:
			// 设置为未登录
			MyApplication.getInstance().setUser(null); // 设置User为空为退出
			SharedPreferences settings = getSharedPreferences("user",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.remove("user_id");
			editor.commit();
			finish();
			PersonCentreActivity.finishActivity();
			break;

		default:
			break;
		}
	}

	/**
	 * 是否允许接收消息
	 * 
	 * @param type
	 */
	private void SetisClose(boolean type) {
		this.close_type = type;
		// 1 asks the server to stop push messages and 0 to resume them. This activity is passed as
		// the listener, with flag isclose.
		if (type) {
			// 关闭消息接受
			RequesService.isclose(this, MyApplication.getInstance().getUser_2()
					.getId(), 1, "isclose");
		} else {
			// 容许接收消息
			RequesService.isclose(this, MyApplication.getInstance().getUser_2()
					.getId(), 0, "isclose");
		}

	}

	/**
	 * 得到版本号信息
	 * 
	 * @return
	 */
	private String getVersion() {
		// Falls back to a fixed unknown-version text if the package lookup fails.
		String versionName;
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			versionName = info.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			versionName = "版本号未知";
		}
		return versionName;
	}

	@Override
	public void response(String resultJson, String flag) {
		// Handles the push toggle reply. The three failure texts call SetToggle(close_type), which
		// puts the toggle back as it was before the tap. For example, turning push off sets
		// close_type true: on success notiStatus becomes 1, close_type becomes false and the
		// toggle stays unchecked, while a failure checks it again. A msg other than success also
		// restores it, and a msg of null leaves the toggle as it is.
		Log.i(flag, resultJson);
		System.err.println("isclose           " + resultJson);
		if (resultJson.equals("请求数据失败")) {
			Toast.makeText(this, "提交数据失败", Toast.LENGTH_LONG).show(); // 关闭与打开接收消息
			SetToggle(close_type);
		} else if (resultJson.equals("网络超时")) {
			Toast.makeText(this, "网络超时", Toast.LENGTH_LONG).show(); // 网络超时
			SetToggle(close_type);
		} else if (resultJson.equals("请求数据失败400")) {
			Toast.makeText(this, "提交数据失败", Toast.LENGTH_LONG).show(); // 关闭与打开接收消息
			SetToggle(close_type);
		} else {
			try {
				JSONObject json = new JSONObject(resultJson);
				msg = json.getString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
				msg = null;
			}
			if (msg != null) {
				if (msg.equals("success")) {
					System.err.println("login" + resultJson);
					MobclickAgent.onProfileSignIn(MyApplication.getInstance()
							.getUser_2().getPhone());
					Toast.makeText(this, "设置成功", Toast.LENGTH_LONG).show();
					if (close_type) {
						user.setNotiStatus("1");
					} else {
						user.setNotiStatus("0");
					}
					MyApplication.getInstance().setUser(user);
					this.close_type = close_type ? false : true;
				} else if (msg.equals("error")) {
					Toast.makeText(this, "设置失败", Toast.LENGTH_LONG).show();
				}
				SetToggle(this.close_type);
			}
		}

	}

	/**
	 * True checks the toggle, which the screen shows as push enabled.
	 */
	private void SetToggle(boolean type) {
		toggleButton1.setChecked(type);
	}
	
	// 该方法用于判断是否需要显示推送开关提示
	private boolean isClose_Guide(Context context, String className) {
		// Any stored value except false, including no value at all, shows the guide; this class
		// never writes the key.
		if (context == null || className == null || "".equalsIgnoreCase(className))
			return false;
		String mResultStr = context.getSharedPreferences(SHAREDPREFERENCES_NAME,
				MODE_WORLD_READABLE).getString(GUID_ISCLOSE_ACTIVITY, "");// 取得相应值，如果没有该值，说明还未写入，用true作为默认值
		if (mResultStr.equalsIgnoreCase("false"))
			return false;
		else
			return true;
	}

}
