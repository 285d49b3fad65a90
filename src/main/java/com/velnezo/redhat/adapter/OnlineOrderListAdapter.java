/*
 * Shows Question entries as order list rows with title, law type, creation date and answer count,
 * reusing each row view through a ViewHolder kept in its tag. setQuestions only swaps the list
 * reference and triggers no refresh.
 */
package com.velnezo.redhat.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnezo.redhat.bean.Question;
import com.velnezo.redhatlaw_law.R;

import java.util.List;

public class OnlineOrderListAdapter extends BaseAdapter{
	/**
	 * Read on every getCount and getView call, so it must be non-null before the list is shown.
	 */
	private List<Question> answerQuestions;
	private Activity activity;
	private ViewHolder holder;
	public OnlineOrderListAdapter(Activity activity,List<Question> answerQuestions){
		this.answerQuestions=answerQuestions;
		this.activity=activity;
		
	}
	public void setQuestions(List<Question> answerQuestions){
		this.answerQuestions=answerQuestions;
	}
	@Override
	public int getCount() {
		return answerQuestions.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the Question at it.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		System.out.println(answerQuestions.toString());
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.item_onlineorderlist_fragment, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.item_onlineOrder_problemTitle);
			holder.type = (TextView) convertView.findViewById(R.id.item_onlineOrder_problemType);
			holder.createTime = (TextView) convertView.findViewById(R.id.item_onlineOrder_problemTime);
			holder.answerCount = (TextView) convertView.findViewById(R.id.item_onlineOrder_answerCount);
			convertView.setTag(holder);
		}
		// Taken from the tag for both fresh and recycled views, so the holder field always matches
		// the view being returned.
		holder = (ViewHolder) convertView.getTag();
		holder.title.setText(answerQuestions.get(position).getTitle());
		holder.type.setText(answerQuestions.get(position).getLawType());
		
		holder.createTime.setText(answerQuestions.get(position).getCreateDate());
		holder.answerCount.setText(answerQuestions.get(position).getAnswerTimes());
		return convertView;
	}
	class ViewHolder {
		TextView title;
		TextView type;
		TextView answerCount;
		TextView createTime;
		TextView content;
	}

	
}
