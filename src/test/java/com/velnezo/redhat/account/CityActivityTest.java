/*
 * Opens CityActivity on the backend's seed cities and waits until the list adapter arrives from
 * the app's request. It then checks the letter grouping, the side bar's jumps, and that tapping a
 * row finishes with RESULT_OK carrying the city's id and name. open, row and pick are static so
 * that RegisterActivityTest can use them to choose a city.
 */
package com.velnezo.redhat.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velnezo.redhat.activity.CityActivity;
import com.velnezo.redhat.bean.City;
import com.velnezo.redhat.widget.MySideBar;
import com.velnezo.redhatlaw_law.R;

/** The backend's cities grouped by pinyin letter, the A-Z bar, a tap returns the city. */
@RunWith(RobolectricTestRunner.class)
public class CityActivityTest extends AccountCase {

	static CityActivity open(Intent intent) throws InterruptedException {
		CityActivity a = Robolectric.buildActivity(CityActivity.class, intent).setup().get();
		ListView list = view(a, R.id.mainlist);
		// The adapter is set only when the backend's reply reaches the main looper. The extra idle
		// then lets the list lay out its rows.
		waitFor(() -> list.getAdapter() != null);
		ShadowLooper.idleMainLooper();
		return a;
	}

	static int row(ListView list, String name) {
		for (int i = 0; i < list.getCount(); i++) {
			// Every item is cast to City. A name that is not found fails with that name as the
			// message.
			if (((City) list.getItemAtPosition(i)).getCityName().equals(name)) {
				return i;
			}
		}
		throw new AssertionError(name);
	}

	/** Taps the row of name and returns the chooser's result. */
	static Intent pick(Activity a, String name) {
		ListView list = view(a, R.id.mainlist);
		int pos = row(list, name);
		// Selecting and idling lays out the row so a child view exists. Its child index is the
		// position minus the first visible position.
		list.setSelection(pos);
		ShadowLooper.idleMainLooper();
		View child = list.getChildAt(pos - list.getFirstVisiblePosition());
		list.performItemClick(child, pos, pos);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		return shadowOf(a).getResultIntent();
	}

	private static String letterOfFirstRow(ListView list) {
		TextView letter = list.getChildAt(0).findViewById(R.id.item_city_letter);
		// The letter label is shown only on the first row of a group, so null means the top row is
		// not a group head.
		return letter.getVisibility() == View.VISIBLE ? letter.getText().toString() : null;
	}

	private static void touchLetter(MySideBar bar, int index) {
		// The bar is split into 26 equal bands and the touch lands in the middle of the given
		// band. For a height of 520 and index 2, y = 2.5 * 520 / 26 = 50.
		float y = (index + 0.5f) * bar.getHeight() / 26;
		long now = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, y, 0));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void citiesGroupedByLetterSideBarJumpsAndTapReturnsTheCity() throws Exception {
		CityActivity a = open(new Intent());
		ListView list = view(a, R.id.mainlist);
		// The seed data yields 43 rows.
		assertEquals(43, list.getCount());
		assertEquals("A", letterOfFirstRow(list));
		TextView header = view(a, R.id.main_tv01);

		// C: 重庆 leads its group (filed under c, not z), ahead of 成都
		MySideBar bar = view(a, R.id.myview);
		// Index 2 is C, counting A as 0.
		touchLetter(bar, 2);
		int c = row(list, "重庆市");
		assertEquals(c, list.getFirstVisiblePosition());
		assertEquals("C", letterOfFirstRow(list));
		assertEquals(c + 1, row(list, "成都市"));
		assertEquals("C", header.getText().toString());

		// W comes after the letters without cities (I, O, U, V)
		touchLetter(bar, 22);
		assertEquals("W", header.getText().toString());
		assertEquals("武汉市", ((City) list.getItemAtPosition(list.getFirstVisiblePosition())).getCityName());

		Intent result = pick(a, "青岛市");
		// 30 is the seed's id for this city.
		assertEquals(30, result.getIntExtra("id", 0));
		assertEquals("青岛市", result.getStringExtra("city_name"));
	}
}
