/*
 * Exercises LawyerOrderListActivity: from the plaza, the my-orders row sends a logged-out lawyer
 * to login and a logged-in one to the list. The phone tab loads a first page, loads more on a
 * footer tap, then reports that there is no more data. Phone rows open OrderDetailActivity by
 * orderId, and online rows open AdvisoryDetailActivity with the Question object. The screen is
 * also closed while a load-more or a pull is still pending, and a tab is opened offline, so
 * replies that arrive after destroy are run with no screen.
 */
package com.velnezo.redhat.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.velnezo.redhat.activity.AdvisoryDetailActivity;
import com.velnezo.redhat.activity.LawyerOrderListActivity;
import com.velnezo.redhat.activity.LoginActivity;
import com.velnezo.redhat.activity.MainActivity;
import com.velnezo.redhat.activity.OrderDetailActivity;
import com.velnezo.redhat.bean.Question;
import com.velnezo.redhat.fragment.OnLineAdvisoryListFragment;
import com.velnezo.redhatlaw_law.R;

/** My orders, the phone-order tab with paging and the online tab, each row opening its screen. */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest extends OrderCase {

	/**
	 * The lists carry header and footer views, so the wrapped adapter is unwrapped to count data
	 * rows only; null means the first page has not arrived yet.
	 */
	private static ListAdapter rows(ListView list) {
		return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static String field(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void myOrdersPageThePhoneOrdersAndOpenEachRow() throws Exception {
		MainActivity main = startMain().get();
		main.findViewById(R.id.advisory_to_myIndent_rl).performClick();
		// Logged out, the my-orders row starts LoginActivity instead of the list.
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		login("13800000000");
		// Ten orders are placed without a push and accepted by lawyer 1; they fill the first page
		// exactly, and the later load-more brings the count to 13, so three more of this lawyer's
		// orders are already in the backend.
		for (int i = 0; i < 10; i++) {
			call("lawyer/recvUserOrder.json", "lawyerId=1&orderNo=" + newOrder("1370000000" + i, false));
		}
		main.findViewById(R.id.advisory_to_myIndent_rl).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(LawyerOrderListActivity.class.getName(), open.getComponent().getClassName());

		LawyerOrderListActivity screen = Robolectric.buildActivity(LawyerOrderListActivity.class, open).setup().get();
		ListView phone = screen.findViewById(R.id.phoneOrderList_xlistview);
		waitFor(() -> rows(phone) != null);
		assertEquals(10, rows(phone).getCount());
		// Row 0 is the last order accepted, so the list is newest first and shows the phone number
		// masked.
		assertEquals("137xxxx0009", field(rows(phone).getView(0, null, phone), R.id.item_phoneOrder_userId));
		// The footer is the last item of the wrapping adapter, not of rows(phone); a click on it
		// asks for the next page.
		phone.getAdapter().getView(phone.getAdapter().getCount() - 1, null, phone).performClick(); // load more
		waitFor(() -> rows(phone).getCount() == 13);
		View invalid = rows(phone).getView(11, null, phone);
		assertEquals("135xxxx2222|20160511142000002|企业|合同纠纷|订单无效", String.join("|",
				field(invalid, R.id.item_phoneOrder_userId), field(invalid, R.id.item_phoneOrder_orderno),
				field(invalid, R.id.item_phoneOrder_userType), field(invalid, R.id.item_phoneOrder_advisoryDirection),
				field(invalid, R.id.item_phoneOrder_isValid)));
		// The checking marker is hidden on an invalid order.
		assertEquals(View.GONE, invalid.findViewById(R.id.item_phoneOrder_checkking).getVisibility());
		// A second load-more past the end only shows a toast and leaves the count at 13.
		phone.getAdapter().getView(phone.getAdapter().getCount() - 1, null, phone).performClick();
		waitFor(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(13, rows(phone).getCount());

		// Item positions count the header, so position 13 is the last data row; it opens the
		// detail by orderId with no flags set.
		phone.performItemClick(null, 13, 13);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("orderId"));
		assertEquals(0, detail.getFlags());

		// Switching tabs loads the online list; idling the looper lets the tab's view attach
		// before it is looked up.
		screen.findViewById(R.id.lawyerorderlist_onlineAdvisory_tv).performClick();
		ShadowLooper.idleMainLooper();
		ListView online = screen.findViewById(R.id.onlineOrderList_xlistview);
		waitFor(() -> rows(online) != null);
		assertEquals(1, rows(online).getCount());
		assertTrue(texts(rows(online).getView(0, null, online)).contains("离婚后孩子的抚养权怎么判？"));
		// Position 1 is the single data row after the header.
		online.performItemClick(null, 1, 1);
		Intent question = shadowOf(screen).getNextStartedActivity();
		assertEquals(AdvisoryDetailActivity.class.getName(), question.getComponent().getClassName());
		assertEquals(1, ((Question) question.getSerializableExtra("question")).getId());

		// A second screen built from the same intent tests a load-more whose reply comes after
		// destroy: the sleep outlasts the loading thread, and the idle then delivers its message
		// with no live screen.
		ActivityController<LawyerOrderListActivity> again = Robolectric.buildActivity(LawyerOrderListActivity.class, open).setup();
		ListView list = again.get().findViewById(R.id.phoneOrderList_xlistview);
		waitFor(() -> rows(list) != null);
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		again.pause().stop().destroy(); // left before the load-more thread posts its message
		Thread.sleep(2500);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void theOnlineTabOpenedOfflineLoadsOnAPullAndAPullStillWaitingWhenTheScreenCloses() throws Exception {
		login("13800000000");
		ActivityController<LawyerOrderListActivity> screen = Robolectric.buildActivity(LawyerOrderListActivity.class).setup();
		// Going offline only after setup means that just the tab's first load fails, with the
		// network toast; the pull after going back online loads the single row.
		offline(true);
		screen.get().findViewById(R.id.lawyerorderlist_onlineAdvisory_tv).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("网络异常，请检查网络", ShadowToast.getTextOfLatestToast());
		offline(false);
		ListView online = screen.get().findViewById(R.id.onlineOrderList_xlistview);
		pullDown(online);
		waitFor(() -> rows(online) != null && rows(online).getCount() == 1);

		// This pull is left pending on purpose so that its reply lands after destroy.
		pullDown(online);
		screen.pause().stop().destroy();
		waitForThreads(OnLineAdvisoryListFragment.class); // the pull's message comes when the screen is gone
	}
}
