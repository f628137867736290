package com.privatra;

import android.view.View;

/** 点击完成按钮取消编辑模式 */
class ShelfEditModeOffListener implements View.OnClickListener {
	final Shelf shelf;
	
	ShelfEditModeOffListener(Shelf parent) {
		shelf = parent;
	}
	
	@Override
    public void onClick(View v) {									
		// Resetting allSelected makes the next ShelfEditToggleListener click select all.
		Shelf.allSelected = false;
		shelf.hideEditBar();			
	}		
}
