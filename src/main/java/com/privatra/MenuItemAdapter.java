/*
 * Adapter for icon-and-label menus, with one row per label. menuType picks the row layout when a
 * row is inflated: 0 top-nav, 1 content menu, anything else the shelf popup. getView sets the icon
 * only if the layout has an icon view, then sets the label.
 */
package com.privatra;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class MenuItemAdapter extends BaseAdapter {
	Context context;
	/**
	 * Read at the same index as labels whenever the layout has an icon view, so it needs at least
	 * as many entries as labels then.
	 */
	int[] iconIds;
	String[] labels;
	LayoutInflater inflater;

	// 0=topnav menu item; 1=showContent menu item; otherwise shelf popup menu item
	int menuType = 0;

	public MenuItemAdapter(Context c, int[] iconIds, String[] labels) {
		this.context = c;
		inflater = LayoutInflater.from(c);
		this.iconIds = iconIds;
		this.labels = labels;
	}

	public MenuItemAdapter(Context c, int[] iconIds, String[] labels,
			int menuType) {
		this.context = c;
		inflater = LayoutInflater.from(c);
		this.iconIds = iconIds;
		this.labels = labels;
		this.menuType = menuType;
	}

	@Override
	public int getCount() {
		return labels.length;
	}

	@Override
	public Object getItem(int index) {
		// Returns the boxed position rather than a label or icon.
		return index;
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// A recycled row is reused as it is; the adapter inflates only one layout for its
		// menuType.
		if (convertView == null) {
			if (menuType == 0)
				view = inflater.inflate(R.layout.topnav_item_view, null);
			else if (menuType == 1)
				view = inflater.inflate(R.layout.showcontent_menu, null);
			else
				view = inflater.inflate(R.layout.shelf_popmenu_item, null);
		} else {
			view = convertView;
		}

		ImageView imageView = (ImageView) view
				.findViewById(R.id.Tab_imageView);

		// Layouts without a Tab_imageView return null here, so the icon is skipped for them.
		if (imageView != null) {
			imageView.setBackgroundResource(iconIds[position]);
		}
		TextView textView = (TextView) view.findViewById(R.id.Tab_TextView);
		textView.setText(labels[position]);

		if (menuType == 1) {
			// Content-menu labels are forced to opaque white.
			textView.setTextColor(Color.WHITE);
		}
		return view;
	}

}
