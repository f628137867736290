package com.privatra;

import android.view.View;

/** 取消/全选 */
class ShelfEditToggleListener implements View.OnClickListener {				
	final Shelf shelf;
	
	ShelfEditToggleListener(Shelf parent) {
		shelf = parent;
	}
	
	@Override
    public void onClick(View v) {														
		// allSelected holds the select-all state. Each click flips it and applies it to every item.
		Shelf.allSelected = !Shelf.allSelected;
		shelf.selectAll(Shelf.allSelected);
	}		
}
