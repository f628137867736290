/*
 * Decodes Base64 text, taken as UTF-8 bytes, with Android's default flags into raw bytes.
 */
package com.privatra.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Base64 解码（服务器章节内容）
 */
public class Base64Util {
	public static byte[] decode(String text) throws UnsupportedEncodingException {
		return Base64.decode(text.getBytes("UTF-8"), Base64.DEFAULT);
	}
}
