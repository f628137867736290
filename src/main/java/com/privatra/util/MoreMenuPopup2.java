/*
 * Popup menu of text rows, with titles taken from a string array chosen by menuparam and trimmed
 * by login state. The constructor inflates the layout and fills a MenuAdapter. It forwards row
 * clicks to the caller's listener and wires DismissKeyListener so the Menu key closes the popup.
 */
package com.privatra.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privatra.R;
import com.privatra.entity.GlobalDATA;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MoreMenuPopup2 extends PopupWindow {
	private ListView listView;

	public MoreMenuPopup2(final Context context, 
			AdapterView.OnItemClickListener listener,int menuparam) {
		super(context);
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.shelf_menumore, null);
		listView = (ListView) view.findViewById(R.id.list);
		List<String> titleList=new ArrayList<String>();
		// -1 selects the shelf titles, 3 selects OnlineMenuMoreTitleList3, and any other value
		// selects OnlineMenuMoreTitleList0.
		switch(menuparam){
		case -1:
			titleList=new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.ShelfMenuMoreTitleList)));
		    break;
		case 3:
			titleList=new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.OnlineMenuMoreTitleList3)));
		    break;
		default:
			titleList=new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.OnlineMenuMoreTitleList0)));
			break;
		}
		GlobalDATA glb = GlobalDATA.getInstance();
		// getDATA loads the global data before userEntity is read.
		glb.getDATA(context);
		// A non-empty usercode removes the last title, otherwise the second to last; with 5 titles
		// that is index 4 or index 3. Each array needs at least two entries, and the click
		// listener's positions refer to this trimmed list.
		if (!"".equals(glb.userEntity.usercode)){
			titleList.remove(titleList.size()-1);
		}else{
			titleList.remove(titleList.size()-2);
		}
		listView.setAdapter(new MenuAdapter(context, titleList));

		listView.setOnItemClickListener(listener);
		this.setContentView(view);
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		setOutsideTouchable(true);
		this.setBackgroundDrawable(new BitmapDrawable());
		// The content view must be focusable in touch mode to receive the key events
		// DismissKeyListener handles.
		view.setFocusableInTouchMode(true);
		view.setOnKeyListener(new DismissKeyListener(this));
	}

	class MenuAdapter extends BaseAdapter {
		private List<String> items;
		private Context context;

		public MenuAdapter(Context c, List<String> item) {
			super();
			this.items = item;
			this.context = c;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are always 0, so click handlers must rely on position, not id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a new row stores its TextView in a ViewHolder tag, and a reused
			// row takes it back from that tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.shelf_menumore_content_item, null);
				holder = new ViewHolder();
				holder.nameView = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String item = items.get(position);
			holder.nameView.setText(item);
			return convertView;
		}

		class ViewHolder {
			TextView nameView;

		}
	}
}
