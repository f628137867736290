/*
 * Adapts a list of maps to rows inflated from one layout. For each row, the value under
 * fromKeys[i] becomes the text of the view with id toViewIds[i]. Every getView call inflates a new
 * row without reusing convertView, and it tags the row with its position.
 */
package com.privatra.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class MapListAdapter extends BaseAdapter {

    private List<? extends Map<String, ?>> items;
    private int layoutId;
    private int[] toViewIds;
    /**
     * Paired with toViewIds by index; it must be at least as long as toViewIds, since getView
     * walks toViewIds' length.
     */
    private String[] fromKeys;
    private LayoutInflater inflater;

    public MapListAdapter(Context context, List<? extends Map<String, ?>> items, int layoutId, String[] fromKeys, int[] toViewIds) {

        this.items = items;
        this.layoutId = layoutId;
        this.fromKeys =fromKeys ;
        this.toViewIds = toViewIds;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Returns the toString of the value under key at that position. The key must be present,
     * because toString is called on whatever get returns.
     */
    public String getValueAt(int position,Object key){
        Map<String, ?> data= (Map<String, ?>) getItem(position);
        return data.get(key).toString();
    }

    @Override
    public long getItemId(int position) {

        // The position doubles as the id, so ids change when the list is reordered.
        return position;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View answer=inflater.inflate(layoutId,null);
        Map<String,?> data=items.get(position);
        int toViewIdsSize= toViewIds.length;
        for(int i=0;i<toViewIdsSize;i++) {
            View view;
            view = answer.findViewById(toViewIds[i]);
            bindView(view, data, fromKeys[i]);
        }
        // The position tag lets one listener shared by all rows, as LinearLayoutForListView
        // attaches, tell which row was clicked.
        answer.setTag(position);

        return answer;
    }

    private void bindView(View view, Map<String, ?> data, String from) {


        Object obj=data.get(from);

        // A missing value shows as empty text. Only TextView-based views get text; a view that is
        // not found gives null, fails the instanceof and is skipped.
        String text=obj==null?"":obj.toString();
        if(view instanceof  TextView){
            ((TextView)view).setText(text);


        }



    }


}
