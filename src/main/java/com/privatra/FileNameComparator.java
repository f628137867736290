/*
 * Comparator for the file listing. Every directory comes before every file, and names within each
 * group compare ignoring case.
 */
package com.privatra;

import java.io.File;
import java.util.Comparator;

/** 目录在前，再按名称排序（不分大小写） */
class FileNameComparator implements Comparator<File> {
	final FileList fileList;

	FileNameComparator(FileList parent) {
		fileList = parent;
	}

	@Override
	public int compare(File f1, File f2) {
		if (f1.isDirectory() != f2.isDirectory())
			return f1.isDirectory() ? -1 : 1;
		// Example: a directory z, a.txt and B.epub sort as z, a.txt, B.epub.
		return f1.getName().compareToIgnoreCase(f2.getName());
	}
}
