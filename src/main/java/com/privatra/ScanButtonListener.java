/*
 * Serves as both the scan button's click handler and the scan thread's body. The click clears the
 * listing, attaches a fresh adapter, shows a progress dialog and starts a thread on this same
 * object. The thread walks the tree depth first and only posts messages, so FileScanHandler does
 * all list and dialog work on the main thread.
 */
package com.privatra;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Button;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/** 扫描当前目录及其子目录中的书籍文件，每个目录交给FileScanHandler列出 */
class ScanButtonListener implements View.OnClickListener, Runnable {
	/**
	 * Minimum size in bytes, 10 KiB, which FileScanHandler passes to addFiltered.
	 */
	static final int MIN_SIZE = 10240;
	/**
	 * Lower-case extensions, also read by BookFileFilter. Arrays.asList gives a fixed-size list.
	 */
	static final List<String> EXTENSIONS = Arrays.asList("txt", "epub", "umd");
	final FileList fileList;
	final Button button;

	ScanButtonListener(FileList parent, Button btn) {
		fileList = parent;
		button = btn;
	}

	@Override
	public void onClick(View v) {
		// Stays disabled until FileScanHandler handles MSG_DONE, so the scan cannot be started
		// again while it runs.
		button.setEnabled(false);
		fileList.files.clear();
		fileList.adapter = new FileListAdapter(fileList.context, fileList.files, false);
		fileList.fileListView.setAdapter(fileList.adapter);
		fileList.progressDialog = ProgressDialog.show(fileList.context, "扫描书籍", fileList.currentPath);
		new Thread(this).start();
	}

	@Override
	public void run() {
		scan(new File(fileList.currentPath));
		fileList.handler.sendMessage(fileList.handler.obtainMessage(FileScanHandler.MSG_DONE, button));
	}

	private void scan(File dir) {
		// Each directory is reported before its children are visited, so parents fill the listing
		// first.
		fileList.handler.sendMessage(fileList.handler.obtainMessage(FileScanHandler.MSG_DIR, dir));
		File[] children = dir.listFiles();
		// listFiles gives null for a path it cannot list. That directory has already been
		// reported, and its children are skipped.
		if (children == null)
			return;
		for (int i = 0; i < children.length; i++) {
			// Hidden directories are not entered. The walk recurses once per level of depth.
			if (children[i].isDirectory() && !children[i].isHidden())
				scan(children[i]);
		}
	}
}
