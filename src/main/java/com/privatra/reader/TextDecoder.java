/*
 * Flags chapter title lines with one regex matched from line start after any ASCII or ideographic
 * spaces; init must build it before isChapterTitle.
 */
package com.privatra.reader;

import java.util.regex.Pattern;

/**
 * Tells chapter title lines of a plain text book, such as "第一章 开始", "第12回" or "Chapter 3".
 */
public class TextDecoder {
	private Pattern titlePattern;

	public void init() {
		titlePattern = Pattern.compile("^[\\s\u3000]*(第[0-9０-９零〇一二两三四五六七八九十百千万]+[章回节卷集部篇]|(chapter|CHAPTER|Chapter)\\s*[0-9]+|序章|序言|楔子|引子|尾声|后记|番外)");
	}

	public boolean isChapterTitle(String line) {
		return line != null && titlePattern.matcher(line).find();
	}
}
