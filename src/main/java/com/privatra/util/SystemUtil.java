/*
 * Device helpers for a connectivity check and an MD5 hex digest.
 */
package com.privatra.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SystemUtil {
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}else {
			NetworkInfo info = cm.getActiveNetworkInfo();
			// False when there is no active network or it is not available.
			return (info != null && info.isAvailable());
		}

	}

	/**
	 * The string's bytes use the default charset, and the result is 32 uppercase hex characters.
	 */
	public static String md5(String string) {
		byte[] hash;
		try {
			hash = MessageDigest.getInstance("MD5").digest(string.getBytes());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			hash = null;
		}
		StringBuffer hex = new StringBuffer("");
		for (int i = 0; i < hash.length; i++) {
			int v = hash[i];
			// Adding 256 maps a signed byte to 0 to 255, so -1 becomes 255 ("ff").
			if (v < 0)
				v = 256 + v;
			// Pads single-digit values, so 10 is written "0a" and not "a".
			if (v < 16)
				hex.append("0");
			hex.append(Integer.toHexString(v));
		}
		return hex.toString().toUpperCase();
	}
}
