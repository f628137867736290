/*
 * Stand-in for SwiFTP's Globals (which can't be had): keeps the application
 * context that FTPServerService reads the wifi state from.
 */
package org.swiftp;

import android.content.Context;

public class Globals {
	static Context context;

	public static void setContext(Context c) {
		context = c.getApplicationContext();
	}
}
