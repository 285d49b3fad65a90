/*
 * Read-only screen showing the user's qualification details: name, work city, ID number, licence
 * number, review status and licence image. All of these are filled once in onCreate from the
 * shared User in MyApplication. Only the back image closes it, because the hardware back key is
 * consumed.
 */
package com.velnezo.redhat.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velnezo.redhat.MyApplication;
import com.velnezo.redhat.bean.User;
import com.velnezo.redhat.util.NetworkConnect;
import com.velnezo.redhat.util.UpImageUtil;
import com.velnezo.redhatlaw_law.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

public class PersonIntelligenceInfoActivity extends Activity implements
		View.OnClickListener {

	private TextView tv_show1, tv_show2, name_tv, cityName_tv, lawyerlicense_tv,
			identityCode_tv;
	private Button next_btn;
	private String msg;
	private ImageView back, up_up_imge, up_show_imge;
	private boolean b;
	private String identityCode, lastName, firstName, licenceNo, cityName,
			bitmapToBase64;
	UpImageUtil imageUtil;
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_personintelligence_activity);
		initView();
		// The network check only shows a toast; the screen is still filled from the User already
		// held in memory.
		if (!NetworkConnect.isNetworkConnected(this)) {
			Toast.makeText(this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
		}
		user = MyApplication.getInstance().getUser_2();
		if (user != null) {
			setViewText();
		}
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
		back = (ImageView) findViewById(R.id.personintelligence_back_img);
		back.setOnClickListener(this);
		name_tv = (TextView) findViewById(R.id.personintelligence_Name_tv);
		cityName_tv = (TextView) findViewById(R.id.personintelligence_workCity_tv);
		lawyerlicense_tv = (TextView) findViewById(R.id.personintelligence_lawyerlicense_tv);
		identityCode_tv = (TextView) findViewById(R.id.personintelligence_identityCode_tv);
		up_show_imge = (ImageView) findViewById(R.id.personintelligence_up_show_imge);
		tv_show1 = (TextView) findViewById(R.id.personintelligence_tv_show1);
		tv_show2 = (TextView) findViewById(R.id.personintelligence_tv_show2);
	}

	private void setViewText() {
		System.err.println("user.getLicenceUrl()"+user.toString());
		// The two name parts are joined with no separator, first the value of getFirstNam and then
		// that of getLastName.
		name_tv.setText(user.getFirstNam()+user.getLastName());
		cityName_tv.setText(user.getCityName());
		// Appending "" turns whatever getIdentifyNo returns into a String; a null becomes the text
		// "null".
		identityCode_tv.setText(user.getIdentifyNo()+"");
		lawyerlicense_tv.setText(user.getLicenceNo());
		// Only statuses 1 and 2 set text. For 0 or any other value, tv_show1 and tv_show2 keep the
		// text they already had.
		switch (user.getIsAuth()) {
		case 1:
			tv_show1.setText("审核通过");
			tv_show2.setText("已通过的资质信息无法更改");
			break;
		case 2:
			tv_show1.setText("审核中");
			tv_show2.setText("我们将尽快审核您的信息");
			break;

		}
		ImageLoader.getInstance().displayImage(user.getLicenceUrl(),
				up_show_imge, MyApplication.options);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.personintelligence_back_img:
			finish();
			break;

		default:
			break;
		}
	}

	// 屏蔽返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed, so only the back image finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
