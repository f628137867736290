/*
 * Main-thread handler that pushes DownloadList.downloads into the list view. On the first refresh
 * it creates the adapter; later refreshes replace the adapter's entities.
 */
package com.privatra;

import android.os.Handler;
import android.os.Message;

/** 把DownloadList.downloads交给列表 */
class DownloadListHandler extends Handler {
	static final int MSG_REFRESH = 1;
	final DownloadList downloadList;

	DownloadListHandler(DownloadList parent) {
		downloadList = parent;
	}

	@Override
	public void handleMessage(Message msg) {
		// Other codes are ignored, and so is a refresh that arrives before any downloads have been
		// loaded.
		if (msg.what != MSG_REFRESH || downloadList.downloads == null)
			return;
		if (downloadList.adapter == null) {
			// Inner-class creation syntax, because DownloadAdapter needs an enclosing DownloadList
			// instance.
			downloadList.adapter = downloadList.new DownloadAdapter(downloadList.downloads, downloadList.context);
			downloadList.listView.setAdapter(downloadList.adapter);
		} else {
			downloadList.adapter.setEntities(downloadList.downloads);
		}
	}
}
