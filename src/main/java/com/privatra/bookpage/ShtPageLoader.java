/*
 * Lays out pages of a plain-text book read from a memory-mapped file, where every offset is a byte
 * position and, for .sht files, each byte read passes through CryptoUtil.xorCharAt with a key
 * taken from the path. parseBook must run first: it maps the file, settles the encoding and sets
 * textLength. readNextLine and readPrevLine cut one text line, finding the line feed as the
 * two-byte unit of UTF-16LE or UTF-16BE, or as byte 10 in any other encoding. paginateForward and
 * paginateBackward wrap those lines into display lines while moving the shared cursor and
 * pageStart.
 */
package com.privatra.bookpage;

import android.content.Context;

import com.privatra.entity.ReadSettingEntity;
import com.privatra.sqlite.BookDatabase;
import com.privatra.util.ContentUtils;
import com.privatra.util.CryptoUtil;
import com.privatra.util.HongLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.channels.FileChannel;
import java.util.Vector;

public class ShtPageLoader extends BasePageRenderer {
    public ShtPageLoader(Context context, int width, int height, ReadSettingEntity settings, int statusBarOffset) {
        super(context, width, height, settings, statusBarOffset);
    }

    /**
     * 1 when the path ends in .sht, else 0; each byte read tests encryptMode < 1 to choose between
     * the byte as stored and the byte passed through CryptoUtil.xorCharAt.
     */
    private int encryptMode = 1;
    private String filePath;
    private byte headerKey;
    /**
     * Used only when encryptMode is 1, passed to CryptoUtil.xorCharAt with each byte and that
     * byte's own file offset, so every reader handles a given offset through the same step.
     */
    private String cipherKey;
    private byte trailerKey;
    @Override
    public void parseBook(String path) throws IOException {
        this.bookFile = new File(path);
        this.filePath = path;
        this.encryptMode = this.filePath.endsWith(".sht") ? 1 : 0;
        this.cipherKey = "booksht";
        // .sht books are stored encoded; the key is taken from the path after "/book/"
        int keyStart = path.lastIndexOf("/book/");
        // keyStart > 0 is required, so a path without "/book/", or one starting with it, keeps the
        // default key. Example: "/sd/book/ab/cd.sht" gives keyStart 3, moved past the six chars of
        // "/book/" to 9, keyEnd 14, substring "ab/cd" and key "abcd".
        if (this.encryptMode > 0 && keyStart > 0) {
            int keyEnd = path.indexOf(".sht");
            keyStart += 6;
            this.cipherKey = path.substring(keyStart, keyEnd).replaceAll("/", "");
        }
        this.headerKey = this.encryptMode < 1 ? (byte) 10 : CryptoUtil.xorFirstCharInt(this.cipherKey, 10, 1);
        this.trailerKey = this.encryptMode >= 1 ? CryptoUtil.xorFirstCharInt(this.cipherKey, 0, 1) : 0;
        long length = this.bookFile.length();
        // The whole file is mapped read-only with the length read just before. The mapping stays
        // valid after the channel and file are closed, so closing in finally does not affect later
        // reads.
        RandomAccessFile file = new RandomAccessFile(this.bookFile, "r");
        try {
            this.mappedBook = file.getChannel().map(FileChannel.MapMode.READ_ONLY, 0L, length);
        } finally {
            file.close();
        }
        if (this.mappedBook == null) {
            throw new IOException("文件打开错误");
        }
        // Encoding work is done only when no encoding is known yet; a source set beforehand skips
        // both the load and the save.
        if (this.source == null || this.source.length() == 0) {
            loadBook();
            // kept on the file's shelf row too, where the catalogue scan reads it
            BookDatabase.getInstance(this.context).saveEncoding(this.bookFile.getPath(), this.source);
        }
        // Length of the mapped file in bytes; the line readers stop at this bound. Set last, so a
        // page drawn meanwhile (the battery redraw) lays out nothing before the encoding is known.
        this.textLength = (int) length;
    }

    // Reads the bytes of the line ending at position end; decoded bytes are compared with the line feed (10)
    protected byte[] readPrevLine(int end) {
        // The search starts one unit before end, so the line feed ending the wanted line is passed
        // over. The next line feed found marks the end of the line before, and the start moves
        // just past it. Single-byte example: line feed at 2, end = 6: offsets 5, 4 and 3 are passed,
        // 2 matches, start is 3 and three bytes come back. The scan never tests offset 0, so the
        // first line always starts at 0.
        int start = end - 1;
        // UTF-16LE: a line feed is the pair 10, 0. pos starts at end-2 and that pair is passed
        // over, as the single-byte walk passes end-1. pos then moves back one byte at a time, and
        // on a match moves forward two so the line starts after the pair. Example with no other
        // line feed: pair at 4 and 5, end 12: 10 is passed over, 9 down to 5 fail, 4 matches,
        // start is 6 and six bytes come back. Reaching pos 0 leaves start at 0.
        if (getSource().equals("UTF-16LE")) {
            int pos = end - 2;
            while (pos > 0) {
                byte first = this.encryptMode < 1 ? this.mappedBook.get(pos) : CryptoUtil.xorCharAt(this.cipherKey, this.mappedBook.get(pos), pos);
                byte second = this.encryptMode < 1 ? this.mappedBook.get(pos + 1) : CryptoUtil.xorCharAt(this.cipherKey, this.mappedBook.get(pos + 1), pos + 1);
                if (first != 10 || second != 0 || pos == end - 2) {
                    pos--;
                } else {
                    pos += 2;
                    break;
                }
            }
            start = pos;
        } else if (getSource().equals("UTF-16BE")) {
            int pos = end - 2;
            while (pos > 0) {
                byte first = this.encryptMode < 1 ? this.mappedBook.get(pos) : CryptoUtil.xorCharAt(this.cipherKey, this.mappedBook.get(pos), pos);
                byte second = this.encryptMode < 1 ? this.mappedBook.get(pos + 1) : CryptoUtil.xorCharAt(this.cipherKey, this.mappedBook.get(pos + 1), pos + 1);
                if (first != 0 || second != 10 || pos == end - 2) {
                    pos--;
                } else {
                    pos += 2;
                    break;
                }
            }
            start = pos;
        } else {
            while (start > 0) {
                byte b = this.encryptMode < 1 ? this.mappedBook.get(start) : CryptoUtil.xorCharAt(this.cipherKey, this.mappedBook.get(start), start);
                if (b != 10 || start == end - 1) {
                    start--;
                } else {
                    start++;
                    break;
                }
            }
        }
        // With end = 0 the start is -1; the clamp turns this into an empty result.
        if (start < 0) {
            start = 0;
        }
        // Each byte is read the same way as in the search, through its own offset, so the caller
        // can build the String with getSource() directly.
        byte[] lineBytes = new byte[end - start];
        for (int k = 0; k < lineBytes.length; k++) {
            lineBytes[k] = this.encryptMode < 1 ? this.mappedBook.get(start + k) : CryptoUtil.xorCharAt(this.cipherKey, this.mappedBook.get(start + k), start + k);
        }
        return lineBytes;
    }

    // Reads the bytes from position start up to and including the next line feed
    protected byte[] readNextLine(int start) {
        // The result ends just after the first line feed at or past start, or at textLength when
        // none follows. For UTF-16, start must sit on a unit boundary, because the scan steps two
        // bytes at a time from it. Single-byte example: bytes "ab\ncd", start 0: offsets 0 and 1
        // fail, 2 is 10, end is 3 and "ab\n" comes back.
        int end;
        int pos = start;
        if (getSource().equals("UTF-16LE")) {
            while (true) {
                // UTF-16 reads two bytes per step, so the scan stops one byte short of the end and
                // stays aligned with start; a final odd byte is never returned.
                if (pos >= this.textLength - 1) {
                    end = pos;
                    break;
                }
                int secondPos = pos + 1;
                byte first = this.encryptMode < 1 ? this.mappedBook.get(pos) : CryptoUtil.xorCharAt(this.cipherKey, this.mappedBook.get(pos), pos);
                int nextPos = secondPos + 1;
                byte second = this.encryptMode < 1 ? this.mappedBook.get(secondPos) : CryptoUtil.xorCharAt(this.cipherKey, this.mappedBook.get(secondPos), secondPos);
                if (first == 10 && second == 0) {
                    end = nextPos;
                    break;
                }
                pos = nextPos;
            }
        } else if (getSource().equals("UTF-16BE")) {
            while (true) {
                if (pos >= this.textLength - 1) {
                    end = pos;
                    break;
                }
                int secondPos = pos + 1;
                byte first = this.encryptMode < 1 ? this.mappedBook.get(pos) : CryptoUtil.xorCharAt(this.cipherKey, this.mappedBook.get(pos), pos);
                int nextPos = secondPos + 1;
                byte second = this.encryptMode < 1 ? this.mappedBook.get(secondPos) : CryptoUtil.xorCharAt(this.cipherKey, this.mappedBook.get(secondPos), secondPos);
                if (first == 0 && second == 10) {
                    end = nextPos;
                    break;
                }
                pos = nextPos;
            }
        } else {
            while (true) {
                // The single-byte walk stops at textLength, so a last line with no line feed is
                // returned whole.
                if (pos >= this.textLength) {
                    end = pos;
                    break;
                }
                int nextPos = pos + 1;
                byte b = this.encryptMode < 1 ? this.mappedBook.get(pos) : CryptoUtil.xorCharAt(this.cipherKey, this.mappedBook.get(pos), pos);
                if (b == 10) {
                    end = nextPos;
                    break;
                }
                pos = nextPos;
            }
        }
        byte[] lineBytes = new byte[end - start];
        for (int k = 0; k < lineBytes.length; k++) {
            lineBytes[k] = this.encryptMode < 1 ? this.mappedBook.get(start + k) : CryptoUtil.xorCharAt(this.cipherKey, this.mappedBook.get(start + k), start + k);
        }
        return lineBytes;
    }

    /**
     * True only when the unit right before i is a line feed: the pair ending at i-1 for UTF-16,
     * the byte at i-1 otherwise. Offset 0 returns false, as does 1 for UTF-16, so callers test
     * cursor > 0 separately.
     */
    public boolean isLineStart(int i) {
        int prev = i - 1;
        boolean afterLineFeed = false;
        if (i == 0) {
            return false;
        }
        if (getSource().equals("UTF-16LE")) {
            if (i <= 1) {
                return false;
            }
            byte first = this.encryptMode < 1 ? this.mappedBook.get(prev - 1) : CryptoUtil.xorCharAt(this.cipherKey, this.mappedBook.get(prev - 1), prev - 1);
            byte second = this.encryptMode < 1 ? this.mappedBook.get(prev) : CryptoUtil.xorCharAt(this.cipherKey, this.mappedBook.get(prev), prev);
            if (first == 10 && second == 0) {
                afterLineFeed = true;
            }
        } else if (getSource().equals("UTF-16BE")) {
            if (i <= 1) {
                return false;
            }
            byte first = this.encryptMode < 1 ? this.mappedBook.get(prev - 1) : CryptoUtil.xorCharAt(this.cipherKey, this.mappedBook.get(prev - 1), prev - 1);
            byte second = this.encryptMode < 1 ? this.mappedBook.get(prev) : CryptoUtil.xorCharAt(this.cipherKey, this.mappedBook.get(prev), prev);
            if (first == 0 && second == 10) {
                afterLineFeed = true;
            }
        } else {
            byte b = this.encryptMode < 1 ? this.mappedBook.get(prev) : CryptoUtil.xorCharAt(this.cipherKey, this.mappedBook.get(prev), prev);
            if (b == 10) {
                afterLineFeed = true;
            }
        }
        return afterLineFeed;
    }

    @Override
    protected Vector<String> paginateForward() throws UnsupportedEncodingException {
        // Fills a page from cursor onward, leaving cursor at the first byte not shown. Each pass
        // reads one text line, strips its ending and leading whitespace, indents it when it opens
        // a paragraph and wraps it with textPaint.breakText to contentWidth. Text that did not fit
        // is given back by moving cursor back.
        Vector<String> vector = new Vector<>();
        int lineLimit = this.linesPerPage;
        float availableHeight = this.contentHeight;
        int emptyLineHeight = this.settings.getEmptyLineHeight();
        // the first page of the book leaves room for the title
        if ((float) (this.pageStart * 1.0 / this.textLength) < 0.01) {
            lineLimit = this.linesPerPageWithTitle;
            availableHeight = this.contentHeightWithTitle;
        }
        Boolean extended = false;
        // empty lines counted so far, and those not yet turned into extra lines
        int totalEmptyLines = 0;
        int emptyLines = 0;
        while (vector.size() < lineLimit && this.cursor < this.textLength) {
            HongLog.info("xxDown: lines=" + vector.size() + ", count=" + lineLimit);
            byte[] lineBytes = readNextLine(this.cursor);
            Boolean isWhitespace = true;
            String line = new String(lineBytes, getSource());
            // isWhitespace ends up false when the cursor sits inside a text line, where the
            // previous page split a paragraph, and that text does not start with whitespace. Such
            // a continuation gets no indent.
            if (this.cursor > 0 && !isLineStart(this.cursor) && !Character.isWhitespace(line.charAt(0))) {
                isWhitespace = false;
            }
            // cursor passes over the whole raw line here, ending included; whatever does not fit
            // is subtracted after wrapping.
            this.cursor += lineBytes.length;
            while (line.length() > 1 && isWhitespaceChar(line.charAt(0))) {
                line = line.substring(1);
            }
            String lineEnding;
            // The longest ending is tested first, so "\r\r\n" is not taken for "\r\n", which would
            // leave a '\r' in the text. lineEnding is kept because cursor is later moved back by
            // the unplaced text plus this ending.
            if (line.indexOf("\r\r\n") != -1) {
                line = line.replaceAll("\r\r\n", "");
                lineEnding = "\r\r\n";
            } else if (line.indexOf("\r\n") != -1) {
                line = line.replaceAll("\r\n", "");
                lineEnding = "\r\n";
            } else if (line.indexOf("\n") != -1) {
                line = line.replaceAll("\n", "");
                lineEnding = "\n";
            } else {
                lineEnding = "";
            }
            // A blank text line is dropped at the top of a page and after another blank, so runs
            // of blank lines show as one and no page opens with a blank. Kept blanks count towards
            // emptyLines.
            if (line.length() == 0) {
                if (vector.isEmpty() || vector.lastElement().length() <= 0) {
                    continue;
                }
                vector.add(line);
                emptyLines++;
                if (vector.size() < lineLimit) {
                    continue;
                }
            } else if (isWhitespace) {
                line = this.indent + line;
            }
            while (line.length() > 0) {
                // breakText gives how many chars fit in contentWidth. A punctuation char right
                // after the break is pulled onto the same line, so no display line starts with it,
                // even though the line may then run past the width.
                int breakText = this.textPaint.breakText(line, true, (float) this.contentWidth, null);
                if (breakText + 1 <= line.length() && isPunctuation(line.charAt(breakText))) {
                    breakText++;
                }
                vector.add(line.substring(0, breakText));
                line = line.substring(breakText);
                if (vector.size() < lineLimit) {
                    continue;
                }
                // The page is full. With no blanks on it there is no height to win back, so
                // wrapping stops and the rest of line is given back below.
                if (emptyLines == 0) {
                    break;
                }
                if (extended && (!extended || emptyLines <= 0)) {
                    continue;
                }
                totalEmptyLines += emptyLines;
                // Each blank is drawn emptyLineHeight tall, and the height saved is turned into
                // whole extra lines, rounded. Example: lineHeight 40, emptyLineHeight 20, three
                // blanks: 20 * 3 / 40 = 1.5, plus 0.5 gives 2 extra lines.
                float savedLines = (((float) (this.lineHeight - emptyLineHeight)) * emptyLines) / ((float) this.lineHeight);
                int extraLines = (int) (0.5f + savedLines);
                HongLog.info("xxdownADD1-:" + availableHeight + ", " + this.lineHeight + "," + totalEmptyLines + ", c=" + extraLines);
                // Take one extra line back if the full lines plus the blanks at their short height
                // would overflow availableHeight.
                if (extraLines > 0 && availableHeight - this.lineHeight * (vector.size() - totalEmptyLines + extraLines) - emptyLineHeight * totalEmptyLines < 0.0f) {
                    extraLines--;
                }
                HongLog.info("xxdownADD1-:" + emptyLines + ", " + savedLines + ", c=" + extraLines);
                lineLimit += extraLines;
                extended = true;
                emptyLines = 0;
            }
            // When a paragraph is fully placed and a slot is left, a blank follows it as the
            // paragraph gap and counts as a short line.
            if (vector.size() + 1 <= lineLimit && line.length() == 0) {
                vector.add("");
                emptyLines++;
                HongLog.info("xxdownADD:" + emptyLines + ", lines=" + vector.size());
            }
            if (line.length() != 0) {
                // Part of line did not fit, so cursor goes back by its encoded length plus the
                // ending, and the next page starts on the first unplaced char. Single-byte
                // example: "abcdef\n" read as 7 bytes, "abcd" placed, "ef" plus "\n" is 3 bytes,
                // so cursor ends on 'e'.
                this.cursor -= (line + lineEnding).getBytes(getSource()).length;
            }
            // Reaching the limit grants extra lines for the blanks: once when no grant has been
            // made, and later only for blanks placed since. emptyLines resets, so each blank is
            // counted once, and the raised lineLimit lets the outer loop go on.
            if (vector.size() == lineLimit && !extended || vector.size() == lineLimit && extended && emptyLines > 0) {
                totalEmptyLines += emptyLines;
                float savedLines = (((float) (this.lineHeight - emptyLineHeight)) * emptyLines) / ((float) this.lineHeight);
                int extraLines = (int) (0.5f + savedLines);
                HongLog.info("xxdownADD2--:" + availableHeight + ", " + this.lineHeight + "," + totalEmptyLines + ", c=" + extraLines);
                if (extraLines > 0 && availableHeight - this.lineHeight * (vector.size() - totalEmptyLines + extraLines) - emptyLineHeight * totalEmptyLines < 0.0f) {
                    extraLines--;
                }
                HongLog.info("xxdownADD2--:" + emptyLines + ", " + savedLines + ", c=" + extraLines);
                extended = true;
                lineLimit += extraLines;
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
        if ((float) (this.pageStart * 1.0 / this.textLength) < 0.01) {
            lineLimit = this.linesPerPageWithTitle;
        }
        Boolean extended = false;
        int emptyLines = 0;
        while (vector.size() < lineLimit && this.pageStart > 0) {
            HongLog.info("xxUp: lines=" + vector.size() + ", count=" + lineLimit);
            Vector<String> paragraphLines = new Vector<>();
            byte[] lineBytes = readPrevLine(this.pageStart);
            // pageStart moves back over the raw bytes of the line, ending included, so the next
            // read gets the line before it.
            this.pageStart -= lineBytes.length;
            String line = new String(lineBytes, getSource()).replaceAll("\r\r\n", "").replaceAll("\r\n", "").replaceAll("\n", "");
            // A blank at the bottom of the page is kept. A blank directly above another blank is
            // dropped, so runs of blanks collapse to one.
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
                // While wrapping, the limit is raised as soon as the lines so far plus this
                // paragraph reach it: the first time unconditionally, later only if new blanks
                // were met. emptyLines then restarts from zero.
                if (vector.size() + paragraphLines.size() >= lineLimit && (!extended || (extended && emptyLines > 0))) {
                    float savedLines = (((float) (this.lineHeight - this.settings.getEmptyLineHeight())) * emptyLines) / ((float) this.lineHeight);
                    HongLog.info("xxUpADD1:" + emptyLines + ", " + savedLines);
                    lineLimit += (int) (savedLines + 0.5f);
                    extended = true;
                    emptyLines = 0;
                }
            }
            vector.addAll(0, paragraphLines);
            if (vector.size() + 1 <= lineLimit && line.length() == 0) {
                vector.add("");
                emptyLines++;
                HongLog.info("xxUpADD:" + emptyLines + ", lines=" + vector.size());
            }
            if (vector.size() == lineLimit && !extended || vector.size() == lineLimit && extended && emptyLines > 0) {
                float savedLines = (((float) (this.lineHeight - this.settings.getEmptyLineHeight())) * emptyLines) / ((float) this.lineHeight);
                // The first grant rounds the saved lines and later grants truncate. Example:
                // savedLines 1.5 gives 2 extra lines the first time and 1 afterwards.
                int extraLines = extended ? (int) savedLines : (int) (savedLines + 0.5f);
                HongLog.info("xxUpADD2:" + emptyLines + ", " + savedLines);
                extended = true;
                lineLimit += extraLines;
                emptyLines = 0;
            }
        }
        // A paragraph inserted whole can overshoot lineLimit. Lines are then removed from the top,
        // and pageStart moves forward by each removed line's length encoded in getSource().
        while (vector.size() > lineLimit) {
            try {
                this.pageStart += vector.get(0).getBytes(getSource()).length;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            vector.remove(0);
        }
        // cursor is set to the page start, so a following forward pass lays out the page again
        // from the same byte.
        this.cursor = this.pageStart;
        return vector;
    }

    @Override
    public String getSource() {
        // Returns the cached encoding. The first call detects it from the file with
        // ContentUtils.detectEncoding and stores it through BookDatabase; every line reader calls
        // this on each use, and after that it is one field read. If opening or reading the file
        // throws, the trace is printed and the save still runs with whatever source holds.
        if (this.source == null || this.source.length() == 0) {
            try {
                FileInputStream in = new FileInputStream(this.bookFile);
                this.source = ContentUtils.detectEncoding(in, true);
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            BookDatabase database = BookDatabase.getInstance(this.context);
            // wait until the database is free before storing the detected encoding
            while (true) {
                // The check polls every 10 ms with no time limit; an interrupt is printed and the
                // wait goes on.
                if (!database.getWritableDatabase().isDbLockedByOtherThreads() && !database.getWritableDatabase().isDbLockedByCurrentThread()) {
                    break;
                }
                try {
                    Thread.sleep(10L);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                }
            }
            database.saveEncoding(this.bookFile.getPath(), this.source);
        }
        return this.source;
    }

    @Override
    public void seekToPercent(int percent) {
        super.seekToPercent(percent);
        // Page history is cleared because the positions in it belong to pages before the jump;
        // prevPage then runs with an empty history.
        this.pageHistory.clear();
        try {
            prevPage();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void seekToFraction(Float f) {
        super.seekToFraction(f);
        // The same steps as seekToPercent: history cleared, then prevPage.
        this.pageHistory.clear();
        try {
            prevPage();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
