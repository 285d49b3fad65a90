/*
 * Runs a screen where a logged-in user with an authorized account takes orders from a pushed list,
 * by switching the visibility of four panels. The panels are the order list with an auto-accept
 * button, an auto-accept panel with a stop button, a countdown with a progress view and a check
 * button, and a countdown before the order-detail button unlocks. init restores the login from the
 * stored user id and caches the parsed User. It then asks the server whether auto-accept is on, to
 * pick panel 1 or 2, and may reopen ChoiceLaterServeActivity for a saved order number. A broadcast
 * receiver prepends pushed orders to the list and switches panels for other message types. The
 * orderNo and user fields are shared by click handlers, network callbacks and the receiver, so
 * each path reads whatever the last one wrote.
 */
package com.velnezo.redhat.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnezo.redhat.MyApplication;
import com.velnezo.redhat.activity.ChoiceLaterServeActivity;
import com.velnezo.redhat.activity.LoginActivity;
import com.velnezo.redhat.activity.MainActivity;
import com.velnezo.redhat.activity.OrderStateActivity;
import com.velnezo.redhat.adapter.AdvisoryPlazaAdapter;
import com.velnezo.redhat.annotations.FActivity;
import com.velnezo.redhat.annotations.LayoutID;
import com.velnezo.redhat.basic.BasicFragment;
import com.velnezo.redhat.bean.PhoneOrderDetail;
import com.velnezo.redhat.bean.User;
import com.velnezo.redhat.bean.UserOrder;
import com.velnezo.redhat.net.RequesService;
import com.velnezo.redhat.util.NetworkConnect;
import com.velnezo.redhat.widget.TasksCompletedView;
import com.velnezo.redhatlaw_law.R;
import com.igexin.sdk.PushManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
@LayoutID(R.layout.fragment_advisoryplaza)
public class CopyOfAdvisoryPlazaFragment1 extends BasicFragment implements View.OnClickListener {

	private TextView residue_time_tv;
	private ListView xListView1;
	private Button topauto_order_receiving_btn;
	private Button receiving_cusssice_btn;
	private ScheduledExecutorService executorService;
	private Button auto_order_receiving_btn;
	private static final int lineSize = 10;
	private int currentPage = 1;
	private int allRecorders = 0;
	private int pageSize = 1;
	/**
	 * Static, so one list is shared by every instance of this fragment; initListViewData replaces
	 * it with an empty list on each init, and list clicks index into it by position.
	 */
	private static List<UserOrder> orderItems = null;
	/**
	 * Static; created empty in initListViewData and only attached to the ListView when the
	 * receiver gets its first pushed order.
	 */
	private static AdvisoryPlazaAdapter adapter;
	private String id = "";
	/**
	 * Set to false when auto-accept starts successfully and to true when it is stopped
	 * successfully.
	 */
	boolean isCancle = false;
	boolean isSuccess = false;
	private long hour = 0L;
	private long minute = 0L;
	private long second = 0L;
	private long time = 0L;
	/**
	 * Cached from MyApplication after login and on every resume; null means no login, and the
	 * click handlers then open LoginActivity instead of acting.
	 */
	private User user;
	@FActivity
	MainActivity activity;
	private Button orderdetail_btn;
	/**
	 * Order number currently being handled. Written by a list click, by receiver message 8 and by
	 * isChoiceLaterService from preferences; read by every order-detail request.
	 */
	private String orderNo;
	/**
	 * Progress view in panel 3, stepped down by ProgressRunable from its background thread.
	 */
	private TasksCompletedView mTasksView;
	/**
	 * Selects which failure layout showDefailPopwindow inflates: NOTIME after a failed order
	 * request, NOCHOICE when the order went to someone else.
	 */
	private static final int FLAG_DEFAIL_NOTIME = 1;
	private static final int FLAG_DEFAIL_NOCHOICE = 2;
	private MyReceiver myReceiver;
	/**
	 * Panel 1 holds the order list and the auto-accept button.
	 */
	public RelativeLayout advisoryPlaza_showView1_rl;
	/**
	 * Panel 2 holds the remaining-time text and the stop-auto-accept button.
	 */
	public RelativeLayout advisoryPlaza_showView2_rl;
	/**
	 * Panel 3 holds the countdown progress view and the check button.
	 */
	public RelativeLayout advisoryPlaza_showView3_rl;
	/**
	 * Panel 4 holds the order-detail button and its countdown text.
	 */
	public RelativeLayout advisoryPlaza_showView4_rl;
	private PhoneOrderDetail detail;
	private int pageNo;
	private int pageNoCount;
	private int totalCount;

	public CopyOfAdvisoryPlazaFragment1() {

	}

	@SuppressWarnings("deprecation")
	@Override
	public void init(View view) {

		// The four panels are looked up first, because the login callback and the receiver toggle
		// them and would fail on unset fields.
		PushManager.getInstance().initialize(activity);
		System.err.println("没有运行");
		initView1(view);
		initView2(view);
		initView3(view);
		initView4(view);
		System.err.println("getUserId()" + getUserId());
		// getUserId returns the text "null" when no id is stored, so login is only tried for a
		// previously saved user.
		if (!getUserId().equals("null")) {
			if (NetworkConnect.isNetworkConnected(activity)) {
				// The callback reads "msg" from the reply. A JSONException leaves msg null, which
				// counts as failure, so nothing further happens.
				RequesService.login(new RequesService.ResponseListener() {

					@Override
					public void response(String resultJson, String flag) {
						String msg = null;
						try {
							msg = new JSONObject(resultJson).getString("msg");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						if (null != msg && msg.equals("success")) {
							System.err.println("userresultJson" + resultJson);
							// The parsed User is stored in MyApplication and then read back
							// through getUser_2 into the field that the click handlers check.
							MyApplication.getInstance().setUser(getUserInfo(resultJson));
							System.err.println(MyApplication.getInstance().getUser_2().toString());
							user = MyApplication.getInstance().getUser_2();
							if (null != user) {
								// Auto-accept status needs the user id, hence the null guard.
								isAutoResevie();
							}

							System.err.println("user" + user.toString());
							// Runs after login so a saved order that still lacks a service type
							// can be picked up again.
							isChoiceLaterService();
						}
					}
				}, getUserId(), "login");
			} else {
				Toast.makeText(getActivity(), "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
			}
		}
		// The receiver listens for list updates pushed under this action; onDestroy unregisters
		// it, so each init must be matched by one destroy.
		myReceiver = new MyReceiver();
		IntentFilter intent = new IntentFilter();
		intent.addAction("com.velnezo.laywer.Mainactivity.UPDATE_LISTVIEW");
		activity.registerReceiver(myReceiver, intent);
		// Creates the list and adapter and wires item clicks; the adapter reaches the ListView
		// only through receiver message 1.
		initListViewData();
	}

	/**
	 * Asks the server whether auto-accept is on. "success" shows panel 2 alone; any other reply,
	 * including unparsable JSON, shows panel 1 alone. Callers must ensure user is not null.
	 */
	private void isAutoResevie() {

		RequesService.isAutoOrder(new RequesService.ResponseListener() {

			@Override
			public void response(String resultJson, String flag) {

				System.err.println("isAutoOrder" + resultJson);
				String msg = null;
				try {
					msg = new JSONObject(resultJson).getString("msg");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (null != msg && msg.equals("success")) {
					advisoryPlaza_showView2_rl.setVisibility(View.VISIBLE);
					advisoryPlaza_showView1_rl.setVisibility(View.GONE);
					advisoryPlaza_showView3_rl.setVisibility(View.GONE);
					advisoryPlaza_showView4_rl.setVisibility(View.GONE);
				} else {
					advisoryPlaza_showView2_rl.setVisibility(View.GONE);
					advisoryPlaza_showView1_rl.setVisibility(View.VISIBLE);
					advisoryPlaza_showView3_rl.setVisibility(View.GONE);
					advisoryPlaza_showView4_rl.setVisibility(View.GONE);
				}
			}
		}, user.getId(), "isAutoOrder");
	}

	/**
	 * Reads the last saved order number from the "orderNo" preferences, where the check button and
	 * receiver message 8 store it.
	 */
	private void isChoiceLaterService() {

		SharedPreferences sharePreference = activity.getSharedPreferences("orderNo", activity.MODE_PRIVATE);
		orderNo = sharePreference.getString("orderNo", "null");
		System.err.println("lastOrderNolastOrderNolastOrderNo" + orderNo);
		// The default "null" text means no order was saved, so no request is made.
		if (!orderNo.equals("null")) {
			RequesService.loadOrderDetail(new RequesService.ResponseListener() {

				@Override
				public void response(String resultJson, String flag) {
					System.err.println("MainloadOrderDetail" + resultJson);
					String msg = null;
					try {
						msg = new JSONObject(resultJson).getString("msg");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (null != msg && msg.equals("success")) {
						PhoneOrderDetail detail = getPhoneOrderDetail(resultJson);
						// An order whose status is not 2 and whose service type reads as the text
						// "null" is treated as still needing a service choice. The user is sent to
						// ChoiceLaterServeActivity and the fragment falls back to panel 1; panel 2
						// is left as it is.
						if (null != detail && detail.getOrderstatus() != 2 && detail.getSericeType().equals("null")) {
							Intent intent = new Intent(activity, ChoiceLaterServeActivity.class);
							intent.putExtra("orderNo", orderNo);
							activity.startActivity(intent);
							advisoryPlaza_showView1_rl.setVisibility(View.VISIBLE);
							advisoryPlaza_showView3_rl.setVisibility(View.GONE);
							advisoryPlaza_showView4_rl.setVisibility(View.GONE);
						}
					}
				}
			}, orderNo, "loadOrderDetail");
		}
	}

	@Override
	public void onResume() {

		// Refreshes the user on every resume. On the first resume the login callback may not have
		// run yet, so user can still be null and the status check is skipped.
		user = MyApplication.getInstance().getUser_2();
		if (null != user) {
			isAutoResevie();
		}
		super.onResume();
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("unchecked")
	private void initListViewData() {
		// A fresh empty list; the adapter gets this same list through setQuestions in the
		// receiver, so click positions line up with list indexes.
		orderItems = new ArrayList<UserOrder>();
		adapter = new AdvisoryPlazaAdapter(getActivity());
		xListView1.setItemsCanFocus(true);
		xListView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, final int index, long arg3) {

				System.err.println("dianjidfvkdfnxfdn vb nbv");
				// A missing login opens LoginActivity; an account whose isAuth is not 1 only sees
				// the authorization dialog.
				if (null == user) {
					Intent intent = new Intent(activity, LoginActivity.class);
					startActivity(intent);
				} else {
					if (user.getIsAuth() != 1) {
						isAuth();
					} else {
						// Takes the order number at the clicked position and keeps it in the
						// shared field for the later check and detail requests.
						orderNo = orderItems.get(index).getOrderNo();
						RequesService.recvUserOrder(new RequesService.ResponseListener() {
							// Kept as a field of the listener rather than a local, so a reply that
							// fails to parse keeps the value from an earlier reply.
							private Object msg;

							@Override
							public void response(String resultJson, String flag) {
								System.err.println("recvUserOrder" + resultJson);
								try {
									msg = new JSONObject(resultJson).getString("msg");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// On success, panel 3 replaces panel 1 and the countdown thread
								// starts. Any other reply shows the NOTIME failure popup.
								if (null != msg && msg.equals("success")) {
									advisoryPlaza_showView3_rl.setVisibility(View.VISIBLE);
									advisoryPlaza_showView1_rl.setVisibility(View.GONE);
									new Thread(new ProgressRunable()).start();
								} else {
									showDefailPopwindow(FLAG_DEFAIL_NOTIME);
								}
							}
						}, user.getId(), orderNo, "recvUserOrder");
					}
				}
			}
		});
	}

	private void initView1(View view) {

		advisoryPlaza_showView1_rl = (RelativeLayout) view.findViewById(R.id.advisoryPlaza_showView1_rl);
		System.err.println("advisoryPlaza_showView1_rl" + advisoryPlaza_showView1_rl);
		xListView1 = (ListView) view.findViewById(R.id.advisoryPlaza_lv);
		auto_order_receiving_btn = (Button) view.findViewById(R.id.advisoryPlaza_auto_order_receiving_btn);
		auto_order_receiving_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// Auto-accept is offered only to a logged-in, authorized user; the others get the login
		// screen or the authorization dialog.
		case R.id.advisoryPlaza_auto_order_receiving_btn:
			if (null != user) {
				if (user.getIsAuth() == 1) {
					showAutoOrderDialog();
				} else {
					isAuth();
				}
			} else {
				Intent intent = new Intent(activity, LoginActivity.class);
				startActivity(intent);
			}

			break;
		case R.id.advisoryPlaza1_topauto_order_receiving_btn:
			showDialog();
			break;
		case R.id.advisoryPlaza3_receiving_cusssice_btn:

			System.err.println("查看是否接单成功");
			// Reloads the order detail to learn whether the order taken from the list was really
			// assigned to this user.
			RequesService.loadOrderDetail(new RequesService.ResponseListener() {

				@Override
				public void response(String resultJson, String flag) {
					System.err.println("MainloadOrderDetail" + resultJson);
					String msg = null;
					try {
						msg = new JSONObject(resultJson).getString("msg");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (null != msg && msg.equals("success")) {
						PhoneOrderDetail detail = getPhoneOrderDetail(resultJson);
						// The order counts as won only when the detail's lawyerId equals the
						// logged-in user's id; otherwise the NOCHOICE popup is shown.
						if (null != detail && detail.getLawyerId() == user.getId()) {

							SharedPreferences sharePreference = activity.getSharedPreferences("orderNo",
									activity.MODE_PRIVATE);
							SharedPreferences.Editor editor = sharePreference.edit();
							// Saved so that isChoiceLaterService can resume this order on a later
							// init.
							editor.putString("orderNo", orderNo);
							editor.commit();
							advisoryPlaza_showView1_rl.setVisibility(View.GONE);
							advisoryPlaza_showView4_rl.setVisibility(View.VISIBLE);
							orderdetail_btn.setTextColor(Color.parseColor("#000000"));
							orderdetail_btn.setBackgroundResource(R.drawable.oderdetail_btn);
							// Stays disabled until OrderRunnable finishes its countdown.
							orderdetail_btn.setEnabled(false);
							new Thread(new OrderRunnable()).start();
						} else {
							showDefailPopwindow(FLAG_DEFAIL_NOCHOICE);
						}

					} else {
						// On a failed request the check button, hidden when the request was sent,
						// is shown again so the user can retry.
						receiving_cusssice_btn.setVisibility(View.VISIBLE);
						Toast.makeText(activity, "请求失败", Toast.LENGTH_LONG).show();
					}
				}
			}, orderNo, "loadOrderDetail");
			// Hidden straight after the request is sent to prevent repeated checks while it is
			// pending.
			receiving_cusssice_btn.setVisibility(View.GONE);
			break;
		case R.id.advisoryPlaza4_orderdetail_btn:
			System.err.println("查看订单详情");
			RequesService.loadOrderDetail(new RequesService.ResponseListener() {

				@Override
				public void response(String resultJson, String flag) {
					System.err.println("MainloadOrderDetail" + resultJson);
					String msg = null;
					try {
						msg = new JSONObject(resultJson).getString("msg");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (null != msg && msg.equals("success")) {
						PhoneOrderDetail detail = getPhoneOrderDetail(resultJson);
						if (null != detail) {
							// The same rule as in isChoiceLaterService picks the destination:
							// ChoiceLaterServeActivity when no service type is set yet, otherwise
							// OrderStateActivity.
							if (detail.getOrderstatus() != 2 && detail.getSericeType().equals("null")) {
								Intent intent = new Intent(activity, ChoiceLaterServeActivity.class);
								intent.putExtra("orderNo", orderNo);
								activity.startActivity(intent);
								advisoryPlaza_showView1_rl.setVisibility(View.VISIBLE);
								advisoryPlaza_showView3_rl.setVisibility(View.GONE);
								advisoryPlaza_showView4_rl.setVisibility(View.GONE);
							} else {
								Intent intent = new Intent(activity, OrderStateActivity.class);
								intent.putExtra("orderNo", orderNo);
								activity.startActivity(intent);
							}
						}
					}
				}
			}, orderNo, "loadOrderDetail");
			// Hidden as soon as the request is sent; nothing in this handler shows it again.
			orderdetail_btn.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	private void getOrderDetail() {

		RequesService.loadOrderDetail(new RequesService.ResponseListener() {

			@Override
			public void response(String resultJson, String flag) {
				System.err.println("MainloadOrderDetail" + resultJson);
				String msg = null;
				try {
					msg = new JSONObject(resultJson).getString("msg");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (null != msg && msg.equals("success")) {
					getPhoneOrderDetail(resultJson);

				}
			}
		}, orderNo, "loadOrderDetail");
	}

	/**
	 * Builds a UserOrder from a flat JSON object with five string keys. On the first missing key
	 * it stops, keeping the fields already set and leaving the rest at their defaults; it never
	 * returns null.
	 */
	public static UserOrder getQuestionList(String jsonStr) {
		UserOrder userOrder = new UserOrder();
		try {

			JSONObject obj = new JSONObject(jsonStr);
			userOrder.setMsgType(obj.getString("msgType"));
			userOrder.setOrderNo(obj.getString("orderNo"));
			userOrder.setUserAccount(obj.getString("userAccount"));
			userOrder.setLawType(obj.getString("lawType"));
			userOrder.setUserType(obj.getString("userType"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userOrder;
	}

	@Override
	public void onPause() {

		super.onPause();
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		// Undoes the registration made in init; activity must still be set here.
		activity.unregisterReceiver(myReceiver);
	}

	private void initView2(View view) {

		advisoryPlaza_showView2_rl = (RelativeLayout) view.findViewById(R.id.advisoryPlaza_showView2_rl);
		System.err.println("advisoryPlaza_showView2_rl" + advisoryPlaza_showView2_rl);
		residue_time_tv = (TextView) view.findViewById(R.id.advisoryPlaza1_residue_time_tv);
		topauto_order_receiving_btn = (Button) view.findViewById(R.id.advisoryPlaza1_topauto_order_receiving_btn);
		topauto_order_receiving_btn.setOnClickListener(this);
	}

	/**
	 * Confirms auto-accept, which the message describes as lasting one hour, and offers only a
	 * positive button.
	 */
	private void showAutoOrderDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("已开始自动接单，持续时间为一小时");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(DialogInterface dialog, int which) {

				RequesService.lawyerAutoOrder(new RequesService.ResponseListener() {

					@Override
					public void response(String resultJson, String flag) {

						System.err.println("lawyerAutoOrder" + resultJson);
						String msg = null;
						try {
							msg = new JSONObject(resultJson).getString("msg");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Success shows panel 2 alone. A reply equal to the literal timeout text
						// gets its own toast, and anything else gets a generic failure toast.
						if (null != msg && msg.equals("success")) {
							advisoryPlaza_showView1_rl.setVisibility(View.GONE);
							advisoryPlaza_showView2_rl.setVisibility(View.VISIBLE);
							advisoryPlaza_showView3_rl.setVisibility(View.GONE);
							advisoryPlaza_showView4_rl.setVisibility(View.GONE);
							isCancle = false;
						} else if (resultJson.equals("网络超时")) {
							Toast.makeText(activity, "网络超时", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(activity, "请求失败", Toast.LENGTH_LONG).show();
						}
					}
				}, user.getId(), "lawyerAutoOrder");
			}

		});

		builder.create().show();
	}

	/**
	 * Informational dialog; the empty handler means the button only dismisses it.
	 */
	private void isAuth() {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("您的账号尚未通过资质审核，暂无法使用此功能");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}

		});

		builder.create().show();
	}

	/**
	 * Asks before stopping auto-accept; only the positive answer sends a request.
	 */
	@SuppressWarnings("deprecation")
	private void showDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("停止自动接单？");
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				RequesService.cancleAuto(new RequesService.ResponseListener() {

					@Override
					public void response(String resultJson, String flag) {

						System.err.println("lawyerAutoOrder" + resultJson);
						String msg = null;
						try {
							msg = new JSONObject(resultJson).getString("msg");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// A successful stop returns to panel 1 alone and sets isCancle.
						if (null != msg && msg.equals("success")) {
							advisoryPlaza_showView1_rl.setVisibility(View.VISIBLE);
							advisoryPlaza_showView2_rl.setVisibility(View.GONE);
							advisoryPlaza_showView3_rl.setVisibility(View.GONE);
							advisoryPlaza_showView4_rl.setVisibility(View.GONE);
							isCancle = true;
						} else if (resultJson.equals("网络超时")) {
							Toast.makeText(activity, "网络超时", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(activity, "请求失败", Toast.LENGTH_LONG).show();
						}
					}
				}, user.getId(), "lawyerAutoOrder");
			}

		});
		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}

		});
		builder.create().show();
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void showDefailPopwindow(int flag) {

		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vPopWindow = null;
		// flag must be one of the two FLAG constants; any other value leaves no layout to show.
		switch (flag) {
		case FLAG_DEFAIL_NOTIME:
			vPopWindow = inflater.inflate(R.layout.dialog_rob_failure, null, false);
			break;
		case FLAG_DEFAIL_NOCHOICE:
			vPopWindow = inflater.inflate(R.layout.dialog_rob_failure1, null, false);
			break;
		default:
			break;
		}
		final PopupWindow popupWindow = new PopupWindow(vPopWindow, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setFocusable(true);
		// On older platform versions a PopupWindow dismisses on an outside touch or back press
		// only when it has a background drawable, hence the empty BitmapDrawable.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setTouchable(true);
		ImageView cancle_iv = (ImageView) vPopWindow.findViewById(R.id.dialog_failure_cancle_iv);
		cancle_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Both close controls do the same: leave the countdown panel, return to the order
				// list and dismiss.
				advisoryPlaza_showView3_rl.setVisibility(View.GONE);
				advisoryPlaza_showView1_rl.setVisibility(View.VISIBLE);
				popupWindow.dismiss();
			}
		});
		TextView yse_iv = (TextView) vPopWindow.findViewById(R.id.dialog_failure_yse_iv);
		yse_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				advisoryPlaza_showView3_rl.setVisibility(View.GONE);
				advisoryPlaza_showView1_rl.setVisibility(View.VISIBLE);
				popupWindow.dismiss();
			}
		});
		// The panel-1 view only supplies the window to attach to; the popup fills the parent and
		// is centred.
		popupWindow.showAtLocation(advisoryPlaza_showView1_rl, Gravity.CENTER, 0, 0);
	}

	private void initView3(View view) {

		advisoryPlaza_showView3_rl = (RelativeLayout) view.findViewById(R.id.advisoryPlaza_showView3_rl);
		System.err.println("advisoryPlaza_showView3_rl" + advisoryPlaza_showView3_rl);
		mTasksView = (TasksCompletedView) view.findViewById(R.id.tasks_view);
		receiving_cusssice_btn = (Button) view.findViewById(R.id.advisoryPlaza3_receiving_cusssice_btn);
		receiving_cusssice_btn.setOnClickListener(this);
	}

	private void initView4(View view) {

		advisoryPlaza_showView4_rl = (RelativeLayout) view.findViewById(R.id.advisoryPlaza_showView4_rl);
		orderdetail_btn = (Button) view.findViewById(R.id.advisoryPlaza4_orderdetail_btn);
		// Starts disabled; only the end of OrderRunnable enables it.
		orderdetail_btn.setEnabled(false);
		orderdetail_btn.setOnClickListener(this);
	}

	/**
	 * Copies the "data" object of a login reply into a new User. A missing key stops parsing and
	 * leaves the remaining fields at their defaults; a User is always returned, never null.
	 */
	private User getUserInfo(String result) {
		User user = new User();
		JSONObject jsonDeliverys;
		try {
			JSONObject jsonObjectResult = new JSONObject(result);
			jsonDeliverys = jsonObjectResult.getJSONObject("data");
			user.setId(jsonDeliverys.getInt("id"));
			user.setToken(jsonDeliverys.getString("token"));
			user.setFirstNam(jsonDeliverys.getString("firstName"));
			user.setLastName(jsonDeliverys.getString("lastName"));
			user.setPhone(jsonDeliverys.getString("phone"));
			user.setLawyerHeadUrl(jsonDeliverys.getString("lawyerHeadUrl"));
			user.setLicenceNo(jsonDeliverys.getString("licenceNo"));
			user.setLicenceUrl(jsonDeliverys.getString("licenceUrl"));
			user.setIsAuth(jsonDeliverys.getInt("isAuth"));
			user.setCreateDate(jsonDeliverys.getString("createDate"));
			user.setGoodAt(jsonDeliverys.getString("goodAt"));
			user.setAppraiseLevel(jsonDeliverys.getInt("appraiseLevel"));
			user.setCityName(jsonDeliverys.getString("cityName"));
			user.setAcceptOrderType(jsonDeliverys.getString("acceptOrderType"));
			user.setIdentifyNo(jsonDeliverys.getString("identifyNo"));
			user.setToken(jsonDeliverys.getString("token"));
			user.setDevicetype(jsonDeliverys.getString("deviceType"));
			user.setCityId(jsonDeliverys.getInt("cityId"));
			user.setEmail(jsonDeliverys.getString("email"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return user;
	}

	/**
	 * Copies the "data" object of an order-detail reply. orderstatus, serviceStatus and lawyerId
	 * are read as ints and the rest as strings; a missing key stops parsing early, and an object
	 * is always returned.
	 */
	private PhoneOrderDetail getPhoneOrderDetail(String jsonStr) {
		PhoneOrderDetail detail = new PhoneOrderDetail();
		JSONObject object1;
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			object1 = jsonObject.getJSONObject("data");
			detail.setId(object1.getString("id"));
			detail.setUserId(object1.getString("userId"));
			detail.setOrderNo(object1.getString("orderNo"));
			detail.setUserType(object1.getString("userType"));
			detail.setTalktime(object1.getString("talktime"));
			detail.setLawType(object1.getString("lawType"));
			detail.setOrderstatus(object1.getInt("orderstatus"));
			detail.setAppraisestatus(object1.getString("appraisestatus"));
			detail.setCustomerAppraise(object1.getString("customerAppraise"));
			detail.setServiceStatus((object1.getInt("serviceStatus")));
			detail.setSericeType((object1.getString("serviceType")));
			detail.setUserAccount(object1.getString("userAccount"));
			detail.setLawyerId(object1.getInt("lawyerId"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return detail;
	}

	/**
	 * Reads the saved id from the "user" preferences under "user_id", returning the text "null"
	 * when none is stored; activity must already be set.
	 */
	public String getUserId() {
		SharedPreferences sharePreference = activity.getSharedPreferences("user", activity.MODE_PRIVATE);
		String userId = sharePreference.getString("user_id", "null");
		return userId;
	}

	/**
	 * Background countdown for panel 4, which unlocks the order-detail button when it ends.
	 */
	class OrderRunnable implements Runnable {

		int mTotalProgress = 30;
		int mCurrentProgress = 1;

		@SuppressLint("NewApi")
		@Override
		public void run() {

			// Starting at 30 with a floor of 1, each pass decrements first, so the label shows 29
			// down to 1 over about 29 one-second sleeps.
			while (mCurrentProgress < mTotalProgress) {
				mTotalProgress--;
				// The posted runnable reads mTotalProgress when it runs, not when it is posted;
				// the one-second sleep normally lets it show the value just set.
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {

						orderdetail_btn.setVisibility(View.VISIBLE);
						orderdetail_btn.setText(mTotalProgress + "秒后查看订单详情");
						orderdetail_btn.setBackgroundResource(R.drawable.oderdetail_btn);
						orderdetail_btn.setTextColor(Color.parseColor("#939393"));
					}
				});
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// After the loop the button is enabled, relabelled and recoloured so the user can open
			// the order.
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {

					orderdetail_btn.setEnabled(true);
					orderdetail_btn.setText("查看订单详情");
					orderdetail_btn.setBackgroundResource(R.drawable.btn_wete);
					orderdetail_btn.setTextColor(Color.parseColor("#009aff"));
					orderdetail_btn.setVisibility(View.VISIBLE);
				}
			});

		}

	}

	/**
	 * Background countdown for panel 3, which keeps the check button hidden until it ends.
	 */
	class ProgressRunable implements Runnable {

		int mTotalProgress = 20;
		int mCurrentProgress = 1;

		@Override
		public void run() {

			// From 20 down to a floor of 1 the progress view gets 19 down to 1, one step per
			// second, for about 19 seconds.
			while (mCurrentProgress < mTotalProgress) {
				mTotalProgress--;
				// Called directly on this worker thread, unlike the button changes, which are
				// posted to the UI thread.
				mTasksView.setProgress(mTotalProgress);
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {

						// Re-hidden on every tick, so the check button stays hidden for the whole
						// countdown.
						receiving_cusssice_btn.setVisibility(View.GONE);
					}
				});
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {

					receiving_cusssice_btn.setVisibility(View.VISIBLE);
				}
			});

		}
	}

	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent intent) {

			String text = intent.getStringExtra("text");
			System.err.println("texttexttexttexttexttext" + text);
			// A missing msgType reads as 0 and falls through to the default branch, which does
			// nothing.
			int msgType = intent.getIntExtra("msgType", 0);// 消息类型
			switch (msgType) {
			case 1:
				UserOrder userOrder = (UserOrder) intent.getSerializableExtra("userOrder");
				if (null != userOrder) {
					// The newest order goes to index 0, and the adapter is re-set each time so the
					// list is redrawn with it on top.
					orderItems.add(0, userOrder);
					adapter.setQuestions(orderItems);
					xListView1.setAdapter(adapter);
				}
				break;
			case 7:
				showDefailPopwindow(FLAG_DEFAIL_NOCHOICE);
				break;
			case 8:
				// A pushed assignment takes the same route as a successful manual check: the order
				// number is saved and panel 4 starts its countdown, without the lawyerId
				// comparison.
				orderNo = intent.getStringExtra("orderNo");
				SharedPreferences sharePreference = activity.getSharedPreferences("orderNo", activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharePreference.edit();
				editor.putString("orderNo", orderNo);
				editor.commit();
				advisoryPlaza_showView1_rl.setVisibility(View.GONE);
				advisoryPlaza_showView4_rl.setVisibility(View.VISIBLE);
				new Thread(new OrderRunnable()).start();
				break;
			case 11:
				Toast.makeText(activity, "停止自动接单", Toast.LENGTH_LONG).show();
				// Message 11 forces the screen back to panel 1 alone; message 12 only shows the
				// toast and leaves the panels unchanged.
				advisoryPlaza_showView2_rl.setVisibility(View.GONE);
				advisoryPlaza_showView3_rl.setVisibility(View.GONE);
				advisoryPlaza_showView4_rl.setVisibility(View.GONE);
				advisoryPlaza_showView1_rl.setVisibility(View.VISIBLE);
				break;
			case 12:
				Toast.makeText(activity, "停止自动接单", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}

		}
	}
}
