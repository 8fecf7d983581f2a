/*
 * Shows one row per SunInfo in Android's built-in two-line list item, with the nickname on the
 * first line and the content on the second. The list is read on every call and never copied, so
 * the rows follow whatever the caller puts in it once the adapter is told the data changed.
 */
package com.prisatix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisatix.eneity.SunInfo;

import java.util.List;

/**
 * Shared entry rows: nickname over content, over the list it is given.
 */
public class F_SunAdapter extends BaseAdapter {
	private Context context;
	private List<SunInfo> list;

	public F_SunAdapter(Context context, List<SunInfo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already has the layout, so only its two texts are set again.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		SunInfo info = list.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(info.getNickname());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(info.getContent());
		return convertView;
	}
}
