/*
 * Shows the shelf's floating menu, then opens the activity options menu. ShelfOpenMenuListener
 * runs the same two calls in reverse order.
 */
package com.privatra;

import android.view.View;

/** 弹出菜单 */
class ShelfMenuToggleListener implements View.OnClickListener {
	final Shelf shelf;
	ShelfMenuToggleListener(Shelf parent) {
		shelf = parent;
	}
	
	@Override
    public void onClick(View v) {
		shelf.showFloatMenu();
		shelf.openOptionsMenu();
	}	
}
