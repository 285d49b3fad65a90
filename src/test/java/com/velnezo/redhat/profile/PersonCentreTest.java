/*
 * Checks PersonCentreActivity for a logged-in lawyer, for a lawyer without a head picture, and
 * with no user. The logged-in case reads the name, phone, auth label, rating and head picture and
 * the two unread markers, then taps each row and checks which screen it starts; opening messages
 * clears that row's marker. With no user, only the login row is shown, and tapping it starts
 * LoginActivity and finishes the centre.
 */
package com.velnezo.redhat.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.velnezo.redhat.activity.AboutVelneZoActivity;
import com.velnezo.redhat.activity.LawyerOrderListActivity;
import com.velnezo.redhat.activity.LoginActivity;
import com.velnezo.redhat.activity.MyMessgeActivity;
import com.velnezo.redhat.activity.PersonCentreActivity;
import com.velnezo.redhat.activity.PersonInfoActivity;
import com.velnezo.redhat.activity.SystemSettingActivity;
import com.velnezo.redhatlaw_law.R;

/** The person centre. */
@RunWith(RobolectricTestRunner.class)
public class PersonCentreTest extends ProfileCase {

	@Test
	public void loggedInShowsTheLawyerAndEachRowOpensItsScreen() throws Exception {
		// The unread flag is set on the returned user before the screen starts, so both red
		// markers show.
		login("13800000000").setHasMessge(true);
		PersonCentreActivity c = start(PersonCentreActivity.class, null);
		assertEquals("李明远", ((TextView) c.findViewById(R.id.personcentre_userName_tv)).getText().toString());
		assertEquals("13800000000", ((TextView) c.findViewById(R.id.personcentre_phone_tv)).getText().toString());
		assertEquals("已认证", ((TextView) c.findViewById(R.id.personcentre_isauthentication_tv)).getText().toString());
		assertEquals(4, ((RatingBar) c.findViewById(R.id.personcentre_diamond_rb)).getProgress());
		ImageView head = (ImageView) c.findViewById(R.id.personcentre_userHeadimg_cirimg);
		// The head picture loads asynchronously, so it is waited for rather than checked at once.
		waitFor(() -> head.getDrawable() != null);
		assertEquals(View.GONE, c.findViewById(R.id.personcentre_tologin_rl).getVisibility());
		assertEquals(View.VISIBLE, c.findViewById(R.id.personcentre_red_circle_img).getVisibility());
		assertEquals(View.VISIBLE, c.findViewById(R.id.personsetting_red_circle_img).getVisibility());

		c.findViewById(R.id.personcentre_toInfo_rl).performClick();
		next(c, PersonInfoActivity.class);
		c.findViewById(R.id.personcentre_myAdvisory_rl).performClick();
		next(c, LawyerOrderListActivity.class);
		c.findViewById(R.id.personcentre_systemSetting_rl).performClick();
		next(c, SystemSettingActivity.class);
		c.findViewById(R.id.personcentre_myMessge_rl).performClick();
		next(c, MyMessgeActivity.class);
		// Opening messages hides the message row's red marker.
		assertEquals(View.GONE, c.findViewById(R.id.personcentre_red_circle_img).getVisibility());
		c.findViewById(R.id.personcentre_aboutRedHad_rl).performClick();
		// About is started from the intent that the row sent, and its version text must contain
		// 1.0.
		AboutVelneZoActivity about = start(AboutVelneZoActivity.class, next(c, AboutVelneZoActivity.class));
		assertTrue(((TextView) about.findViewById(R.id.about_version_tv)).getText().toString().contains("1.0"));
	}

	@Test
	public void aLawyerWithoutAHeadPictureShowsThePlainHead() throws Exception {
		login("13500000003");
		PersonCentreActivity c = start(PersonCentreActivity.class, null);
		ImageView head = (ImageView) c.findViewById(R.id.personcentre_userHeadimg_cirimg);
		// With no head picture the view keeps the default drawable, recognised by its resource id.
		assertEquals(R.drawable.head_default, shadowOf(head.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void loggedOutShowsTheLoginRowInstead() {
		PersonCentreActivity c = start(PersonCentreActivity.class, null);
		assertEquals(View.VISIBLE, c.findViewById(R.id.personcentre_tologin_rl).getVisibility());
		assertEquals(View.GONE, c.findViewById(R.id.personcentre_toInfo_rl).getVisibility());
		c.findViewById(R.id.personcentre_tologin_rl).performClick();
		next(c, LoginActivity.class);
		// The centre finishes itself after sending the user to login.
		assertTrue(c.isFinishing());
	}
}
