/*
 * Fills in RegisterActivity's fields and chooses a city through the real CityActivity, passing its
 * result back with receiveResult. It then checks that the next button follows the fields and the
 * agreement box. A bad ID check digit stops the flow with a toast, while a valid one sends a
 * UserRegistInfo to RegisterUpPicActivity. The second test follows the agreement link and reads
 * the bundled asset the WebView loaded.
 */
package com.velnezo.redhat.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velnezo.redhat.activity.AppAgreementActivity;
import com.velnezo.redhat.activity.CityActivity;
import com.velnezo.redhat.activity.RegisterActivity;
import com.velnezo.redhat.activity.RegisterUpPicActivity;
import com.velnezo.redhat.bean.UserRegistInfo;
import com.velnezo.redhatlaw_law.R;

/** Register step 1 (names, licence, ID number, city, agreement) and the agreement page. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest extends AccountCase {

	@Test
	public void filledFormWithCityAndAgreementGoesToThePhotoStep() throws Exception {
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(a, R.id.register_lastName_edt, "张");
		type(a, R.id.register_firstName_edt, "三");
		type(a, R.id.register_lawyerlicense_edt, "11101201010999999");
		// This number has a wrong check digit (compare AccountRulesTest), so the first click on
		// next fails.
		type(a, R.id.register_identityCode_edt, "110105198003150038");

		view(a, R.id.register_cityName_tv).performClick();
		Intent forCity = shadowOf(a).getNextStartedActivity();
		assertEquals(CityActivity.class.getName(), forCity.getComponent().getClassName());
		// Runs CityActivity on the very intent the registration screen started and picks a city
		// there.
		Intent city = CityActivityTest.pick(CityActivityTest.open(forCity), "重庆市");
		// Delivers the chooser's result as though CityActivity had returned it to this activity.
		shadowOf(a).receiveResult(forCity, Activity.RESULT_OK, city);
		assertEquals("重庆市", ((TextView) view(a, R.id.register_cityName_tv)).getText().toString());

		// With every field filled, next stays disabled until the agreement box is checked.
		assertFalse(view(a, R.id.register_next_btn).isEnabled());
		((CheckBox) view(a, R.id.register_iGreet_cb)).setChecked(true);
		assertTrue(view(a, R.id.register_next_btn).isEnabled());

		// a wrong check digit keeps the user here
		view(a, R.id.register_next_btn).performClick();
		assertEquals("身份证号码错误，请重新输入", ShadowToast.getTextOfLatestToast());
		// No activity was started, so the user stays on this step.
		assertNull(shadowOf(a).getNextStartedActivity());

		type(a, R.id.register_identityCode_edt, "110105198003150039");
		view(a, R.id.register_next_btn).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(RegisterUpPicActivity.class.getName(), next.getComponent().getClassName());
		UserRegistInfo info = (UserRegistInfo) next.getSerializableExtra("registInfo");
		// The value typed into register_lastName_edt comes back from getFirstName.
		assertEquals("张", info.getFirstName());
		assertEquals("110105198003150039", info.getIdentifyNo());
		// 4 is the id the seed gives this city, as returned in the chooser's "id" extra.
		assertEquals(4, info.getCityId());

		// an emptied field takes "next" away again
		type(a, R.id.register_firstName_edt, "");
		assertFalse(view(a, R.id.register_next_btn).isEnabled());
	}

	@Test
	public void agreementLinkShowsTheBundledAgreement() throws Exception {
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		view(a, R.id.register_lawverAgreement_tv).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(AppAgreementActivity.class.getName(), next.getComponent().getClassName());
		AppAgreementActivity agreement = Robolectric.buildActivity(AppAgreementActivity.class, next).setup().get();
		WebView web = view(agreement, R.id.tv_agreement_content);
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals("file:///android_asset/velnezo.html", url);
		// Strips the asset prefix to open the same file through AssetManager.
		try (InputStream page = agreement.getAssets().open(url.substring("file:///android_asset/".length()));
				Scanner s = new Scanner(page, "UTF-8")) {
			// The \A delimiter makes the whole stream a single token, so the full page is
			// searched.
			assertTrue(s.useDelimiter("\\A").next().contains("服务协议"));
		}
	}
}
