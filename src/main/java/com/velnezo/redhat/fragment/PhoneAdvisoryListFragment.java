/*
 * Lists a lawyer's phone consultation orders in a paged pull-to-refresh list loaded from
 * RequesService.getLawyerOrderList, ten orders per page. init requests the first page with the
 * fragment as listener, and its response parses the orders, creates the adapter and list
 * callbacks, and hides the loading dialog. Refresh and load-more gestures each start a thread that
 * sleeps two seconds and then messages MyHandler, which runs loadData(0) or loadData(1) on the
 * main thread. pageNo, totalCount and phoneOrders are shared across these paths; getQuestionList
 * appends parsed orders to the phoneOrders field and returns that same list.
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
import com.velnezo.redhat.activity.OrderDetailActivity;
import com.velnezo.redhat.adapter.PhoneOrderListAdapter;
import com.velnezo.redhat.annotations.LayoutID;
import com.velnezo.redhat.basic.BasicFragment;
import com.velnezo.redhat.bean.PhoneOrder;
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

@LayoutID(R.layout.fragment_phoneorderlist)
public class PhoneAdvisoryListFragment extends BasicFragment implements RequesService.ResponseListener {

	private XListView1 listView1;

	private PhoneOrderListAdapter adapter;
	// 加载等待框
	private CustomProgress dialog;

	private User user;
	private List<PhoneOrder> phoneOrders;
	/**
	 * Page number for the next request, incremented as soon as a request goes out, so it reads 2
	 * once the first page has been asked for.
	 */
	private int pageNo = 1;
	private int pageSize = 10;
	/**
	 * Set by each successful parse and used by load-more to work out how many pages exist.
	 */
	private int totalCount;
	private int pageNoCount;
	/**
	 * Weakly referenced handler, so the gesture threads' delayed messages cannot keep the fragment
	 * in memory.
	 */
	private MyHandler handler = new MyHandler(this);
	private String mPageName = "PhoneAdvisoryListFragment";

	public void init(View view) {
		// Each later request reads user.getId(), so a user has to be present by the time init
		// runs.
		user = MyApplication.getInstance().getUser_2();
		listView1 = (XListView1) view.findViewById(R.id.phoneOrderList_xlistview);

		// Must exist before the first reply, as getQuestionList adds orders into this field.
		phoneOrders = new ArrayList<PhoneOrder>();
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
	 * Runs once the first response arrives, or at once when the device is offline at start, so
	 * adapter stays null until then; the later callbacks check for that.
	 */
	private void initListViewData() {
		adapter = new PhoneOrderListAdapter(getActivity(), phoneOrders);
		listView1.setPullLoadEnable(true);
		listView1.setAdapter(adapter);
		listView1.setXListViewListener(new XListView1.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Off the main thread: waits two seconds, then sends message 2, which MyHandler
				// maps to loadData(0).
				new Thread() {
					public void run() {
						try {
							Thread.sleep(2000);
							handler.sendEmptyMessage(2);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						;
						super.run();
					}
				}.start();
			}

			@Override
			public void onLoadMore() {

				// Sends message 1 after the same wait, which becomes loadData(1).
				new Thread() {
					public void run() {
						try {
							Thread.sleep(2000);
							handler.sendEmptyMessage(1);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						;
						super.run();
					}
				}.start();

			}
		});
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The tapped position is one past the list index, so position 1 reads
				// phoneOrders.get(0); only the order id is handed to the detail screen.
				String orderId = phoneOrders.get(position - 1).getId();
				Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
				System.err.println("intentorderId"+orderId);
				intent.addFlags(OrderDetailActivity.LIST_ORDERDETAIL);
				intent.putExtra("orderId", orderId);
				startActivity(intent);
			}
		});
	}

	public void loadData(int type) {
		switch (type) {
		// Refresh path: starts again from page one and replaces the rows.
		case 0:
			if (!NetworkConnect.isNetworkConnected(getActivity())) {
				Toast.makeText(getActivity(), "网络异常，请检查网络", 2000).show();
				listView1.stopRefresh();
				listView1.removeFooterView();
			} else {
				listView1.removeFooterView();
				pageNo = 1;
				RequesService.getLawyerOrderList(new RequesService.ResponseListener() {
							@Override
							public void response(String resultJson, String flag) {
								// The list is emptied first since getQuestionList adds to this
								// very list; otherwise refreshed rows would follow the stale ones.
								phoneOrders.clear();
								System.out.println("refrash" + resultJson);
								phoneOrders = getQuestionList(resultJson);
								// Skipped while adapter is still null, before initListViewData has
								// run.
								if (adapter != null) {
									adapter.setQuestions(phoneOrders);
									adapter.notifyDataSetChanged();
									listView1.stopRefresh();
								}
							}
						}, user.getId(), pageNo, pageSize,
						"getLawyerOrderList");
				// Increment happens before the reply, so load-more next asks for page 2.
				pageNo++;
				listView1.addFooterView();
			}

			break;
		// Load-more path: requests the next page and adds it to the end.
		case 1:
			if (!NetworkConnect.isNetworkConnected(getActivity())) {
				Toast.makeText(getActivity(), "网络异常，请检查网络", 2000).show();
				listView1.stopLoadMore();

			} else {
				// Ceiling division: 31 orders with size 10 give 31 % 10 = 1, so 3 + 1 = 4 pages;
				// 30 orders give 3; zero orders give 0, so the no-more-data branch is taken.
				if (totalCount % pageSize == 0) {
					pageNoCount = totalCount / pageSize;
				} else {
					pageNoCount = totalCount / pageSize + 1;
					System.out.println("pageNoCount" + pageNoCount);
				}
				// With 31 orders pages 2 to 4 load; at pageNo 5 the else branch toasts no more
				// data and removes the footer.
				if (pageNo <= pageNoCount) {
					RequesService.getLawyerOrderList(new RequesService.ResponseListener() {
								@Override
								public void response(String resultJson,
										String flag) {
									
									// Without a clear, the reply's orders follow the ones already
									// listed.
									phoneOrders = getQuestionList(resultJson);
									if (adapter != null) {
										adapter.setQuestions(phoneOrders);
										adapter.notifyDataSetChanged();
									}
									listView1.stopLoadMore();
								}
							}, user.getId(), pageNo, pageSize, "getLawyerOrderList");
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
		// Opened before the network check; closed by the offline branch or by response.
		dialog = CustomProgress.show(getActivity(), "加载中...", true, null);
		if (!NetworkConnect.isNetworkConnected(getActivity())) {
			Toast.makeText(getActivity(), "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
			dialog.dismiss();
			// An empty list is still set up offline so pulling down can try again.
			initListViewData();
		} else {

			RequesService.getLawyerOrderList(this, user.getId(), pageNo,
					pageSize, "getLawyerOrderList");
			pageNo++;
		}

	}

	@Override
	public void response(String resultJson, String flag) {
		Log.i(flag, resultJson);
		System.err.println("getLawyerOrderList" + resultJson);
		// Adds the first page to the empty list made in init and updates totalCount, then the
		// adapter is built over that list.
		phoneOrders = getQuestionList(resultJson);
		System.err.println("phoneOrders" + phoneOrders.toString());
		initListViewData();
		dialog.dismiss();
	}

	private List<PhoneOrder> getQuestionList(String jsonStr) {
		try {
			JSONObject object = new JSONObject(jsonStr);
			// Read first; a missing key throws before any order is parsed, leaving totalCount
			// unchanged.
			totalCount = object.getInt("totalCount");
			JSONArray array = object.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				PhoneOrder phoneOrder = new PhoneOrder();
				JSONObject object1 = array.getJSONObject(i);

				phoneOrder.setId(object1.getString("id"));
				phoneOrder.setUserAccount(object1.getString("userAccount"));
				phoneOrder.setOrderStatus(object1.getInt("orderStatus"));
				phoneOrder.setLawType(object1.getString("lawType"));
				phoneOrder.setCreateDate(getTime(object1.getLong("createDate")));
				phoneOrder.setOrderNo(object1.getString("orderNo"));
				phoneOrder.setUserType(object1.getString("userType"));
				// If a later entry throws, orders added before it remain, because the catch only
				// logs and the list is returned regardless.
				phoneOrders.add(phoneOrder);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return phoneOrders;

	}

	public String getTime(long date) {
		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(date);
		String str = formatter.format(curDate);
		return str;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops pending messages; handleMessage skips those the refresh and load-more threads send
		// later, so loadData cannot run after destruction.
		handler.removeCallbacksAndMessages(null);
	}

	private static class MyHandler extends Handler {
		private final WeakReference<PhoneAdvisoryListFragment> mActivity;

		public MyHandler(PhoneAdvisoryListFragment activity) {
			mActivity = new WeakReference<PhoneAdvisoryListFragment>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// Messages are ignored once the fragment is collected or no longer attached, so
			// loadData never touches a detached view.
			if (mActivity.get() != null && mActivity.get().isAdded()) {
				// 1 means load-more, 2 means refresh; the stop call runs right after the request
				// is sent, so the spinner closes before the reply arrives.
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
