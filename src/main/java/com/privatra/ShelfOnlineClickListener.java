/*
 * Starts OnlineActivity and then finishes the shelf. ShelfOnlineNavListener finishes before
 * starting.
 */
package com.privatra;

import android.content.Intent;
import android.view.View;

/** 转至books页面 */
class ShelfOnlineClickListener implements View.OnClickListener {
	final Shelf shelf;

	ShelfOnlineClickListener(Shelf parent) {
		shelf = parent;
	}
	
	@Override
    public void onClick(View v) {
		Intent intent = new Intent(shelf.context, OnlineActivity.class);			
		shelf.startActivity(intent);
		shelf.finish();		
	}	
}
