/*
 * On the grid's refresh callback, reattaches the shelf's current adapter to the grid view so the
 * grid rebuilds its items.
 */
package com.privatra;

import com.privatra.view.HongGridView;

/** HongGridView回调处理函数 */
class ShelfGridRefreshListener implements HongGridView.OnRefreshListener {
	final Shelf shelf;
	
	ShelfGridRefreshListener(Shelf parent) {
		shelf = parent;
	}
	
	@Override
    public void onRefresh() {
		shelf.gridView.setAdapter(shelf.shelfAdapter);
	}	
}
