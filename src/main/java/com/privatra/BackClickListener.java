/*
 * Handles the reader's back button: it stops auto reading if its timer is running, then either
 * asks whether to add the book to the shelf or exits straight to the shelf.
 */
package com.privatra;

import android.app.AlertDialog;
import android.view.View;

class BackClickListener implements View.OnClickListener {
	
	final ShowContent content;
	
	BackClickListener(ShowContent content){
		this.content = content;
	}

	@Override
	public void onClick(View v) {
		// 停止定时器
		if (content.timer != null && content.timerIsRuning) {
			content.stopAutoReading();
		}

		// The question appears only when both backtoweb flags are set; confirm adds the book,
		// cancel removes it from the shelf, and both then exit.
		if (content.backtoweb && content.backtoweb_first) {
			new AlertDialog.Builder(content.mContext)
					.setTitle(content.getString(R.string.reading_add_favorite))
					.setMessage(
							content.getString(R.string.reading_add_favorite_question))
					.setPositiveButton(content.getString(R.string.confirm),
							new AddFavoriteListener(this))
					.setNegativeButton(content.getString(R.string.cancel),
							new RemoveBookExitListener(this)).show();
		} else {
			content.exitToShelf();
		}
	}
}
