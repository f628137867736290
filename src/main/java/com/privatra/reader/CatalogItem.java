/*
 * Holds a catalog entry's title and start position, plus key constants and a helper that strips
 * leading whitespace from the title.
 */
package com.privatra.reader;

public class CatalogItem {

	public static final transient String TITLE = "Title";
	public static final transient String CATALOG_NODE = "CatalogNode";
	public static final transient String FILE_PATH = "FilePath";
	public static final transient String POS_IN_CHAR = "PosInChar";
	public static final transient String CHAR_SIZE = "CharSize";

	public long position = 0;
	public String title = null;

	public CatalogItem() {}

	public CatalogItem(String chapterTitle, long startPosition) {
		this.title = chapterTitle;
		this.position = startPosition;
	}

	/*
	 * isWhitespace
	 * Space and the control characters 0x9 through 0xD.
	 */
	private boolean isWhitespace(char ch) {
	    // Counts as whitespace the space character and the control characters tab through carriage
	    // return (0x9 to 0xD).
	    return (ch == ' ') || (ch >= 0x9 && ch <= 0xD);
    }

    /*
     * Trim whitespace at the beginning of title string.
     */
	private void trimTitle() {
		if (title == null || title.length() == 0) {
			return;
		}
		int    temp = 0;
		int    loc = 0;
		int    contentLen = title.length();
		// Finds the first non-whitespace index. Example: for "  ab", loc becomes 2 and the title
		// becomes "ab". An all-whitespace title leaves loc at 0 and the title unchanged.
		while (temp < contentLen) {
			if (!isWhitespace(title.charAt(temp))) {
				loc = temp;
				break;
			}
			++temp;
		}
		if (loc < contentLen - 1) {
			title = title.substring(loc);
		}
	}

	public long getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}
}
