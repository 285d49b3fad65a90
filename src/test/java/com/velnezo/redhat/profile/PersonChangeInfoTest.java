package com.velnezo.redhat.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnezo.redhat.MyApplication;
import com.velnezo.redhat.activity.CityActivity;
import com.velnezo.redhat.activity.PersonChangeInfoActivity;
import com.velnezo.redhat.activity.PersonInfoActivity;
import com.velnezo.redhat.bean.User;
import com.velnezo.redhatlaw_law.R;

/** Job 16: a rejected lawyer resubmits the qualification (ID check, city, licence photo by camera). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonChangeInfoTest extends ProfileCase {

	/** The phone's media provider as the camera start uses it: a scanned file gets a content uri. */
	public static class Media extends ContentProvider {
		static File scanned;
		public Bundle call(String method, String arg, Bundle extras) {
			scanned = new File(arg);
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return b;
		}
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void rejectedLawyerResubmitsAndKeepsTheRestOfTheProfile() throws Exception {
		User before = login();
		before.setIsAuth(0); // the review rejected him (the backend replacement has no reviewer)
		PersonInfoActivity info = start(PersonInfoActivity.class, null);
		info.findViewById(R.id.personageinfo_auth_rl).performClick();
		PersonChangeInfoActivity c = start(PersonChangeInfoActivity.class, next(info, PersonChangeInfoActivity.class));
		assertEquals("审核未通过", ((TextView) c.findViewById(R.id.persomchange_tv_show1)).getText().toString());
		assertEquals("北京市", ((TextView) c.findViewById(R.id.personchange_workCity_edt)).getText().toString());

		EditText id = (EditText) c.findViewById(R.id.personchange_identityCode_edt);
		id.setText("110105198003150038"); // wrong check digit
		c.findViewById(R.id.persomchange_commit_btn).performClick();
		assertEquals("身份证号码错误，请重新输入", ShadowToast.getTextOfLatestToast());
		id.setText("110105198003150039");

		c.findViewById(R.id.personchange_workCity_rl).performClick();
		shadowOf(c).receiveResult(next(c, CityActivity.class), Activity.RESULT_OK,
				new Intent().putExtra("id", 2).putExtra("city_name", "上海市"));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a phone with its storage
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		c.findViewById(R.id.persomchange_up_up_imge).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_takepic).performClick();
		Intent capture = shadowOf(c).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		assertNotNull(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		try (FileOutputStream out = new FileOutputStream(Media.scanned)) { // the camera writes the file
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(c).receiveResult(capture, Activity.RESULT_OK, null);
		Intent crop = shadowOf(c).getNextStartedActivity();
		assertEquals(Uri.fromFile(Media.scanned), crop.getData());
		shadowOf(c).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(320, 213, Bitmap.Config.ARGB_8888)));
		assertNotNull(((ImageView) c.findViewById(R.id.persomchange_up_show_imge)).getDrawable());

		c.findViewById(R.id.persomchange_commit_btn).performClick();
		waitFor(c::isFinishing);
		User saved = server("13800000000");
		assertEquals(2, saved.getIsAuth());
		assertEquals("上海市", saved.getCityName());
		assertNotEquals(before.getLicenceUrl(), saved.getLicenceUrl());
		User now = MyApplication.getInstance().getUser_2();
		assertEquals(2, now.getIsAuth());
		assertEquals(2, now.getCityId());
		assertEquals("liming@example.com", now.getEmail());
		assertEquals("0", now.getNotiStatus());
		assertFalse(now == before);
	}
}
