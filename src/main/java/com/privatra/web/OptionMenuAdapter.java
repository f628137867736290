/*
 * Supplies one row per label to a list, inflating the menu-item layout and reusing recycled rows
 * through a ViewHolder kept in each row's tag, so the view lookups run only when a row is first
 * created. Only the title text is filled in; the icon view is looked up but left as the layout
 * defines it.
 */
package com.privatra.web;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privatra.R;

/**
 * 网页菜单项的适配器
 */
public class OptionMenuAdapter extends BaseAdapter {

	private String[] labels;

	private LayoutInflater inflater;

	private ViewHolder holder;

	public OptionMenuAdapter(Context context,String[] labels) {
		this.labels = labels;
		// The context is cast to Activity, so passing any other kind of context throws
		// ClassCastException.
		inflater = (LayoutInflater) ((Activity) context)
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return labels.length;
	}

	public Object getItem(int position) {
		// Every position yields null here and id 0 below, so click handlers must use the position
		// to index the labels.
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.web_optionmenu_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.action);
			holder.icon = (ImageView) convertView.findViewById(R.id.list_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.title.setText(labels[position]);

		return convertView;
	}

	static class ViewHolder {
		TextView title;

		ImageView icon;
	}

}
