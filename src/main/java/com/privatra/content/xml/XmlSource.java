/*
 * Opens an epub as a zip once and hands out streams for its entries by exact name. The open
 * ZipFile is kept for the object's whole life, so BookContent can read chapters later.
 */
package com.privatra.content.xml;

import com.privatra.util.HongLog;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;

import java.io.IOException;
import java.io.InputStream;

/**
 * An .epub file opened as a zip; its entries are read by name.
 */
public class XmlSource {
	ZipFile zip;

	/**
	 * Returns null when the file is no readable zip.
	 */
	public static XmlSource open(String path) {
		XmlSource source = new XmlSource();
		try {
			source.zip = new ZipFile(path);
		} catch (IOException e) {
			HongLog.error("epub:" + e.getMessage());
			return null;
		}
		return source;
	}

	public InputStream getStream(String name) throws IOException {
		ZipArchiveEntry entry = zip.getEntry(name);
		// A missing entry surfaces as an IOException, so callers handle it like any other read
		// failure.
		if (entry == null) {
			throw new IOException("no entry " + name);
		}
		return zip.getInputStream(entry);
	}
}
