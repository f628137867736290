/*
 * Reads the index that ShelfItemLongClickListener stored in selectedPosition and fills the menu
 * for that shelf entry.
 */
package com.privatra;

import android.view.ContextMenu;
import android.view.View;

import com.privatra.entity.ShelfEntity;

/** 处理长按时的menu */
class ShelfContextMenuListener implements View.OnCreateContextMenuListener {
	final Shelf shelf;
	
	ShelfContextMenuListener(Shelf parent) {
		shelf = parent;
	}
	
	@Override
    public void onCreateContextMenu(	        
			ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// An out-of-range index leaves the menu with neither header nor items.
		if(shelf.selectedPosition>=0&&shelf.selectedPosition<shelf.shelfEntities.size()){
			ShelfEntity entity = shelf.shelfEntities.get(shelf.selectedPosition);
			menu.setHeaderTitle(entity.getBookname());
			// Only file type 0, the type ShelfItemClickListener opens as a book, gets items; other
			// types get just the header title.
			if(entity.getFiletype()==0){
				// A positive book id adds info, cover and an optional share item (ids 1, 8, 7).
				// Delete (9) and shelf edit (10) are added for every type-0 entry.
				if(entity.getBookid()>0) {
					menu.add(0, 1, 0, shelf.getString(R.string.shelf_book_contextmenu_bookinfo));
					if (shelf.hasShare) {
						menu.add(0, 7, 0, shelf.getString(R.string.shelf_book_contextmenu_bookshare)); 
					}
					menu.add(0, 8, 0, shelf.getString(R.string.shelf_book_contextmenu_bookcover));
				}
				menu.add(0, 9, 0, shelf.getString(R.string.shelf_book_contextmenu_bookdel));
				menu.add(0, 10, 0, shelf.getString(R.string.shelf_book_contextmenu_shelfedit));
			}
		}		
	}	
}
