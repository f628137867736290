/*
 * Stand-in for SwiFTP's globals holder (org.swiftp.ah, which can't be had): keeps the application
 * context that FTPServerService reads the wifi state from.
 */
package org.swiftp;

import android.content.Context;

public class ah {
	static Context context;

	public static void a(Context c) {
		context = c.getApplicationContext();
	}
}
