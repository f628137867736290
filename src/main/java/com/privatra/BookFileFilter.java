/*
 * File filter for the folder browser. It keeps non-hidden directories so they can be entered, and
 * files whose lower-cased extension is in ScanButtonListener.EXTENSIONS.
 */
package com.privatra;

import com.privatra.util.FileCacheUtil;

import java.io.File;
import java.io.FileFilter;

/** 目录和txt/epub/umd文件（隐藏文件除外） */
class BookFileFilter implements FileFilter {
	final FileList fileList;

	BookFileFilter(FileList parent) {
		fileList = parent;
	}

	@Override
	public boolean accept(File file) {
		if (file.isHidden())
			return false;
		if (file.isDirectory())
			return true;
		// Unlike ScanFileFilter, this filter sets no minimum size.
		return ScanButtonListener.EXTENSIONS.contains(FileCacheUtil.getFileExtension(file.getName()).toLowerCase());
	}
}
