/*
 * Turns a list of cities into ListView rows and reuses inflated rows through a ViewHolder kept in
 * each row's tag. A parallel list of indices into title decides which rows open a letter group and
 * show its heading. letterCharList must hold at least as many entries as data, in the same order,
 * or getView fails at the higher positions.
 */
package com.velnezo.redhat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnezo.redhat.bean.City;
import com.velnezo.redhatlaw_law.R;

import java.util.List;

/**
 * City rows of CityActivity. A row that starts a letter group shows that letter above the name.
 */
public class MyAdapter extends BaseAdapter {
	private Context context;
	private List<City> data;
	/**
	 * Per row: the index into title of the group letter to show, or -1 for no letter.
	 */
	private List<Integer> letterCharList;
	private String[] title;

	public MyAdapter(Context context, List<City> data,
			List<Integer> letterCharList, String[] title) {
		this.context = context;
		this.data = data;
		this.letterCharList = letterCharList;
		this.title = title;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Passing parent with attachToRoot false gives the row the list's layout params
			// without adding it to the list.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_city_layout, parent, false);
			holder = new ViewHolder();
			holder.letter = (TextView) convertView.findViewById(R.id.item_city_letter);
			holder.name = (TextView) convertView.findViewById(R.id.item_city_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A recycled row may have shown a letter before, so both branches set the visibility
		// explicitly. For example, entries [0, -1, -1, 1] with title {"A","B"} put "A" above row
		// 0, nothing on rows 1 and 2, and "B" above row 3.
		int letter = letterCharList.get(position);
		if (letter >= 0) {
			holder.letter.setText(title[letter]);
			holder.letter.setVisibility(View.VISIBLE);
		} else {
			holder.letter.setVisibility(View.GONE);
		}
		holder.name.setText(data.get(position).getCityName());
		return convertView;
	}

	class ViewHolder {
		TextView letter;
		TextView name;
	}
}
