/*
 * Click handler that closes the download list screen by calling finish on its DownloadList.
 */
package com.privatra;

import android.view.View;

class DownloadCloseListener implements View.OnClickListener {
	final DownloadList downloadList;

	DownloadCloseListener(DownloadList parent) {
		downloadList = parent;
	}

	@Override
	public void onClick(View v) {
		downloadList.finish();
	}
}
