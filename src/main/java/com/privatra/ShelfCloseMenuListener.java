/*
 * On click, hides the shelf's floating menu and then closes the activity options menu, in that
 * order.
 */
package com.privatra;

import android.view.View;

class ShelfCloseMenuListener implements View.OnClickListener {		
	final Shelf shelf;	

	ShelfCloseMenuListener(Shelf parent) {
		shelf = parent;
	}
	
	@Override
    public void onClick(View v) {		
		shelf.hideFloatMenu();
		shelf.closeOptionsMenu();
	}	
}
