/*
 * Shows a list of strings as rows of one layout, with each string in the TextView whose id is
 * name. Rows are recycled: a view is inflated only when convertView is null. The holder in its tag
 * keeps the TextView, so a reused row skips findViewById.
 */
package com.privatra.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privatra.R;

import java.util.List;

public class MoreMenuAdapter extends BaseAdapter {
    private List<String> items;
    private Context context;

	public MoreMenuAdapter(Context context, List<String> items) {
        this.items = items;
        this.context = context;
	}

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so callers must use the position, not the id, to tell rows
        // apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.booksetting_readsettingmenumore_content_item, null);
            holder = new ViewHolder();
            holder.label = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String item = items.get(position);
        holder.label.setText(item);
        return convertView;
    }

    /**
     * Stored as the row's tag and holds its TextView, so it is looked up once per inflated row.
     */
    static class ViewHolder {
        TextView label;
    }

}
