/*
 * Feeds a list view with one checkbox row per law type. The label comes from the type name, and
 * the check state and text color come from the item's selection flag. Rows are recycled through a
 * ViewHolder stored in the view tag.
 */
package com.velnezo.redhat.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.velnezo.redhat.bean.LawTypeItem;
import com.velnezo.redhatlaw_law.R;

import java.util.List;

public class RegisterLaeTypeAdapter extends BaseAdapter {
	private Activity activity;
	private List<LawTypeItem> items;
	private ViewHolder holder;

	public RegisterLaeTypeAdapter(Activity activity, List<LawTypeItem> items) {
		super();
		this.items = items;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return items.size();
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
		System.out.println(items.toString());
		if (convertView == null) {

			convertView = activity.getLayoutInflater().inflate(
					R.layout.item_registerlawtype_layout, null);
			holder = new ViewHolder();
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.item_checkBox);
			convertView.setTag(holder);
		}
		holder = (ViewHolder) convertView.getTag();
		holder.checkBox.setText(items.get(position).getTypeName());
		holder.checkBox.setChecked(items.get(position).isSelected());
		// Each time a row is drawn, its item's id is overwritten with the row position as a
		// string, so the item at row 4 gets id "4".
		items.get(position).setId(""+position);
		// Selected items get blue text and others white; both branches set the color, so a
		// recycled row is always reset.
		if(items.get(position).isSelected()){
			System.err.println("true");
			holder.checkBox.setTextColor(Color.parseColor("#009AE1"));
		}else{
			System.err.println("false");
			holder.checkBox.setTextColor(Color.parseColor("#ffffff"));
		}

		return convertView;
	}

	class ViewHolder {
		CheckBox checkBox;

	}
}
