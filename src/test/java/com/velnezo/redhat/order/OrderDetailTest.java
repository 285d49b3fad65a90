/*
 * Drives OrderDetailActivity under Robolectric, opened by an intent extra holding either an
 * orderId or an orderNo plus a flag, and checks the text views it fills once the backend reply has
 * been handled. The first test reads a confirmed order field by field, then taps the call button
 * and checks that exactly one call record reaches the backend, carrying the lawyer account, the
 * user's phone and the order number. The second test opens two orders by number and checks which
 * rows are hidden for an invalid order and for one without a follow-up service.
 */
package com.velnezo.redhat.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.velnezo.redhat.activity.OrderDetailActivity;
import com.velnezo.redhat.util.TimeUtil;
import com.velnezo.redhatlaw_law.R;

/** The order detail by orderId or orderNo, and the call-back to the user. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest extends OrderCase {
	/**
	 * The screen under test; each call to open replaces it, so later text reads only see the most
	 * recently opened order.
	 */
	private OrderDetailActivity screen;

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * setup runs the activity through to resume before returning, but its data arrives later,
	 * which is why every open is followed by a waitFor on a field.
	 */
	private void open(String key, String value, int flags) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
				.putExtra(key, value).addFlags(flags);
		screen = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
	}

	@Test
	public void confirmedOrderShowsItsFieldsAndCallsTheUserBackOnce() throws Exception {
		login("13800000000");
		open("orderId", "1", OrderDetailActivity.LIST_ORDERDETAIL);
		// The order number appears only after the reply is applied, so it is the signal that the
		// other fields are filled too.
		waitFor(() -> text(R.id.orderdetail_orderNo_tv).equals("20160510093000001"));
		assertEquals("137xxxx5678|个人|07:00|婚姻家庭|订单有效|已评价|文书代写|用户已确认", String.join("|",
				text(R.id.orderdetail_userNo_tv), text(R.id.orderdetail_userType_tv), text(R.id.orderdetail_phoneTime_tv),
				text(R.id.orderdetail_advisryWay_tv), text(R.id.orderdetail_orderState_tv),
				text(R.id.orderdetail_userappraise_tv), text(R.id.orderdetail_laterSeverType_tv),
				text(R.id.orderdetail_laterSeverState_tv)));
		// The shown time is turned back into epoch milliseconds by TimeUtil.StringTOData, so the
		// check does not depend on the display format.
		assertEquals(Long.toString(1462843800000L), TimeUtil.StringTOData(text(R.id.orderdetail_orderTime_tv)));

		View call = screen.findViewById(R.id.orderdetail_callUserPhone_tv);
		assertEquals(View.VISIBLE, call.getVisibility());
		call.performClick();
		// The button turning disabled marks the end of the call request; the single backend record
		// below shows the call was sent once.
		waitFor(() -> !call.isEnabled());
		assertEquals("拨号成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, backend.calls().size());
		Map<String, Object> made = backend.calls().get(0);
		assertEquals("13800000000/13712345678/20160510093000001",
				made.get("lawyerAccount") + "/" + made.get("userPhone") + "/" + made.get("orderNo"));
	}

	@Test
	public void byOrderNoAnInvalidOrderHidesItsRowsAndANoServiceOrderHasNoCallButton() throws Exception {
		login("13800000000");
		open("orderNo", "20160511142000002", OrderDetailActivity.LATER_ORDERDETAIL);
		waitFor(() -> text(R.id.orderdetail_orderState_tv).equals("订单无效"));
		assertFalse(screen.isFinishing()); // no follow-up choice for an invalid order
		assertEquals(View.GONE, screen.findViewById(R.id.orderdetail_phoneTime_rl).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.orderdetail_laterSever_ll).getVisibility());
		assertEquals("135xxxx2222|企业", text(R.id.orderdetail_userNo_tv) + "|" + text(R.id.orderdetail_userType_tv));

		// Reopening replaces screen, so the waits and checks that follow apply to the second order
		// only.
		open("orderNo", "20160517092000003", OrderDetailActivity.LATER_ORDERDETAIL);
		waitFor(() -> text(R.id.orderdetail_laterSeverState_tv).equals("无服务"));
		assertEquals("05:00", text(R.id.orderdetail_phoneTime_tv));
		assertEquals(View.GONE, screen.findViewById(R.id.orderdetail_callUserPhone_tv).getVisibility());
		assertFalse(screen.isFinishing());
	}
}
