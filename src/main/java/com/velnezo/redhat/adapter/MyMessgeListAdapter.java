/*
 * Shows MyMessge entries as rows with a title and content, both fixed texts chosen only by the
 * entry's type, reusing each row view through a ViewHolder in its tag. setQuestions swaps the list
 * reference without refreshing the rows.
 */
package com.velnezo.redhat.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnezo.redhat.bean.MyMessge;
import com.velnezo.redhatlaw_law.R;

import java.util.List;

/**
 * 我的消息
 */
public class MyMessgeListAdapter extends BaseAdapter{
	/**
	 * Read on every getCount and getView call, so it must be non-null before the list is shown.
	 */
	private List<MyMessge> messgeItems;
	private Activity activity;
	private ViewHolder holder;
	public MyMessgeListAdapter(Activity activity,List<MyMessge> messgeItems){
		this.messgeItems=messgeItems;
		this.activity=activity;
	}
	public void setQuestions(List<MyMessge> messgeItems){
		this.messgeItems=messgeItems;
	}
	@Override
	public int getCount() {
		return messgeItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the MyMessge at it.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		System.out.println(messgeItems.toString());
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.item_mymessgelist_activity, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.item_mymessgelist_title);
			holder.content = (TextView) convertView.findViewById(R.id.item_mymessgelist_content);
			convertView.setTag(holder);
		}
		// Taken from the tag for both fresh and recycled views, so the texts set below land in the
		// view being returned.
		holder = (ViewHolder) convertView.getTag();
		// 消息类型：0 系统欢迎，9 回答被采纳，10 回答被追问
		switch (messgeItems.get(position).getType()) {
		case 0:
			holder.title.setText("欢迎来到示例法律卫士");
			holder.content.setText("点击这里了解示例~如有更多疑问和建议，请拨打客服热线 关于示例400-000-0000");
			
			break;
		case 9:
			holder.title.setText("您的回答被采纳");
			holder.content.setText("您有一个回答非常精彩，已经被提问者采纳了！点击查看该回答");
			break;
		case 10:
			holder.title.setText("您的回答被追问");
			holder.content.setText("您有一个回答被提问者追问了，请去继续解答他的疑惑吧！点击查看该回答");
			break;
		// Any other type sets no text, so the row keeps whatever its view already showed, from the
		// layout or from an earlier bind.
		default:
			break;
		}
		return convertView;
	}
	class ViewHolder {
		TextView title;
		TextView content;
	}

	
}
