/*
 * Click handler for deleting from the shelf. It passes whatever getCheckedEntities returns to
 * confirmDelete.
 */
package com.privatra;

import android.view.View;

/** 删除选中的书籍 */
class ShelfDeleteClickListener implements View.OnClickListener {				
	final Shelf shelf;
	
	ShelfDeleteClickListener(Shelf parent) {
		shelf = parent;
	}
	
	@Override
    public void onClick(View v) {									
		// Nothing is deleted here. The checked entries are handed to confirmDelete.
		shelf.confirmDelete(shelf.getCheckedEntities());
	}		
}
