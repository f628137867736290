/*
 * Finishes the shelf, then starts OnlineActivity with no extras, so the shelf is not kept on the
 * back stack.
 */
package com.privatra;

import android.content.Intent;
import android.view.View;

/** 在线书籍导航按钮回调函数 */
class ShelfOnlineNavListener implements View.OnClickListener {
	final Shelf shelf;

	ShelfOnlineNavListener(Shelf parent) {
		shelf = parent;
	}
	
	@Override
    public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(shelf, OnlineActivity.class);		
		shelf.finish();
		shelf.startActivity(intent);
	}
}
