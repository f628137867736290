/*
 * Finishes the shelf, then opens OnlineActivity with gotouser true and curid 3. Unlike popup-menu
 * case 6, it does not set gotouser_login.
 */
package com.privatra;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/** 用户导航按钮回调函数 */
class ShelfUserNavListener implements View.OnClickListener {
	final Shelf shelf;

	ShelfUserNavListener(Shelf parent) {
		shelf = parent;
	}
	
	@Override
    public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(shelf, OnlineActivity.class);
		Bundle b = new Bundle();
		b.putBoolean("gotouser", true);
		b.putInt("curid", 3);
		intent.putExtras(b);						
		shelf.finish();
		shelf.startActivity(intent);		
	}	
}
