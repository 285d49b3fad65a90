/*
 * Supplies a list view with one row per phone order, showing a masked account, order number, user
 * kind, law type, validity, creation date and a review label. The adapter holds the list by
 * reference, and setQuestions can swap it. getView inflates each row once and caches its text
 * views in a ViewHolder kept as the view tag. Each call then refills every field, so a reused row
 * keeps nothing from the order it showed before.
 */
package com.velnezo.redhat.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnezo.redhat.bean.PhoneOrder;
import com.velnezo.redhatlaw_law.R;

import java.util.List;

public class PhoneOrderListAdapter extends BaseAdapter {
	private Activity activity;
	private List<PhoneOrder> phoneOrders;
	private ViewHolder holder;

	public PhoneOrderListAdapter(Activity activity, List<PhoneOrder> questions) {
		super();
		this.phoneOrders = questions;
		this.activity = activity;
	}

	/**
	 * Only replaces the backing list; a list view already on screen shows the new rows after
	 * notifyDataSetChanged is called on this adapter.
	 */
	public void setQuestions(List<PhoneOrder> questions) {
		this.phoneOrders = questions;
	}

	@Override
	public int getCount() {
		return phoneOrders.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the PhoneOrder stored at it.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		System.out.println(phoneOrders.toString());
		// A null convertView means there is no row to recycle, so the layout is inflated and its
		// views are looked up once and kept in the tag for reuse.
		if (convertView == null) {

			convertView = activity.getLayoutInflater().inflate(
					R.layout.item_phoneorderlist_fragment, null);
			holder = new ViewHolder();
			holder.phoneOrder_userId = (TextView) convertView
					.findViewById(R.id.item_phoneOrder_userId);
			holder.phoneOrder_orderno = (TextView) convertView
					.findViewById(R.id.item_phoneOrder_orderno);
			holder.phoneOrder_userType = (TextView) convertView
					.findViewById(R.id.item_phoneOrder_userType);
			holder.phoneOrder_advisoryDirection = (TextView) convertView
					.findViewById(R.id.item_phoneOrder_advisoryDirection);
			holder.lphoneOrder_isValid = (TextView) convertView
					.findViewById(R.id.item_phoneOrder_isValid);
			holder.phoneOrder_time = (TextView) convertView
					.findViewById(R.id.item_phoneOrder_time);
			holder.phoneOrder_checkking = (TextView) convertView
					.findViewById(R.id.item_phoneOrder_checkking);
			convertView.setTag(holder);
		}

		holder = (ViewHolder) convertView.getTag();
		String userAccount = phoneOrders.get(position).getUserAccount();
		// mask the middle digits of the account; fall back to the raw value
		try {
			// For an 11-character account such as 12345678901 this gives 123xxxx8901; a shorter or
			// null value throws inside the try, and the catch shows it as it is.
			holder.phoneOrder_userId.setText(userAccount.substring(0, 3)
					+ "xxxx" + userAccount.substring(7, 11));
		} catch (Exception e) {
			holder.phoneOrder_userId.setText(userAccount);
		}
		holder.phoneOrder_orderno.setText(phoneOrders.get(position)
				.getOrderNo());
		System.err.println("" + phoneOrders.get(position).getOrderNo());
		// Comparing from the literal keeps a null user type from throwing; "1" is labelled as an
		// enterprise and any other value, null included, as an individual.
		if ("1".equals(phoneOrders.get(position).getUserType())) {
			holder.phoneOrder_userType.setText("企业");
		} else {
			holder.phoneOrder_userType.setText("个人");
		}
		holder.phoneOrder_advisoryDirection.setText(phoneOrders.get(position)
				.getLawType());
		String phoneOrder_isValid = null;
		// Status 2 marks the order invalid and hides the review label; statuses 1 and 3 to 6 mark
		// it valid and show the label.
		switch (phoneOrders.get(position).getOrderStatus()) {
		case 1:
			phoneOrder_isValid = "订单有效";
			holder.phoneOrder_checkking.setVisibility(View.VISIBLE);
			break;
		case 2:
			phoneOrder_isValid = "订单无效";
			holder.phoneOrder_checkking.setVisibility(View.GONE);
			break;
		case 3:
			phoneOrder_isValid = "订单有效";
			holder.phoneOrder_checkking.setVisibility(View.VISIBLE);
			break;
		case 4:
			phoneOrder_isValid = "订单有效";
			holder.phoneOrder_checkking.setVisibility(View.VISIBLE);
			break;
		case 5:
			phoneOrder_isValid = "订单有效";
			holder.phoneOrder_checkking.setVisibility(View.VISIBLE);
			break;
		case 6:
			phoneOrder_isValid = "订单有效";
			holder.phoneOrder_checkking.setVisibility(View.VISIBLE);
			break;
		}
		holder.lphoneOrder_isValid.setText(phoneOrder_isValid);
		holder.phoneOrder_time
				.setText(phoneOrders.get(position).getCreateDate());
		String checking_isReady;
		// Review status 3 shows the approved text in blue and any other value shows the in-review
		// text in red; both branches set text and color, so a recycled row never keeps the
		// previous order's look.
		if (phoneOrders.get(position).getCheckStatus() == 3) {
			checking_isReady = "审核通过";
			holder.phoneOrder_checkking.setText(checking_isReady);
			holder.phoneOrder_checkking
					.setTextColor(Color.parseColor("#009aff"));
		} else {
			checking_isReady = "审核中";
			holder.phoneOrder_checkking.setText(checking_isReady);
			holder.phoneOrder_checkking
					.setTextColor(Color.parseColor("#ff003c"));
		}
		return convertView;
	}

	/**
	 * Caches the row's text views so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder {
		TextView phoneOrder_userId, phoneOrder_orderno, phoneOrder_userType,
				phoneOrder_advisoryDirection, lphoneOrder_isValid,
				phoneOrder_time, phoneOrder_checkking;

	}
}
