/*
 * Walks a rejected lawyer from the info screen through PersonChangeInfoActivity. The commit button
 * needs a surname, the ID number's check digit is validated, the city comes back from
 * CityActivity, and the licence photo is taken by camera into a MediaStore file and then cropped.
 * After the commit, the backend record holds the new auth state, city and licence URL, and the
 * app's user is a new object that keeps the profile fields the form does not touch. A second test
 * opens the screen with no user and expects commit to be disabled.
 */
package com.velnezo.redhat.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnezo.redhat.MediaStoreProvider;
import com.velnezo.redhat.MyApplication;
import com.velnezo.redhat.activity.CityActivity;
import com.velnezo.redhat.activity.PersonChangeInfoActivity;
import com.velnezo.redhat.activity.PersonInfoActivity;
import com.velnezo.redhat.bean.User;
import com.velnezo.redhatlaw_law.R;

/** A rejected lawyer resubmits the qualification (ID check, city, licence photo by camera). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonChangeInfoTest extends ProfileCase {

	@Test
	public void rejectedLawyerResubmitsAndKeepsTheRestOfTheProfile() throws Exception {
		User before = login("13500000004"); // the review rejected him
		PersonInfoActivity info = start(PersonInfoActivity.class, null);
		info.findViewById(R.id.personageinfo_auth_rl).performClick();
		PersonChangeInfoActivity c = start(PersonChangeInfoActivity.class, next(info, PersonChangeInfoActivity.class));
		assertEquals("审核未通过", ((TextView) c.findViewById(R.id.persomchange_tv_show1)).getText().toString());
		assertEquals("北京市", ((TextView) c.findViewById(R.id.personchange_workCity_edt)).getText().toString());

		EditText last = (EditText) c.findViewById(R.id.personchange_lastName_edt);
		// Clearing the surname disables commit at once, so the button follows the field as it
		// changes.
		last.setText("");
		assertFalse(c.findViewById(R.id.persomchange_commit_btn).isEnabled());
		last.setText("洋");

		EditText id = (EditText) c.findViewById(R.id.personchange_identityCode_edt);
		id.setText("110105198003150038"); // wrong check digit
		c.findViewById(R.id.persomchange_commit_btn).performClick();
		assertEquals("身份证号码错误，请重新输入", ShadowToast.getTextOfLatestToast());
		// Only the last digit differs from the rejected number, so the check-digit rule alone
		// decides.
		id.setText("110105198003150039");

		c.findViewById(R.id.personchange_workCity_rl).performClick();
		// The city reply carries both an id and a name: the id is what the user object keeps and
		// the name is what is saved and shown.
		shadowOf(c).receiveResult(next(c, CityActivity.class), Activity.RESULT_OK,
				new Intent().putExtra("id", 2).putExtra("city_name", "上海市"));

		// Installed before the take-picture tap, because the capture intent must carry an output
		// Uri; scanned is the file behind it.
		MediaStoreProvider.install();
		c.findViewById(R.id.persomchange_up_up_imge).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_takepic).performClick();
		Intent capture = shadowOf(c).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		assertNotNull(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		try (FileOutputStream out = new FileOutputStream(MediaStoreProvider.scanned)) { // the camera writes the file
			// A small real JPEG is written so that the app has a readable file when the result
			// comes in.
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The capture result has no data, so the app has to go on with the file it chose and hand
		// that file to the crop.
		shadowOf(c).receiveResult(capture, Activity.RESULT_OK, null);
		Intent crop = shadowOf(c).getNextStartedActivity();
		assertEquals(Uri.fromFile(MediaStoreProvider.scanned), crop.getData());
		// The crop keeps aspect, e.g. 3:2 with 300x200 gives 3*200 = 2*300.
		assertEquals(crop.getIntExtra("aspectX", 0) * crop.getIntExtra("outputY", 0), // not stretched
				crop.getIntExtra("aspectY", 0) * crop.getIntExtra("outputX", 0));
		shadowOf(c).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(320, 213, Bitmap.Config.ARGB_8888)));
		assertNotNull(((ImageView) c.findViewById(R.id.persomchange_up_show_imge)).getDrawable());

		c.findViewById(R.id.persomchange_commit_btn).performClick();
		// The commit finishes the screen only after the request succeeds.
		waitFor(c::isFinishing);
		User saved = lawyer("13500000004");
		assertEquals(2, saved.getIsAuth());
		assertEquals("上海市", saved.getCityName());
		assertNotEquals(before.getLicenceUrl(), saved.getLicenceUrl());
		// The app's user has cityId 2 from the city reply while keeping its e-mail and
		// notification status, so the form's fields were merged into the profile rather than
		// replacing it.
		User now = MyApplication.getInstance().getUser_2();
		assertEquals(2, now.getIsAuth());
		assertEquals(2, now.getCityId());
		assertEquals("liuyang@example.com", now.getEmail());
		assertEquals("0", now.getNotiStatus());
		// A new user object has replaced the one returned by login.
		assertFalse(now == before);
	}

	@Test
	public void opensWithoutAUser() {
		// With no user, the form cannot be committed.
		PersonChangeInfoActivity c = start(PersonChangeInfoActivity.class, null);
		assertFalse(c.findViewById(R.id.persomchange_commit_btn).isEnabled());
	}
}
