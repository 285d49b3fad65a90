/*
 * Shows one consultation order's details, loaded from the server either by order id or by order
 * number, depending on the intent's flags. onCreate binds the views, shows a progress dialog and
 * calls initLIST_Data or initLATERT_Data. Each of these sends a request whose callback checks msg
 * for "success", parses the data object with getPhoneOrderDetail into the shared detail field, and
 * fills the views through setTextView. The order and service states in detail decide which rows
 * stay visible and whether the call button appears. onClick then uses detail to ask the server to
 * place a call to the user.
 */
package com.velnezo.redhat.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnezo.redhat.MyApplication;
import com.velnezo.redhat.bean.PhoneOrderDetail;
import com.velnezo.redhat.net.RequesService;
import com.velnezo.redhat.net.RequesService.ResponseListener;
import com.velnezo.redhat.util.NetworkConnect;
import com.velnezo.redhat.util.TimeUtil;
import com.velnezo.redhat.widget.CustomProgress;
import com.velnezo.redhatlaw_law.R;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 订单详情
 */
public class OrderDetailActivity extends Activity implements OnClickListener {

	private ImageView back_img;
	private TextView orderNo_tv, orderTime_tv, userNo_tv, userType_tv,
			phoneTime_tv, advisryWay_tv, orderState_tv, userappraise_tv,
			laterSeverType_tv, laterSeverState_tv;
	private Button orderdetail_callUserPhone_tv;

	private RelativeLayout orderdetail_phoneTime_rl, orderdetail_userappraise_rl;
	private LinearLayout orderdetail_laterSever_rl;

	private String orderId, msg, orderNo;
	private int detailType;
	/**
	 * Compared with the intent's flags in onCreate. OrderStateActivity adds LATER_ORDERDETAIL (1),
	 * while an intent with no flags set gives 0 and so selects the list path.
	 */
	public static final int LIST_ORDERDETAIL = 0, LATER_ORDERDETAIL = 1;// 列表，稍后服务

	/**
	 * Set by the request callbacks and read by setTextView and the call request, so it is null
	 * until a load has answered with success.
	 */
	private PhoneOrderDetail detail;

	/**
	 * Progress dialog shared by the page load and the call request; onClick replaces it with a new
	 * one before each call.
	 */
	private CustomProgress dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.layout_orderdetail_activity);

		initView();
		PushManager.getInstance().initialize(this.getApplicationContext());

		// The page type travels in the whole flag word rather than in an extra, so the flags must
		// equal one of the two constants exactly for any load to start.
		detailType = getIntent().getFlags();
		// Shown before choosing a path; each load path dismisses it when offline, on a server
		// error or after filling the views.
		dialog = CustomProgress.show(OrderDetailActivity.this, "加载中...", true,
				null);
		switch (detailType) {
		case LIST_ORDERDETAIL:
			orderId = getIntent().getStringExtra("orderId");
			if (orderId != null) {
				initLIST_Data();
			}
			break;
		case LATER_ORDERDETAIL:
			orderNo = getIntent().getStringExtra("orderNo");
			if (orderNo != null) {
				initLATERT_Data();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Loads the order by orderId. Connectivity is checked on the device first, so no request is
	 * made when offline. On success, an order with status 2 has its talk-time, appraisal and
	 * later-service rows hidden before the text is filled.
	 */
	private void initLIST_Data() {
		System.err.println("orderId" + orderId);
		if (!NetworkConnect.isNetworkConnected(OrderDetailActivity.this)) {
			Toast.makeText(OrderDetailActivity.this, "网络异常，请检查网络",
					Toast.LENGTH_SHORT).show();
			dialog.dismiss();
		} else {
			RequesService.getLawyerOrderDetail(new ResponseListener() {

				@Override
				public void response(String resultJson, String flag) {
					System.err.println("getLawyerOrderDetail" + resultJson);
					try {
						JSONObject object = new JSONObject(resultJson);
						msg = object.getString("msg");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// msg must be exactly "success"; any other value, or a body without msg, ends
					// with the network toast.
					if (msg != null && msg.equals("success")) {
						detail = getPhoneOrderDetail(resultJson);
						if (detail != null) {
							if (detail.getOrderstatus() == 2) {
								orderdetail_phoneTime_rl
										.setVisibility(RelativeLayout.GONE);
								orderdetail_userappraise_rl
										.setVisibility(RelativeLayout.GONE);
								orderdetail_laterSever_rl
										.setVisibility(LinearLayout.GONE);
							}
							setTextView();
							dialog.dismiss();
						}
					} else {
						dialog.dismiss();
						Toast.makeText(OrderDetailActivity.this, "网络异常，请检查网络",
								Toast.LENGTH_SHORT).show();
					}
				}
			}, orderId, "getLawyerOrderDetail");
		}

	}

	/**
	 * Loads the order by orderNo for the later-service flow. Unlike the list path, an order whose
	 * status is not 2 and has no service type chosen yet is handed to ChoiceLaterServeActivity
	 * with the same order number, and this screen finishes.
	 */
	private void initLATERT_Data() {
		System.err.println("orderId" + orderId);
		if (!NetworkConnect.isNetworkConnected(OrderDetailActivity.this)) {
			Toast.makeText(OrderDetailActivity.this, "网络异常，请检查网络",
					Toast.LENGTH_SHORT).show();
			dialog.dismiss();
		} else {
			RequesService.loadOrderDetail(new ResponseListener() {

				@Override
				public void response(String resultJson, String flag) {
					try {
						JSONObject object = new JSONObject(resultJson);
						msg = object.getString("msg");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (msg != null && msg.equals("success")) {
						detail = getPhoneOrderDetail(resultJson);
						if (detail.getOrderstatus() == 2) {
							orderdetail_phoneTime_rl
									.setVisibility(RelativeLayout.GONE);
							orderdetail_userappraise_rl
									.setVisibility(RelativeLayout.GONE);
							orderdetail_laterSever_rl
									.setVisibility(LinearLayout.GONE);
						} else {
							// A service type equal to the text "null" counts as not yet chosen
							// here and in setTextView.
							if (detail.getSericeType().equals("null")) {// 判断是否选择了稍后服务类型
								Intent intent2 = new Intent(
										OrderDetailActivity.this,
										ChoiceLaterServeActivity.class);
								intent2.putExtra("orderNo", orderNo);// 订单号
								startActivity(intent2);
								OrderDetailActivity.this.finish();
							}
						}
						// Calling finish() does not stop this callback, so the views are still
						// filled and the dialog dismissed after a redirect.
						setTextView();
						dialog.dismiss();
					} else {
						dialog.dismiss();
						Toast.makeText(OrderDetailActivity.this, "网络异常，请检查网络",
								Toast.LENGTH_SHORT).show();
					}
				}
			}, orderNo, "loadOrderDetail");
		}

	}

	private void initView() {
		back_img = (ImageView) findViewById(R.id.orderdetail_back_img);
		back_img.setOnClickListener(this);
		orderNo_tv = (TextView) findViewById(R.id.orderdetail_orderNo_tv);
		orderTime_tv = (TextView) findViewById(R.id.orderdetail_orderTime_tv);
		userNo_tv = (TextView) findViewById(R.id.orderdetail_userNo_tv);
		userType_tv = (TextView) findViewById(R.id.orderdetail_userType_tv);
		phoneTime_tv = (TextView) findViewById(R.id.orderdetail_phoneTime_tv);
		advisryWay_tv = (TextView) findViewById(R.id.orderdetail_advisryWay_tv);
		orderState_tv = (TextView) findViewById(R.id.orderdetail_orderState_tv);
		userappraise_tv = (TextView) findViewById(R.id.orderdetail_userappraise_tv);
		laterSeverType_tv = (TextView) findViewById(R.id.orderdetail_laterSeverType_tv);
		laterSeverState_tv = (TextView) findViewById(R.id.orderdetail_laterSeverState_tv);
		orderdetail_phoneTime_rl = (RelativeLayout) findViewById(R.id.orderdetail_phoneTime_rl);
		orderdetail_userappraise_rl = (RelativeLayout) findViewById(R.id.orderdetail_userappraise_rl);
		orderdetail_laterSever_rl = (LinearLayout) findViewById(R.id.orderdetail_laterSever_ll);
		orderdetail_callUserPhone_tv = (Button) findViewById(R.id.orderdetail_callUserPhone_tv);
		// Hidden by default; setTextView shows it only when the user has confirmed the later
		// service (service status 3).
		orderdetail_callUserPhone_tv.setVisibility(Button.GONE);//隐藏掉按钮
		orderdetail_callUserPhone_tv.setOnClickListener(this);
	}

	/**
	 * Copies detail into the views, so it may run only after a callback has set detail.
	 */
	private void setTextView() {
		orderNo_tv.setText(detail.getOrderNo());
		String userNo = detail.getUserAccount();
		System.err.println("userNo" + userNo);
		// Masks the middle of the account as characters 0–2, then "xxxx", then characters 7–10, so
		// "12345678901" becomes "123xxxx8901". The account needs at least 11 characters or
		// substring throws.
		userNo_tv.setText(userNo.substring(0, 3) + "xxxx"
				+ userNo.substring(7, 11));
		orderTime_tv.setText(detail.getCreateDate());
		userType_tv.setText(detail.getUserType());
		// The raw user type is written first and then replaced: "1" shows as enterprise, and every
		// other value as personal.
		if ("1".equals(detail.getUserType())) {
			userType_tv.setText("企业");
		} else {
			userType_tv.setText("个人");
		}
		if (detail.getTalktime() != null) {
			phoneTime_tv.setText(detail.getTalktime());
		}
		advisryWay_tv.setText(detail.getLawType());
		String orderStatus;
		// Status 2 is shown in red as invalid, 1 and 3 to 6 in grey as valid; any other value
		// leaves the text from the layout.
		switch (detail.getOrderstatus()) {
		case 1:
			orderStatus = "订单有效";
			orderState_tv.setText(orderStatus);
			orderState_tv.setTextColor(Color.parseColor("#939393"));
			break;
		case 2:
			orderStatus = "订单无效";
			orderState_tv.setText(orderStatus);
			orderState_tv.setTextColor(Color.parseColor("#ff003c"));
			break;
		case 3:
			orderStatus = "订单有效";
			orderState_tv.setText(orderStatus);
			orderState_tv.setTextColor(Color.parseColor("#939393"));
			break;
		case 4:
			orderStatus = "订单有效";
			orderState_tv.setText(orderStatus);
			orderState_tv.setTextColor(Color.parseColor("#939393"));
			break;
		case 5:
			orderStatus = "订单有效";
			orderState_tv.setText(orderStatus);
			orderState_tv.setTextColor(Color.parseColor("#939393"));
			break;
		case 6:
			orderStatus = "订单有效";
			orderState_tv.setText(orderStatus);
			orderState_tv.setTextColor(Color.parseColor("#939393"));
			break;
		}
		// Appraisal "0" means not yet rated; any other value is shown as rated.
		if ("0".equals(detail.getAppraisestatus())) {
			userappraise_tv.setText("未评价");
		} else {
			userappraise_tv.setText("已评价");
		}
		
		// Three cases: no service chosen; the general consultation type that has no follow-up; or
		// a real service whose status 1, 2 or 3 picks the label. Only status 3 reveals the call
		// button.
		if(detail.getSericeType().equals("null")){
			laterSeverType_tv.setText("无服务");
			laterSeverState_tv.setText("无服务");
			laterSeverState_tv.setTextColor(Color.parseColor("#939393"));
		} else if(detail.getSericeType().equals("一般咨询，无后续服务")){
			laterSeverType_tv.setText(detail.getSericeType());
			laterSeverState_tv.setText("无服务");
			laterSeverState_tv.setTextColor(Color.parseColor("#939393"));
		}else {
			laterSeverType_tv.setText(detail.getSericeType());
			switch (detail.getServiceStatus()) {
			case 1:
				laterSeverState_tv.setText("用户拒绝服务");
				laterSeverState_tv.setTextColor(Color.parseColor("#ff003c"));
				break;
			case 2:
				laterSeverState_tv.setText("用户确认中");
				laterSeverState_tv.setTextColor(Color.parseColor("#ff003c"));
				break;
			case 3:
				laterSeverState_tv.setText("用户已确认");
				laterSeverState_tv.setTextColor(Color.parseColor("#009aff"));
				orderdetail_callUserPhone_tv.setVisibility(Button.VISIBLE);// 显示出拨号按钮
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.orderdetail_back_img:
			finish();
			break;
		// Asks the server to ring the user for this order, passing the logged-in lawyer's phone,
		// the user's account and the order number.
		case R.id.orderdetail_callUserPhone_tv:// 拨打用户电话
			dialog = CustomProgress.show(OrderDetailActivity.this, "加载中...",
					true, null);
			if (!NetworkConnect.isNetworkConnected(OrderDetailActivity.this)) {
				Toast.makeText(OrderDetailActivity.this, "网络异常，请检查网络",
						Toast.LENGTH_SHORT).show();
				dialog.dismiss();
			} else {
				RequesService.lawyerIvrCallUser(new ResponseListener() {

					@Override
					public void response(String resultJson, String flag) {
						System.err.println("lawyerIvrCallUser" + resultJson);
						// Cleared so that a failed parse here cannot reuse the "success" left
						// behind by the page load.
						msg = null;
						try {
							JSONObject object = new JSONObject(resultJson);
							msg = object.getString("msg");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (msg != null && msg.equals("success")) {
							dialog.dismiss();
							orderdetail_callUserPhone_tv
									.setBackgroundResource(R.drawable.bg_btn_1_1);
							// After a successful request the button is greyed and disabled, so the
							// same call cannot be requested again from this screen.
							orderdetail_callUserPhone_tv.setEnabled(false);
							Toast.makeText(OrderDetailActivity.this, "拨号成功",
									Toast.LENGTH_SHORT).show();
						} else {
							dialog.dismiss();
							Toast.makeText(OrderDetailActivity.this, "拨号失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				}, MyApplication.getInstance().getUser_2().getPhone(),
						detail.getUserAccount(), detail.getOrderNo(),
						"lawyerIvrCallUser");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Reads the "data" object field by field. A JSONException stops at the failing field and the
	 * partly filled object is still returned, so the result is never null.
	 */
	private PhoneOrderDetail getPhoneOrderDetail(String jsonStr) {
		PhoneOrderDetail detail = new PhoneOrderDetail();
		try {
			JSONObject object = new JSONObject(jsonStr);
			JSONObject object1 = object.getJSONObject("data");
			detail.setId(object1.getString("id"));
			detail.setCreateDate(getTime(object1.getLong("createDate")));
			detail.setUserId(object1.getString("userId"));
			detail.setOrderNo(object1.getString("orderNo"));
			detail.setUserType(object1.getString("userType"));
			String time = object1.getString("talktime");
			// When talktime is the text "null", it falls back to "00:00"; otherwise the number is
			// formatted by TimeUtil.secToTime.
			if (time != null && !"null".equals(time)) {
				detail.setTalktime(TimeUtil.secToTime(Integer.valueOf(time)));
			} else {
				detail.setTalktime("00:00");
			}
			detail.setLawType(object1.getString("lawType"));
			detail.setOrderstatus(object1.getInt("orderstatus"));
			detail.setAppraisestatus(object1.getString("appraisestatus"));
			detail.setCustomerAppraise(object1.getString("customerAppraise"));
			detail.setServiceStatus(object1.getInt("serviceStatus"));
			detail.setSericeType(object1.getString("serviceType"));
			detail.setUserAccount(object1.getString("userAccount"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return detail;
	}

	/**
	 * Formats epoch milliseconds in the device's default time zone; for example, 0 gives
	 * "1970-01-01 00:00:00" when that zone is UTC.
	 */
	public String getTime(long date) {
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(date);
		// 格式化给定的时间戳
		String str = formatter.format(curDate);
		return str;
	}

	/**
	 * Consumes the back key, so the user leaves through the back image.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 屏蔽返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
