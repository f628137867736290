package com.privatra.bookpage;

import android.content.Context;

import com.privatra.content.parser.BookContentParser;
import com.privatra.entity.ReadSettingEntity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * Renders one chapter at a time. Positions are char indexes into the current chapter text, and
 * paging past either end loads the neighbouring chapter.
 */
public class TxtPageLoader extends BasePageRenderer {
    StringBuilder text = null;
    BookContentParser book;

    public TxtPageLoader(Context context, int i, int i2, ReadSettingEntity readSettingEntity, int i3) {
        super(context, i, i2, readSettingEntity, i3);
    }

    @Override
    public void parseBook(String str)throws IOException {
        this.book = new BookContentParser();
        BookContentParser bookContentParser = this.book;
        bookContentParser.parse(str);
        this.text =new StringBuilder(bookContentParser.getChapterContent(this.chapterIndex));
        // For a chapter of one character or less, textLength keeps its previous value.
        if (this.text != null && this.text.length() > 1) {
            this.textLength = this.text.length();
        }
    }

    @Override
    public String getHeaderText() {
        BookContentParser bookContentParser = this.book;
        if (bookContentParser != null && this.chapterIndex < bookContentParser.getChapterTitles().size()) {
            return getBookName() + " " + this.book.getChapterTitles().get(this.chapterIndex);
        }
        return getBookName();
    }

    protected String readPrevLine(int i) {
        // The char at i-1 is passed over, so the line feed that ends the wanted line does not end
        // the search.
        int i2 = i - 1;
        while (true) {
            if (i2 <= 0) {
                break;
            } else if (this.text.charAt(i2) == '\n' && i2 != i - 1) {
                i2++;
                break;
            } else {
                i2--;
            }
        }
        if (i2 < 0) {
            i2 = 0;
        }
        return this.text.substring(i2, i);
    }

    /**
     * The returned text includes the closing '\n'. At the end of the chapter it is whatever
     * remains.
     */
    protected String readNextLine(int i) {
        int i2;
        int i3 = i;
        while (true) {
            if (i3 >= this.textLength) {
                i2 = i3;
                break;
            }
            StringBuilder stringBuilder = this.text;
            int i4 = i3 + 1;
            if (stringBuilder.charAt(i3) == '\n') {
                i2 = i4;
                break;
            }
            i3 = i4;
        }
        return this.text.substring(i, i2);
    }

    @Override
    protected Vector<String> paginateForward() throws UnsupportedEncodingException {
        Vector<String> vector = new Vector<>();
        int i = this.linesPerPage;
        Boolean z2 = false;
        int i2 = 0;
        while (vector.size() < i && this.cursor < this.textLength) {
            String readNextLine = readNextLine(this.cursor);
            Boolean isWhitespace = true;
            // Text following a non-line-feed char that does not start with whitespace continues a
            // paragraph and gets no indent.
            if (this.cursor > 0 && this.text.charAt(this.cursor - 1) != '\n' && !Character.isWhitespace(readNextLine.charAt(0))) {
                isWhitespace = false;
            }
            this.cursor += readNextLine.length();
            String str = "";
            // " \n" is tested first, so a space before the line feed is removed together with it.
            if (readNextLine.indexOf(" \n") != -1) {
                str = " \n";
                readNextLine = readNextLine.replaceAll(str, "");
            } else if (readNextLine.indexOf("\r\n") != -1) {
                str = "\r\n";
                readNextLine = readNextLine.replaceAll(str, "");
            } else if (readNextLine.indexOf("\n") != -1) {
                str = "\n";
                readNextLine = readNextLine.replaceAll(str, "");
            }
            if (readNextLine.length() == 0) {
                if (vector.isEmpty() || vector.lastElement().length() <= 0) {
                    continue;
                }
                vector.add(readNextLine);
                i2++;
                if (vector.size() < i) {
                    continue;
                }
            } else {
                // Leading whitespace and nbspChar are stripped only while more than two characters
                // remain.
                while (readNextLine.length() > 2 && (Character.isWhitespace(readNextLine.charAt(0)) || readNextLine.charAt(0) == this.nbspChar)) {
                    readNextLine = readNextLine.substring(1);
                }
                if (isWhitespace) {
                    readNextLine = this.indent + readNextLine;
                }
            }
            while (readNextLine.length() > 0) {
                int breakText = this.textPaint.breakText(readNextLine, true, (float) this.contentWidth, null);
                if (breakText + 1 <= readNextLine.length() && isPunctuation(readNextLine.charAt(breakText))) {
                    breakText++;
                }
                vector.add(readNextLine.substring(0, breakText));
                readNextLine = readNextLine.substring(breakText);
                if (vector.size() < i) {
                    continue;
                }
                if (i2 == 0) {
                    break;
                }
                if (z2 && (!z2 || i2 <= 0)) {
                    continue;
                }
                // empty lines are shorter, so extra lines fit on the page
                i += (int) ((((float) (this.lineHeight - this.settings.getEmptyLineHeight())) * i2) / ((float) this.lineHeight) + 0.5f);
                z2 = true;
                i2 = 0;
            }
            if (readNextLine.length() != 0) {
                // Give back the unplaced text and its ending: "abc" with "\r\n" moves the cursor
                // back 5 chars.
                this.cursor -= (readNextLine + str).length();
            }
            if (vector.size() == i && !z2 || vector.size() == i && z2 && i2 > 0) {
                i += (int) ((((float) (this.lineHeight - this.settings.getEmptyLineHeight())) * i2) / ((float) this.lineHeight) + 0.5f);
                z2 = true;
                i2 = 0;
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
        int i = this.linesPerPage;
        Boolean z = false;
        int i2 = 0;
        while (vector.size() < i && this.pageStart > 0) {
            Vector<String> vector2 = new Vector<>();
            String readPrevLine = readPrevLine(this.pageStart);
            this.pageStart -= readPrevLine.length();
            String replaceAll = readPrevLine.replaceAll("\r\r\n", "").replaceAll("\r\n", "").replaceAll("\n", "");
            if (replaceAll.length() == 0) {
                if (vector.isEmpty()) {
                    vector2.add(replaceAll);
                    vector.addAll(0, vector2);
                    continue;
                }
                if (vector.firstElement().length() <= 0) {
                    continue;
                }
                vector2.add(replaceAll);
                i2++;
            }
            while (replaceAll.length() > 0) {
                int breakText = this.textPaint.breakText(replaceAll, true, (float) this.contentWidth, null);
                vector2.add(replaceAll.substring(0, breakText));
                replaceAll = replaceAll.substring(breakText);
                if (vector.size() + vector2.size() >= i && (!z || (z && i2 > 0))) {
                    i += (int) ((((float) (this.lineHeight - this.settings.getEmptyLineHeight())) * i2) / ((float) this.lineHeight) + 0.5f);
                    z = true;
                    i2 = 0;
                }
            }
            vector.addAll(0, vector2);
            if (vector.size() == i && !z || vector.size() == i && z && i2 > 0) {
                i += (int) ((((float) (this.lineHeight - this.settings.getEmptyLineHeight())) * i2) / ((float) this.lineHeight) + 0.5f);
                z = true;
                i2 = 0;
            }
        }
        // Drop top lines until the page fits, moving pageStart forward by each line's char count.
        while (vector.size() > i) {
            int i3 = this.pageStart;
            this.pageStart = i3 + vector.get(0).length();
            vector.remove(0);
        }
        this.cursor = this.pageStart;
        return vector;
    }

    @Override
    public void nextPage() throws IOException {
        // At chapter end the next chapter starts at 0 with a fresh history. On the last chapter
        // only atLastPage is set and the page stays as it is.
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
        // The current start is pushed before paging on, so prevPage can rebuild this page forward,
        // exactly as first shown.
        this.pageHistory.push(this.pageStart);
        this.pageStart = this.cursor;
        this.pageLines = paginateForward();
    }

    @Override
    public void prevPage() throws IOException {
        // At chapter start the previous chapter is loaded and positioned at its end, so reloadPage
        // pages backward from there.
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
        // With history, the previous page is rebuilt forward from its saved start, which keeps
        // page breaks identical. Without history it is rebuilt by reloadPage.
        if (!this.pageHistory.isEmpty()) {
            this.cursor = this.pageHistory.pop().intValue();
            this.pageStart = this.cursor;
            this.pageLines = paginateForward();
            return;
        }
        reloadPage();
    }
}
