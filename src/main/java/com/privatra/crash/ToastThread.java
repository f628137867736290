/*
 * Shows the crash toast from a new thread that gets its own Looper. Looper.loop keeps that thread
 * processing until the process is killed.
 */
package com.privatra.crash;

import android.os.Looper;
import android.widget.Toast;

class ToastThread extends Thread {

	final CrashHandler crashHandler;

	ToastThread(CrashHandler crashHandler) {
		this.crashHandler = crashHandler;
	}

	public void run() {
		Looper.prepare();
		Toast.makeText(crashHandler.context,
				"很抱歉，程序出现异常，正在关闭中...",
				Toast.LENGTH_LONG).show();
		Looper.loop();
	}
}
