/*
 * Shows the signed-in lawyer's profile (avatar, review status, phone, email and up to three
 * specialties) from the User held by MyApplication, and sends each tapped row to its edit or
 * detail screen. The User is read again and the views refilled in onResume, so changes made by
 * child screens show up on return. An avatar change passes through UpImageUtil: its popup starts a
 * gallery or camera request, onActivityResult hands the image to the crop step, and the crop
 * result is uploaded. After a "success" reply, the image caches are cleared and the new URL is
 * shown and written back to the shared User.
 */
package com.velnezo.redhat.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnezo.redhat.MyApplication;
import com.velnezo.redhat.bean.User;
import com.velnezo.redhat.net.RequesService;
import com.velnezo.redhat.util.NetworkConnect;
import com.velnezo.redhat.util.UpImageUtil;
import com.velnezo.redhat.widget.CircleImageView2;
import com.velnezo.redhatlaw_law.R;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息界面
 */
public class PersonInfoActivity extends Activity implements View.OnClickListener {
	private ImageView back_img;
	private RelativeLayout auth_rl, head_rl, e_mail_rl, goodat_rl;
	private CircleImageView2 head_img;
	private TextView textstate_tv, phoneNumber_tv;// textstate_tv 认证状态
	private TextView email_tv;
	private TextView goodat_item1, goodat_item2, goodat_item3;
	private RelativeLayout to_login;
	/**
	 * Set by the upload callback: the reply's "msg" value, or null when the reply is not valid
	 * JSON or has no "msg" key.
	 */
	protected String msg;
	/**
	 * Holds the string returned by getImageToView for the last crop; it is sent as the image body
	 * of updateLawyerHeadPic.
	 */
	private String bitmapToBase64;
	/**
	 * Shared User from MyApplication, loaded in onCreate and onResume and reloaded after a
	 * successful upload; setViewText runs only when it is non-null.
	 */
	private User user;
	private UpImageUtil upImageUtil;// 上传图片所需要的工具类
	/**
	 * Request codes for startActivityForResult. They must stay apart from UpImageUtil's request
	 * codes, which onActivityResult treats as image steps.
	 */
	public static final int UPDATE_EMAIL = 11, GOOD_AT = 10;
	/**
	 * Review status codes compared with getIsAuth: 0 not passed, 1 passed, 2 under review. Any
	 * other value leaves textstate_tv as it was and makes a tap on auth_rl do nothing.
	 */
	private static final int LFAG_ISAUTN_FALSE = 0, LFAG_ISAUTN_TRUE = 1,
			FLAG_ISAUTN_ING = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or Android throws when the
		// feature is requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Starts the push SDK with the application context rather than the activity.
		PushManager.getInstance().initialize(getApplicationContext());
		setContentView(R.layout.layout_personageinfo_activity);
		user = MyApplication.getInstance().getUser_2();
		initView();
		if (user != null) {
			setViewText();
		}

	}

	@Override
	protected void onResume() {
		// Read again on each resume because screens opened from here can change the shared User.
		user = MyApplication.getInstance().getUser_2();
		System.err.println("useruseruseruseruser" + user);
		if (user != null) {
			setViewText();
		}

		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	};

	private void setViewText() {
		ImageLoader.getInstance().displayImage(user.getLawyerHeadUrl(),
				head_img, MyApplication.options);// 头像显示
		switch (user.getIsAuth()) {
		case LFAG_ISAUTN_FALSE:
			textstate_tv.setText("审核未通过");
			textstate_tv.setTextColor(Color.parseColor("#ff003c"));
			break;
		case FLAG_ISAUTN_ING:
			textstate_tv.setText("审核中");
			textstate_tv.setTextColor(Color.parseColor("#000000"));
			break;
		case LFAG_ISAUTN_TRUE:
			textstate_tv.setText("审核通过");
			textstate_tv.setTextColor(Color.parseColor("#000000"));
			break;
		}

		phoneNumber_tv.setText(user.getPhone());// 手机号码
		// An email stored as the text "null" is treated the same as no email, so the grey
		// placeholder is shown.
		if (user.getEmail() == null || user.getEmail().equals("null")) {
			email_tv.setText("未设置");
			email_tv.setTextColor(Color.parseColor("#939393"));
		} else {
			email_tv.setText(user.getEmail());
			email_tv.setTextColor(Color.parseColor("#000000"));
		}
		if (user.getGoodAt() != null) {
			// For example, "A,B" splits into two parts and fills items 1 and 2. "A,B,C,D" gives
			// four parts and only the first three are shown. When getGoodAt is null, the items
			// keep whatever they showed before.
			String[] strings = user.getGoodAt().split(",");
			goodat_item1.setVisibility(View.VISIBLE);
			goodat_item2.setVisibility(View.VISIBLE);
			goodat_item3.setVisibility(View.VISIBLE);
			// How many items show follows the number of comma-separated parts: one, two, or the
			// first three.
			if (strings.length < 2) {
				goodat_item1.setText(strings[0]);
				goodat_item2.setVisibility(View.INVISIBLE);
				goodat_item3.setVisibility(View.INVISIBLE);
			} else if (strings.length < 3) {
				goodat_item1.setText(strings[0]);
				goodat_item2.setText(strings[1]);
				goodat_item3.setVisibility(View.INVISIBLE);
			} else {
				goodat_item1.setText(strings[0]);
				goodat_item2.setText(strings[1]);
				goodat_item3.setText(strings[2]);
			}
		}
	}

	public void isAuth() {
	}

	private void initView() {
		back_img = (ImageView) findViewById(R.id.personageinfo_back_img);
		back_img.setOnClickListener(this);
		head_rl = (RelativeLayout) findViewById(R.id.personageinfo_head_rl);
		head_rl.setOnClickListener(this);
		head_img = (CircleImageView2) findViewById(R.id.personageinfo_head_img);
		auth_rl = (RelativeLayout) findViewById(R.id.personageinfo_auth_rl);
		auth_rl.setOnClickListener(this);
		textstate_tv = (TextView) findViewById(R.id.personageinfo_textstate_tv);
		phoneNumber_tv = (TextView) findViewById(R.id.personageinfo_phoneNumber_tv);
		e_mail_rl = (RelativeLayout) findViewById(R.id.personageinfo_e_mail_rl);
		e_mail_rl.setOnClickListener(this);
		email_tv = (TextView) findViewById(R.id.personageinfo_email_tv);
		goodat_rl = (RelativeLayout) findViewById(R.id.personageinfo_goodat_rl);
		goodat_rl.setOnClickListener(this);
		goodat_item1 = (TextView) findViewById(R.id.personageinfo_goodat_item1);
		goodat_item2 = (TextView) findViewById(R.id.personageinfo_goodat_item2);
		goodat_item3 = (TextView) findViewById(R.id.personageinfo_goodat_item3);
		// Created after findViewById for head_img and goodat_rl, because both views are passed in;
		// COPY_TYPE_CIRCLE is the crop type it is given.
		upImageUtil = new UpImageUtil(PersonInfoActivity.this, head_img,
				goodat_rl, UpImageUtil.COPY_TYPE_CIRCLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personageinfo_back_img:
			finish();
			break;// 返回
		case R.id.personageinfo_head_rl:
			// The popup starts a gallery or camera request. The result comes back to
			// onActivityResult under UpImageUtil's request codes.
			upImageUtil.showPopWindow();
			break;// 点击律师头像的图标，上传头像
		case R.id.personageinfo_auth_rl:
			// 点击跳到 个人资质认证页
			switch (user.getIsAuth()) {
			case FLAG_ISAUTN_ING:// 审核中 2
				Intent intent = new Intent(PersonInfoActivity.this,
						PersonIntelligenceInfoActivity.class);
				startActivity(intent);
				break;
			case LFAG_ISAUTN_FALSE:// 审核未通过 0
				Intent intent2 = new Intent(PersonInfoActivity.this,
						PersonChangeInfoActivity.class);
				startActivity(intent2);
				break;
			case LFAG_ISAUTN_TRUE:// 审核通过 1
				Intent intent1 = new Intent(PersonInfoActivity.this,
						PersonIntelligenceInfoActivity.class);
				startActivity(intent1);
				break;
			}
			break;
		case R.id.personageinfo_e_mail_rl:
			// 修改邮箱
			Intent intent2 = new Intent(PersonInfoActivity.this,
					E_mailActiivty.class);
			startActivityForResult(intent2, UPDATE_EMAIL);
			break;
		case R.id.personageinfo_goodat_rl:
			Intent intent3 = new Intent(PersonInfoActivity.this,
					RegisterChooiseLikeActivity.class);
			// addFlags ORs FLAG_CHANGINFO into the intent's flags, so the target screen has to
			// read it from getFlags, not from an extra.
			intent3.addFlags(RegisterChooiseLikeActivity.FLAG_CHANGINFO);
			startActivityForResult(intent3, GOOD_AT);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The email result is handled before the switch, after which UPDATE_EMAIL and GOOD_AT fall
		// to the default branch. A GOOD_AT result has no handling here and reaches the screen only
		// through setViewText in onResume.
		if (requestCode == UPDATE_EMAIL) {
			if (resultCode == Activity.RESULT_OK) {
				// onResume runs right after this and setViewText rewrites email_tv from the shared
				// User, so the email that stays on screen is the User's.
				String emailStr = data.getStringExtra("emailStr");
				email_tv.setText(emailStr);
			}
		}
		// A cancelled pick, capture or crop ends here.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		// A gallery pick passes the returned Uri to startPhotoZoom, but only when data is present.
		case UpImageUtil.CODE_GALLERY_REQUEST:
			if (data != null) {
				Uri selectedImage = data.getData();
				System.out.println("selectedImage" + selectedImage);
				upImageUtil.startPhotoZoom(selectedImage);
			}

			break;
		// A camera capture reads nothing from data. The image is taken from image.jpg in the
		// external storage root.
		case UpImageUtil.CODE_CAMERA_REQUEST:
			File temp = new File(Environment.getExternalStorageDirectory(),
					"image.jpg");
			System.out.println("temp" + temp);
			upImageUtil.startPhotoZoom(Uri.fromFile(temp));
			break;
		// A crop uploads the string from getImageToView with a ".png" suffix for the current user.
		// Without a network, only a toast is shown.
		case UpImageUtil.CODE_COPY_REQUEST:
			System.out.println("dfdfgdfg");
			bitmapToBase64 = upImageUtil.getImageToView(data);
			if (NetworkConnect.isNetworkConnected(this)) {
				// The call sends the user id, the cropped image string, the ".png" suffix and
				// "updateLawyerHeadPic" as the flag; the listener gets the raw JSON reply.
				RequesService.updateLawyerHeadPic(new RequesService.ResponseListener() {

					@Override
					public void response(String resultJson, String flag) {
						System.err.println("updateLawyerHeadPic" + resultJson);
						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(resultJson);
							// getString throws when "msg" is missing, so a malformed reply and a
							// missing key both end with msg set to null.
							msg = jsonObject.getString("msg");
						} catch (JSONException e) {
							e.printStackTrace();
							msg = null;
						}
						// Only a "success" reply is acted on. Its "data" field is taken as the new
						// avatar URL, and any other reply changes nothing on screen.
						if (msg != null && msg.equals("success")) {
							try {
								String data = jsonObject.getString("data");
								System.err.println(data);
								ImageLoader imageLoader = ImageLoader
										.getInstance();
								// Both ImageLoader caches are cleared before display, so the
								// avatar is fetched again rather than served from cache.
								imageLoader.clearMemoryCache();
								imageLoader.clearDiskCache();
								ImageLoader.getInstance().displayImage(data,
										head_img, MyApplication.options);
								// The new URL is written into the shared User so that onResume and
								// other screens show the new avatar.
								MyApplication.getInstance().getUser_2()
										.setLawyerHeadUrl(data);
								user = MyApplication.getInstance().getUser_2();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}
				}, user.getId(), bitmapToBase64, ".png", "updateLawyerHeadPic");
			} else {
				Toast.makeText(this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
			}

			break;

		default:
			break;
		}
	}

	/**
	 * 字符串转bitmap方法
	 */
	public Bitmap stringtoBitmap(String string) {
		// Returns null on failure: Base64.decode throws IllegalArgumentException on bad input,
		// which is caught below, and decodeByteArray returns null for bytes that are not an image.
		Bitmap bitmap = null;
		try {
			byte[] bitmapArray = Base64.decode(string, Base64.DEFAULT);
			bitmap = BitmapFactory
					.decodeByteArray(bitmapArray, 0, bitmapArray.length);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed, so only back_img closes this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
