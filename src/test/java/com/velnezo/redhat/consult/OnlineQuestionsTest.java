/*
 * Tests the online questions tab against the backend's seeded questions: the rows, a tap that
 * opens a question, who may tap, pull to refresh, loading while offline and paging with the
 * footer. Positions given to row and performItemClick count XListView1's header as position 0. The
 * first question is therefore position 1, and with n questions shown the footer is position n + 1.
 */
package com.velnezo.redhat.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.velnezo.redhat.MyApplication;
import com.velnezo.redhat.activity.AdvisoryDetailActivity;
import com.velnezo.redhat.activity.LoginActivity;
import com.velnezo.redhat.bean.Question;
import com.velnezo.redhat.fragment.AdvisoryonLineFragment;
import com.velnezo.redhat.widget.XListView1;
import com.velnezo.redhatlaw_law.R;

/** The online questions tab (AdvisoryonLineFragment in XListView1). */
@RunWith(RobolectricTestRunner.class)
public class OnlineQuestionsTest extends ConsultCase {

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsTheBackendsQuestionsAndARowOpensThatQuestion() throws Exception {
		login("13800000000");
		XListView1 list = onlineTab();
		// The seed holds four questions, all on the first page.
		assertEquals(4, rows(list));
		// Newest first: the seed's question 3 leads the list after question 4.
		View row = row(list, 2);
		assertEquals("供货方延迟交货能否解除合同？", text(row, R.id.item_online_problemTitle));
		assertEquals("合同纠纷", text(row, R.id.item_online_problemType));
		assertTrue(text(row, R.id.item_online_problemcContent).startsWith("我司与供货方"));
		// The seed's timestamp is formatted with the same pattern in the default time zone, so the
		// expected day does not depend on where the test runs.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(1463210700000L)), text(row, R.id.item_online_problemTime));
		assertEquals("0", text(row, R.id.item_online_answerCount));

		// Both position and id are 2; only the question carried by the started intent is checked.
		list.performItemClick(row, 2, 2);
		Intent next = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(AdvisoryDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(3, ((Question) next.getSerializableExtra("question")).getId());
	}

	@Test
	public void rowNeedsAnApprovedLawyerAndOpensLoginWhenLoggedOut() throws Exception {
		// This account is still under review, so the tap brings the refusal dialog instead of
		// opening the question.
		login("13500000003"); // under review
		XListView1 list = onlineTab();
		list.performItemClick(row(list, 1), 1, 1);
		assertEquals("您的账号尚未通过资质审核，暂无法使用此功能",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(null, shadowOf(main.get()).getNextStartedActivity());

		MyApplication.getInstance().setUser(null);
		// The pause and resume come before the next tap, so the screen has gone through a resume
		// with no user set.
		main.pause().resume();
		list.performItemClick(row(list, 1), 1, 1);
		assertEquals(LoginActivity.class.getName(),
				shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pullToRefreshReloadsPageOne() throws Exception {
		login("13800000000");
		XListView1 list = onlineTab();
		// The new question is added on the backend after page one was shown, so only a refresh can
		// bring it in.
		backend.addQuestion(104, "13600000000", "小王", "0", "债权债务", "借钱不还怎么办？", "朋友借了五万元不还。");
		row(list, 1);
		pullDown(list);
		waitFor(() -> rows(list) == 5);
		// Being the newest, it leads at position 1, and the list grew from 4 to 5.
		assertEquals("借钱不还怎么办？", text(row(list, 1), R.id.item_online_problemTitle));
	}

	@Test
	public void openedOfflineTheListLoadsOnAPullAndAPullStillWaitingWhenTheScreenCloses() throws Exception {
		login("13800000000");
		offline(true);
		XListView1 list = openOnlineTab();
		// Opened offline, the tab shows only the network toast and an empty list until a pull.
		assertEquals("网络异常，请检查网络", ShadowToast.getTextOfLatestToast());
		offline(false);
		row(list, 1);
		pullDown(list);
		waitFor(() -> rows(list) == 4);

		pullDown(list);
		// The second pull is still running when the screen is destroyed; waiting for the
		// fragment's threads lets its reply arrive with no screen, and the test passes if that
		// throws nothing.
		main.pause().stop().destroy();
		waitForThreads(AdvisoryonLineFragment.class); // the pull's message comes when the screen is gone
	}

	@Test
	public void loadMoreAsksTheNextPageUntilAllAreShown() throws Exception {
		login("13800000000");
		for (int i = 1; i <= 8; i++) {
			backend.addQuestion(200 + i, "1360000000" + i, "用户" + i, "0", "债权债务", "问题" + i, "内容" + i);
		}
		XListView1 list = onlineTab();
		// 4 seeded plus 8 added make 12 questions, of which page one shows 10.
		assertEquals(10, rows(list));
		// With rows 1 to 10 under header position 0, the footer sits at position 11.
		View footer = row(list, 11);
		footer.performClick();
		waitFor(() -> rows(list) == 12);
		// Position 11 now holds the eleventh question, the first of page two.
		assertEquals("公司拖欠工资三个月怎么办？", text(row(list, 11), R.id.item_online_problemTitle));

		// With 12 rows the footer is at 13; page three is empty, so the footer goes, the toast
		// says there is no more data and the 12 rows stay.
		row(list, 13).performClick();
		waitFor(() -> list.getFooterViewsCount() == 0);
		assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
		assertEquals(12, rows(list));
	}
}
