/*
 * Shows a paged list of public questions fetched with RequesService.getPlazaProblemList, with
 * pull-to-refresh, load-more and a tap that opens a question's detail. initData makes the first
 * request with the fragment itself as listener, and response parses that reply before building the
 * adapter and list listeners. Later pulls go through a worker thread that sleeps two seconds and
 * posts to MyHandler, which calls loadData on the handler's thread. pageNo, totalCount and the
 * shared questions list carry paging state between these calls, and getQuestionList both fills
 * questions and updates totalCount.
 */
package com.velnezo.redhat.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.velnezo.redhat.MyApplication;
import com.velnezo.redhat.activity.AdvisoryDetailActivity;
import com.velnezo.redhat.activity.LoginActivity;
import com.velnezo.redhat.adapter.AdvisoryQuestionAdapter;
import com.velnezo.redhat.annotations.LayoutID;
import com.velnezo.redhat.basic.BasicFragment;
import com.velnezo.redhat.bean.Question;
import com.velnezo.redhat.bean.User;
import com.velnezo.redhat.net.RequesService;
import com.velnezo.redhat.util.NetworkConnect;
import com.velnezo.redhat.widget.CustomProgress;
import com.velnezo.redhat.widget.XListView1;
import com.velnezo.redhatlaw_law.R;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@LayoutID(R.layout.fragment_advisoryonline)
public class AdvisoryonLineFragment extends BasicFragment implements RequesService.ResponseListener {

	private XListView1 listView1;
	/**
	 * The next page to request. It starts at 1 and after each request is one past the page just
	 * requested.
	 */
	private int pageNo = 1;
	private int pageSize = 10;
	/**
	 * Shared list: getQuestionList appends to it, the adapter shows it, and item clicks index into
	 * it.
	 */
	private List<Question> questions;
	private AdvisoryQuestionAdapter adapter;
	private CustomProgress dialog;
	/**
	 * Set from the totalCount of each parsed reply; loadData uses it to work out how many pages
	 * exist.
	 */
	private int totalCount;
	private int pageNoCount;
	/**
	 * Holds the fragment only weakly, so a pending delayed message does not keep it alive.
	 */
	private MyHandler handler = new MyHandler(this);
	/**
	 * Null means not logged in. It is read again in onResume, so a login made in another screen
	 * counts on return.
	 */
	private User user;
	/**
	 * Page name reported to MobclickAgent, paired between onResume and onPause.
	 */
	private String mPageName = "AdvisoryonLineFragment";

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}

	@Override
	public void init(View view) {
		listView1 = (XListView1) view.findViewById(R.id.online_xlistview);
		questions = new ArrayList<Question>();
		user = MyApplication.getInstance().getUser_2();
		// 加载服务
		initData();

	}

	@Override
	public void onResume() {
		user = MyApplication.getInstance().getUser_2();
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
	}

	/**
	 * Runs once the first data is in, or at once when offline. It binds the adapter to questions
	 * and wires the pull and click listeners.
	 */
	private void initListViewData() {

		adapter = new AdvisoryQuestionAdapter(getActivity(), questions);
		// 上拉和下拉
		listView1.setPullLoadEnable(true);
		listView1.setAdapter(adapter);
		listView1.setXListViewListener(new XListView1.IXListViewListener() {

			@Override
			public void onRefresh() {

				// The thread only waits; the reload itself runs when the handler receives message
				// 2.
				new Thread() {
					public void run() {
						try {
							Thread.sleep(2000);
							handler.sendEmptyMessage(2);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					};
				}.start();

			}

			@Override
			public void onLoadMore() {

				new Thread() {
					public void run() {
						try {
							Thread.sleep(2000);
							handler.sendEmptyMessage(1);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					};
				}.start();

			}
		});
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (user == null) {
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					startActivity(intent);

				} else if (user.getIsAuth() != 1) {
					// 提示
					isAuth();
				} else {
					Intent intent = new Intent(getActivity(),
							AdvisoryDetailActivity.class);
					// The position is shifted down by one before indexing questions, so position 1
					// opens questions.get(0).
					Question question = questions.get(position - 1);
					intent.putExtra("question", question);
					startActivity(intent);
				}
			}
		});
	}

	private static class MyHandler extends Handler {
		private final WeakReference<AdvisoryonLineFragment> mActivity;

		public MyHandler(AdvisoryonLineFragment activity) {
			mActivity = new WeakReference<AdvisoryonLineFragment>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// A message posted after the fragment left its activity is dropped.
			if (mActivity.get() != null && mActivity.get().isAdded()) {
				// Message 1 loads the next page and message 2 reloads from page one. Each stops
				// its pull indicator right after the request is issued, and the reply callback
				// stops it again.
				switch (msg.what) {
				case 1:
					// 加载更多
					mActivity.get().loadData(1);
					mActivity.get().listView1.stopLoadMore();
					break;

				case 2:
					// 刷新数据
					mActivity.get().loadData(0);
					mActivity.get().listView1.stopRefresh();
					break;

				default:
					break;
				}
			}
		}
	}

	// 刷新（0）或加载更多（1）
	public void loadData(int type) {
		// When offline, each branch shows a toast and ends its pull indicator without requesting
		// anything.
		switch (type) {
		case 0:
			if (!NetworkConnect.isNetworkConnected(getActivity())) {
				Toast.makeText(getActivity(), "网络异常，请检查网络", 2000)
						.show();
				listView1.stopRefresh();
				listView1.removeFooterView();

			} else {
				listView1.removeFooterView();
				// Refresh restarts paging: page 1 is requested, then pageNo becomes 2, ready for
				// the next load-more.
				pageNo = 1;
				RequesService.getPlazaProblemList(
						new RequesService.ResponseListener() {

							@Override
							public void response(String resultJson, String flag) {

								// Clearing first keeps getQuestionList, which appends, from
								// stacking the new first page on top of the old rows.
								questions.clear();
								System.out.println("refrash" + resultJson);
								questions = getQuestionList(resultJson);
								if (adapter != null) {
									adapter.setQuestions(questions);
									adapter.notifyDataSetChanged();
									listView1.stopRefresh();
								}

							}
						}, 1, pageSize, "newslist");
				pageNo++;
				listView1.addFooterView();

			}

			break;
		case 1:
			if (!NetworkConnect.isNetworkConnected(getActivity())) {
				Toast.makeText(getActivity(), "网络异常，请检查网络", 2000)
						.show();
				listView1.stopLoadMore();

			} else {
				// The page count is totalCount divided by pageSize, rounded up. With totalCount 25
				// and pageSize 10 this gives 25/10+1 = 3, so after the first page, pageNo 2 and 3
				// are loaded and pageNo 4 shows the no-more-data toast.
				if (totalCount % pageSize == 0) {
					pageNoCount = totalCount / pageSize;
				} else {
					pageNoCount = totalCount / pageSize + 1;
					System.out.println("pageNoCount" + pageNoCount);
				}
				if (pageNo <= pageNoCount) {
					RequesService.getPlazaProblemList(
							new RequesService.ResponseListener() {

								@Override
								public void response(String resultJson,
										String flag) {

									// Appends the new page to the rows already in questions, so
									// the list grows page by page.
									questions = getQuestionList(resultJson);
									if (adapter != null) {
										adapter.setQuestions(questions);
										adapter.notifyDataSetChanged();
									}
									listView1.stopLoadMore();
								}
							}, pageNo, pageSize, "newslist");
					// Advanced when the request is issued, not when it is answered.
					pageNo++;

				} else {

					Toast.makeText(getActivity(), "没有更多数据", 2000)
							.show();

					// The footer is removed here; a later refresh adds it back.
					listView1.removeFooterView();
				}

			}
			break;

		default:
			break;
		}

	}

	private void initData() {
		// The progress dialog stays up until response runs, or is closed at once when offline.
		dialog = CustomProgress.show(getActivity(), "加载中...", true, null);
		if (!NetworkConnect.isNetworkConnected(getActivity())) {
			Toast.makeText(getActivity(), "网络异常，请检查网络", Toast.LENGTH_SHORT)
					.show();
			dialog.dismiss();
			// The empty list still gets its adapter and pull listeners, so it can be loaded later.
			initListViewData();
		} else {
			// The fragment itself is the listener here, so the reply arrives in response; pageNo
			// is 2 afterwards.
			RequesService.getPlazaProblemList(this, pageNo, pageSize,
					"getPlazaProblemList");
			pageNo++;
		}

	}

	@Override
	public void response(String resultJson, String flag) {
		Log.i(flag, resultJson);
		System.err.println("resultJson" + resultJson);
		// Online, the adapter is created only after this first reply, which is why the refresh and
		// load-more callbacks check it for null.
		questions = getQuestionList(resultJson);
		initListViewData();
		dialog.dismiss();

	}

	/**
	 * Expects an object with an int totalCount and a data array of question objects. Each object
	 * becomes a Question appended to the questions field, which is also returned. On a
	 * JSONException the rows parsed so far are kept, and totalCount may keep its earlier value.
	 */
	private List<Question> getQuestionList(String jsonStr) {

		JSONObject object;
		try {
			object = new JSONObject(jsonStr);
			totalCount = object.getInt("totalCount");
			JSONArray array = object.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				Question question = new Question();
				JSONObject object1 = array.getJSONObject(i);
				question.setLawType(object1.getString("lawType"));
				question.setAccount(object1.getString("account"));
				question.setUserType(object1.getString("userType"));
				// createDate is read as epoch milliseconds and stored as a yyyy-MM-dd string.
				question.setCreateDate(getTime(object1.getLong("createDate")));
				question.setTitle(object1.getString("title"));
				question.setAnswerTimes(object1.getString("answerTimes"));
				question.setHasbAdopted(object1.getString("hasbAdopted"));
				question.setNickName(object1.getString("nickName"));
				question.setId(object1.getInt("id"));
				question.setContent(object1.getString("content"));
				question.setUserId(object1.getString("userId"));
				questions.add(question);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return questions;

	}

	/**
	 * Formats epoch milliseconds as yyyy-MM-dd in the device's default time zone.
	 */
	public String getTime(long data) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(data);
		String str = formatter.format(curDate);
		return str;
	}

	// 提示账号尚未通过资质审核
	private void isAuth() {
		// Shown when a logged-in user's isAuth is not 1; the only button just closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("您的账号尚未通过资质审核，暂无法使用此功能");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.create().show();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops any delayed load message still queued, so loadData does not run after destruction.
		handler.removeCallbacksAndMessages(null);
	}

}
