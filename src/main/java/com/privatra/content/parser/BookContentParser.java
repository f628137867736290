/*
 * Turns a .umd file into one decoded string plus chapter offsets and titles. parse reads the whole
 * file into memory and walks the records in order. It remembers the type of the last '#' record so
 * that each '$' block goes to the offsets, the titles or the inflater, and it decodes all inflated
 * bytes at once at the end. getChapterCount and getChapterContent then slice that string by the
 * stored offsets. parse must run first, or both methods see no chapters.
 */
package com.privatra.content.parser;

import com.privatra.util.HongLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Reads a .umd book. After the magic number 0xDE9A9B89 (little-endian, as all numbers) come
 * records: '#', type (2 bytes), flag (1), length (1, counting these 5 bytes) and the record's data;
 * or '$', a check number (4), length (4, counting these 9 bytes) and a block that belongs to the
 * '#' record before it. The block after type 0x83 holds the chapters' start offsets (4 bytes each,
 * byte offsets into the text), after 0x84 the chapter titles (a length byte, then UTF-16LE), and
 * the blocks after the other types below 0x80 (0x0A, 0x0B) and 0xF1 are the text: zlib-compressed
 * pieces of UTF-16LE, U+2029 ending a paragraph.
 */
public class BookContentParser {
	/**
	 * Appended to on every parse and never cleared, so one instance should read one file; its size
	 * can differ from the number of offsets.
	 */
	private final List<String> chapterTitles = new ArrayList<String>();
	private int[] offsets = new int[0];
	private String text = "";

	public void parse(String path) {
		try {
			byte[] data = new byte[(int) new File(path).length()];
			FileInputStream in = new FileInputStream(path);
			// read may return fewer bytes than asked, so the loop keeps reading until the buffer
			// is full.
			for (int n = 0; n < data.length; n += in.read(data, n, data.length - n));
			in.close();
			ByteBuffer buf = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
			if (buf.getInt() != 0xDE9A9B89) {
				throw new IOException("not a umd file");
			}
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			// Survives across loop iterations, so a '$' block is routed by whichever '#' type was
			// read last.
			int type = 0;
			while (buf.remaining() > 0) {
				byte mark = buf.get();
				if (mark == '#') {
					type = buf.getShort() & 0xffff;
					buf.get();
					int length = buf.get() & 0xff;
					// The mark, type, flag and length bytes are already consumed, so only length −
					// 5 data bytes are skipped; a length of 9 skips 4.
					buf.position(buf.position() + length - 5);
				} else if (mark == '$') {
					buf.getInt();
					// The mark, check number and length field take 9 bytes, so a length of 1033
					// gives a 1024-byte block.
					byte[] block = new byte[buf.getInt() - 9];
					buf.get(block);
					if (type == 0x83) {
						offsets = new int[block.length / 4];
						ByteBuffer.wrap(block).order(ByteOrder.LITTLE_ENDIAN).asIntBuffer().get(offsets);
					} else if (type == 0x84) {
						// Each length byte counts bytes, not characters: a block starting [4, 'A',
						// 0, 'B', 0] yields "AB" and moves i from 0 to 5.
						for (int i = 0; i < block.length; i += 1 + (block[i] & 0xff)) {
							chapterTitles.add(new String(block, i + 1, block[i] & 0xff, "UTF-16LE"));
						}
					} else if ((type & 0xf0) != 0x80) {
						// Each block is its own zlib stream, so a fresh Inflater is used, and its
						// output is appended to content in file order.
						Inflater inflater = new Inflater();
						inflater.setInput(block);
						byte[] piece = new byte[0x8000];
						while (!inflater.finished()) {
							int n = inflater.inflate(piece);
							// A truncated block leaves the inflater waiting for input that will
							// never come; without this break finished() stays false and the loop
							// never ends.
							if (n == 0 && inflater.needsInput()) {
								break;
							}
							content.write(piece, 0, n);
						}
						// Frees the inflater's native memory at once instead of leaving it to the
						// garbage collector.
						inflater.end();
					}
				} else {
					// An unknown mark ends parsing, and text is still built from the blocks
					// inflated so far.
					break;
				}
			}
			// Each replacement swaps one char for one char, so the length is kept and halved byte
			// offsets still line up as char indexes.
			text = new String(content.toByteArray(), "UTF-16LE").replace('\u2029', '\n');
		} catch (IOException e) {
			HongLog.error("umd:" + e.getMessage());
		} catch (DataFormatException e) {
			HongLog.error("umd:" + e.getMessage());
		}
	}

	public int getChapterCount() {
		return offsets.length;
	}

	public List<String> getChapterTitles() {
		return chapterTitles;
	}

	/**
	 * The text from the chapter's offset to the next chapter's, or null for an index out of range.
	 */
	public String getChapterContent(int index) {
		if (index < 0 || index >= offsets.length) {
			return null;
		}
		// Offsets are byte positions in UTF-16LE text, two bytes per char, hence the /2. With
		// offsets {0, 200, 1000} and 700 chars, chapter 1 is chars 100–500 and chapter 2 is chars
		// 500–700.
		int end = index + 1 < offsets.length ? offsets[index + 1] / 2 : text.length();
		// Both ends are clamped to the text length, so an offset past the end yields "" instead of
		// throwing.
		return text.substring(Math.min(offsets[index] / 2, text.length()), Math.min(end, text.length()));
	}
}
