package com.privatra.reader;

/**
 * Character helpers used when scanning book text.
 */
public class CharUtils {

	/**
	 * Lowercase hex with no zero padding, e.g. 'A' gives "41" and '\n' gives "a".
	 */
	public static String toHex(char ch) {
	    return Integer.toHexString((int)ch);
	}
    // Treats characters from 0x4E00 through 0x9FA5 as CJK characters
	public static boolean isCjk(char ch) {
        return ((ch >= 0x4E00) && (ch <= 0x9FA5));
	}
}
