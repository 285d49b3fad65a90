/*
 * Drives the third register step on the real grid, with the fields loaded from the backend and
 * each cell scrolled into view and tapped as a user would tap it. The test checks that next stays
 * off until one field is picked and that a fourth pick is refused. It also checks that taking one
 * back frees a slot and that next hands step 4 the picks as one comma-joined string. cell and tap
 * both use the grid field, which the test sets once the screen is built.
 */
package com.velnezo.redhat.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.GridView;

import com.velnezo.redhat.activity.RegisterChooiseLikeActivity;
import com.velnezo.redhat.activity.RegisterLoginActivity;
import com.velnezo.redhat.bean.UserRegistInfo;
import com.velnezo.redhatlaw_law.R;

/** Register step 3, all three groups of the backend's fields of law, 1 to 3 picks. */
@RunWith(RobolectricTestRunner.class)
public class RegisterChooiseLikeActivityTest extends AccountCase {
	private GridView grid;

	/** The cell of pos on the real grid, scrolled into view. */
	private CheckBox cell(int pos) {
		grid.setSelection(pos);
		ShadowLooper.idleMainLooper();
		// setSelection and the idle lay out the row that holds pos, so the child index is pos
		// minus the first visible position; a far cell such as 22 may have no child view without
		// the scroll.
		return grid.getChildAt(pos - grid.getFirstVisiblePosition()).findViewById(R.id.item_checkBox);
	}

	private void tap(int pos) {
		CheckBox box = cell(pos);
		grid.performItemClick(box, pos, pos);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void oneToThreeFieldsOfAllGroupsGoOnToTheLastStep() throws Exception {
		Intent intent = new Intent().putExtra("registInfo", new UserRegistInfo())
				.addFlags(RegisterChooiseLikeActivity.FLAG_REGISTER);
		RegisterChooiseLikeActivity a = Robolectric.buildActivity(RegisterChooiseLikeActivity.class, intent)
				.setup().get();
		grid = view(a, R.id.register_like_gv);
		// The grid gets its adapter only after the fields arrive from the backend, so it must be
		// waited for before counting.
		waitFor(() -> grid.getAdapter() != null);
		ShadowLooper.idleMainLooper();
		// 23 cells means the three groups are shown together rather than one group at a time.
		assertEquals(23, grid.getCount());
		assertEquals("婚姻家庭", cell(0).getText().toString());
		assertEquals("合规审查", cell(22).getText().toString());
		assertFalse(view(a, R.id.register_like_next_btn).isEnabled());

		tap(0);
		assertTrue(cell(0).isChecked());
		assertTrue(view(a, R.id.register_like_next_btn).isEnabled());
		tap(1);
		tap(22);
		// a fourth is refused
		tap(3);
		// With 0, 1 and 22 picked the limit of 3 is reached, so the tap leaves cell 3 unchecked.
		assertFalse(cell(3).isChecked());
		// taking one back makes room again
		tap(1);
		assertFalse(cell(1).isChecked());
		tap(3);
		assertTrue(cell(3).isChecked());

		view(a, R.id.register_like_next_btn).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(RegisterLoginActivity.class.getName(), next.getComponent().getClassName());
		// The string follows the order of picking, not grid order: 0, then 22, then 3, with 1
		// dropped when it was taken back.
		assertEquals("婚姻家庭,合规审查,房产纠纷",
				((UserRegistInfo) next.getSerializableExtra("registInfo")).getGoodAt());
	}
}
