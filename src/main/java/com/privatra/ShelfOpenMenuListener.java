/*
 * Opens the activity options menu, then shows the shelf's floating menu, the reverse order of
 * ShelfMenuToggleListener.
 */
package com.privatra;

import android.view.View;

class ShelfOpenMenuListener implements View.OnClickListener {
	final Shelf shelf;

	ShelfOpenMenuListener(Shelf parent) {
		shelf = parent;
	}
	
	@Override
    public void onClick(View v) {
		shelf.openOptionsMenu();
		shelf.showFloatMenu();			
	}	
}
