/*
 * Click handler that calls showMenuPopup on the Shelf it was built with.
 */
package com.privatra;

import android.view.View;

/** 弹出菜单的处理函数 */
class ShelfMenuPopupListener implements View.OnClickListener {
	final Shelf shelf;
	
	ShelfMenuPopupListener(Shelf parent) {
		shelf = parent;
	}
	
	@Override
    public void onClick(View v) {
		// Only opens the popup menu. Nothing is reloaded here.
		shelf.showMenuPopup();
	}		
}
