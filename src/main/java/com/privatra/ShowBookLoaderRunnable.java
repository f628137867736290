package com.privatra;

import android.os.Looper;

class ShowBookLoaderRunnable implements Runnable {
	private final ShowBookActivity activity;

	ShowBookLoaderRunnable(ShowBookActivity showbook)
	{
		activity = showbook;
	}

	@Override
	public void run(){
		// Prepares a looper so code on this thread can create Handlers. loop() then returns at once,
		// since the looper is already told to quit, so the thread ends.
		Looper.prepare();
		activity.loadBook(activity.bookId);
		activity.uiHandler.sendEmptyMessage(0);
		Looper.myLooper().quit();
		Looper.loop();
	}
}
