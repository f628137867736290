/*
 * Handles taps in the file browser. A directory replaces the listing with its own contents. A book
 * file is added to the shelf if it is not there yet, then opened in ShowContent by path.
 */
package com.privatra;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.privatra.sqlite.BookDatabase;

import java.io.File;

/** 文件列表点击：目录则进入，书籍文件则加入书架并打开阅读 */
class FileItemClickListener implements AdapterView.OnItemClickListener {
	final FileList fileList;

	FileItemClickListener(FileList parent) {
		fileList = parent;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes fileList.files directly, so the adapter must show that same list in
		// the same order.
		File file = fileList.files.get(position);
		if (file.isDirectory()) {
			fileList.showDirectory(file.getPath());
			return;
		}
		String name = file.getName();
		BookDatabase db = BookDatabase.getInstance(fileList.context);
		// The record is saved and the thumbnail started only when no shelf entry has this path, so
		// opening the book again adds nothing.
		if (db.getShelfEntityByPath(file.getPath()) == null) {
			db.saveFileRecord(file.getPath(), name, (int) file.length(), 0, 0.1f, new java.util.Date());
			FileList.startThumbnailTask(file, fileList.context);
		}
		Intent intent = new Intent(fileList.context, ShowContent.class);
		Bundle b = new Bundle();
		// Both extras come from the file itself, and no bookid is sent.
		b.putString("bookfile", file.getPath());
		b.putString("bookname", name);
		intent.putExtras(b);
		fileList.startActivity(intent);
	}
}
