package com.privatra;

import com.umeng.update.d;
import com.umeng.update.e;

class UpdateCheckListener implements d {
	private final ShelfHandler handler;

	UpdateCheckListener(ShelfHandler s) {
		handler = s;
	}

    @Override
    public void a(int updateStatus, e updateResponse) {
			// Only status 0 is handled; every other status is ignored.
			switch (updateStatus) {
			case 0:
				handler.shelf.updateListener = updateResponse;
				String appName = handler.shelf.getString(R.string.upgrade_please_update);
				// The string resource is a format pattern. The response's c value fills its
				// placeholder, and the result replaces c.
				handler.shelf.updateListener.c = String.format(appName, 
					handler.shelf.updateListener.c);
				com.umeng.update.c_2.a(handler.shelf.context, handler.shelf.updateListener);
				break;
			}
				
    }
}
