/*
 * Builds a full-width popup holding a list menu. Callers supply the rows and click handler through
 * setMenuAdapter, then show it against the bottom of a parent view. Because it is focusable,
 * outside-touchable and has a background, an outside touch closes it. A key listener on its
 * content closes it again on the menu key.
 */
package com.privatra.web;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.privatra.R;

public class OptionMenuPopup extends PopupWindow {

	private ListView menuList;
	public OptionMenuPopup(Context context) {
		super(context);
	
		View view = LayoutInflater.from(context).inflate(R.layout.web_optionmenu, null);
		menuList = (ListView) view.findViewById(R.id.menu);
		
		setContentView(view);
		setWidth(WindowManager.LayoutParams.FILL_PARENT);
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.popup_full_bright));
		
		setOutsideTouchable(true);
		setFocusable(true);
		
		// The content must take focus in touch mode for its key listener to receive the menu key
		// while the popup shows.
		view.setFocusableInTouchMode(true);
		view.setClickable(true);
		view.setOnKeyListener(new PopupKeyListener(this));
	}
	
	/**
	 * Call before showing; until then the list has no adapter and stays empty.
	 */
	public void setMenuAdapter(ListAdapter adapter,AdapterView.OnItemClickListener listner){
		menuList.setAdapter(adapter);
		menuList.setOnItemClickListener(listner);
	}
	
	public void showAtBottom(View parent){
		this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

}
