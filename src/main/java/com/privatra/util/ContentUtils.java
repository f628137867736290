package com.privatra.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;

public class ContentUtils {
	public static final int BUFFER_SIZE = 2048;
	public static final String GB_PREFIX = "GB";	
	public static final String ENCODING_GBK = "GBK";
	public static final String UTF_PREFIX = "UTF";
	public static final String ENCODING_UTF8  = "UTF-8";
	public static byte[] buffer = new byte[BUFFER_SIZE];
	
	public static void appendText(org.jsoup.nodes.Element el, StringBuilder out) {
		appendTextAndImages(el, out, null);
	}
	
	/**
	 * Walks el.childNodes() in order. A TextNode adds text() plus a newline unless it is blank. When images is
	 * non-null, an Element whose tagName() is img adds attr("src") and is not walked further. Any other Element
	 * node is walked in turn.
	 */
	public static void appendTextAndImages(org.jsoup.nodes.Element el, StringBuilder out, ArrayList<String> images) {
		for(org.jsoup.nodes.Node node : el.childNodes()) {
			is: {
				if(node instanceof org.jsoup.nodes.TextNode) {
					String content = ((org.jsoup.nodes.TextNode)node).text();
					if(content.trim().length() > 0) {
						out.append(content).append('\n');
					}
					// Leaving the labelled block moves on to the next child, the same as continue.
					break is;
				} else if(node instanceof org.jsoup.nodes.Element) {
					org.jsoup.nodes.Element sub = (org.jsoup.nodes.Element)node;
					if(images != null && sub.tagName().equalsIgnoreCase("img"))  {
						// only used for images tag
						images.add(sub.attr("src"));
						break is;
					}
					appendTextAndImages(sub, out, images);
				}
			}
		}
	}
	
	/**
	 * With hintUtf8 the stream is never read, and UTF-8 is returned.
	 */
	public static String detectEncoding(InputStream in, boolean hintUtf8) {
		String encoding = ENCODING_UTF8;
		if(!hintUtf8) encoding = detectCharset(in);
		return encoding;
	}
	
	/**
	 * Reads the stream in BUFFER_SIZE chunks until end of stream or until ucd.isDone() returns true, so
	 * the stream is consumed. A read error gives GBK. No result, or a result starting with GB,
	 * also gives GBK.
	 */
	public static String detectCharset(InputStream in) {
		// detect the charset from the stream contents
		org.mozilla.universalchardet.UniversalDetector ucd = new org.mozilla.universalchardet.UniversalDetector(null);
		// try to detect encoding
		String detected = null;
		try {
			while(true) {
				int size = in.read(buffer);
				if(size == -1) break;
				ucd.handleData(buffer, 0, size);
				if(ucd.isDone()) break;
			}
		} catch (IOException e) {
			return ENCODING_GBK;
		}
		
		ucd.dataEnd();
		detected = ucd.getDetectedCharset();
		ucd.reset();
		if(detected != null) {
			if(detected.indexOf(GB_PREFIX) == 0) {
				detected = ENCODING_GBK;
			}
		} else {
			// default to GBK
			detected = ENCODING_GBK;
		}
		return detected;
	}
	
	/**
	 * Uses the entry for fileName, and falls back to the first entry when fileName is null or not
	 * found. Returns null if reading fails, the size is not positive, or fewer bytes arrive than
	 * the entry size.
	 */
	public static Bitmap loadZipBitmap(org.apache.commons.compress.archivers.zip.ZipFile zip, String fileName) {
		Bitmap bit = null;
		try {
			InputStream in = null;
			org.apache.commons.compress.archivers.zip.ZipArchiveEntry entry = null;
			if(fileName == null) {
				// no name given, take the first entry
				Enumeration<? extends org.apache.commons.compress.archivers.zip.ZipArchiveEntry> entries = zip.getEntries();
				entry = entries.nextElement();
			} else {
				entry = zip.getEntry(fileName);
			}
			if(entry == null) {
				// fall back to the first entry
				Enumeration<? extends org.apache.commons.compress.archivers.zip.ZipArchiveEntry> entries = zip.getEntries();
				entry = entries.nextElement();
			}
			in = zip.getInputStream(entry);
			int size = (int)entry.getSize();
			byte[] data = null;
			if(size > 0) {
				data = new byte[size];
				int offset = 0;
				while(offset < size) {
					int cnt = in.read(data, offset, size - offset);
					// A short stream leaves offset below size, so nothing is decoded.
					if(cnt == -1) break;
					offset += cnt;
				}
				// finished read & convert
				if(offset == size) { 
					// generate a bitmap
					bit = BitmapFactory.decodeByteArray(data, 0, data.length);
				}
			}
			in.close();
		} catch (IOException e) {
			HongLog.error("zip:" + e.getMessage());
		}
		
		return bit;
	}
}
