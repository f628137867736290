/*
 * Opens UserActivity with a slide transition, but only once a screenshot file is available.
 */
package com.privatra;

import android.content.Intent;
import android.view.View;

import java.io.File;

/** 截图存在或截图成功后跳转到用户页面 */
class ShelfUserClickListener implements View.OnClickListener {
	final Shelf shelf;

	ShelfUserClickListener(Shelf parent) {
		shelf = parent;
	}
	
	@Override
	public void onClick(View v) {
		// The || short-circuits, so captureScreen runs only when shcp.png is missing. If it
		// returns false, nothing happens.
		if(new File(shelf.getApplicationContext().getFilesDir().getAbsolutePath() + "/shcp.png").exists() || shelf.captureScreen()) {
			Intent intent = new Intent(shelf.context, UserActivity.class);
			shelf.startActivity(intent);			
			// Called after startActivity so it sets the transition for that launch.
			shelf.overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
		}		
	}
}
