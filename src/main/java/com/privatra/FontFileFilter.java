/*
 * File filter for the font directory that accepts regular files whose name ends in .ttf or .otf,
 * in any letter case.
 */
package com.privatra;

import java.io.File;
import java.io.FileFilter;

/** 字体目录中的ttf/otf文件 */
class FontFileFilter implements FileFilter {
	final Setting_FontType fontType;

	FontFileFilter(Setting_FontType activity) {
		fontType = activity;
	}

	@Override
	public boolean accept(File file) {
		String name = file.getName().toLowerCase();
		return file.isFile() && (name.endsWith(".ttf") || name.endsWith(".otf"));
	}
}
