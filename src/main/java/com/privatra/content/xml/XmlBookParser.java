/*
 * Builds a BookContent from an epub by parsing three XML entries in a fixed order with one SAX
 * reader, whose handler is this object. The container fills opfPath; the OPF fills the manifest
 * map, the spine list and ncxHref; and the NCX fills titles. All of this state lives in fields
 * shared across the reads, so each parser instance should handle one book. parse then joins the
 * spine ids to the manifest hrefs and titles.
 */
package com.privatra.content.xml;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads an .epub's structure with SAX: META-INF/container.xml names the OPF, whose manifest and
 * spine give the chapter files in reading order; the NCX table of contents, where there is one,
 * gives their titles.
 */
public class XmlBookParser extends DefaultHandler {
	private final XMLReader reader;
	private String opfPath;
	private String ncxHref;
	/**
	 * Manifest id mapped to its href as written in the OPF, relative to the OPF's folder.
	 */
	private final Map<String, String> items = new HashMap<String, String>();
	private final List<String> spine = new ArrayList<String>();
	/**
	 * NCX content src without its fragment, mapped to the first label that pointed to it.
	 */
	private final Map<String, String> titles = new HashMap<String, String>();
	private StringBuilder label;
	private String lastLabel;

	public XmlBookParser() throws SAXException {
		reader = XMLReaderFactory.createXMLReader();
		reader.setContentHandler(this);
	}

	public BookContent parse(XmlSource source) throws IOException, SAXException {
		read(source, "META-INF/container.xml");
		// Folder of the OPF with its trailing slash: "OEBPS/content.opf" gives "OEBPS/", and a
		// bare "content.opf" gives "" because lastIndexOf returns -1.
		String base = opfPath.substring(0, opfPath.lastIndexOf('/') + 1);
		read(source, opfPath);
		if (ncxHref != null) {
			read(source, base + ncxHref);
		}
		BookContent book = new BookContent(source);
		for (int i = 0; i < spine.size(); i++) {
			String href = items.get(spine.get(i));
			// Spine ids with no manifest item are dropped rather than added as chapters.
			if (href == null) {
				continue;
			}
			String title = titles.get(href);
			if (title == null) {
				// The fallback title is the file name without its HTML extension:
				// "Text/ch01.xhtml" gives "ch01".
				title = href.substring(href.lastIndexOf('/') + 1).replaceAll("\\.x?html?$", "");
			}
			book.chapters.add(new BookContent.Chapter(title, base + href));
		}
		return book;
	}

	private void read(XmlSource source, String name) throws IOException, SAXException {
		InputStream in = source.getStream(name);
		reader.parse(new InputSource(in));
		in.close();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) {
		// Without namespace support localName is empty, so the prefix is cut from qName:
		// "opf:item" becomes "item", and a name with no colon stays whole.
		String name = localName.length() > 0 ? localName : qName.substring(qName.indexOf(':') + 1);
		if (name.equals("rootfile")) {
			opfPath = atts.getValue("full-path");
		} else if (name.equals("item")) {
			items.put(atts.getValue("id"), atts.getValue("href"));
			if ("application/x-dtbncx+xml".equals(atts.getValue("media-type"))) {
				ncxHref = atts.getValue("href");
			}
		} else if (name.equals("itemref")) {
			spine.add(atts.getValue("idref"));
		} else if (name.equals("text")) {
			label = new StringBuilder();
		} else if (name.equals("content") && lastLabel != null) {
			String src = atts.getValue("src");
			int hash = src.indexOf('#');
			src = hash < 0 ? src : src.substring(0, hash);
			// Only the first navPoint for a file names it, so "ch1.xhtml#s2" coming after
			// "ch1.xhtml" keeps the chapter's own label.
			if (!titles.containsKey(src)) {
				titles.put(src, lastLabel);
			}
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (label != null) {
			label.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// The first end tag after a text start closes the label and keeps it, trimmed, for the
		// content elements that follow.
		if (label != null) {
			lastLabel = label.toString().trim();
			label = null;
		}
	}
}
