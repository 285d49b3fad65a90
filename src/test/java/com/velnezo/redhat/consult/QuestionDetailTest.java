/*
 * Tests the question detail screen against the backend: the order of answers, posting my answer,
 * the reply thread under an answer, praise, paging, and what the screen keeps when calls fail or
 * the network is down. open logs in, taps the question in the online tab and keeps its answer list
 * in the answers field, which row and thread then read. serverFails swaps the backend for a local
 * server on the same port that fails every call except the answer list, so a test can load the
 * screen first and have later calls fail. stopFailing frees that port after each test. Row
 * positions count the list's header as 0, as in the online tab.
 */
package com.velnezo.redhat.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.velnezo.redhat.activity.AdvisoryDetailActivity;
import com.velnezo.redhat.net.PostNetUtilThread1;
import com.velnezo.redhat.widget.XListView1;
import com.velnezo.redhatlaw_law.R;

/** The question detail (AdvisoryDetailActivity with AdvisoryDetailListViewAdapter). */
@RunWith(RobolectricTestRunner.class)
public class QuestionDetailTest extends ConsultCase {
	/**
	 * Answer list of the detail screen opened last; thread reads answer rows from it.
	 */
	private XListView1 answers;
	private HttpServer failing;

	private AdvisoryDetailActivity open(String phone, int questionId) throws Exception {
		login(phone);
		AdvisoryDetailActivity detail = openQuestion(questionId);
		answers = detail.findViewById(R.id.asvisorydetail_answerList_lv);
		return detail;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * From here on the server answers every call with an error page (HTTP 500) instead of JSON, but
	 * for the answers of question 1 that lawyer 1 sees.
	 */
	private void serverFails() throws Exception {
		// The reply is fetched before the backend stops, because afterwards the failing server can
		// only replay this copy.
		byte[] groups = call("lawyer/loadAnswerGroupList.json", "questionId=1&pageNo=1&pageSize=10&accountId=1&accountType=lawyer")
				.getBytes(StandardCharsets.UTF_8);
		backend.stop();
		// The property holds host:port, and the port after the colon is reused, so the app keeps
		// calling the same address.
		String address = System.getProperty("redhat.serverip");
		failing = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(address.split(":")[1])), 0);
		failing.createContext("/", ex -> {
			// Every path ending in loadAnswerGroupList.json gets the same copied body, whatever
			// question, page or account it asks for.
			boolean ok = ex.getRequestURI().getPath().endsWith("/loadAnswerGroupList.json");
			ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
			// A length of -1 tells HttpServer that no body follows, so a failing call gets a bare
			// 500.
			ex.sendResponseHeaders(ok ? 200 : 500, ok ? groups.length : -1);
			if (ok) {
				ex.getResponseBody().write(groups);
			}
			ex.close();
		});
		failing.start();
	}

	@After
	public void stopFailing() {
		if (failing != null) {
			// Stopping with no delay frees the port for the next test's backend.
			failing.stop(0);
		}
	}

	/** The replies list (ListShowView) of answer row p. */
	private ListView thread(int p) {
		// Each answer row holds its own list of replies; row lays the answer list out first, so
		// the child for p exists.
		return row(answers, p).findViewById(R.id.item_answer_MoreLv_lv);
	}

	@Test
	public void showsTheQuestionAndItsAnswersMineFirstThenTheAdoptedThenTheRest() throws Exception {
		otherLawyerAnswers(1, "13700000001", "第三位律师的回答");
		AdvisoryDetailActivity detail = open("13900000000", 1);
		assertEquals("离婚后孩子的抚养权怎么判？", text(detail.getWindow().getDecorView(), R.id.asvisorydetail_problemTitle));
		// The asker's phone is shown with its middle four digits masked.
		assertEquals("137xxxx5678", text(detail.getWindow().getDecorView(), R.id.asvisorydetail_user));
		assertEquals("4", text(detail.getWindow().getDecorView(), R.id.asvisorydetail_answerCount));

		assertEquals(3, rows(answers));
		// Order: my answer at 1, the adopted one at 2 with its mark shown, then the new lawyer's
		// answer at 3.
		assertEquals("我的回答", text(row(answers, 1), R.id.item_answer_isMy_tv));
		assertTrue(text(row(answers, 1), R.id.item_answer_content_tv).startsWith("建议先协商"));
		assertTrue(text(row(answers, 2), R.id.item_answer_content_tv).startsWith("孩子不满两周岁"));
		assertEquals(View.VISIBLE, row(answers, 2).findViewById(R.id.item_answer_isadopt_img).getVisibility());
		assertEquals("第三位律师的回答", text(row(answers, 3), R.id.item_answer_content_tv));
		// I have answered: the answer box is gone.
		assertEquals(View.GONE, detail.findViewById(R.id.asvisorydetail_answerQuestion_rl).getVisibility());
	}

	@Test
	public void myAnswerToAQuestionWithMoreThanAPageOfAnswersShowsFirstAndHidesTheBoxButAnEmptyOneIsRefused()
			throws Exception {
		for (int i = 0; i < 10; i++) {
			// Together with the seeded ones, this gives question 2 more answers than one page of
			// 10 holds.
			otherLawyerAnswers(2, "1370000001" + i, "回答" + i);
		}
		AdvisoryDetailActivity detail = open("13800000000", 2);
		EditText box = detail.findViewById(R.id.asvisorydetail_answerQuestion_edt);
		View commit = detail.findViewById(R.id.asvisorydetail_commitAnswer_btn);
		// Spaces alone count as empty and are refused with a toast.
		box.setText("   ");
		commit.performClick();
		assertEquals("不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, row(answers, 2).findViewById(R.id.item_answer_isMy_tv).getVisibility());

		box.setText("可以申请劳动仲裁。");
		commit.performClick();
		// My answer is put in front, so waiting for row 1 covers the round trip to the server.
		waitFor(() -> text(row(answers, 1), R.id.item_answer_content_tv).equals("可以申请劳动仲裁。"));
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// Still 10 rows, one page's worth, with my answer among them.
		assertEquals(10, rows(answers));
		assertEquals("我的回答", text(row(answers, 1), R.id.item_answer_isMy_tv));
		assertEquals(View.VISIBLE, row(answers, 2).findViewById(R.id.item_answer_isMy_tv).getVisibility());
		assertEquals("其他回答", text(row(answers, 2), R.id.item_answer_isMy_tv));
		assertTrue(text(row(answers, 2), R.id.item_answer_content_tv).startsWith("可以先向公司书面催告"));
		assertEquals(View.GONE, detail.findViewById(R.id.asvisorydetail_answerQuestion_ll).getVisibility());
		// Both the answer box and its button are shut, so no second answer can be sent.
		assertFalse(commit.isEnabled());
	}

	@Test
	public void myThreadLoadsAndItsFooterSendsAReplyIntoIt() throws Exception {
		open("13800000000", 1);
		// My thread on question 1 loads by itself, with the asker's follow-up first and my reply
		// second.
		waitFor(() -> rows(thread(1)) == 2);
		assertEquals("追问", text(row(thread(1), 0), R.id.item_item_answerd_1));
		assertTrue(text(row(thread(1), 0), R.id.item_item_answerd_2).startsWith("如果我的收入比他低"));
		assertEquals("回答", text(row(thread(1), 1), R.id.item_item_answerd_1));

		row(answers, 1).findViewById(R.id.item_listfoot_write_rl).performClick();
		// Tapping the footer's write area opens the send panel in the same row.
		View send = row(answers, 1).findViewById(R.id.item_listfoot_sendwrite_ll);
		assertEquals(View.VISIBLE, send.getVisibility());
		((EditText) send.findViewById(R.id.item_listfoot_text_edt)).setText("可以准备照顾孩子的证据。");
		send.findViewById(R.id.item_listfoot_send_img).performClick();
		// The sent reply is appended, so the thread grows from 2 to 3 with it last.
		waitFor(() -> rows(thread(1)) == 3);
		assertEquals("可以准备照顾孩子的证据。", text(row(thread(1), 2), R.id.item_item_answerd_2));
	}

	@Test
	public void praiseRaisesTheCountByOneAndMoreShowsAThreadsReplies() throws Exception {
		// Gives answer 2 of question 1 a follow-up, so that answer's thread has exactly one reply.
		backend.addFollowUp(1, 2, "那探视权怎么安排？");
		open("13800000000", 1);
		assertEquals("1", text(row(answers, 2), R.id.item_answer_zanNum_tv));
		row(answers, 2).findViewById(R.id.item_answer_zan_img).performClick();
		waitFor(() -> text(row(answers, 2), R.id.item_answer_zanNum_tv).equals("2"));
		// The praise button turns off after one use, so the count can rise only once.
		assertFalse(row(answers, 2).findViewById(R.id.item_answer_zan_img).isEnabled());

		row(answers, 2).findViewById(R.id.item_answer_isMore_cb).performClick();
		// The more checkbox loads that answer's thread on demand, whereas my own thread loaded on
		// open.
		waitFor(() -> rows(thread(2)) == 1);
		assertEquals(View.VISIBLE, thread(2).getVisibility());
		assertEquals("追问", text(row(thread(2), 0), R.id.item_item_answerd_1));
		assertEquals("那探视权怎么安排？", text(row(thread(2), 0), R.id.item_item_answerd_2));
	}

	@Test
	public void loadMoreAddsTheNextPageWithoutRepeatingTheEarlierAnswers() throws Exception {
		for (int i = 0; i < 9; i++) {
			// 9 new answers plus the 2 seeded ones of question 1 make 11: page one shows 10 and
			// page two the last.
			otherLawyerAnswers(1, "1370000001" + i, "回答" + i);
		}
		open("13800000000", 1);
		assertEquals(10, rows(answers));
		// Position 11 is the footer under 10 rows.
		row(answers, 11).performClick();
		waitFor(() -> rows(answers) != 10);
		// Exactly one row is added, so the 10 already shown, my answer among them, are not fetched
		// again, and the last row is the last answer added.
		assertEquals(11, rows(answers));
		assertEquals("我的回答", text(row(answers, 1), R.id.item_answer_isMy_tv));
		assertEquals("回答8", text(row(answers, 11), R.id.item_answer_content_tv));
	}

	@Test
	public void aServerErrorOnMyThreadLeavesTheScreenAndKeepsTheReplyITyped() throws Exception {
		login("13800000000");
		// The question's intent is taken while the backend still works, since finding it needs the
		// online tab.
		Intent question = questionTapped(1);
		serverFails();
		answers = Robolectric.buildActivity(AdvisoryDetailActivity.class, question).setup().get()
				.findViewById(R.id.asvisorydetail_answerList_lv);
		waitFor(() -> answers.getAdapter() != null);
		row(answers, 1).findViewById(R.id.item_listfoot_write_rl).performClick();
		// Waits for my thread's call so that its failure is over before the reply is typed.
		waitForThreads(PostNetUtilThread1.class);
		View send = row(answers, 1).findViewById(R.id.item_listfoot_sendwrite_ll);
		EditText reply = send.findViewById(R.id.item_listfoot_text_edt);
		reply.setText("可以准备照顾孩子的证据。");
		send.findViewById(R.id.item_listfoot_send_img).performClick();
		// The send gets HTTP 500, so the toast shows while the panel and its text stay for another
		// try.
		waitFor(() -> "提交数据失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, send.getVisibility());
		assertEquals("可以准备照顾孩子的证据。", reply.getText().toString());
	}

	@Test
	public void aServerErrorAfterMyThreadCameInCountsNoPraise() throws Exception {
		open("13800000000", 1);
		// The wait lets my thread load from the real backend before calls start failing.
		waitForThreads(PostNetUtilThread1.class);
		serverFails();
		row(answers, 2).findViewById(R.id.item_answer_zan_img).performClick();
		waitForThreads(PostNetUtilThread1.class);
		// The failed praise leaves the count at 1 and the button on, so praise can be tried again.
		assertEquals("1", text(row(answers, 2), R.id.item_answer_zanNum_tv));
		assertTrue(row(answers, 2).findViewById(R.id.item_answer_zan_img).isEnabled());
	}

	@Test
	public void aServerErrorOnShowingRepliesAgainKeepsThoseShownBefore() throws Exception {
		backend.addFollowUp(1, 2, "那探视权怎么安排？");
		open("13800000000", 1);
		waitForThreads(PostNetUtilThread1.class);
		row(answers, 2).findViewById(R.id.item_answer_isMore_cb).performClick();
		waitFor(() -> rows(thread(2)) == 1);
		// The second tap hides the replies, and the third, after the failure, asks for them anew.
		row(answers, 2).findViewById(R.id.item_answer_isMore_cb).performClick();
		serverFails();
		row(answers, 2).findViewById(R.id.item_answer_isMore_cb).performClick();
		waitForThreads(PostNetUtilThread1.class);
		((BaseAdapter) ((HeaderViewListAdapter) answers.getAdapter()).getWrappedAdapter()).notifyDataSetChanged(); // drawn anew
		// After the redraw the one reply shown before is still there; the failed call did not
		// clear it.
		assertEquals(1, rows(thread(2)));
	}

	@Test
	public void openedOfflineTheAnswersLoadOnAPull() throws Exception {
		login("13800000000");
		Intent question = questionTapped(1);
		offline(true);
		// The screen opens with no network, so its answer list stays empty.
		answers = Robolectric.buildActivity(AdvisoryDetailActivity.class, question).setup().get()
				.findViewById(R.id.asvisorydetail_answerList_lv);
		offline(false);
		pullDown(answers);
		// The pull reloads page one, which holds the two seeded answers of question 1.
		waitFor(() -> rows(answers) == 2);
	}
}
