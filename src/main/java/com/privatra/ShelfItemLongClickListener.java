/*
 * Stores the long-pressed index that ShelfContextMenuListener later reads.
 */
package com.privatra;

import android.view.View;
import android.widget.AdapterView;

/** gridview、listview的选中位置保存 */
class ShelfItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final Shelf shelf;
	
	ShelfItemLongClickListener(Shelf parent) {
		shelf = parent;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Returning true consumes the long press, so invalid positions get no context menu. Valid
		// ones return false and the menu is built.
		boolean ret = true;
		if (shelf.shelfEntities==null||position>=shelf.shelfEntities.size()) {			
		} else {			
			shelf.selectedPosition = position;
			ret = false;
		}
		return ret;
	}	
}
