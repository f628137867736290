/*
 * A raw comparator that orders files by lastModified in ascending order, oldest first.
 * CrashHandler uses it to delete old logs from the front of the sorted list.
 */
package com.privatra.crash;

import java.io.File;
import java.util.Comparator;

class FileTimeComparator implements Comparator {

	final CrashHandler crashHandler;

	FileTimeComparator(CrashHandler crashHandler) {
		this.crashHandler = crashHandler;
	}

	public int compare(Object o1, Object o2) {
		return compareTime((File) o1, (File) o2);
	}

	public int compareTime(File f1, File f2) {
		if (f1.lastModified() < f2.lastModified()) {
			return -1;
		} else if (f1.lastModified() == f2.lastModified()) {
			return 0;
		} else {
			return 1;
		}
	}
}
