package com.velnezo.redhat.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.velnezo.redhat.BackendCase;
import com.velnezo.redhat.MyApplication;
import com.velnezo.redhat.activity.MainActivity;
import com.velnezo.redhat.bean.MM_Data;
import com.velnezo.redhat.bean.UserOrder;
import com.velnezo.redhat.receiver.PushDemoReceiver;
import com.velnezo.redhatlaw_law.R;

/** Job 8: payloads reaching the push receiver become list updates or stored messages with the badge. */
@RunWith(RobolectricTestRunner.class)
public class PushPayloadTest extends BackendCase {
	private static final String LIST = "com.velnezo.laywer.Mainactivity.UPDATE_LISTVIEW";

	private List<Intent> sent(String action) {
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(i -> action.equals(i.getAction())).collect(Collectors.toList());
	}

	@Test
	public void orderPayloadGoesToThePlazaAndQuestionPayloadSwitchesTheBadge() throws Exception {
		login("13800000000");
		RuntimeEnvironment.getApplication().getSharedPreferences("my_pref", Context.MODE_PRIVATE).edit()
				.putString("guide_activity", "false").putString("guide_isclose_activity", "false").commit();
		ImageView badge = (ImageView) Robolectric.buildActivity(MainActivity.class).setup().get()
				.findViewById(R.id.main_messge_img);
		assertEquals(R.drawable.ad_person, shadowOf(badge.getDrawable()).getCreatedFromResId());

		push(backend.addOrder(7, "13700000007", "1", "合同纠纷"));
		Intent order = sent(LIST).get(0);
		assertEquals(1, order.getIntExtra("msgType", 0));
		UserOrder userOrder = (UserOrder) order.getSerializableExtra("userOrder");
		assertEquals("13700000007", userOrder.getUserAccount());
		assertEquals("qiye", userOrder.getUserType());

		push("{\"msgType\":10,\"questionId\":\"2\"}");
		assertTrue(MyApplication.getInstance().getUser_2().isHasMessge());
		assertEquals(R.drawable.messge, shadowOf(badge.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void orderStateTypesCarryTheirOrderNoAndAPayloadWithoutTypeIsIgnored() throws Exception {
		login("13800000000");
		push("{\"orderNo\":\"X1\",\"questionId\":\"1\"}");
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
		for (int type : new int[] { 4, 7, 8, 11, 12, 41 }) {
			push("{\"msgType\":" + type + ",\"orderNo\":\"N" + type + "\"}");
			List<Intent> list = sent(LIST);
			Intent last = list.get(list.size() - 1);
			assertEquals(type, last.getIntExtra("msgType", 0));
			if (type == 4 || type == 8 || type == 41) {
				assertEquals("N" + type, last.getStringExtra("orderNo"));
			}
		}
	}

	@Test
	public void messagesAreStoredNewestFirstUnderTheLawyersId() throws Exception {
		login("13800000000");
		int id = MyApplication.getInstance().getUser_2().getId();
		push("{\"msgType\":9,\"questionId\":\"1\"}");
		push("{\"msgType\":10,\"questionId\":\"2\"}");
		push("{\"msgType\":9,\"questionId\":\"3\"}");
		MM_Data data = new Gson().fromJson(PushDemoReceiver.GetShare(RuntimeEnvironment.getApplication(), id + ""),
				MM_Data.class);
		assertEquals(3, data.getData().size());
		assertEquals("3", data.getData().get(0).getMsg_id());
		assertEquals("2", data.getData().get(1).getMsg_id());
		assertEquals(10, data.getData().get(1).getType());
		assertEquals("1", data.getData().get(2).getMsg_id());
		assertFalse(sent("com.velnezo.laywer.Mainactivity.UPDATE_MESSEGE").isEmpty());
	}
}
