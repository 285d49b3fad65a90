/*
 * Lets a lawyer edit and resubmit name, licence number, identity number, work city and a licence
 * image, then sends them to the server. onCreate binds views, prefills them from the application's
 * user and builds the UpImageUtil that drives gallery, camera and crop. onActivityResult receives
 * the chosen city and each image step, ending with a Base64 string kept in bitmapToBase64. A
 * shared TextWatcher rereads the inputs on every edit and enables the commit button only when all
 * are filled. Commit checks the identity number, fills a UserRegistInfo and calls
 * RequesService.updateLawyerInfo; response, the listener method, parses the returned user, stores
 * it in MyApplication and closes the screen.
 */
package com.velnezo.redhat.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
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
import com.velnezo.redhat.bean.UserRegistInfo;
import com.velnezo.redhat.net.RequesService;
import com.velnezo.redhat.util.IdentityCodeIsTrue;
import com.velnezo.redhat.util.NetworkConnect;
import com.velnezo.redhat.util.UpImageUtil;
import com.velnezo.redhatlaw_law.R;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改信息界面
 */
public class PersonChangeInfoActivity extends Activity implements
		View.OnClickListener, RequesService.ResponseListener {
	private EditText firstName_edt;// 姓
	private EditText lastName_edt;// 名
	private EditText lawyerlicense_edt;// 执业证号输入框
	private EditText identityCode_edt;// 身份证号输入框
	private TextView cityName_edt;// 城市
	private ImageView up_show_imge;// 显示上传图片
	private ImageView up_up_imge;// 上传大图标
	private TextView tv_show1;
	private TextView tv_show2;
	private ImageView back;
	private Button next_btn;// 完成
	/**
	 * Set only by the crop result; while no new image is chosen it stays null and is passed to the
	 * bean as null.
	 */
	private String bitmapToBase64;// 上传图片转base64码
	/**
	 * These five are filled by getViewText and read by isNext and the commit branch; they lag
	 * behind the views until getViewText runs again.
	 */
	private String lastName;
	private String firstName;
	private String licenceNo;//执业证号
	private String identityCode;//身份证号
	private String cityName;//工作市

	/**
	 * Written by getUserInfo while parsing; response uses a local variable of the same name
	 * instead.
	 */
	private String msg;
	private boolean flag;
	private User user;
	UpImageUtil imageUtil;// 图片上传工具类
	InputMethodManager manager;
	private RelativeLayout personchange_workCity_rl;//工作地点选择框
	/**
	 * One bean is reused for every commit, so values from a previous attempt remain until
	 * overwritten.
	 */
	private UserRegistInfo registInfo = null;// 创建用户信息的bean
	/**
	 * Replaced by the user's cityId in onCreate and by the city picker's result.
	 */
	private int cityId=269;//选择的城市的id
	/**
	 * Request code for CityActivity; the image steps use the request codes defined in UpImageUtil.
	 */
	private static final int REQUESTCODE = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		PushManager.getInstance().initialize(this.getApplicationContext()); 
		manager = ((InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE));
		setContentView(R.layout.layout_personchange_activity);
		initView();
		user=MyApplication.getInstance().getUser_2();
		// Without a user the inputs stay empty and cityId keeps its default.
		if (user!=null) {
			setViewText();
			cityId=user.getCityId();
		}
		registInfo = new UserRegistInfo();
		// Has to come after initView, because it receives the bound preview image and commit
		// button.
		imageUtil = new UpImageUtil(this, up_show_imge, next_btn, UpImageUtil.COPY_TYPE_RECTANGLE);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);// 统计页面
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);// 统计使用时长
	}
	/**
	 * All four EditTexts share one watcher; the city TextView has none, so choosing a city does
	 * not by itself recompute the button state.
	 */
	private void initView() {
		ChangText changText=new ChangText();
		personchange_workCity_rl=(RelativeLayout) findViewById(R.id.personchange_workCity_rl);
		personchange_workCity_rl.setOnClickListener(this);
		back=(ImageView) findViewById(R.id.personchange_back_img);
		back.setOnClickListener(this);
		firstName_edt = (EditText) findViewById(R.id.personchange_firstName_edt);
		firstName_edt.addTextChangedListener(changText);
		lastName_edt = (EditText) findViewById(R.id.personchange_lastName_edt);
		lastName_edt.addTextChangedListener(changText);
		lawyerlicense_edt = (EditText) findViewById(R.id.personchange_lawyerlicense_edt);
		lawyerlicense_edt.addTextChangedListener(changText);
		identityCode_edt = (EditText) findViewById(R.id.personchange_identityCode_edt);
		identityCode_edt.addTextChangedListener(changText);
		cityName_edt=(TextView) findViewById(R.id.personchange_workCity_edt);
		up_show_imge = (ImageView) findViewById(R.id.persomchange_up_show_imge);
		up_up_imge = (ImageView) findViewById(R.id.persomchange_up_up_imge);
		up_up_imge.setOnClickListener(this);
		tv_show1=(TextView) findViewById(R.id.persomchange_tv_show1);
		tv_show2=(TextView) findViewById(R.id.persomchange_tv_show2);
		next_btn = (Button) findViewById(R.id.persomchange_commit_btn);
		// Starts disabled; the watcher enables it once every value has text.
		next_btn.setEnabled(false);
		next_btn.setOnClickListener(this);
	}
	/*
	 * 设置View的值
	 */
	private void setViewText() {
		// Each setText on an EditText fires the shared watcher; the last one, licence, runs isNext
		// with all five values, so a full prefill leaves the button enabled.
		firstName_edt.setText(user.getFirstNam());
		lastName_edt.setText(user.getLastName());
		cityName_edt.setText(user.getCityName());
		// Appending an empty string turns a null identity number into the text "null".
		identityCode_edt.setText(user.getIdentifyNo()+"");
		lawyerlicense_edt.setText(user.getLicenceNo());
		// Only isAuth 0 changes the hint texts; other states keep the layout's text.
		switch (user.getIsAuth()) {
		case 0:
			tv_show1.setText("审核未通过");
			tv_show2.setText("请重新提交所需信息");
			break;
		default:
			break;
		}
		ImageLoader imageLoader=ImageLoader.getInstance();
		// Both caches are emptied so the licence image is fetched again rather than shown from
		// cache; this clears every image the loader has cached, not only this one.
		imageLoader.clearMemoryCache();
		imageLoader.clearDiskCache();
		ImageLoader.getInstance().displayImage(user.getLicenceUrl(), up_show_imge, MyApplication.options);
	}
	/**
	 * 从view中取input的值
	 */
	private void getViewText() {
		// Copies the current text of all five inputs; the city comes from the TextView set by
		// prefill or by the picker.
		lastName = lastName_edt.getText().toString();
		firstName = firstName_edt.getText().toString();
		licenceNo=lawyerlicense_edt.getText().toString();
		identityCode=identityCode_edt.getText().toString();
		cityName=cityName_edt.getText().toString();
	}
	/**
	 * 判断能否点击
	 */
	private void isNext() {
		// Disables the button with the grey background if any of the five values is empty,
		// checking the city first; otherwise enables it with the normal background.
		if (TextUtils.isEmpty(cityName)) {
			next_btn.setEnabled(false);
			next_btn.setBackgroundResource(R.drawable.bg_btn_1_1);

		}else if(TextUtils.isEmpty(firstName)){
			next_btn.setEnabled(false);
			next_btn.setBackgroundResource(R.drawable.bg_btn_1_1);
		}else if(TextUtils.isEmpty(licenceNo)){
			next_btn.setEnabled(false);
			next_btn.setBackgroundResource(R.drawable.bg_btn_1_1);
		}else if(TextUtils.isEmpty(identityCode)){
			next_btn.setEnabled(false);
			next_btn.setBackgroundResource(R.drawable.bg_btn_1_1);
		}else if(TextUtils.isEmpty(lastName)){
			next_btn.setEnabled(false);
			next_btn.setBackgroundResource(R.drawable.bg_btn_1_1);
		}
		else {
			next_btn.setEnabled(true);
			next_btn.setBackgroundResource(R.drawable.bg_btn);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personchange_back_img:
			finish();
			break;
		case R.id.personchange_workCity_rl:
			Intent intent=new Intent(PersonChangeInfoActivity.this, CityActivity.class);
			startActivityForResult(intent, REQUESTCODE);
			break;
		case R.id.persomchange_up_up_imge:
			imageUtil.showPopWindow();
			break;

		case R.id.persomchange_commit_btn:// 完成请求
			getViewText();
			// Runs before anything is sent; an invalid number shows a toast and returns without a
			// request.
			IdentityCodeIsTrue isTrue=new IdentityCodeIsTrue();
			if(!isTrue.verify(identityCode)){
				Toast.makeText(PersonChangeInfoActivity.this, "身份证号码错误，请重新输入", Toast.LENGTH_SHORT).show();
				return;
			}
			// Refreshes the button from the values just read.
			isNext();
			registInfo.setFirstName(firstName);
			registInfo.setLastName(lastName);
			registInfo.setLicenceNo(licenceNo);
			registInfo.setCityId(cityId);
			System.err.println("registInfo.getCityId()" + registInfo.getCityId());
			registInfo.setIdentifyNo(identityCode);
			// Integer division on the Base64 length: 3,145,728 characters gives 3 and is refused,
			// while 2,500,000 gives 2 and passes, so only strings of at least 3 × 1,048,576
			// characters are refused.
			if(bitmapToBase64!=null && bitmapToBase64.length()/(1024*1024)>2){
				Toast.makeText(PersonChangeInfoActivity.this, "图片太大，请重新上传大小在2M以内的图片", Toast.LENGTH_LONG).show();
			}else{
				registInfo.setLicenceFile(bitmapToBase64);
				registInfo.setFileSurfix(".jpg");
				if (NetworkConnect.isNetworkConnected(PersonChangeInfoActivity.this)) {
					RequesService.updateLawyerInfo(PersonChangeInfoActivity.this, registInfo, user.getId(), ".png", "updateLawyerInfo");
				} else {
					Toast.makeText(PersonChangeInfoActivity.this, "网络异常，请检查网络",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;

		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The city picker returns a name and an id; a missing id reads as 1.
		if(requestCode==REQUESTCODE&&resultCode==RESULT_OK){
			String cityName = data.getStringExtra("city_name");  
			cityId=data.getIntExtra("id", 1);
			cityName_edt.setText(cityName);
			cityName_edt.setTextColor(Color.parseColor("#000000"));
		}
		// A cancelled pick, capture or crop ends here.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case UpImageUtil.CODE_GALLERY_REQUEST://相册图片选取
			if (data != null) {
				Uri selectedImage = data.getData();
				System.out.println("selectedImage" + selectedImage);
				imageUtil.startPhotoZoom(selectedImage);
			}
			break;
		case UpImageUtil.CODE_CAMERA_REQUEST://照相
			// Passes image.jpg at the external storage root on to cropping.
			File temp = new File(Environment.getExternalStorageDirectory(),
					"image.jpg");
			System.out.println("temp" + temp);
			imageUtil.startPhotoZoom(Uri.fromFile(temp));
			break;
		case UpImageUtil.CODE_COPY_REQUEST://裁剪返回
			System.out.println("dfdfgdfg");
			// getImageToView returns the cropped image as Base64; decoding it back shows the
			// preview from the same data that will be uploaded.
			bitmapToBase64 = imageUtil.getImageToView(data);
			up_show_imge.setImageBitmap(stringtoBitmap(bitmapToBase64));
			break;
		default:
			break;
		}
	}
	/**
	 * Any exception while decoding is caught and yields null, and setImageBitmap(null) then clears
	 * the preview.
	 */
	public Bitmap stringtoBitmap(String string) {
		// 将字符串转换成Bitmap类型
		Bitmap bitmap = null;
		try {
			byte[] bitmapArray;
			bitmapArray = Base64.decode(string, Base64.DEFAULT);
			bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
					bitmapArray.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	@Override
	public void response(String resultJson, String flag) {// 网络返回过后调用
		String msg = null;
		try {
			msg = (new JSONObject(resultJson)).getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (msg != null && msg.equals("success")) {//成功，返回新的个人信息的json
			User user = getUserInfo(resultJson);
			MyApplication.getInstance().setUser(null);
			MyApplication.getInstance().setUser(user);
			finish();
		}
	}

	/**
	 * 解析返回的个人信息
	 */
	private User getUserInfo(String jsonStr) {
		// Parsing stops at the first missing or mistyped key and the user is returned with only
		// the fields set before it, so even a partial reply yields a non-null User.
		User user = new User();
		JSONObject object;
		try {
			object = new JSONObject(jsonStr);
			JSONObject object1 = object.getJSONObject("data");
			// Also stores msg in the field of the same name.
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
			user.setCityId(object1.getInt("cityId"));
			user.setEmail(object1.getString("email"));
			user.setNotiStatus(object1.getString("notiStatus"));
			return user;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return user;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key, so leaving without submitting needs the back image.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;  
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {// 点击屏幕使系统键盘消失
		// Only down touches not consumed by a child view reach here; they hide the keyboard of the
		// focused view.
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& getCurrentFocus() != null) {
			if (getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}
	/**
	 * One instance watches all four EditTexts; any change rereads every input and recomputes the
	 * button state.
	 */
	class ChangText implements TextWatcher {//监听内容改变事件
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
