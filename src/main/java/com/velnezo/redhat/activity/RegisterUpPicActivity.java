/*
 * Lets a user add a licence photo during registration, from the camera or the gallery, then crops
 * it and passes it on Base64-encoded with the registration data to the next screen. Tapping the
 * upload image opens a popup at the bottom of the screen. Its buttons start a capture or pick
 * intent, and onActivityResult sends both kinds of result to startPhotoZoom. The crop result
 * reaches getImageToView, which shows the bitmap, stores its Base64 text in bitmapToBase64 and
 * enables the next button. The next button then copies that text into the registInfo received from
 * the starting intent.
 */
package com.velnezo.redhat.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.velnezo.redhat.bean.UserRegistInfo;
import com.velnezo.redhatlaw_law.R;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * 设置营业执照照片
 * @ClassName: RegisterUpPicActivity
 */
public class RegisterUpPicActivity extends Activity implements
		View.OnClickListener {
	/* 照片文件名称 */
	private static final String IMAGE_FILE_NAME = "image.jpg";
	/* 请求码 */
	private static final int CODE_GALLERY_REQUEST = 1;
	/**
	 * Request codes match each returned result to the step that started it in onActivityResult.
	 */
	private static final int CODE_CAMERA_REQUEST = 2;
	private static final int CODE_USER_REQUEST = 3;
	/**
	 * Request code for the crop step, whose result is kept as the final picture and not cropped
	 * again.
	 */
	private static final int CODE_COPY_REQUEST = 4;
	/**
	 * Held in a field so every button listener in the popup can dismiss it; showPopWindow replaces
	 * it with a new window on each call.
	 */
	private PopupWindow popupWindow;

	private ImageView back; // 返回
	private Button next_btn; // 下一步按钮
	private ImageView showImage; // 显示已经保存好的图片
	private ImageView upPic; // 上传营业执照图片
	private Bitmap bitmap; // 保存的图片
	/**
	 * Stays null until a crop result has been encoded, and the next button checks it before moving
	 * on.
	 */
	private String bitmapToBase64 = null; // 图片base64编码形式
	/**
	 * Received from the starting intent under the key registInfo and passed on to the next screen
	 * with the licence fields filled in.
	 */
	private UserRegistInfo registInfo; // 注册代理人的信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//调用个推服务
		PushManager.getInstance().initialize(this.getApplicationContext());
		// 去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_register_uppic_activity); // 设置界面
		// The caller must supply this extra, because the next-button handler writes into it
		// without a null check.
		registInfo = (UserRegistInfo) this.getIntent().getSerializableExtra(
				"registInfo");
		initView(); // 初始化控件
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
		back = (ImageView) findViewById(R.id.register_up_back_imge); // 返回按钮
		back.setOnClickListener(this);
		showImage = (ImageView) findViewById(R.id.register_up_show_imge);
		upPic = (ImageView) findViewById(R.id.register_up_up_imge); // 上传按钮
		upPic.setOnClickListener(this);
		next_btn = (Button) findViewById(R.id.register_up_next_btn);
		// Disabled until getImageToView has produced a Base64 string, so the null check in onClick
		// is a second guard.
		next_btn.setEnabled(false);
		next_btn.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_up_back_imge: // 返回
			finish();
			break;
		case R.id.register_up_up_imge: // 上传
			showPopWindow();
			break;
		case R.id.register_up_next_btn: // 下一步
			// A missing picture is rejected first, then a string whose length in whole units of
			// 1024×1024 characters is over 4. Integer division means 5,000,000 characters gives 4
			// and passes, while 5,300,000 gives 5 and is rejected.
			if (bitmapToBase64 == null) {
				Toast.makeText(RegisterUpPicActivity.this, "未上传照片",
						Toast.LENGTH_LONG).show();
			} else if ((bitmapToBase64.length()) / 1024 / 1024 > 4) {
				Toast.makeText(RegisterUpPicActivity.this,
						"图片太大，请重新上传大小在2M以内的图片", Toast.LENGTH_LONG)
						.show();
			} else {
				System.err.println("bitmapToBase64大小" + bitmapToBase64.length());
				// The image travels as text, and the suffix is set separately to match the JPEG
				// output of bitmapToBase64.
				registInfo.setLicenceFile(bitmapToBase64); // 图片base64位传入registInfo实体中
				registInfo.setFileSurfix(".jpg");  // 设置图片格式
				Intent intent = new Intent(RegisterUpPicActivity.this,
						RegisterChooiseLikeActivity.class);
				intent.putExtra("registInfo", registInfo);
				intent.addFlags(RegisterChooiseLikeActivity.FLAG_REGISTER);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}

	// 拍照和图片选择弹出菜单
	private void showPopWindow() {
		// 自定义视图
		View vPopWindow = ((LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.item_changehead_popwindow, null, false);
		// 创建PopupWindow，指定视图，属性
		popupWindow = new PopupWindow(vPopWindow, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.setFocusable(true); // 获取焦点
		// A PopupWindow closes on outside touches only when it has a background, so an empty
		// drawable is set.
		popupWindow.setBackgroundDrawable(new BitmapDrawable()); // 设置背景透明
		popupWindow.setTouchable(true); // 响应触屏事件

		Button btn_takepic = (Button) vPopWindow.findViewById(R.id.btn_takepic); // 拍照
		btn_takepic.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Each choice closes the popup before starting its own step.
				popupWindow.dismiss(); // 关闭弹出菜单
				// 判断内存卡是否可用，可用的话就进行储存,调用相机
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					// The camera writes its photo to external storage, so capture starts only when
					// that storage is mounted.
					choseHeadImageFromCameraCapture();
				} else {
					Toast.makeText(getApplicationContext(), "请确认已经插入SD卡",
							Toast.LENGTH_LONG).show();
				}
			}
		});

		Button btn_chooice_pic = (Button) vPopWindow
				.findViewById(R.id.btn_chooicepic); // 本地选择
		btn_chooice_pic.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				popupWindow.dismiss(); // 关闭弹出菜单
				// 从本地选择图片
				selectPicFromLocal();

			}
		});

		Button btn_change_cancle = (Button) vPopWindow
				.findViewById(R.id.btn_change_cancle); // 取消
		btn_change_cancle.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				popupWindow.dismiss(); // 关闭弹出菜单
			}
		});

		// The next button only supplies a window token here; Gravity.BOTTOM with zero offsets puts
		// the popup at the bottom edge of the screen.
		popupWindow.showAtLocation(next_btn, Gravity.BOTTOM, 0, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture, pick or crop leaves the current picture and Base64 text as they
		// were.
		if (resultCode == RESULT_CANCELED)
			return;

		switch (requestCode) {
		// 拍照
		case CODE_CAMERA_REQUEST:
			// The camera result is not read from the intent here; the photo is read back from the
			// same external-storage file that choseHeadImageFromCameraCapture set as EXTRA_OUTPUT.
			File temp = new File(Environment.getExternalStorageDirectory(),
					IMAGE_FILE_NAME);
			System.out.println("temp" + temp);
			startPhotoZoom(Uri.fromFile(temp));
			break;
		// 本地相册选择
		case CODE_GALLERY_REQUEST:
			// The picker returns the chosen image as the intent's data URI, which is cropped the
			// same way as the camera file.
			Uri selectedImage = data.getData();
			System.out.println("selectedImage" + selectedImage);
			startPhotoZoom(selectedImage);
			break;
		// 裁剪结果
		case CODE_COPY_REQUEST:
			System.out.println("dfdfgdfg");
			// The crop result is the last step and fills the preview and the Base64 text.
			getImageToView(data);
			break;
		default:
			break;
		}
	}

	/**
	 * 调用相机拍照
	 */
	private void choseHeadImageFromCameraCapture() {
		Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 判断存储卡是否可用，存储照片文件
		if (hasSdcard()) {
			// EXTRA_OUTPUT makes the camera save the full photo under a fixed name in the storage
			// root, so each capture overwrites the one before.
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(), IMAGE_FILE_NAME)));
		}
		startActivityForResult(intentFromCapture, CODE_CAMERA_REQUEST);
	}

	/**
	 * 从本地选择图片
	 */
	public void selectPicFromLocal() {
		Intent intent = null;
		// Below KitKat a generic content picker filtered to images is used; from KitKat on,
		// ACTION_PICK opens the media store's image collection directly.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		} else {
			intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, CODE_GALLERY_REQUEST);
	}

	/**
	 * 进入裁剪界面并且可以直接返回剪切的值
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		System.out.println("剪裁了");
		// Asks the system crop action for a 3:2 area scaled to 480 by 320, which keeps the same
		// ratio. return-data asks for the bitmap in the result extras rather than in a file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 2);
		intent.putExtra("outputX", 480);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		System.out.println("剪裁了完了");
		startActivityForResult(intent, CODE_COPY_REQUEST); // 返回裁剪结果
	}

	/**
	 * 直接返回剪切的图片
	 * 
	 * @param data
	 */
	private void getImageToView(Intent data) {
		Bundle bundle = data.getExtras();
		if (bundle != null) {
			// The bitmap comes back under the key data because startPhotoZoom set return-data.
			bitmap = bundle.getParcelable("data");
			showImage.setImageBitmap(bitmap);
			// 上传成功
			Toast.makeText(RegisterUpPicActivity.this, "上传成功", Toast.LENGTH_LONG).show();
			// Encoding happens once here, so the next button only checks the stored string; a null
			// result leaves the button disabled.
			bitmapToBase64 = bitmapToBase64(bitmap); // 转化为base64编码
			if (bitmapToBase64 != null) {
				next_btn.setBackgroundResource((R.drawable.bg_btn)); // 设置可以点击的背景
				next_btn.setEnabled(true);
			}
			System.err.println("bitmap" + bitmap + "fdvdfdb" + "bitmapToBase64"
					+ bitmapToBase64);
		}
	}

	/**
	 * bitmap转入base64编码
	 * 
	 * @param bitmap
	 * @return
	 */
	public static String bitmapToBase64(Bitmap bitmap) {
		// Compresses the bitmap to JPEG in memory and Base64-encodes the bytes, returning null for
		// a null bitmap or an IOException. Closing a ByteArrayOutputStream has no effect, so
		// toByteArray after close still returns the data, and the second close in finally does no
		// harm.
		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				// Quality 100 gives the largest JPEG, which the size check in onClick then limits.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				baos.flush();
				baos.close();

				byte[] bitmapBytes = baos.toByteArray();
				// NO_WRAP leaves out line breaks, so the result is one unbroken string.
				result = Base64.encodeToString(bitmapBytes, Base64.NO_WRAP); // 设置成base64编码字符串情况不换行
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null) {
					baos.flush();
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 检测sd卡是否存在
	 * 
	 * @return
	 */
	public static boolean hasSdcard() {
		// This is the same mounted-state test the popup's camera button runs before capturing.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	// 防止按手机回退键时销毁准备界面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the hardware back key, so this screen closes only through the
		// back image; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
