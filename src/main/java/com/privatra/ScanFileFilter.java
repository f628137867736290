/*
 * File filter for scan hits: a regular file of at least minSize bytes whose lower-cased extension
 * is in the given list.
 */
package com.privatra;

import com.privatra.util.FileCacheUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

/** 扫描用：不小于minSize字节且扩展名在extensions中的文件 */
class ScanFileFilter implements FileFilter {
	final FileList fileList;
	final int minSize;
	final List<String> extensions;

	ScanFileFilter(FileList parent, int minSize, List<String> extensions) {
		fileList = parent;
		this.minSize = minSize;
		this.extensions = extensions;
	}

	@Override
	public boolean accept(File file) {
		// Example: with minSize 10240 and a list of txt and epub, a 9000-byte a.TXT is rejected
		// and a 20000-byte b.Epub passes.
		return file.isFile() && file.length() >= minSize
				&& extensions.contains(FileCacheUtil.getFileExtension(file.getName()).toLowerCase());
	}
}
