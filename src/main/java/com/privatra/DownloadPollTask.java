/*
 * Background loop that reloads the downloads and asks DownloadListHandler to refresh. It repeats
 * once a second for as long as downloadList.running stays true.
 */
package com.privatra;

/** 界面打开期间每秒从数据库重读下载记录 */
class DownloadPollTask implements Runnable {
	final DownloadList downloadList;

	DownloadPollTask(DownloadList parent) {
		downloadList = parent;
	}

	@Override
	public void run() {
		while (downloadList.running) {
			downloadList.loadDownloads();
			downloadList.handler.sendEmptyMessage(DownloadListHandler.MSG_REFRESH);
			try {
				// Interrupting the thread ends the loop at once, without waiting for running to
				// become false.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
