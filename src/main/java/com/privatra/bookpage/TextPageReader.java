/*
 * Paginates an XML-parsed book one chapter at a time, with cursor and pageStart as offsets into
 * the current chapter's text. parseBook builds the BookContent and loads the chapter at
 * chapterIndex. getLineAfter and getLineBefore cut that text at newlines, and paginateForward and
 * paginateBackward wrap the lines to contentWidth with textPaint, adding line slots when a page
 * holds shorter blank lines. nextPage and prevPage step into the neighbouring chapter at either
 * end, clearing pageHistory when they switch.
 */
package com.privatra.bookpage;

import android.content.Context;

import com.privatra.content.xml.BookContent;
import com.privatra.content.xml.XmlBookParser;
import com.privatra.content.xml.XmlSource;
import com.privatra.entity.ReadSettingEntity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import org.xml.sax.SAXException;

public class TextPageReader extends BasePageRenderer  {

	BookContent book;
	StringBuilder chapterText = null;

	public TextPageReader(Context context, int width, int height,
			ReadSettingEntity settings,int statusBarOffset) {
		super(context, width, height, settings,statusBarOffset);

	}

	@Override
	public void parseBook(String path) throws IOException {

		 XmlSource xml = XmlSource.open(path);


	    // Sets the system-wide org.xml.sax.driver property before the parser is built.
	    System.setProperty("org.xml.sax.driver", "org.xmlpull.v1.sax2.Driver");
	    XmlBookParser parser = null;

	    try {
			parser = new XmlBookParser();
		} catch (SAXException e) {
			e.printStackTrace();
		}
	    book = null;
	    try {
			 book = parser.parse(xml);
		} catch (Exception e) {
			e.printStackTrace();
			throw new IOException(e);
		}
	    // chapterIndex must be set before parsing. textLength excludes the last character and is
	    // updated only when the chapter has more than one character; otherwise the previous value
	    // stays.
	    chapterText = book.getChapterText(this.chapterIndex);
		if(chapterText!=null&&chapterText.length()>1)
			textLength = (chapterText.length() - 1);

	}

	@Override
	public String getHeaderText() {
		if (this.book != null
				&& this.chapterIndex < this.book.chapters.size())
			return this.getBookName() + " "
					+ this.book.chapters.get(this.chapterIndex).title;
		else
			return this.getBookName();
	}

	/**
	 * Scans back for the newline ending the line before, skipping a newline directly before
	 * curStart. The result runs from after that newline to curStart, terminator included: in
	 * ab\ncd\n with curStart 6 it returns cd\n. With no earlier newline it reaches offset 0.
	 */
	protected String getLineBefore(int curStart) {
		int start;
		for (start = curStart - 1; start > 0; start--) {
			if (chapterText.charAt(start) == '\n') {
				if (start != curStart - 1) {
					start++;
					break;
				}
			}
		}

		if (start < 0)
			start = 0;

		return chapterText.substring(start, curStart);
	}

	/**
	 * Returns the text from curStart through the first newline, or up to textLength. Since
	 * textLength stops one short of the chapter length, the chapter's last character is never
	 * returned.
	 */
	protected String getLineAfter(int curStart) {

		int end;

		for (end = curStart; end < textLength; ) {
			if (chapterText.charAt(end++) == '\n') {
				break;
			}

		}
		return chapterText.substring(curStart, end);
	}

	@Override
	protected Vector<String> paginateForward() throws UnsupportedEncodingException {
		Vector<String> newPage = new Vector<String>();
		int lineLimit = linesPerPage;
		Boolean extent = false;
		int emptyLines =0;
		// Fills lines up to lineLimit, or one round past it while blank lines still owe an
		// extension, stopping at the end of the chapter.
		while (((newPage.size() < lineLimit) || (newPage.size() == lineLimit && extent && emptyLines > 0)) && cursor < textLength) {

			String line = getLineAfter(cursor);

			Boolean startIndent = true;
			// The paragraph indent is added at chapter start, after a newline, or when the line
			// begins with whitespace. A remainder carried over from the previous page gets none.
			if (cursor > 0) {
				if (chapterText.charAt(cursor - 1) != (char) 0x0a
						&& (!Character.isWhitespace(line.charAt(0)))) {
					startIndent = false;
				}
			}

			cursor += line.length();
			String lineEnding = "";
			// The terminator is remembered in lineEnding so that cursor can later be moved back by
			// exactly what was consumed.
			if (line.indexOf(" \n") != -1) {
				lineEnding = " \n";
				line = line.replaceAll(" \n", "");
			} else if (line.indexOf("\r\n") != -1) {
				lineEnding = "\r\n";
				line = line.replaceAll("\r\n", "");
			} else if (line.indexOf("\n") != -1) {
				lineEnding = "\n";
				line = line.replaceAll("\n", "");
			}
			// 空行也算行
			if (line.length() == 0) {
				// Blank lines are kept only directly after text, so leading and repeated blank
				// lines are dropped. Each kept one is counted toward extending the page.
				if(!newPage.isEmpty()&&newPage.lastElement().length()>0){
					newPage.add(line);
					emptyLines++;
					if (newPage.size() < lineLimit) {
						continue;
					}
				}else{
					continue;
				}


			} else {
				// Leading whitespace is stripped while more than two characters remain, and the
				// fixed indent is then added.
				while (line.length() > 2 && ((Character.isWhitespace(line.charAt(0))) || (line.charAt(0) == nbspChar))) {
					line = line.substring(1);
				}
				if (startIndent) {
					line = indent + line;
				}
			}

			while (line.length() > 0) {

				int nSize = textPaint.breakText(line, true,
						contentWidth, null);
				// Hangs punctuation: when the character right after the break is in the
				// punctuation table, it joins this line even if that overflows contentWidth.
				if (nSize + 1 <= line.length())
					if (isPunctuation(line.charAt(nSize)))
						nSize += 1;

				newPage.add(line.substring(0, nSize));

				line = line.substring(nSize);
				if (newPage.size() >= lineLimit) {
					if (emptyLines == 0) {
						break;
					} else if (extent && (!extent || emptyLines <= 0)) {
						continue;
					}
					// Blank lines use the shorter empty height, so the saved space becomes extra
					// lines. With lineHeight 60, empty height 20 and 3 blank lines, 3 * 40 / 60 +
					// 0.5 truncates to 2 more lines.
					lineLimit = lineLimit + (int) ((1.0f*(lineHeight-settings.getEmptyLineHeight()) * emptyLines / lineHeight) + 0.5f);
					extent = true;
					emptyLines = 0;
				}
			}
			// When the page filled mid-line, cursor steps back by the unplaced remainder and its
			// terminator, so the next page resumes there.
			if (line.length() != 0) {
				cursor -= (line + lineEnding).length();
			}
			  if (newPage.size() == lineLimit && !extent) {
				  lineLimit = lineLimit + (int) ((1.0f*(lineHeight-settings.getEmptyLineHeight()) * emptyLines / lineHeight) + 0.5f);
					extent = true;
					emptyLines = 0;

			} else if (newPage.size() == lineLimit && extent && emptyLines > 0) {
				lineLimit = lineLimit + (int) ((1.0f*(lineHeight-settings.getEmptyLineHeight()) * emptyLines / lineHeight) + 0.5f);
				extent = true;
				emptyLines = 0;
			}

		}

		return newPage;
	}

	@Override
	protected Vector<String> paginateBackward()
			throws UnsupportedEncodingException 
	{
		if (pageStart < 0) {
			pageStart = 0;
		}
		Vector<String> lines = new Vector<String>();
		int lineLimit = linesPerPage;
		Boolean extent = false;
		int emptyLines =0;
		while (((lines.size() < lineLimit) || (lines.size() == lineLimit && extent && emptyLines > 0))
				&& pageStart > 0) 
		{
			// Each source line is wrapped into newlines and then prepended as a block, so the page
			// keeps reading order.
			Vector<String> newlines = new Vector<String>();
			String line = getLineBefore(pageStart);
			// pageStart moves back by the raw line length, terminators included.
			pageStart -= line.length();
			
		   
			line = line.replaceAll(
					"\r\r\n", "").replaceAll(
					"\r\n", "").replaceAll(
					"\n", "");

			// 空行也算行
			if (line.length() == 0)
			{
				if(lines.isEmpty()){
					newlines.add(line);
					lines.addAll(0, newlines);
					continue;
				}else if(lines.firstElement().length() > 0){
					newlines.add(line);
					emptyLines++;
				}else{
					continue;
				}
			}
			while (line.length() > 0) {
				int nSize = this.textPaint.breakText(line, true, contentWidth, null);
				newlines.add(line.substring(0, nSize));
				line = line.substring(nSize);
				if (lines.size() + newlines.size() >= lineLimit) {
					if (extent && (!extent || emptyLines <= 0)) {
						continue;
					}
					lineLimit = lineLimit + (int) ((1.0f*(lineHeight-settings.getEmptyLineHeight()) * emptyLines / lineHeight) + 0.5f);
					extent = true;
					emptyLines = 0;
				}
			}
			lines.addAll(0, newlines);
			if (lines.size() == lineLimit && !extent) {
				lineLimit = lineLimit + (int) ((1.0f*(lineHeight-settings.getEmptyLineHeight()) * emptyLines / lineHeight) + 0.5f);
				extent = true;
				emptyLines = 0;

		 } else if (lines.size() == lineLimit && extent && emptyLines > 0) {
			    lineLimit = lineLimit + (int) ((1.0f*(lineHeight-settings.getEmptyLineHeight()) * emptyLines / lineHeight) + 0.5f);
				extent = true;
				emptyLines = 0;
			}
		}

		// Wrapping can overshoot the limit, so surplus lines are dropped from the top and
		// pageStart moves forward by their lengths. cursor is set to the result for the following
		// paginateForward.
		while(lines.size() > lineLimit) {
			pageStart += lines.get(0).length();
			lines.remove(0);
		}
		this.cursor = pageStart;
		return lines;
	}

	@Override
	public void nextPage() throws IOException {
		if (cursor >= textLength) {
			
			  // At the chapter end, the next chapter is loaded and positions and history are
			  // reset. On the last chapter, or when the next chapter has no text, atLastPage is
			  // set and the method returns.
			  if (chapterIndex >= book.chapters.size() - 1) { atLastPage = true; return;
			  } chapterIndex++; 
			  chapterText = book.getChapterText(this.chapterIndex); 
			  if(chapterText==null){
				  atLastPage = true; return;
			  } 
			  cursor = 0; textLength = chapterText.length() - 1; this.pageHistory.clear();
			  atLastPage = false;
			 
		} else {
			atLastPage = false;
		}
		this.pageLines.clear();
		this.pageHistory.push(this.pageStart);
		pageStart = cursor;
		pageLines = paginateForward();
	}

	@Override
	public void prevPage() throws IOException {
		// At a chapter start, the previous chapter is loaded with pageStart at its end and empty
		// history, so reloadPage paginates backward to show its last page. If that chapter has no
		// text, the current chapter is restored.
		if (pageStart <= 0) {
			pageStart = 0;
			if (this.chapterIndex == 0) {
				atFirstPage = true;
				return;
			}
			this.chapterIndex--;
			chapterText = book.getChapterText(this.chapterIndex);

			if(chapterText==null){
				atFirstPage = true;
				this.chapterIndex++;
			    chapterText = book.getChapterText(this.chapterIndex);
				return;
			}				
			this.textLength = chapterText.length() - 1;
			pageStart = this.textLength;
			this.pageHistory.clear();
		} else {
			atFirstPage = false;
		}
		this.pageLines.clear();
		if (!this.pageHistory.isEmpty()) {
			this.cursor = this.pageHistory.pop();
			pageStart = cursor;
			pageLines = paginateForward();

		} else {
			this.reloadPage();
		}
	}

}
