/*
 * Runs the plaza in MainActivity, with JSON payloads handed to push and a backend that records
 * grabs, checks and choices of lawyer. Pushed orders appear newest first and a periodic sweep
 * removes old ones. Tapping a row grabs the order and shows panel 3 with a countdown, after which
 * the check button confirms and panel 4 counts down to the detail button. Push msgType values
 * switch panels, open screens or show failure popups. Auto-order mode is turned on and off through
 * dialogs and comes back when the activity is started again.
 */
package com.velnezo.redhat.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.velnezo.redhat.MyApplication;
import com.velnezo.redhat.activity.ChoiceLaterServeActivity;
import com.velnezo.redhat.activity.LoginActivity;
import com.velnezo.redhat.activity.MainActivity;
import com.velnezo.redhat.activity.OrderDetailActivity;
import com.velnezo.redhat.activity.OrderStateActivity;
import com.velnezo.redhatlaw_law.R;

/** The plaza (pushed orders, grab, check, detail, pushes, pending follow-up) and the auto-order mode. */
@RunWith(RobolectricTestRunner.class)
public class PlazaTest extends OrderCase {
	/** A pushed order made long ago. */
	private static final String OLD_ORDER = "{\"msgType\":1,\"orderNo\":\"0\",\"userAccount\":\"13600000000\","
			+ "\"lawType\":\"婚姻家庭\",\"userType\":\"geren\",\"createDate\":\"2016-05-10 09:30:00\"}";
	/**
	 * Set at the start of each test, since shown and next read it.
	 */
	private MainActivity main;

	private int shown(int panel) {
		return main.findViewById(panel).getVisibility();
	}

	/**
	 * Gives an empty string when no popup is showing, so the contains checks simply stay false,
	 * and an empty result proves that a popup was closed.
	 */
	private String popup() {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return p != null && p.isShowing() ? texts(p.getContentView()) : "";
	}

	private Intent next() {
		return shadowOf(main).getNextStartedActivity();
	}

	/**
	 * Both the target class and the orderNo extra must match, because the orderNo is how each
	 * opened screen knows its order.
	 */
	private void assertOpened(Class<? extends Activity> screen, String orderNo, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		assertEquals(orderNo, intent.getStringExtra("orderNo"));
	}

	@Test
	public void pushedOrderIsGrabbedCheckedAndOpensItsDetail() throws Exception {
		login("13800000000");
		main = startMain().get();
		push(OLD_ORDER);
		// With deliver set, newOrder also pushes the order, so the plaza holds three rows: the old
		// order, then first, then second.
		String first = newOrder("13712345678", true);
		String second = newOrder("13511112222", true);
		ListView list = main.findViewById(R.id.advisoryPlaza_lv);
		String row = texts(list.getAdapter().getView(0, null, list));
		// The newest order is on top, with its account masked, followed by the user type and the
		// law type.
		assertTrue(row, row.startsWith("135xxxx2222|个人|") && row.endsWith("婚姻家庭|"));
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS); // the sweep drops only the old order
		// Once the old order is gone, position 0 is second and position 1 is first, which the taps
		// below rely on.
		assertEquals(2, list.getAdapter().getCount());

		// Tapping position 1 grabs first, and the backend then has lawyer 1 on that order.
		list.performItemClick(null, 1, 1);
		waitFor(() -> shown(R.id.advisoryPlaza_showView3_rl) == View.VISIBLE);
		assertTrue(call("lawyer/loadOrderDetail.json?orderNo=" + first, "").contains("\"lawyerId\":1}"));
		list.performItemClick(null, 0, 0); // one grab at a time: nothing is sent
		// The grab countdown has to finish before the check button shows; second still having no
		// lawyer proves the tap during the grab was ignored.
		endCountdown("ProgressRunable");
		assertTrue(call("lawyer/loadOrderDetail.json?orderNo=" + second, "").contains("\"lawyerId\":0}"));
		Button check = main.findViewById(R.id.advisoryPlaza3_receiving_cusssice_btn);
		assertEquals(View.VISIBLE, check.getVisibility());

		// The check moves the plaza to panel 4, whose detail button stays disabled until the
		// OrderRunnable countdown ends.
		check.performClick();
		waitFor(() -> shown(R.id.advisoryPlaza_showView4_rl) == View.VISIBLE);
		Button detail = main.findViewById(R.id.advisoryPlaza4_orderdetail_btn);
		assertFalse(detail.isEnabled());
		endCountdown("OrderRunnable");
		assertTrue(detail.isEnabled());
		assertEquals("查看订单详情", detail.getText().toString());
		detail.performClick();
		Intent open = next();
		assertOpened(OrderDetailActivity.class, first, open);

		// No follow-up service chosen yet: the detail sends the lawyer to choose one.
		OrderDetailActivity screen = Robolectric.buildActivity(OrderDetailActivity.class, open).setup().get();
		waitFor(screen::isFinishing);
		assertOpened(ChoiceLaterServeActivity.class, first, shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void grabOfATakenOrderAndCheckOfALostOneShowTheFailureDialogs() throws Exception {
		login("13800000000");
		main = startMain().get();
		String lost = newOrder("13712345678", true);
		String taken = newOrder("13511112222", true);
		// Lawyer 2 takes the newest order first, so position 0 is already taken.
		call("lawyer/recvUserOrder.json", "lawyerId=2&orderNo=" + taken);
		ListView list = main.findViewById(R.id.advisoryPlaza_lv);

		// Grabbing the taken order shows the failure popup, and panel 3 never opens.
		list.performItemClick(null, 0, 0);
		waitFor(() -> popup().contains("该订单已被抢"));
		assertEquals(View.GONE, shown(R.id.advisoryPlaza_showView3_rl));
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.dialog_failure_yse_iv).performClick();
		// Confirming the popup closes it.
		assertEquals("", popup());

		// Position 1 is lost: the grab succeeds, but chooseLawyer gives the order to lawyer 2
		// before the check, so the check shows the not-chosen popup.
		list.performItemClick(null, 1, 1);
		waitFor(() -> shown(R.id.advisoryPlaza_showView3_rl) == View.VISIBLE);
		endCountdown("ProgressRunable");
		backend.chooseLawyer(lost, 2);
		main.findViewById(R.id.advisoryPlaza3_receiving_cusssice_btn).performClick();
		waitFor(() -> popup().contains("用户没有选择您"));
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.dialog_failure_cancle_iv).performClick();
		// Cancelling that popup returns the plaza to panel 1 and hides panel 3.
		assertEquals(View.VISIBLE, shown(R.id.advisoryPlaza_showView1_rl));
		assertEquals(View.GONE, shown(R.id.advisoryPlaza_showView3_rl));

		// A fresh order takes position 0; with the backend stopped, its check shows the
		// request-failure toast and the check button stays visible.
		newOrder("13600000000", true);
		list.performItemClick(null, 0, 0);
		waitFor(() -> shown(R.id.advisoryPlaza_showView3_rl) == View.VISIBLE);
		endCountdown("ProgressRunable");
		backend.stop(); // the check fails: it can be made again
		main.findViewById(R.id.advisoryPlaza3_receiving_cusssice_btn).performClick();
		waitFor(() -> main.findViewById(R.id.advisoryPlaza3_receiving_cusssice_btn).getVisibility() == View.VISIBLE);
		assertEquals("请求失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pushTypesDriveThePlaza() throws Exception {
		login("13800000000");
		main = startMain().get();
		// Each push is handled as it arrives, so its effect is asserted right after it: 4 opens
		// the follow-up choice for its order, 7 shows the not-chosen popup, and 8 shows panel 4
		// and stores the orderNo in the orderNo preferences.
		push("{\"msgType\":4,\"orderNo\":\"A4\"}");
		assertOpened(ChoiceLaterServeActivity.class, "A4", next());
		push("{\"msgType\":7}");
		assertTrue(popup().contains("用户没有选择您"));
		push("{\"msgType\":8,\"orderNo\":\"A8\"}");
		assertEquals(View.VISIBLE, shown(R.id.advisoryPlaza_showView4_rl));
		assertEquals("A8", main.getSharedPreferences("orderNo", Context.MODE_PRIVATE).getString("orderNo", null));
		// The panel 4 countdown is run out before the next push.
		endCountdown("OrderRunnable");
		// 11 shows the stop toast and goes back from panel 4 to panel 1, 41 opens
		// OrderStateActivity for its order, and 12 shows the same toast but hides panel 1.
		push("{\"msgType\":11}");
		assertEquals("停止自动接单", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, shown(R.id.advisoryPlaza_showView4_rl));
		assertEquals(View.VISIBLE, shown(R.id.advisoryPlaza_showView1_rl));
		push("{\"msgType\":41,\"orderNo\":\"A41\"}");
		assertOpened(OrderStateActivity.class, "A41", next());
		// Resetting first makes the matching toast text prove that push 12 showed a toast of its
		// own.
		ShadowToast.reset();
		push("{\"msgType\":12}");
		assertEquals("停止自动接单", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, shown(R.id.advisoryPlaza_showView1_rl));
	}

	@Test
	public void aTapNeedsAnApprovedLawyerAndAPendingFollowUpOpensOnStart() throws Exception {
		// Nobody is logged in at start, so a tap leads to LoginActivity instead of a grab.
		ActivityController<MainActivity> shell = startMain();
		main = shell.get();
		ListView list = main.findViewById(R.id.advisoryPlaza_lv);
		push(OLD_ORDER);
		newOrder("13712345678", true);
		list.performItemClick(null, 0, 0);
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());

		// This account is still under review: the tap only raises the dialog, and no screen is
		// started.
		login("13500000003"); // under review
		shell.pause().resume(); // back from logging in: the old order is gone
		// Only the fresh order remains, at position 0.
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您的账号尚未通过资质审核，暂无法使用此功能", shadowOf(dialog).getMessage().toString());
		assertNull(next());

		// Clearing the in-memory user makes the next start depend on the saved login.
		MyApplication.getInstance().setUser(null);
		// An order accepted by lawyer 1 with no push and no follow-up choice is pending; the next
		// start finds it and opens the choice screen without a tap.
		String pending = newOrder("13712345678", false);
		call("lawyer/recvUserOrder.json", "lawyerId=1&orderNo=" + pending);
		savedLogin();
		main = startMain().get();
		// peek leaves the intent in place so that next can then take it.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertOpened(ChoiceLaterServeActivity.class, pending, next());
	}

	@Test
	public void autoOrderModeStartsStopsAndIsRestoredOnStart() throws Exception {
		// Starting from a saved login lets the plaza log in by itself; panel 2 stays invisible
		// until auto mode is on.
		savedLogin();
		main = startMain().get();
		waitFor(() -> shown(R.id.advisoryPlaza_showView2_rl) == View.INVISIBLE);
		main.findViewById(R.id.advisoryPlaza_auto_order_receiving_btn).performClick();
		AlertDialog start = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("已开始自动接单，持续时间为一小时", shadowOf(start).getMessage().toString());
		// Confirming the start dialog turns the mode on and shows panel 2.
		start.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> shown(R.id.advisoryPlaza_showView2_rl) == View.VISIBLE);

		// A new MainActivity after finish must show panel 2 and hide panel 1 again, so the mode is
		// restored on start rather than kept by the old activity.
		main.finish();
		main = startMain().get();
		waitFor(() -> shown(R.id.advisoryPlaza_showView2_rl) == View.VISIBLE);
		assertEquals(View.INVISIBLE, shown(R.id.advisoryPlaza_showView1_rl));
		// Stopping through the top button and its dialog brings back panel 1 and removes panel 2,
		// and the backend's auto-order query then answers with an error.
		main.findViewById(R.id.advisoryPlaza1_topauto_order_receiving_btn).performClick();
		AlertDialog stop = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("停止自动接单？", shadowOf(stop).getMessage().toString());
		stop.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> shown(R.id.advisoryPlaza_showView1_rl) == View.VISIBLE);
		assertEquals(View.GONE, shown(R.id.advisoryPlaza_showView2_rl));
		assertTrue(call("lawyer/isAutoOrder.json?lawyerId=1", "").contains("error"));
	}
}
