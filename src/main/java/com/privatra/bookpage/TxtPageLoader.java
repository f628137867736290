/*
 * Lays out pages of a book split into chapters by BookContentParser, holding one chapter's text at
 * a time and using char offsets into it. parseBook loads the chapter at chapterIndex. nextPage and
 * prevPage switch to the next or previous chapter when cursor or pageStart reaches an end,
 * clearing the page history when they do. Within a chapter, readNextLine and readPrevLine cut text
 * at '\n', and paginateForward and paginateBackward wrap those lines to contentWidth and move
 * cursor and pageStart, adding lines to the limit as short blank lines accumulate.
 */
package com.privatra.bookpage;

import android.content.Context;

import com.privatra.content.parser.BookContentParser;
import com.privatra.entity.ReadSettingEntity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

public class TxtPageLoader extends BasePageRenderer {
    /**
     * Text of the current chapter only; textLength is its length, and every offset in this class
     * indexes it.
     */
    StringBuilder text = null;
    BookContentParser book;

    public TxtPageLoader(Context context, int width, int height, ReadSettingEntity settings, int statusBarOffset) {
        super(context, width, height, settings, statusBarOffset);
    }

    @Override
    public void parseBook(String path)throws IOException {
        this.book = new BookContentParser();
        this.book.parse(path);
        this.text =new StringBuilder(this.book.getChapterContent(this.chapterIndex));
        // textLength changes only when the chapter has more than one char, so a shorter chapter
        // leaves the previous value in place.
        if (this.text != null && this.text.length() > 1) {
            this.textLength = this.text.length();
        }
    }

    @Override
    public String getHeaderText() {
        // The chapter title is added only when chapterIndex falls inside the title list; otherwise
        // the book name alone is returned.
        if (this.book != null && this.chapterIndex < this.book.getChapterTitles().size()) {
            return getBookName() + " " + this.book.getChapterTitles().get(this.chapterIndex);
        }
        return getBookName();
    }

    protected String readPrevLine(int end) {
        // The char at end-1 is passed over, so the line feed that ends the wanted line does not end
        // the search.
        int start = end - 1;
        // Example: text "ab\ncd\n", end 6: 5 is passed over, 4 and 3 fail, 2 is '\n', start is 3
        // and "cd\n" comes back. Char 0 is never tested, so the first line starts at 0.
        while (true) {
            if (start <= 0) {
                break;
            } else if (this.text.charAt(start) == '\n' && start != end - 1) {
                start++;
                break;
            } else {
                start--;
            }
        }
        if (start < 0) {
            start = 0;
        }
        return this.text.substring(start, end);
    }

    protected String readNextLine(int start) {
        int end;
        int pos = start;
        // Returns the text from start through the first '\n', or up to textLength when none
        // follows. Example: "ab\ncd", start 0 gives "ab\n"; start 3 gives "cd".
        while (true) {
            if (pos >= this.textLength) {
                end = pos;
                break;
            }
            int next = pos + 1;
            if (this.text.charAt(pos) == '\n') {
                end = next;
                break;
            }
            pos = next;
        }
        return this.text.substring(start, end);
    }

    @Override
    protected Vector<String> paginateForward() throws UnsupportedEncodingException {
        // Works like the byte reader's forward pass, but in chars and with no title-page limit. A
        // continuation line gets no indent, blanks collapse, and the unplaced tail goes back to
        // cursor by its char count.
        Vector<String> vector = new Vector<>();
        int lineLimit = this.linesPerPage;
        Boolean extended = false;
        int emptyLines = 0;
        while (vector.size() < lineLimit && this.cursor < this.textLength) {
            String line = readNextLine(this.cursor);
            Boolean isWhitespace = true;
            if (this.cursor > 0 && this.text.charAt(this.cursor - 1) != '\n' && !Character.isWhitespace(line.charAt(0))) {
                isWhitespace = false;
            }
            this.cursor += line.length();
            String lineEnding = "";
            // " \n" is tested first, so a space just before the line feed is removed along with
            // it.
            if (line.indexOf(" \n") != -1) {
                lineEnding = " \n";
                line = line.replaceAll(lineEnding, "");
            } else if (line.indexOf("\r\n") != -1) {
                lineEnding = "\r\n";
                line = line.replaceAll(lineEnding, "");
            } else if (line.indexOf("\n") != -1) {
                lineEnding = "\n";
                line = line.replaceAll(lineEnding, "");
            }
            if (line.length() == 0) {
                if (vector.isEmpty() || vector.lastElement().length() <= 0) {
                    continue;
                }
                vector.add(line);
                emptyLines++;
                if (vector.size() < lineLimit) {
                    continue;
                }
            } else {
                // Leading whitespace and nbspChar are stripped only while more than two chars
                // remain, so at least two are always kept.
                while (line.length() > 2 && (Character.isWhitespace(line.charAt(0)) || line.charAt(0) == this.nbspChar)) {
                    line = line.substring(1);
                }
                if (isWhitespace) {
                    line = this.indent + line;
                }
            }
            while (line.length() > 0) {
                int breakText = this.textPaint.breakText(line, true, (float) this.contentWidth, null);
                if (breakText + 1 <= line.length() && isPunctuation(line.charAt(breakText))) {
                    breakText++;
                }
                vector.add(line.substring(0, breakText));
                line = line.substring(breakText);
                if (vector.size() < lineLimit) {
                    continue;
                }
                if (emptyLines == 0) {
                    break;
                }
                if (extended && (!extended || emptyLines <= 0)) {
                    continue;
                }
                // empty lines are shorter, so extra lines fit on the page
                lineLimit += (int) ((((float) (this.lineHeight - this.settings.getEmptyLineHeight())) * emptyLines) / ((float) this.lineHeight) + 0.5f);
                extended = true;
                emptyLines = 0;
            }
            if (line.length() != 0) {
                // cursor goes back by the unplaced chars plus the ending, landing on the first
                // char not shown.
                this.cursor -= (line + lineEnding).length();
            }
            if (vector.size() == lineLimit && !extended || vector.size() == lineLimit && extended && emptyLines > 0) {
                lineLimit += (int) ((((float) (this.lineHeight - this.settings.getEmptyLineHeight())) * emptyLines) / ((float) this.lineHeight) + 0.5f);
                extended = true;
                emptyLines = 0;
            }
        }
        return vector;
    }

    @Override
    protected Vector<String> paginateBackward() throws UnsupportedEncodingException {
        if (this.pageStart < 0) {
            this.pageStart = 0;
        }
        Vector<String> vector = new Vector<>();
        int lineLimit = this.linesPerPage;
        Boolean extended = false;
        int emptyLines = 0;
        while (vector.size() < lineLimit && this.pageStart > 0) {
            Vector<String> paragraphLines = new Vector<>();
            String rawLine = readPrevLine(this.pageStart);
            this.pageStart -= rawLine.length();
            String line = rawLine.replaceAll("\r\r\n", "").replaceAll("\r\n", "").replaceAll("\n", "");
            if (line.length() == 0) {
                if (vector.isEmpty()) {
                    paragraphLines.add(line);
                    vector.addAll(0, paragraphLines);
                    continue;
                }
                if (vector.firstElement().length() <= 0) {
                    continue;
                }
                paragraphLines.add(line);
                emptyLines++;
            }
            while (line.length() > 0) {
                int breakText = this.textPaint.breakText(line, true, (float) this.contentWidth, null);
                paragraphLines.add(line.substring(0, breakText));
                line = line.substring(breakText);
                if (vector.size() + paragraphLines.size() >= lineLimit && (!extended || (extended && emptyLines > 0))) {
                    lineLimit += (int) ((((float) (this.lineHeight - this.settings.getEmptyLineHeight())) * emptyLines) / ((float) this.lineHeight) + 0.5f);
                    extended = true;
                    emptyLines = 0;
                }
            }
            vector.addAll(0, paragraphLines);
            if (vector.size() == lineLimit && !extended || vector.size() == lineLimit && extended && emptyLines > 0) {
                lineLimit += (int) ((((float) (this.lineHeight - this.settings.getEmptyLineHeight())) * emptyLines) / ((float) this.lineHeight) + 0.5f);
                extended = true;
                emptyLines = 0;
            }
        }
        while (vector.size() > lineLimit) {
            this.pageStart += vector.get(0).length();
            vector.remove(0);
        }
        this.cursor = this.pageStart;
        return vector;
    }

    @Override
    public void nextPage() throws IOException {
        if (this.cursor >= this.textLength) {
            if (this.chapterIndex >= this.book.getChapterCount() - 1) {
                this.atLastPage = true;
                return;
            }
            this.chapterIndex++;
            this.text =new StringBuilder( this.book.getChapterContent(this.chapterIndex));
            if (this.text == null) {
                this.atLastPage = true;
                return;
            }
            this.cursor = 0;
            this.textLength = this.text.length();
            this.pageHistory.clear();
            this.atLastPage = false;
        } else {
            this.atLastPage = false;
        }
        this.pageLines.clear();
        this.pageHistory.push(this.pageStart);
        this.pageStart = this.cursor;
        this.pageLines = paginateForward();
    }

    @Override
    public void prevPage() throws IOException {
        if (this.pageStart <= 0) {
            this.pageStart = 0;
            if (this.chapterIndex == 0) {
                this.atFirstPage = true;
                return;
            }
            this.chapterIndex--;
            this.text = new StringBuilder( this.book.getChapterContent(this.chapterIndex));
            if (this.text == null) {
                this.atFirstPage = true;
                this.chapterIndex++;
                this.text =new StringBuilder( this.book.getChapterContent(this.chapterIndex));
                return;
            }
            this.textLength = this.text.length();
            this.pageStart = this.textLength;
            this.pageHistory.clear();
        } else {
            this.atFirstPage = false;
        }
        this.pageLines.clear();
        if (!this.pageHistory.isEmpty()) {
            this.cursor = this.pageHistory.pop().intValue();
            this.pageStart = this.cursor;
            this.pageLines = paginateForward();
            return;
        }
        reloadPage();
    }
}
