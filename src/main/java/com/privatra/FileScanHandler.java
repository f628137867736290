/*
 * Main-thread side of the scan run by ScanButtonListener. Each MSG_DIR adds one directory's
 * matching files to the listing. MSG_DONE closes the dialog and shows the count.
 */
package com.privatra;

import android.os.Handler;
import android.os.Message;
import android.widget.Button;

import java.io.File;

/** 扫描进度：MSG_DIR列出一个目录中的书籍，MSG_DONE结束扫描 */
class FileScanHandler extends Handler {
	static final int MSG_DIR = 1;
	static final int MSG_DONE = 2;
	final FileList fileList;

	FileScanHandler(FileList parent) {
		fileList = parent;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_DIR:
			File dir = (File) msg.obj;
			fileList.progressDialog.setMessage(dir.getPath());
			// Files join the shared list on this thread, and notifyDataSetChanged follows so the
			// list view sees them.
			fileList.addFiltered(dir, ScanButtonListener.MIN_SIZE, ScanButtonListener.EXTENSIONS);
			fileList.adapter.notifyDataSetChanged();
			break;
		case MSG_DONE:
			fileList.progressDialog.dismiss();
			fileList.listLoaded = true;
			fileList.currentPathView.setText("扫描结果：" + fileList.files.size());
			((Button) msg.obj).setEnabled(true);
			break;
		}
	}
}
