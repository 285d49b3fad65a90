/*
 * Shows Question entries as online consultation rows with title, law type, content, creation date
 * and answer count, reusing each row view through a ViewHolder stored in its tag. The list comes
 * from the constructor; setQuestions only swaps the reference and does not refresh the rows by
 * itself.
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

/**
 * 在线咨询
 */
public class AdvisoryQuestionAdapter extends BaseAdapter{
	/**
	 * Read on every getCount and getView call, so it must be non-null before the list is shown.
	 */
	private List<Question> questions;
	private Activity activity;
	/**
	 * Points at the holder of the view bound last; getView reloads it from the tag before use.
	 */
	private ViewHolder holder;
	public AdvisoryQuestionAdapter(Activity activity,List<Question> items){
		this.questions=items;
		this.activity=activity;
		
		
	}
	public void setQuestions(List<Question> questions){
		this.questions=questions;
	}
	@Override
	public int getCount() {
		return questions.size();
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
		System.out.println(questions.toString());
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.item_online_fragment, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.item_online_problemTitle);
			holder.type = (TextView) convertView.findViewById(R.id.item_online_problemType);
			holder.content = (TextView) convertView.findViewById(R.id.item_online_problemcContent);
			holder.createTime = (TextView) convertView.findViewById(R.id.item_online_problemTime);
			holder.answerCount = (TextView) convertView.findViewById(R.id.item_online_answerCount);
			convertView.setTag(holder);
		}
		// Taken from the tag for both a fresh view and a recycled one, so the set calls below
		// write into the view being returned.
		holder = (ViewHolder) convertView.getTag();
		holder.title.setText(questions.get(position).getTitle());
		holder.type.setText(questions.get(position).getLawType());
		holder.content.setText(questions.get(position).getContent());
		holder.createTime.setText(questions.get(position).getCreateDate());
		holder.answerCount.setText(questions.get(position).getAnswerTimes());
		
		  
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
