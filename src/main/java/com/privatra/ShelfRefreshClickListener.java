package com.privatra;

import android.view.View;

/** 弹出菜单的处理函数 */
class ShelfRefreshClickListener implements View.OnClickListener {
	final Shelf shelf;
	
	ShelfRefreshClickListener(Shelf parent) {
		shelf = parent;
	}
	
	@Override
    public void onClick(View v) {
		// Only opens the popup menu. Nothing is reloaded here.
		shelf.showMenuPopup();
	}		
}
