/*
 * Handler that redraws the download adapter it was given on any message, ignoring the code and
 * contents.
 */
package com.privatra;

import android.os.Handler;
import android.os.Message;

/** 下载状态变化时重画列表 */
class DownloadResultHandler extends Handler {
	final DownloadList.DownloadAdapter adapter;
	final DownloadList downloadList;

	DownloadResultHandler(DownloadList.DownloadAdapter adapter, DownloadList parent) {
		this.adapter = adapter;
		downloadList = parent;
	}

	@Override
	public void handleMessage(Message msg) {
		adapter.notifyDataSetChanged();
	}
}
