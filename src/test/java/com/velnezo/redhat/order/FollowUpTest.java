/*
 * Tests the follow-up service after an order. The lawyer picks a service for a received order, the
 * choice is saved on the backend, and the confirmation screen shows it and opens the order detail,
 * whose state then reads as awaiting the user. The order-state screen is checked without the
 * backend, only for the number it shows and the intents it starts. start and assertOpens pass and
 * check the orderNo extra that links every screen of the flow.
 */
package com.velnezo.redhat.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velnezo.redhat.activity.ChoiceLaterServeActivity;
import com.velnezo.redhat.activity.LaterServeActivity1;
import com.velnezo.redhat.activity.OrderDetailActivity;
import com.velnezo.redhat.activity.OrderStateActivity;
import com.velnezo.redhatlaw_law.R;

/** The follow-up choice, its confirmation screen and the order-state screen. */
@RunWith(RobolectricTestRunner.class)
public class FollowUpTest extends OrderCase {

	private static <T extends Activity> T start(Class<T> screen, String orderNo) {
		// Each screen is started with only the order number as its extra.
		return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)
				.putExtra("orderNo", orderNo)).setup().get();
	}

	private static Intent assertOpens(Activity from, Class<? extends Activity> screen, String orderNo) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		assertEquals(orderNo, next.getStringExtra("orderNo"));
		return next;
	}

	@Test
	public void chosenFollowUpIsSentAndItsScreenLeadsToTheOrderDetail() throws Exception {
		login("13800000000");
		String orderNo = newOrder("13712345678", false);
		// Lawyer 1 takes the new order on the backend first, so the follow-up is chosen for an
		// order that lawyer has received.
		call("lawyer/recvUserOrder.json", "lawyerId=1&orderNo=" + orderNo);
		ChoiceLaterServeActivity choice = start(ChoiceLaterServeActivity.class, orderNo);
		assertTrue(((TextView) choice.findViewById(R.id.laterSever_orderName_tv)).getText().toString().contains(orderNo));
		((RadioGroup) choice.findViewById(R.id.laterSever_radioGroup_rg)).check(R.id.radioGroup_reviewSever_rb);
		choice.findViewById(R.id.laterSever_commitSever_btn).performClick();
		// The screen finishes once the backend has accepted the choice, so the backend can be
		// checked right after.
		waitFor(choice::isFinishing);
		// The order detail on the backend now holds the chosen service as its serviceType.
		assertTrue(call("lawyer/loadOrderDetail.json?orderNo=" + orderNo, "").contains("\"serviceType\":\"合同审查\""));
		Intent chosen = assertOpens(choice, LaterServeActivity1.class, orderNo);
		// The chosen service's name travels to the confirmation screen as severName.
		assertEquals("合同审查", chosen.getStringExtra("severName"));

		LaterServeActivity1 later = Robolectric.buildActivity(LaterServeActivity1.class, chosen).setup().get();
		assertEquals("合同审查", ((TextView) later.findViewById(R.id.laterSever1_severName_tv)).getText().toString());
		later.findViewById(R.id.laterSever1_to_orderDetail_btn).performClick();
		OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
				assertOpens(later, OrderDetailActivity.class, orderNo)).setup().get();
		TextView state = detail.findViewById(R.id.orderdetail_laterSeverState_tv);
		// The state comes from the backend after the detail screen opens, hence the wait.
		waitFor(() -> state.getText().toString().equals("用户确认中"));
		later.findViewById(R.id.laterSever1_to_palaza_btn).performClick();
		// The plaza button closes the confirmation screen.
		assertTrue(later.isFinishing());
	}

	@Test
	public void orderStateScreenShowsTheOrderAndOpensItsDetail() {
		OrderStateActivity state = start(OrderStateActivity.class, "20160510093000001");
		assertEquals("20160510093000001", ((TextView) state.findViewById(R.id.laterSever_orderName_tv)).getText().toString());
		state.findViewById(R.id.orderstate_to_orderDetail_btn).performClick();
		// The flags must equal LATER_ORDERDETAIL exactly, so the detail intent carries no other
		// flag.
		assertEquals(OrderDetailActivity.LATER_ORDERDETAIL,
				assertOpens(state, OrderDetailActivity.class, "20160510093000001").getFlags());
		state.findViewById(R.id.orderstate_to_palaza_btn).performClick();
		assertTrue(state.isFinishing());
	}
}
