/*
 * Lets the user take or choose an image, crop it, and get it back as Base64 text. showPopWindow
 * offers camera or gallery, and each starts an activity for a result under its own request code.
 * startPhotoZoom takes an image Uri and starts a crop under CODE_COPY_REQUEST. getImageToView
 * reads the cropped thumbnail from the result Intent, encodes it with bitmapToBase64, and enables
 * next_btn. The instance holds state across these calls: type picks the crop size, and the last
 * encoded string stays in bitmapToBase64.
 */
package com.velnezo.redhat.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.velnezo.redhat.base64.BASE64Encoder;
import com.velnezo.redhatlaw_law.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 上传图片
 */
public class UpImageUtil {

	/**
	 * The request codes have distinct values, so a result handler can tell which
	 * startActivityForResult call a result belongs to.
	 */
	public static final int CODE_GALLERY_REQUEST = 0x1;
	public static final int CODE_CAMERA_REQUEST = 0x2;
	public static final int CODE_USER_REQUEST = 0x3;
	public static final int CODE_COPY_REQUEST = 0x4;
	/**
	 * Crop shapes for type. With any other value, startPhotoZoom adds no aspect or output-size
	 * extras.
	 */
	public static final int COPY_TYPE_CIRCLE = 0x5;
	public static final int COPY_TYPE_RECTANGLE = 0x6;
	/**
	 * Set once in the constructor. It picks the crop size in startPhotoZoom and decides whether
	 * getImageToView restyles next_btn.
	 */
	int type;
	/**
	 * Anchors the popup and stays disabled until an image has been encoded.
	 */
	View next_btn;
	/** 保存拍摄图片的文件名称 */
	public static final String IMAGE_FILE_NAME = "image.jpg";
	private Activity activity;
	private Bitmap bitmap;
	/**
	 * Null until a crop result has been encoded. A later call without extras returns the earlier
	 * value.
	 */
	private String bitmapToBase64 = null;

	private PopupWindow popupWindow;

	/**
	 * @param activity
	 * @param showImage
	 * @param next_btn
	 * @param type
	 *            , 0x5代表圆形，0x6代表矩形
	 */
	public UpImageUtil(Activity activity, ImageView showImage, View next_btn,
			int type) {
		this.activity = activity;
		this.next_btn = next_btn;
		this.type = type;
	}

	// 弹出popwindow
	public void showPopWindow() {
		View vPopWindow = ((LayoutInflater) activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.item_changehead_popwindow, null, false);
		popupWindow = new PopupWindow(vPopWindow, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setTouchable(true);
		Button btn_takepic = (Button) vPopWindow.findViewById(R.id.btn_takepic);
		btn_takepic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each button closes the popup before acting, so it is not left open over the
				// activity when the picker or camera returns.
				popupWindow.dismiss();
				// 点击拍照判断是否有SD卡
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					choseHeadImageFromCameraCapture();
				} else {
					Toast.makeText(activity, "请确认已经插入SD卡", Toast.LENGTH_LONG)
							.show();
				}
			}
		});
		Button btn_chooicepic = (Button) vPopWindow
				.findViewById(R.id.btn_chooicepic);
		btn_chooicepic.setOnClickListener(new OnClickListener() {
			// 点击选择图片
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				selectPicFromLocal();// 从本地选择图片
			}
		});

		Button btn_change_cancle = (Button) vPopWindow
				.findViewById(R.id.btn_change_cancle);
		btn_change_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		// Full width, at the bottom of the window that holds next_btn.
		popupWindow.showAtLocation(next_btn, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 从照相界面获取图片
	 */
	private void choseHeadImageFromCameraCapture() {
		Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 判断存储卡是否可以用，可用进行存储
		if (hasSdcard()) {
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(), IMAGE_FILE_NAME)));
		}
		activity.startActivityForResult(intentFromCapture, CODE_CAMERA_REQUEST);
	}

	/**
	 * 
	 * 选择图片 从本地选择图片 方法
	 */
	public void selectPicFromLocal() {
		Intent intent;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");

		} else {
			intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

		}
		activity.startActivityForResult(intent, CODE_GALLERY_REQUEST);
	}

	// ***************************调用剪切************************//
	public void startPhotoZoom(Uri uri) {
		System.out.println("剪裁了");

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");// uri是已经选择的图片Uri

		intent.putExtra("crop", "true");// 可裁剪
		
		// Circle gives a 1:1 crop at 150x150. Rectangle gives 3:2 at 480x320, since 480/320 = 1.5
		// = 3/2.
		switch (type) {    //调整裁剪大小
		case COPY_TYPE_CIRCLE:    //圆
			intent.putExtra("aspectX", 1);// X方向上的比例
			intent.putExtra("aspectY", 1);// Y方向上的比例
			intent.putExtra("outputX", 150);// 裁剪区的宽
			intent.putExtra("outputY", 150);// 裁剪区的高
			break;
		case COPY_TYPE_RECTANGLE:    //矩形（身份证正反面）
			intent.putExtra("aspectX", 3);// X方向上的比例
			intent.putExtra("aspectY", 2);// Y方向上的比例
			intent.putExtra("outputX", 480);// 裁剪区的宽
			intent.putExtra("outputY", 320);// 裁剪区的高
			break;

		}

		// The crop activity puts the cropped bitmap in the "data" extra, which is where
		// getImageToView reads it.
		intent.putExtra("return-data", true);
		// return-data=true传递的为缩略图，小内存适用
		System.out.println("剪裁了完了");

		activity.startActivityForResult(intent, CODE_COPY_REQUEST);
	}

	/**
	 * 从剪切图片返回的数据 BASE64编码
	 */
	public String getImageToView(Intent data) {
		// A null Intent or one with no extras changes nothing and returns the previous encoding,
		// which is null on the first call.
		if (data != null) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				bitmap = extras.getParcelable("data");
				Toast.makeText(activity, "上传成功", Toast.LENGTH_LONG).show();
				bitmapToBase64 = bitmapToBase64(bitmap);
				// next_btn is enabled only when encoding produced a string. Rectangle mode also
				// gives it the bg_btn background.
				if (bitmapToBase64 != null) {
					if (type == COPY_TYPE_RECTANGLE) {
						next_btn.setBackgroundResource(R.drawable.bg_btn);
					}
					next_btn.setEnabled(true);
				}
				System.err.println("bitmap          " + bitmapToBase64);
			}
		}
		return bitmapToBase64;
	}

	/**
	 * bitmap 转换为 base64
	 * 
	 * @param bitmap
	 * @return
	 */
	public static String bitmapToBase64(Bitmap bitmap) {

		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			// A null bitmap returns null without creating a stream.
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				// JPEG at quality 100. NO_WRAP below gives one line with no newline characters.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				baos.flush();
				baos.close();

				// ByteArrayOutputStream.close has no effect, so toByteArray still returns the data
				// after the close above, and the second close in finally does no harm.
				byte[] bitmapBytes = baos.toByteArray();
				result = Base64.encodeToString(bitmapBytes, Base64.NO_WRAP);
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
	 * base64转为bitmap
	 * 
	 * @param base64Data
	 * @return
	 */
	public static Bitmap base64ToBitmap(String base64Data) {
		// DEFAULT decoding also reads the NO_WRAP text from bitmapToBase64. decodeByteArray
		// returns null when the bytes are not a supported image.
		byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
		Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		return bitmap;
	}

	public static String GetImageStr() {// 将图片文件转化为字节数组字符串，并对其进行Base64编码处理
		String imgFile = "d:\\111.jpg";// 待处理的图片
		InputStream in = null;
		byte[] data = null;
		// 读取图片字节数组
		try {
			in = new FileInputStream(imgFile);
			data = new byte[in.available()];
			in.read(data);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 对字节数组Base64编码
		BASE64Encoder encoder = new BASE64Encoder();
		return encoder.encode(data);// 返回Base64编码过的字节数组字符串
	}

	/**
	 * 判断是否有内存卡
	 */
	public static boolean hasSdcard() {
		// True only for MEDIA_MOUNTED. A read-only mount has its own state and gives false.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED) ? true : false;
	}
}
