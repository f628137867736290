/*
 * Popup window holding a four-column grid of shelf menu entries, built entirely in code. A
 * vertical LinearLayout wraps a GridView whose MenuItemAdapter receives the seven icons in iconIds
 * and the titles read from a string array resource. The window is full width, as tall as its
 * content and focusable.
 */
package com.privatra;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

public class ShelfPopMenu extends PopupWindow {

    public LinearLayout container;

    public int[] iconIds ={
			R.drawable.icon_order_by_name,
			R.drawable.icon_delete_all,
			R.drawable.icon_seek,
			R.drawable.icon_extract_chapter,
			R.drawable.icon_img_preview,
			R.drawable.icon_hongshelf,
			R.drawable.icon_edit
	};
	public String[] titles;

    public GridView gridView;

    public MenuItemAdapter adapter;

    public ShelfPopMenu(Context context) {
        super(context);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        gridView = new GridView(context);
        gridView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setVerticalSpacing(10);
        gridView.setHorizontalSpacing(7);
        gridView.setPadding(10, 5, 10, 5);
        gridView.setGravity(Gravity.CENTER);
        gridView.setNumColumns(4);
        gridView.setSelector(R.drawable.shelf_popmenu_selector);
        titles = context.getResources().getStringArray(R.array.ShelfPopMenuTabTitleList);
        adapter = new MenuItemAdapter(context, iconIds, titles, 2);
        gridView.setAdapter(adapter);
        container.addView(gridView);
		// Without focus in touch mode the container would not receive key events, and
		// PopMenuKeyListener would never see the menu key.
		container.setFocusableInTouchMode(true);
		container.setOnKeyListener(new PopMenuKeyListener(this));

        setContentView(container);
        setWidth(ViewGroup.LayoutParams.FILL_PARENT); 
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT); 
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.popup_full_bright));
        // A focusable popup takes key and touch focus from the window beneath it while it is
        // showing.
        setFocusable(true);
    }

}
