/*
 * Tab handler for the download screen. It resets both tabs, highlights the clicked one, reloads
 * the list for the status held in the button's tag, then refreshes the list.
 */
package com.privatra;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;

/** 切换“下载中”/“已完成”标签：按钮的tag即status */
class DownloadTabClickListener implements View.OnClickListener {
	final DownloadList downloadList;

	DownloadTabClickListener(DownloadList parent) {
		downloadList = parent;
	}

	@Override
	public void onClick(View v) {
		downloadList.resetTabs();
		v.setBackgroundResource(downloadList.selectedBackground);
		((Button) v).setTextColor(Color.WHITE);
		// The tag must be an Integer, or this cast throws. The reload below runs on the UI thread.
		downloadList.status = (Integer) v.getTag();
		downloadList.loadDownloads();
		downloadList.handler.sendEmptyMessage(DownloadListHandler.MSG_REFRESH);
	}
}
