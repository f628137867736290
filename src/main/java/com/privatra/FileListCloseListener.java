/*
 * Click handler that closes the file browser by calling finish on its FileList.
 */
package com.privatra;

import android.view.View;

class FileListCloseListener implements View.OnClickListener {
	final FileList fileList;

	FileListCloseListener(FileList parent) {
		fileList = parent;
	}

	@Override
	public void onClick(View v) {
		fileList.finish();
	}
}
