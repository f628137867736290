/*
 * Runs on the UI thread to put the drawable decoded by AvatarLoadThread2 onto the shelf's account
 * image as its background.
 */
package com.privatra;

import android.graphics.drawable.Drawable;

class AvatarSetter implements Runnable
{
	private final AvatarLoadThread2 thread;
	private final Drawable drawable;

	AvatarSetter(AvatarLoadThread2 thread2, Drawable drawable2)
	{
		thread = thread2;
		drawable = drawable2;
	}

	public void run() {
		thread.handler.shelf.topAccountImage.setBackground(drawable);
	}
}
