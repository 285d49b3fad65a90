package com.velnezo.redhat.consult;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.view.View;

import com.velnezo.redhat.annotations.FActivity;
import com.velnezo.redhat.annotations.FView;
import com.velnezo.redhat.annotations.LayoutID;
import com.velnezo.redhat.util.InitAndFindUtils;
import com.velnezo.redhat.widget.XListView1;
import com.velnezo.redhatlaw_law.R;

/** BasicFragment's set-up: the @LayoutID layout up the class chain, @FActivity and @FView fields. */
@RunWith(RobolectricTestRunner.class)
public class InitAndFindUtilsTest {

	@LayoutID(R.layout.fragment_advisoryonline)
	static class Base {
		@FActivity
		static Activity shared;
		@FActivity
		private Activity own;
	}

	static class Screen extends Base {
		@FView
		XListView1 online_xlistview;
		@FView(R.id.online_xlistview)
		View byId;
	}

	@Test
	public void inheritedLayoutIsInflatedAndFieldsAreBound() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Screen screen = new Screen();
		InitAndFindUtils.onAttach(activity, screen);
		assertSame(activity, Base.shared);
		assertSame(activity, ((Base) screen).own);

		View view = InitAndFindUtils.onCreate(screen, activity.getLayoutInflater());
		assertSame(view, screen.online_xlistview);
		assertSame(view, screen.byId);
		// A class naming no layout gets none (BasicFragment then falls back to the platform's view).
		assertNull(InitAndFindUtils.onCreate(new Object(), activity.getLayoutInflater()));
	}
}
