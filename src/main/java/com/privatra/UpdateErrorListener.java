/*
 * Handles button presses from the mandatory update dialog. For statuses 6 and 7 it shows a long
 * toast and posts MSG_EXIT 1500 ms later, which ends the process. Other statuses are ignored.
 */
package com.privatra;

import android.widget.Toast;

import com.umeng.update.UmengDialogButtonListener;

class UpdateErrorListener implements UmengDialogButtonListener {
	private final ShelfHandler handler;

	UpdateErrorListener(ShelfHandler s) {
		handler = s;
	}

    @Override
    public void onClick(int status) {
			switch (status) {
			case 6:
			case 7:
				Toast.makeText(handler.shelf.context, 
					handler.shelf.getString(R.string.upgrade_need_exit), 
					Toast.LENGTH_LONG).show();
				handler.shelf.handler.sendEmptyMessageDelayed(Shelf.MSG_EXIT, 1500);
				break;
			}
    }
}
