/*
 * Sends info, warning and error messages to the Android log, all under the one TAG.
 */
package com.privatra.util;

import android.util.Log;

/**
 * 日志输出
 */
public class HongLog {
	static final String TAG = "privatra";

	public static void info(String msg) {
		Log.i(TAG, msg);
	}

	public static void warn(String msg) {
		Log.w(TAG, msg);
	}

	public static void error(String msg) {
		Log.e(TAG, msg);
	}
}
