/*
 * Fills a list view with one row per AnswerDetailItem. Each row is labelled 追问 in blue when its
 * account type is "user", or 回答 in gray otherwise, and shows the item's content below the label. A
 * row is inflated once, and its two text views are cached in a ViewHolder kept as the view's tag,
 * so a recycled view skips the lookups.
 */
package com.velnezo.redhat.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnezo.redhat.bean.AnswerDetailItem;
import com.velnezo.redhatlaw_law.R;

import java.util.List;

/**
 * 回答详情事列Adapter
 */
public class AdvisoryAnswerDetailListAdapter extends BaseAdapter {

	private Activity activity;
	private List<AnswerDetailItem> detailItems;
	private ViewHolder holder;

	public AdvisoryAnswerDetailListAdapter(Activity activity,
			List<AnswerDetailItem> detailItems) {
		this.detailItems = detailItems;
		this.activity = activity;
	}
	
	/**
	 * Replaces the backing list without calling notifyDataSetChanged, so the caller must trigger
	 * the refresh.
	 */
	public void setQuestions(List<AnswerDetailItem> detailItems) {
		this.detailItems = detailItems;
	}
	
	@Override
	public int getCount() {
		return detailItems.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		System.out.println(detailItems.toString());
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.item_answer_detaillistview_layout, null);
			holder = new ViewHolder();
			holder.type = (TextView) convertView.findViewById(R.id.item_item_answerd_1);
			holder.content = (TextView) convertView.findViewById(R.id.item_item_answerd_2);
			convertView.setTag(holder);
		}
		holder = (ViewHolder) convertView.getTag();
		// Calls equals on the account type, so a null type throws. Any other value, including
		// "User", is shown as an answer.
		if(detailItems.get(position).getAccountType().equals("user")){
			holder.type.setText("追问");
			holder.type.setTextColor(Color.parseColor("#48B7F0"));
		}else{
			holder.type.setText("回答");
			holder.type.setTextColor(Color.GRAY);
		}
		holder.content.setText(detailItems.get(position).getContent());
		return convertView;
	}

	class ViewHolder {
		TextView type;
		TextView content;
		
	}
}
