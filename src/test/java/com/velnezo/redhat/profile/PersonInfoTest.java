/*
 * Tests PersonInfoActivity and the screens it starts: the read-only qualification view of an
 * approved lawyer, the fields-of-law labels, the head picture from gallery pick through crop to
 * upload, the e-mail editor and the fields-of-law chooser. Results from started screens are fed
 * back with receiveResult or callOnActivityResult. Network replies are awaited with waitFor or
 * with settle, which joins the app's post threads and then runs the main looper. Checks compare
 * the app's in-memory user with the backend record, to show that a change reached both or neither.
 */
package com.velnezo.redhat.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnezo.redhat.MyApplication;
import com.velnezo.redhat.activity.E_mailActiivty;
import com.velnezo.redhat.activity.PersonInfoActivity;
import com.velnezo.redhat.activity.PersonIntelligenceInfoActivity;
import com.velnezo.redhat.activity.RegisterChooiseLikeActivity;
import com.velnezo.redhat.net.PostNetUtilThread1;
import com.velnezo.redhatlaw_law.R;

/** Personal info - head picture, e-mail, fields of law, qualification view. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonInfoTest extends ProfileCase {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheLawyerAndApprovedQualificationReadOnly() throws Exception {
		login("13800000000");
		PersonInfoActivity info = start(PersonInfoActivity.class, null);
		assertEquals("13800000000", text(info, R.id.personageinfo_phoneNumber_tv));
		assertEquals("liming@example.com", text(info, R.id.personageinfo_email_tv));
		assertEquals("审核通过", text(info, R.id.personageinfo_textstate_tv));
		assertEquals("合同纠纷", text(info, R.id.personageinfo_goodat_item3));

		info.findViewById(R.id.personageinfo_auth_rl).performClick();
		Activity view = start(PersonIntelligenceInfoActivity.class, next(info, PersonIntelligenceInfoActivity.class));
		assertEquals("李明远", text(view, R.id.personintelligence_Name_tv));
		assertEquals("110105198003150039", text(view, R.id.personintelligence_identityCode_tv));
		assertEquals("审核通过", text(view, R.id.personintelligence_tv_show1));
	}

	@Test
	public void aSingleLongFieldOfLawShowsAlone() throws Exception {
		// A single long field fills the first label by itself, so the second label is not visible.
		login("13500000003").setGoodAt("知识产权纠纷");
		PersonInfoActivity info = start(PersonInfoActivity.class, null);
		assertEquals("知识产权纠纷", text(info, R.id.personageinfo_goodat_item1));
		assertNotEquals(View.VISIBLE, info.findViewById(R.id.personageinfo_goodat_item2).getVisibility());
	}

	@Test
	public void headPictureFromTheGalleryIsCroppedUploadedAndShownAndKeptOnACancelledCropOrFailedUpload() throws Exception {
		login("13800000000");
		PersonInfoActivity info = start(PersonInfoActivity.class, null);
		String oldUrl = MyApplication.getInstance().getUser_2().getLawyerHeadUrl();
		ImageView head = (ImageView) info.findViewById(R.id.personageinfo_head_img);
		// The old head must load first and must not be green, so the later green check proves the
		// new crop is on screen.
		waitFor(() -> centre(head) != 0);
		assertNotEquals(Color.GREEN, centre(head));
		info.findViewById(R.id.personageinfo_head_rl).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_chooicepic).performClick();
		Intent pick = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Any content Uri will do as the pick; the crop intent has to carry it unchanged.
		Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		Intent crop = shadowOf(info).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(picked, crop.getData());

		// A solid green crop lets centre recognise the uploaded picture without comparing whole
		// bitmaps.
		Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.GREEN);
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		// The changed URL marks the upload reply, and the backend must then hold the same URL.
		waitFor(() -> !oldUrl.equals(MyApplication.getInstance().getUser_2().getLawyerHeadUrl()));
		String url = MyApplication.getInstance().getUser_2().getLawyerHeadUrl();
		assertEquals(url, lawyer("13800000000").getLawyerHeadUrl());
		waitFor(() -> centre(head) == Color.GREEN);

		// The crop result code 4 is fed in directly so that no picker runs; a cancelled crop
		// uploads nothing and the backend URL stays.
		shadowOf(info).callOnActivityResult(4, Activity.RESULT_CANCELED, null); // the next crop is cancelled
		settle();
		assertEquals(url, lawyer("13800000000").getLawyerHeadUrl());
		backend.stop(); // the next upload fails
		shadowOf(info).callOnActivityResult(4, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		settle();
		// A failed upload leaves the previous URL in the app's user.
		assertEquals(url, MyApplication.getInstance().getUser_2().getLawyerHeadUrl());
	}

	/** Waits for the app's requests in flight and runs their replies. */
	private static void settle() throws InterruptedException {
		// The threads are listed once, so a request started after this loop is not waited for.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof PostNetUtilThread1) {
				t.join();
			}
		}
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Returns 0 until a bitmap drawable is set, Color.GREEN for a near-green centre pixel, and
	 * otherwise the raw pixel, so a slightly altered pixel such as red 10, green 240, blue 5 still
	 * counts as green.
	 */
	private static int centre(ImageView v) {
		if (!(v.getDrawable() instanceof BitmapDrawable)) {
			return 0;
		}
		Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
		int p = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
		return Color.green(p) > 200 && Color.red(p) < 60 && Color.blue(p) < 60 ? Color.GREEN : p;
	}

	@Test
	public void emailIsCheckedSavedAndShownOnTheInfoScreen() throws Exception {
		login("13800000000");
		PersonInfoActivity info = start(PersonInfoActivity.class, null);
		info.findViewById(R.id.personageinfo_e_mail_rl).performClick();
		Intent request = next(info, E_mailActiivty.class);
		E_mailActiivty mail = start(E_mailActiivty.class, request);
		EditText edt = (EditText) mail.findViewById(R.id.changeE_mail_email_edt);
		View btn = mail.findViewById(R.id.changeE_mail_email_btn);
		assertFalse(btn.isEnabled());
		// An address whose domain has no dotted suffix is refused with a toast, and the screen
		// stays open.
		edt.setText("li.ming@example");
		btn.performClick();
		assertEquals("邮件格式错误，请重新输入", ShadowToast.getTextOfLatestToast());
		assertFalse(mail.isFinishing());

		// Each accepted address is saved before the next one is typed: a one-letter name with a
		// multi-part domain, a long suffix, then a plain one, and the last is the one kept.
		for (String ok : new String[] {"l@mail.law.com.cn", "li.ming@law.company", "li.ming@law.com"}) {
			edt.setText(ok);
			btn.performClick();
			waitFor(() -> ok.equals(MyApplication.getInstance().getUser_2().getEmail()));
		}
		waitFor(mail::isFinishing);
		assertEquals("li.ming@law.com", lawyer("13800000000").getEmail());
		// The editor's result is handed back to the info screen, which takes the new address from
		// it.
		shadowOf(info).receiveResult(request, shadowOf(mail).getResultCode(), shadowOf(mail).getResultIntent());
		assertEquals("li.ming@law.com", text(info, R.id.personageinfo_email_tv));
	}

	@Test
	public void fieldsOfLawAreSaved() throws Exception {
		login("13800000000");
		// A controller is kept so that the same info screen can be restarted after the chooser
		// saves.
		ActivityController<PersonInfoActivity> ic = Robolectric.buildActivity(PersonInfoActivity.class).setup();
		ic.get().findViewById(R.id.personageinfo_goodat_rl).performClick();
		RegisterChooiseLikeActivity like = start(RegisterChooiseLikeActivity.class,
				next(ic.get(), RegisterChooiseLikeActivity.class));
		View save = like.findViewById(R.id.register_like_next_btn);
		assertEquals("保存", ((TextView) save).getText().toString());
		GridView grid = (GridView) like.findViewById(R.id.register_like_gv);
		waitFor(() -> grid.getAdapter() != null);
		// Tapping grid positions 0 and 1 selects the first two fields, which are saved
		// comma-joined in that order.
		for (int p = 0; p < 2; p++) {
			grid.performItemClick(grid.getAdapter().getView(p, null, grid), p, p);
		}
		save.performClick();
		waitFor(like::isFinishing);
		assertEquals("婚姻家庭,劳动纠纷", lawyer("13800000000").getGoodAt());
		// Restarting runs the screen's restart path, which must show the saved fields: item2 holds
		// the second one and item3 is not visible.
		ic.pause().stop().restart().start().resume();
		assertEquals("劳动纠纷", text(ic.get(), R.id.personageinfo_goodat_item2));
		assertNotEquals(View.VISIBLE, ic.get().findViewById(R.id.personageinfo_goodat_item3).getVisibility());
	}
}
