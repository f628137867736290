package com.privatra;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

class UpdateCheckListener implements UmengUpdateListener {
	private final ShelfHandler handler;

	UpdateCheckListener(ShelfHandler s) {
		handler = s;
	}

    @Override
    public void onUpdateReturned(int updateStatus, UpdateResponse updateResponse) {
			// Only status 0 is handled; every other status is ignored.
			switch (updateStatus) {
			case 0:
				handler.shelf.updateResponse = updateResponse;
				String format = handler.shelf.getString(R.string.upgrade_please_update);
				// The string resource is a format pattern. The response's updateLog fills its
				// placeholder, and the result replaces updateLog.
				handler.shelf.updateResponse.updateLog = String.format(format, 
					handler.shelf.updateResponse.updateLog);
				UmengUpdateAgent.showUpdateDialog(handler.shelf.context, handler.shelf.updateResponse);
				break;
			}
				
    }
}
