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
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
			int arg2, long arg3) {
		boolean ret = true;
		// Out-of-range positions or a null list return true, which consumes the long click so no
		// context menu opens.
		if (shelf.shelfEntities==null||arg2>=shelf.shelfEntities.size()) {			
		} else {			
			shelf.selectedPosition = arg2;
			ret = false;
		}
		return ret;
	}	
}
