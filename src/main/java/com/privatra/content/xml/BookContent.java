/*
 * Holds the chapter list that an epub parse produced and reads a chapter's text on demand from the
 * shared zip source, so that source must stay open for as long as chapters are read.
 */
package com.privatra.content.xml;

import com.privatra.util.ContentUtils;
import com.privatra.util.HongLog;

import org.jsoup.Jsoup;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The chapters of an .epub in spine order. A chapter's text is read from its XHTML entry when
 * asked for.
 */
public class BookContent {
	public List<Chapter> chapters = new ArrayList<Chapter>();
	final XmlSource source;

	public static class Chapter {
		public String title;
		/**
		 * Full entry path inside the zip, already joined with the OPF's folder by the parser.
		 */
		final String entry;

		Chapter(String title, String entry) {
			this.title = title;
			this.entry = entry;
		}
	}

	BookContent(XmlSource source) {
		this.source = source;
	}

	/**
	 * The text of the chapter's body, one line per text node; null for an index out of range or an
	 * entry that cannot be read.
	 */
	public StringBuilder getChapterText(int index) {
		if (index < 0 || index >= chapters.size()) {
			return null;
		}
		StringBuilder text = new StringBuilder();
		try {
			// Every call opens the entry afresh and builds a new result; nothing is cached between
			// calls.
			InputStream in = source.getStream(chapters.get(index).entry);
			// A null charset lets Jsoup detect the encoding from the document itself.
			ContentUtils.appendText(Jsoup.parse(in, null, "").body(), text);
			in.close();
		} catch (IOException e) {
			HongLog.error("epub:" + e.getMessage());
			return null;
		}
		return text;
	}
}
