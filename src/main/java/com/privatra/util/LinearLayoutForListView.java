/*
 * Lays out every row of a MapListAdapter as a direct child of a LinearLayout, with no scrolling or
 * view recycling. setAdapter builds all rows at once. The item click listener reaches only rows
 * built after it is set.
 */
package com.privatra.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class LinearLayoutForListView extends LinearLayout {

    private MapListAdapter adapter;
    private OnClickListener itemClickListener=null;

    public LinearLayoutForListView(Context context) {
        super(context);
    }
    public LinearLayoutForListView(Context context  , AttributeSet attrs)
    {
        super(context,attrs);

    }


    /**
     * Asks the adapter for a fresh view at each position and inserts it at that index. Existing
     * children stay, so each call adds a new set of rows ahead of the old ones. The adapter must
     * be non-null.
     */
    public void populateViews(){

        for(int i=0, length=adapter.getCount(); i <length; ++i){
            View item= adapter.getView(i,null,null);
            if(itemClickListener!=null){
                item.setOnClickListener(itemClickListener);
            }
            this.addView(item,i);
        }
    }

    public MapListAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(MapListAdapter adapter) {
        this.adapter = adapter;
        populateViews();
    }

    public OnClickListener getItemClickListener() {
        return itemClickListener;
    }

    /**
     * Set this before setAdapter; rows that already exist keep whatever listener they had.
     */
    public void setItemClickListener(OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


}
