/*
 * Runs the main screen, which hosts two tab fragments in R.id.id_content and switches between them
 * by hiding both and then adding or showing one in a single transaction. On create and resume it
 * reads the logged-in user from MyApplication and picks the message badge icon from the user's
 * message flag and a stored guide preference; MyReceiver can later switch that badge. At startup
 * it requests the server's version through RequesService, and respListener hands any mismatch to
 * UpdateManager. The static isExit flag and a Timer let a second back press within 2 seconds
 * finish the activity.
 */
package com.velnezo.redhat.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velnezo.redhat.MyApplication;
import com.velnezo.redhat.bean.AppVesionInfo;
import com.velnezo.redhat.bean.User;
import com.velnezo.redhat.bean.UserOrder;
import com.velnezo.redhat.fragment.AdvisoryPlazaFragment;
import com.velnezo.redhat.fragment.AdvisoryonLineFragment;
import com.velnezo.redhat.net.RequesService;
import com.velnezo.redhat.util.GsonBeanUtil;
import com.velnezo.redhat.util.TimeUtil;
import com.velnezo.redhat.util.UpdateManager;
import com.velnezo.redhat.widget.Guide_Control_View;
import com.velnezo.redhatlaw_law.R;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * True for 2000 ms after a first back press; the timer task in exitBy2Click resets it from
	 * another thread.
	 */
	private static Boolean isExit = false;
	/**
	 * Not reassigned anywhere in this class, so onKeyDown consumes every back press and the
	 * default back handling never runs.
	 */
	private static Boolean once = true;
	/**
	 * Set in onCreate, so finishActivity finishes the most recently created instance.
	 */
	private static Activity activity;
	/**
	 * Fragment页卡
	 */
	private AdvisoryPlazaFragment tab01; // 咨询广场
	private AdvisoryonLineFragment tab02; // 在线咨询

	/**
	 * 操作Fragment
	 */
	private android.support.v4.app.FragmentTransaction transaction;

	/**
	 * 登录用户
	 */
	private User user;
	/**
	 * 咨询广场按钮
	 */
	private Button plaza_btn;
	/**
	 * 在线咨询按钮
	 */
	private Button onLine_btn;
	/**
	 * 跳转个人中心
	 */
	private RelativeLayout to_person_rl;
	/**
	 * 跳转我的订单页面
	 */
	private RelativeLayout to_myIndent_rl;
	/**
	 * 消息标志
	 */
	private ImageView main_messge_img;
	private MyReceiver myReceiver;
	
	private AppVesionInfo appVesionInfo;
	
	private Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		
		PushManager.getInstance().initialize(this.getApplicationContext());
		
		context = MainActivity.this;
		activity = this;
		
		setContentView(R.layout.layout_advisory_activity);
		
		// When no client id is stored, the literal text "null" is passed on to MyApplication, not
		// a null reference.
		SharedPreferences settings = context.getSharedPreferences("clientid",Context.MODE_PRIVATE);
		String clientid = settings.getString("clientid", "null");
		MyApplication.getInstance().setCid(clientid);

		initView();
		user = MyApplication.getInstance().getUser_2();
		// isClose_Guide is true unless the stored value equals "false" in any case, so the
		// ad_person icon shows only for a user with no message whose preference reads "false"; an
		// absent key gives "" and therefore the messge icon.
		isClose_Guide = isClose_Guide(MainActivity.this, MainActivity.this
				.getClass().getName());
		if (user != null) {
			if (!user.isHasMessge()&&!isClose_Guide) {
				main_messge_img.setImageDrawable(getResources().getDrawable(
						R.drawable.ad_person));
			} else {
				main_messge_img.setImageDrawable(getResources().getDrawable(
						R.drawable.messge));
			}
		}
		
		// The reply arrives in respListener with the flag "isVersionUpdate".
		RequesService.isVersionUpdate(respListener, "lawyer", "isVersionUpdate");

		// 显示咨询广场页面
		selsct(0);
		
		// Registered here and unregistered in onDestroy; the two calls must stay paired across the
		// lifecycle.
		myReceiver = new MyReceiver();
		IntentFilter intent = new IntentFilter();
		intent.addAction("com.velnezo.laywer.Mainactivity.UPDATE_MESSEGE");
		registerReceiver(myReceiver, intent);
		// Same rule as isClose_Guide but on KEY_GUIDE_ACTIVITY: the guide shows on every create
		// until something stores "false" under that key, which this class never does.
		isFirst = isFirstEnter(MainActivity.this, MainActivity.this.getClass().getName());
		if (isFirst) {
			Guide_Control_View view = new Guide_Control_View(MainActivity.this);
			view.show();
		}
	}
	
	Message m = null;
	private Boolean isFirst = false;
	private boolean isClose_Guide = false;
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		// The badge check from onCreate is repeated because the user or their message flag may
		// change while another screen is in front.
		PushManager.getInstance().initialize(this.getApplicationContext());
		user = MyApplication.getInstance().getUser_2();
		isClose_Guide = isClose_Guide(MainActivity.this, MainActivity.this
				.getClass().getName());
		if (user != null) {
			if (!user.isHasMessge() && !isClose_Guide) {
				main_messge_img.setImageDrawable(getResources().getDrawable(
						R.drawable.ad_person));
			} else {
				main_messge_img.setImageDrawable(getResources().getDrawable(
						R.drawable.messge));
			}
		}
		// Runs before super.onResume, so the plaza list is filtered before the activity returns to
		// the foreground.
		SorList();
		super.onResume();
		MobclickAgent.onResume(this);

	}
	
	/**
	 * Keeps orders whose parsed creation time is at most 15000 ms before now. For example, with now
	 * at 1,000,000, an order at 990,000 (-10,000) is kept and one at 980,000 (-20,000) is
	 * dropped. A parse failure leaves the list unchanged, because the reassignment comes after the
	 * loop and the exception is swallowed.
	 */
	private void SorList()
	{
		//首先定义一个当前的时间变量：
		try {
			// Both the fragment and the static list must exist; the static adapter is then assumed
			// to be set too.
			if (tab01!=null&&AdvisoryPlazaFragment.orderItems!=null) {
				long time = System.currentTimeMillis();
				List<UserOrder> orderItems_sc = new ArrayList<UserOrder>();
				for (int i = 0; i < AdvisoryPlazaFragment.orderItems.size(); i++) {
					long lasttime = Long.parseLong(TimeUtil
							.StringTOData(AdvisoryPlazaFragment.orderItems.get(i)
									.getCreateDate()));
					if (time - lasttime <= 15000) {
						orderItems_sc.add(AdvisoryPlazaFragment.orderItems.get(i));
					}
				}
				AdvisoryPlazaFragment.orderItems = orderItems_sc;
				AdvisoryPlazaFragment.adapter.setQuestions(orderItems_sc);
				AdvisoryPlazaFragment.adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
		}
		
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		plaza_btn = (Button) findViewById(R.id.advisory_plaza_btn);
		plaza_btn.setOnClickListener(this);
		main_messge_img = (ImageView) findViewById(R.id.main_messge_img);
		onLine_btn = (Button) findViewById(R.id.advisory_onLine_btn);
		onLine_btn.setOnClickListener(this);
		to_person_rl = (RelativeLayout) findViewById(R.id.advisory_to_personCenter_rl);
		to_person_rl.setOnClickListener(this);
		to_myIndent_rl = (RelativeLayout) findViewById(R.id.advisory_to_myIndent_rl);
		to_myIndent_rl.setOnClickListener(this);
	}

	// 按钮控制
	public void selsct(int i) {
		// Each call uses one fresh transaction, so each fragment is created at most once and keeps
		// its state while hidden; an index other than 0 or 1 hides both tabs and shows nothing.
		FragmentManager fragmentManager = this.getSupportFragmentManager();
		transaction = fragmentManager.beginTransaction();
		// 隐藏已有的Fragment
		hideFragment(transaction);

		switch (i) {
		case 0:
			if (null == tab01) {
				tab01 = new AdvisoryPlazaFragment();
				transaction.add(R.id.id_content, tab01);
			} else {

				transaction.show(tab01);
			}
			break;
		case 1:
			if (null == tab02) {
				tab02 = new AdvisoryonLineFragment();
				transaction.add(R.id.id_content, tab02);
			} else {

				transaction.show(tab02);
			}
			break;
		default:
			break;

		}
		transaction.commit();
	}

	/**
	 * 隐藏所有的Fragment
	 */
	private void hideFragment(FragmentTransaction transaction) {
		// Fragments never created are skipped, since hiding a null fragment is not possible.
		if (tab01 != null) {
			transaction.hide(tab01);
		}

		if (tab02 != null) {
			transaction.hide(tab02);
		}

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// The two tab buttons swap background images so the selected tab looks pressed.
		switch (v.getId()) {
		case R.id.advisory_to_personCenter_rl:
			intent = new Intent(MainActivity.this, PersonCentreActivity.class);
			startActivity(intent);
			break;
		case R.id.advisory_plaza_btn:
			selsct(0);
			plaza_btn.setBackgroundResource(R.drawable.leftbig_01);
			onLine_btn.setBackgroundResource(R.drawable.rightbig_02);
			System.out.println("haha");
			break;
		case R.id.advisory_onLine_btn:
			selsct(1);
			plaza_btn.setBackgroundResource(R.drawable.leftbig_02);
			onLine_btn.setBackgroundResource(R.drawable.rightbig_01);
			break;
		case R.id.advisory_to_myIndent_rl:

			// The order list needs a logged-in user; without one the login screen opens instead.
			if (MyApplication.getInstance().getUser_2() == null) {
				intent = new Intent(MainActivity.this, LoginActivity.class);
				startActivity(intent);
				break;
			}else {
				intent = new Intent(this, LawyerOrderListActivity.class);
				startActivity(intent);
			}
			
			break;
		default:
			break;
		}
	}

	/**
	 * Other keys return false without calling super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// 监听返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click();
			if (once) {
				return once;
			}
		}
		return false;

	}

	/**
	 * Example: a press at 0 s sets isExit and shows the toast, and a press at 1.5 s finishes the
	 * activity; if the second press comes at 2.5 s, the flag has already been reset, so the toast
	 * shows again.
	 */
	private void exitBy2Click() {
		if (isExit == false) {
			isExit = true; // 准备退出
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			// The task cancels its own Timer so that the timer's background thread ends after the
			// reset.
			final Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
					tExit.cancel(); // 结束定时器线程
				}

			}, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务
		} else {

			finish();
		}
	}
	/**
	 * Finishes the instance stored by onCreate; it works from outside without holding a reference.
	 */
	public static void finishActivity() {
		activity.finish();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(myReceiver);
	}
	
	/**
	 * The fallback text on NameNotFoundException never equals a server version number, so the
	 * update check would then always offer an update.
	 */
	private String getVersion() {
		String version;
		try {
			final PackageManager packageManager = getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			version = "版本号未知";
		}
		return version;
	}
	
	// 判断是否第一次进入该Activity
		private boolean isFirstEnter(Context context, String className) {

			// className is checked only for emptiness; the lookup key is the same fixed key for
			// every caller.
			if (context == null || className == null
					|| "".equalsIgnoreCase(className))
				return false;
			String mResultStr = context.getSharedPreferences(SHAREDPREFERENCES_NAME,
					Context.MODE_WORLD_READABLE).getString(
					KEY_GUIDE_ACTIVITY, "");
			return !mResultStr.equalsIgnoreCase("false");
		}

		private final static String SHAREDPREFERENCES_NAME = "my_pref";
		private final static String KEY_GUIDE_ACTIVITY = "guide_activity";
		private final static String GUID_ISCLOSE_ACTIVITY = "guide_isclose_activity";

		private boolean isClose_Guide(Context context, String className) {
			if (context == null || className == null
					|| "".equalsIgnoreCase(className))
				return false;
			String mResultStr = context.getSharedPreferences(SHAREDPREFERENCES_NAME,
					Context.MODE_WORLD_READABLE).getString(
					GUID_ISCLOSE_ACTIVITY, "");
			return !mResultStr.equalsIgnoreCase("false");
		}
	
	/**
	 * Unparseable JSON leaves msg null, so nothing happens; only a "success" reply is turned into
	 * AppVesionInfo.
	 */
	RequesService.ResponseListener respListener = new RequesService.ResponseListener() {
		@Override
		public void response(String resultJson, String flag) {
			String msg = null;
			try {
				msg = new JSONObject(resultJson).getString("msg");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			if(msg!=null&&"success".equals(msg)){
				appVesionInfo = GsonBeanUtil.jsonVesionInfo(resultJson);
				// The check uses exact string equality, so any difference triggers UpdateManager,
				// for example local "1.2" against server "1.3", and also a lower server number.
				if(!appVesionInfo.getVersionNo().equals(getVersion())){
					System.out.println(getVersion()+":"+appVesionInfo.getVersionNo());
					UpdateManager manager = new UpdateManager(MainActivity.this);
					manager.checkUpdate(appVesionInfo);
				}
			}
		}
	};
	 
	/**
	 * As an inner class it updates this activity's badge view; it receives the action registered
	 * in onCreate.
	 */
	class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// This only ever switches the badge to messge, and only for a logged-in user.
			if (MyApplication.getInstance().getUser_2() != null
					&& MyApplication.getInstance().getUser_2().isHasMessge()) {
				main_messge_img.setImageDrawable(getResources().getDrawable(
						R.drawable.messge));
			}
			
		}
		
	}
	
}
