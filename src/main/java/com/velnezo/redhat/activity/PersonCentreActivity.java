/*
 * Shows the signed-in lawyer's profile summary and menu rows, or only a login row when
 * MyApplication holds no user. onCreate inflates the layout, starts the push SDK, warns when
 * offline and binds views in initView. onResume then rereads the user on every return and fills or
 * hides views, so changes made on other screens appear without recreating this one. Clicks route
 * to the info, login, orders, messages, settings and about screens. A static reference to the
 * latest instance, cleared in onDestroy, lets finishActivity() close it from elsewhere, and the
 * hardware back key is consumed so only the back image closes it.
 */
package com.velnezo.redhat.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnezo.redhat.MyApplication;
import com.velnezo.redhat.bean.User;
import com.velnezo.redhat.util.NetworkConnect;
import com.velnezo.redhat.widget.CircleImageView2;
import com.velnezo.redhatlaw_law.R;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

public class PersonCentreActivity extends Activity implements View.OnClickListener {
	/**
	 * Preference file read by isClose_Guide; GetShare reads a different file named "Data".
	 */
	private static final String SHAREDPREFERENCES_NAME = "my_pref";
	/**
	 * isAuth values compared in setTextView; 0 and 2 both display the same unverified label.
	 */
	private static final int FLAG_ISAUTN_ING = 2;//正在审核
	private static final int LFAG_ISAUTN_TRUE = 1;//已经通过审核
	private static final int LFAG_ISAUTN_FALSE = 0;//审核未通过
	private RelativeLayout toInfo_rl;//个人信息跳转键
	private LinearLayout personcentre_my_rl;
	private RelativeLayout myAdvisory_rl;//我的咨询
	private RelativeLayout myMessge_rl;//我的消息
	private RelativeLayout aboutRedHad_rl;//关于红帽
	private RelativeLayout systemSetting_rl;//系统设置
	private RelativeLayout to_login;//登录页跳转键
	/**
	 * Snapshot of the application's user, taken in onCreate and again in every onResume; null
	 * means not logged in.
	 */
	private User user;
	private ImageView back_img;
	private ImageView red_circle_img;//消息提示
	private ImageView personsetting_red_circle_img;
	private CircleImageView2 userHeadimg_cirimg;
	private RatingBar diamond_rb;//钻石
	private TextView userName_tv;
	private TextView phone_tv;
	private TextView isauthentication_tv;
	private View View1;
	private View View2;
	/**
	 * Key inside my_pref whose stored text decides whether the settings dot is shown.
	 */
	private static final String GUID_ISCLOSE_ACTIVITY = "guide_isclose_activity";
	/**
	 * Holds the most recently created instance, until it is destroyed, so that finishActivity() can
	 * close it from other classes.
	 */
	private static Activity activity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to run before setContentView, otherwise the window feature request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_personcentre_activity);
		PushManager.getInstance().initialize(this.getApplicationContext()); 
		if (!NetworkConnect.isNetworkConnected(PersonCentreActivity.this)) {
			Toast.makeText(PersonCentreActivity.this, "网络异常，请检查网络",
					Toast.LENGTH_SHORT).show();
		}
		user=MyApplication.getInstance().getUser_2();
		// Set before onResume runs, so the guide check there and finishActivity() both see this
		// instance.
		activity = this;
		if (!NetworkConnect.isNetworkConnected(PersonCentreActivity.this)) {
			Toast.makeText(PersonCentreActivity.this, "请检查网络",
					Toast.LENGTH_LONG).show();
		}
		initView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with MobclickAgent.onResume in onResume so the analytics session covers only the
		// time the screen is in front.
		MobclickAgent.onPause(this);// 统计使用时长
	}

	/**
	 * Needs a non-null user and initView to have run; onResume calls it only after its null check.
	 * isAuth 0 or 2 gives the unverified label, 1 the verified one, and any other value leaves the
	 * previous text. The name is first name followed directly by last name with no separator, so
	 * "张" and "三" show as "张三".
	 */
	private void setTextView() {
		if (user.getIsAuth() == LFAG_ISAUTN_FALSE) {
			isauthentication_tv.setText("未认证");
		} else if (user.getIsAuth() == LFAG_ISAUTN_TRUE) {
			isauthentication_tv.setText("已认证");
		} else if (user.getIsAuth() == FLAG_ISAUTN_ING) {
			isauthentication_tv.setText("未认证");
		}
		// The bar is disabled in initView, so this progress is for display only.
		diamond_rb.setProgress(user.getAppraiseLevel());
		userName_tv.setText(user.getFirstNam()+user.getLastName());
		phone_tv.setText(user.getPhone());
		// Loads asynchronously with the shared display options held by MyApplication.
		ImageLoader.getInstance().displayImage(user.getLawyerHeadUrl(),
				userHeadimg_cirimg, MyApplication.options);
	}

	/**
	 * Binds the views and registers this activity as click listener for the back image and the six
	 * rows; the rating bar, texts and avatar get no listener.
	 */
	private void initView() {
		back_img=(ImageView) findViewById(R.id.personcentre_back_img);
		back_img.setOnClickListener(this);
		View1=findViewById(R.id.View1);
		View2=findViewById(R.id.View2);
		to_login = (RelativeLayout) findViewById(R.id.personcentre_tologin_rl);
		to_login.setOnClickListener(this);
		toInfo_rl = (RelativeLayout) findViewById(R.id.personcentre_toInfo_rl);
		toInfo_rl.setOnClickListener(this);
		red_circle_img = (ImageView) findViewById(R.id.personcentre_red_circle_img);
		personsetting_red_circle_img=(ImageView) findViewById(R.id.personsetting_red_circle_img);
		diamond_rb=(RatingBar) findViewById(R.id.personcentre_diamond_rb);
		// Disabling keeps the user from dragging the rating.
		diamond_rb.setEnabled(false);
		userHeadimg_cirimg=(CircleImageView2) findViewById(R.id.personcentre_userHeadimg_cirimg);
		userName_tv=(TextView) findViewById(R.id.personcentre_userName_tv);
		phone_tv=(TextView) findViewById(R.id.personcentre_phone_tv);
		isauthentication_tv=(TextView) findViewById(R.id.personcentre_isauthentication_tv);
		personcentre_my_rl=(LinearLayout) findViewById(R.id.personcentre_my_ll);
		
		myAdvisory_rl=(RelativeLayout) findViewById(R.id.personcentre_myAdvisory_rl);
		myAdvisory_rl.setOnClickListener(this);
		myMessge_rl=(RelativeLayout) findViewById(R.id.personcentre_myMessge_rl);
		myMessge_rl.setOnClickListener(this);
		systemSetting_rl=(RelativeLayout) findViewById(R.id.personcentre_systemSetting_rl);
		systemSetting_rl.setOnClickListener(this);
		aboutRedHad_rl=(RelativeLayout) findViewById(R.id.personcentre_aboutRedHad_rl);
		aboutRedHad_rl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personcentre_back_img:
			finish();
			break;
		case R.id.personcentre_toInfo_rl://跳转到个人信息界面
			Intent intent=new Intent(PersonCentreActivity.this, PersonInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.personcentre_tologin_rl://跳转到登录界面
			Intent intent1=new Intent(PersonCentreActivity.this, LoginActivity.class);
			startActivity(intent1);
			// Finishing here means coming back from login does not land on this logged-out
			// instance.
			finish();
			break;
		case R.id.personcentre_myAdvisory_rl://我的咨询
			Intent intent2=new Intent(PersonCentreActivity.this, LawyerOrderListActivity.class);
			startActivity(intent2);
			break;
		case R.id.personcentre_myMessge_rl://我的消息
			Intent intent3=new Intent(PersonCentreActivity.this, MyMessgeActivity.class);
			// Clearing the flag on the application's user before leaving means the next onResume
			// reads false and keeps the dot hidden.
			MyApplication.getInstance().getUser_2().setHasMessge(false);
			startActivity(intent3);
			red_circle_img.setVisibility(View.GONE);
			break;
		case R.id.personcentre_systemSetting_rl://系统设置
			Intent intent4=new Intent(PersonCentreActivity.this, SystemSettingActivity.class);
			startActivity(intent4);
			break;
		case R.id.personcentre_aboutRedHad_rl://关于红帽
			Intent intent5=new Intent(PersonCentreActivity.this, AboutVelneZoActivity.class);
			startActivity(intent5);
			break;
		default:
			break;
		}
	}

	/**
	 * Rereads the user so logins or edits made on other screens show when this one returns. Logged
	 * in: fills the texts, swaps the login row for the info row and shows both dividers. Logged
	 * out: shows only the login row and hides the menu container.
	 */
	@Override
	protected void onResume() {
		user=MyApplication.getInstance().getUser_2();
		if (user!=null) {//如果登陆了
			setTextView();
			to_login.setVisibility(View.GONE);
			toInfo_rl.setVisibility(View.VISIBLE);
			View1.setVisibility(View.VISIBLE);
			View2.setVisibility(View.VISIBLE);
			if (user.isHasMessge()) {
				red_circle_img.setVisibility(View.VISIBLE);
			} else {
				red_circle_img.setVisibility(View.GONE);// 默认隐藏
			}
			// activity is this instance here because onCreate set it; the dot shows unless my_pref
			// holds "false" under the guide key.
			if (isClose_Guide(activity, activity.getClass().getName())) {
				personsetting_red_circle_img.setVisibility(View.VISIBLE);
			} else {
				personsetting_red_circle_img.setVisibility(View.GONE);// 默认隐藏
			}
		}else {
			to_login.setVisibility(View.VISIBLE);
			toInfo_rl.setVisibility(View.GONE);
			View1.setVisibility(View.GONE);
			View2.setVisibility(View.GONE);
			personcentre_my_rl.setVisibility(View.GONE);
		}
		super.onResume();
		MobclickAgent.onResume(this);// 统计页面
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key, so it never finishes the activity; leaving needs the back image
		// or the login row.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;  
		}
		return super.onKeyDown(keyCode, event);
	}
	// 读取SharedPreferences
	public static String GetShare(Activity activity, String save_name) {
		// Returns the stored string for save_name from the private "Data" file, or an empty string
		// when the key is absent.
		String contents = "";// 定义内容
		// 参数1为文件名，参数2为访问权限
		SharedPreferences preferences = activity.getSharedPreferences("Data",
				Activity.MODE_PRIVATE);
		contents = preferences.getString(save_name, "");
		return contents;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static only while it still points here, so destroying an older instance does
		// not drop a newer one created since.
		if (activity == this) {
			activity = null;
		}
	}
	/**
	 * Acts on the last instance set in onCreate, while it is not destroyed.
	 */
	public static void finishActivity() {
		if (activity != null) {
			activity.finish();
		}
	}
	/**
	 * Returns false for a null context or a null or empty name, and false when the stored value
	 * equals "false" ignoring case; a missing key reads as empty text and so returns true. actName
	 * is only checked, never used in the lookup, so every caller shares one key.
	 */
	private boolean isClose_Guide(Context ctx, String actName) {
		if (ctx == null || actName == null || "".equalsIgnoreCase(actName)) {
			return false;
		}
		SharedPreferences shared = ctx.getSharedPreferences(
				SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		String str = shared.getString(GUID_ISCLOSE_ACTIVITY, "");
		if ("false".equalsIgnoreCase(str)) {
			return false;
		}
		return true;
	}
}
