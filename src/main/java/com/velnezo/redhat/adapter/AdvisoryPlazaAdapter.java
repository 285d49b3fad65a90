/*
 * Shows UserOrder entries as plaza rows with a masked account, the law type and a personal or
 * enterprise label, reusing each row view through a ViewHolder kept in its tag. Every bind also
 * cancels and re-posts one delayed task on the handler, which later trims the list to recent
 * orders and refreshes it. setQuestions has to supply a list before the view asks for its count,
 * since getCount reads it directly.
 */
package com.velnezo.redhat.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnezo.redhat.bean.UserOrder;
import com.velnezo.redhat.util.TimeUtil;
import com.velnezo.redhatlaw_law.R;

import java.util.ArrayList;
import java.util.List;

public class AdvisoryPlazaAdapter extends BaseAdapter{
	private List<UserOrder> orderItems;
	private Activity activity;
	private ViewHolder holder;
	/**
	 * Created with no looper argument, so it posts to the thread that builds the adapter; getView
	 * cancels and re-posts on it each time.
	 */
	private Handler handler = new Handler();
	public AdvisoryPlazaAdapter(Activity activity){
		this.activity=activity;
	}
	public void setQuestions(List<UserOrder> orderItems){
		this.orderItems=orderItems;
	}
	
	
	@Override
	public int getCount() {
		return orderItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the UserOrder at it.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		System.out.println(orderItems.toString());
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.item_plaza_fragment, null);
			holder = new ViewHolder();
			holder.plaza_userId = (TextView) convertView.findViewById(R.id.item_plaza_userId);
			holder.plaza_userType = (TextView) convertView.findViewById(R.id.item_plaza_userType);
			holder.plaza_advisoryDirection = (TextView) convertView.findViewById(R.id.item_plaza_advisoryDirection);
			convertView.setTag(holder);
		}
		holder = (ViewHolder) convertView.getTag();
		String userId=orderItems.get(position).getUserAccount();
		// Keeps the first three characters and those at indexes 7 to 10, so an account
		// "abcdefghijk" shows as "abcxxxxhijk"; an account shorter than 11 characters makes
		// substring throw.
		holder.plaza_userId.setText(userId.substring(0, 3)+"xxxx"+userId.substring(7, 11));
		holder.plaza_advisoryDirection.setText(orderItems.get(position).getLawType());
		// Only the exact value "geren" gets 个人; any other value shows 企业.
		if(orderItems.get(position).getUserType().equals("geren")){
			holder.plaza_userType.setText("个人");
		}else{
			holder.plaza_userType.setText("企业");
		}
		
		// One run is queued at a time, 10 s after the latest bind; it drops the orders made more
		// than 15 s ago.
		handler.removeCallbacksAndMessages(null);
		handler.postDelayed(new Runnable() {  
			 @Override  
			 public void run() {  
				 // An empty list is left as it is and no refresh is made.
				 if (orderItems.size()==0) {
					
				}
				 else
				 {
					long time=System.currentTimeMillis();
					List<UserOrder> list=new ArrayList<UserOrder>();
					for(int i=0;i<orderItems.size();i++){
						// Keeps an order made at most 15000 ms before now.
						if(time-Long.parseLong(TimeUtil.StringTOData(orderItems.get(i).getCreateDate()))<=15*1000){
							list.add(orderItems.get(i));
						}
					}
					// The filtered copy replaces the field, so the list passed to setQuestions is
					// no longer the one shown.
					orderItems=list;
					 notifyDataSetChanged();
				}
			 }  
			}, 10000);
	  
		return convertView;
	}
	class ViewHolder {
		TextView plaza_userId;
		TextView plaza_userType;
		TextView plaza_advisoryDirection;
	}
	/**
	 * Each message waits 5 s on this handler's thread, then removes the order at the index given
	 * by msg.what and refreshes the rows.
	 */
	Handler mainHandler = new Handler() {  

		@Override  
		public void dispatchMessage(Message msg) { 
			try {
				Thread.sleep(5*1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			orderItems.remove(msg.what);
			notifyDataSetChanged();
		}  

	};

	
}
