/*
 * Writes info and error messages to the Android log under one fixed tag.
 */
package com.privatra.util;

import android.util.Log;

/**
 * 网络及设置相关日志
 */
public class AppLog {
	static final String TAG = "privatra.app";

	public static void info(String msg) {
		Log.i(TAG, msg);
	}

	public static void error(String msg) {
		Log.e(TAG, msg);
	}
}
