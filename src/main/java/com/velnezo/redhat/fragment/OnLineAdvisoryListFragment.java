/*
 * Shows a lawyer's consultation questions in a paged pull-to-refresh list, fetched from
 * RequesService.getQuestionListByLawyerId ten rows at a time. init sends the first request with
 * the fragment itself as listener, and its response parses the JSON, builds the adapter and list
 * callbacks, and closes the loading dialog. Pull-down and pull-up gestures start threads that wait
 * two seconds and post to MyHandler, which runs loadData(0) to reload page one or loadData(1) to
 * fetch the next page on the main thread. pageNo, totalCount and the questions list are shared by
 * all these paths, and getQuestionList both appends to that list and returns it.
 */
package com.velnezo.redhat.fragment;

import android.annotation.SuppressLint;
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
import com.velnezo.redhat.adapter.OnlineOrderListAdapter;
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

@LayoutID(R.layout.fragment_onlineorderlist)
public class OnLineAdvisoryListFragment extends BasicFragment implements
		RequesService.ResponseListener {

	private XListView1 listView1;

	private OnlineOrderListAdapter adapter;
	// 加载等待框
	private CustomProgress dialog;

	private User user;
	private List<Question> questions;
	/**
	 * Next page to ask for; it is raised right after each request is sent, not when the reply
	 * arrives, so after the first load it is already 2.
	 */
	private int pageNo = 1;
	private int pageSize = 10;
	/**
	 * Row total reported by the server, overwritten by every successful parse; load-more derives
	 * the page count from it.
	 */
	private int totalCount;
	private int pageNoCount;
	/**
	 * The handler holds the fragment only through a weak reference, so delayed messages from the
	 * gesture threads do not keep a destroyed fragment alive.
	 */
	private MyHandler handler = new MyHandler(this);
	private String mPageName = "OnLineAdvisoryListFragment";

	public void init(View view) {
		// Every request calls user.getId(), so a user must be available here when init runs.
		user = MyApplication.getInstance().getUser_2();
		listView1 = (XListView1) view.findViewById(R.id.onlineOrderList_xlistview);

		// Created before the first request because getQuestionList appends into this field rather
		// than building a new list.
		questions = new ArrayList<Question>();
		initData();

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
	}

	/**
	 * Runs after the first response arrives, or at once when offline, so adapter stays null until
	 * then; the refresh and load-more callbacks check for that.
	 */
	private void initListViewData() {
		adapter = new OnlineOrderListAdapter(getActivity(), questions);
		listView1.setPullLoadEnable(true);
		listView1.setAdapter(adapter);
		listView1.setXListViewListener(new XListView1.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Sleeps two seconds off the main thread, then posts message 2, which MyHandler
				// turns into loadData(0) on the main thread.
				new Thread() {
					public void run() {
						try {
							Thread.sleep(2000);
							handler.sendEmptyMessage(2);
						} catch (InterruptedException e) {
							e.printStackTrace();
						};
						super.run();
					};
				}.start();
			}

			@Override
			public void onLoadMore() {

				// Same delay, but message 1 leads to loadData(1), the next page.
				new Thread() {
					public void run() {
						try {
							Thread.sleep(2000);
							handler.sendEmptyMessage(1);
						} catch (InterruptedException e) {
							e.printStackTrace();
						};
						super.run();
					};
				}.start();

			}
		});
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The user is read again instead of using the field, so if none is set now the tap
				// opens login and finishes the host activity.
				if(MyApplication.getInstance().getUser_2() == null){
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
					getActivity().finish();
				} else {
					Intent intent = new Intent(getActivity(),AdvisoryDetailActivity.class);
					// position runs one ahead of the list index, so the row at position 1 opens
					// questions.get(0).
					Question question = questions.get(position - 1);
					intent.putExtra("question", question);
					startActivity(intent);
				}
				
			}
		});
	}

	public void loadData(int type) {
		switch (type) {
		// Refresh: resets to page one and rebuilds the rows.
		case 0:
			if (!NetworkConnect.isNetworkConnected(getActivity())) {
				Toast.makeText(getActivity(), "网络异常，请检查网络", 2000).show();
				listView1.stopRefresh();
				listView1.removeFooterView();
			} else {
				listView1.removeFooterView();
				pageNo = 1;
				RequesService.getQuestionListByLawyerId(
						new RequesService.ResponseListener() {
							@Override
							public void response(String resultJson, String flag) {
								// Clearing comes first because getQuestionList appends to this
								// same list; without it page one would be stacked after the old
								// rows.
								questions.clear();
								System.out.println("refrash" + resultJson);
								questions = getQuestionList(resultJson);
								// adapter is null until initListViewData has run, so a reply
								// arriving earlier only fills the list.
								if (adapter != null) {
									adapter.setQuestions(questions);
									adapter.notifyDataSetChanged();
									listView1.stopRefresh();
								}
							}
						}, user.getId(), pageNo, pageSize,
						"getQuestionListByLawyerId");
				// Raised before the reply, so the next load-more asks for page 2.
				pageNo++;
				listView1.addFooterView();
			}

			break;
		// Load-more: fetches the next page and appends it.
		case 1:
			if (!NetworkConnect.isNetworkConnected(getActivity())) {
				Toast.makeText(getActivity(), "网络异常，请检查网络", 2000).show();
				listView1.stopLoadMore();

			} else {
				// Rounds up totalCount / pageSize: 25 rows give 25 % 10 = 5, so 2 + 1 = 3 pages;
				// exactly 20 rows give 2; a total of 0 gives 0 pages.
				if (totalCount % pageSize == 0) {
					pageNoCount = totalCount / pageSize;
				} else {
					pageNoCount = totalCount / pageSize + 1;
					System.out.println("pageNoCount" + pageNoCount);
				}
				// In the 25-row case pages 2 and 3 are fetched; once pageNo reaches 4 the else
				// branch shows the no-more-data toast and hides the footer.
				if (pageNo <= pageNoCount) {
					RequesService.getQuestionListByLawyerId(
							new RequesService.ResponseListener() {
								@Override
								public void response(String resultJson,
										String flag) {
									// No clear here, so the new page lands after the rows already
									// shown.
									questions = getQuestionList(resultJson);
									if (adapter != null) {
										adapter.setQuestions(questions);
										adapter.notifyDataSetChanged();
									}
									listView1.stopLoadMore();
								}
							}, user.getId(), pageNo, pageSize,
							"getQuestionListByLawyerId");
					pageNo++;
				} else {
					Toast.makeText(getActivity(), "没有更多数据", 2000).show();
					listView1.removeFooterView();

				}
			}
			break;
		default:

			break;
		}

	}

	private void initData() {
		// Shown before either branch; the offline branch or response closes it.
		dialog = CustomProgress.show(getActivity(), "加载中...", true, null);
		if (!NetworkConnect.isNetworkConnected(getActivity())) {
			Toast.makeText(getActivity(), "网络异常，请检查网络", Toast.LENGTH_SHORT)
					.show();
			dialog.dismiss();
			// Offline, the list is still wired up empty so a later pull-to-refresh can retry.
			initListViewData();
		} else {

			RequesService.getQuestionListByLawyerId(this, user.getId(), pageNo,
					pageSize, "getQuestionListByLawyerId");
			pageNo++;
		}

	}

	@Override
	public void response(String resultJson, String flag) {
		Log.i(flag, resultJson);
		System.err.println("getQuestionListByLawyerId" + resultJson);
		// Appends page one to the empty list from init and sets totalCount before the adapter is
		// built over it.
		questions = getQuestionList(resultJson);
		initListViewData();
		dialog.dismiss();
	}

	private List<Question> getQuestionList(String jsonStr) {
		try {
			JSONObject object = new JSONObject(jsonStr);
			// Read before the array; if the key is missing, the catch skips all rows and
			// totalCount keeps its previous value.
			totalCount = object.getInt("totalCount");
			JSONArray array = object.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				Question question = new Question();
				JSONObject object1 = array.getJSONObject(i);
				question.setLawType(object1.getString("lawType"));
				question.setUserType(object1.getString("userType"));
				question.setCreateDate(getTime(object1.getLong("createDate")));
				question.setTitle(object1.getString("title"));
				question.setAnswerTimes(object1.getString("answerTimes"));
				question.setHasbAdopted(object1.getString("hasbAdopted"));
				question.setId(object1.getInt("id"));

				question.setContent(object1.getString("content"));
				question.setUserId(object1.getString("userId"));

				// A JSONException mid-array leaves the rows parsed so far in the list, since the
				// catch only logs and the list is still returned.
				questions.add(question);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return questions;

	}

	public String getTime(long date) {
		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(date);
		String str = formatter.format(curDate);
		return str;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops queued gesture messages; ones posted later by still-sleeping threads are filtered
		// by the isAdded check in MyHandler.
		handler.removeCallbacksAndMessages(null);	
	}

	private static class MyHandler extends Handler {
		private final WeakReference<OnLineAdvisoryListFragment> mActivity;

		public MyHandler(OnLineAdvisoryListFragment activity) {
			mActivity = new WeakReference<OnLineAdvisoryListFragment>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// A message posted after the fragment left its activity is dropped.
			if (mActivity.get() != null && mActivity.get().isAdded()) {
				// 1 is load-more and 2 is refresh; the stop call right after loadData ends the
				// spinner as soon as the request is sent, before its reply.
				switch (msg.what) {
				case 1:
					mActivity.get().loadData(1);
					mActivity.get().listView1.stopLoadMore();
					break;
				case 2:
					mActivity.get().loadData(0);
					mActivity.get().listView1.stopRefresh();
					break;
				}
			}
		}
	}

}
