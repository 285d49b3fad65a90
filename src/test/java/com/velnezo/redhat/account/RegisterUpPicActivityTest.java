/*
 * Covers the second register step, where the licence photo comes from the gallery or the camera,
 * passes through a crop app, is shown and is sent on as base64. photo writes a real PNG, so every
 * later decode works on genuine image bytes. menu opens the popup and returns whatever the chosen
 * button started, and crop plays the crop app by checking its request and returning the decoded
 * picture as the data extra. The gallery test follows the picture from the pick to the intent for
 * step 3, and the camera test uses MediaStoreProvider to learn which file the app named for the
 * camera.
 */
package com.velnezo.redhat.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.ImageView;

import com.velnezo.redhat.activity.RegisterChooiseLikeActivity;
import com.velnezo.redhat.activity.RegisterUpPicActivity;
import com.velnezo.redhat.MediaStoreProvider;
import com.velnezo.redhat.bean.UserRegistInfo;
import com.velnezo.redhatlaw_law.R;

/** Register step 2, the licence photo from the gallery or the camera, cropped, base64. */
@RunWith(RobolectricTestRunner.class)
public class RegisterUpPicActivityTest extends AccountCase {

	private static void photo(File file) throws Exception {
		// A solid 60 by 40 picture is enough to decode; its size and colour are not checked
		// anywhere.
		Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF3366CC);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static RegisterUpPicActivity start() {
		Intent intent = new Intent().putExtra("registInfo", new UserRegistInfo());
		return Robolectric.buildActivity(RegisterUpPicActivity.class, intent).setup().get();
	}

	/** Opens the photo menu on the upload image and taps one of its buttons. */
	private static Intent menu(Activity a, int button) {
		view(a, R.id.register_up_up_imge).performClick();
		// The photo menu is a PopupWindow outside the activity's view tree, so its buttons are
		// found through the application's latest popup.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(button).performClick();
		// The button starts an activity for a result, and this intent is the one the test later
		// answers through receiveResult.
		return shadowOf(a).getNextStartedActivity();
	}

	/** Plays the crop app: crops the picture at the request's uri and returns it as "data". */
	private static void crop(Activity a, Uri expected) {
		Intent request = shadowOf(a).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", request.getAction());
		assertEquals(expected, request.getData());
		// the output keeps the crop's aspect, so the licence is not stretched
		assertEquals(request.getIntExtra("aspectX", 0) * request.getIntExtra("outputY", 0),
				request.getIntExtra("aspectY", 0) * request.getIntExtra("outputX", 0));
		// The returned picture is decoded from the file at the request's own uri; a request
		// pointing at a file that holds no image gives null here, and the screen would get no
		// bitmap.
		Bitmap cropped = BitmapFactory.decodeFile(request.getData().getPath());
		shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
	}

	@Test
	public void galleryPhotoIsCroppedShownAndSentOnAsBase64() throws Exception {
		RegisterUpPicActivity a = start();
		// "next" before any photo
		view(a, R.id.register_up_next_btn).performClick();
		assertEquals("未上传照片", ShadowToast.getTextOfLatestToast());
		// The screen only shows the toast and starts nothing, so step 3 cannot be reached without
		// a photo.
		assertNull(shadowOf(a).getNextStartedActivity());

		Intent pick = menu(a, R.id.btn_chooicepic);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File file = new File(a.getCacheDir(), "licence.png");
		photo(file);
		// The gallery answers with the file's uri, and crop then checks that the screen asked to
		// crop that very uri.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		crop(a, Uri.fromFile(file));

		ImageView shown = view(a, R.id.register_up_show_imge);
		assertTrue(shown.getDrawable() instanceof BitmapDrawable);
		assertTrue(view(a, R.id.register_up_next_btn).isEnabled());
		view(a, R.id.register_up_next_btn).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(RegisterChooiseLikeActivity.class.getName(), next.getComponent().getClassName());
		UserRegistInfo info = (UserRegistInfo) next.getSerializableExtra("registInfo");
		// Decoding the base64 and then its bytes as an image shows that the field holds a whole
		// picture, not just some text.
		byte[] image = Base64.decode(info.getLicenceFile(), Base64.DEFAULT);
		assertNotNull(BitmapFactory.decodeByteArray(image, 0, image.length));
	}

	@Test
	public void cameraPhotoIsCroppedFromTheFileTheCameraWrote() throws Exception {
		MediaStoreProvider.install();
		RegisterUpPicActivity a = start();
		Intent capture = menu(a, R.id.btn_takepic);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// EXTRA_OUTPUT names where the camera must write, since a camera result here carries no
		// picture of its own.
		assertNotNull(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// the camera writes to the media store entry of the file the app named
		File output = MediaStoreProvider.scanned;
		// Writing the file after the capture intent was started plays the camera saving its photo
		// there.
		photo(output);
		// The result data is null, so the screen can find the photo only through the file it named
		// for the camera.
		shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);
		// The crop request must point at that file's own uri.
		crop(a, Uri.fromFile(output));
		assertTrue(view(a, R.id.register_up_next_btn).isEnabled());
	}
}
