/*
 * Runs on the UI thread to give the shelf's menu button the dotted background when the
 * checkpoint's b1 is above zero, and the plain background otherwise.
 */
package com.privatra;

import com.privatra.entity.CheckPointEntity;

class CheckPointUiUpdater
	implements Runnable
{
	private final CheckPointThread2 thread;
	private final CheckPointEntity checkPoint;

	CheckPointUiUpdater(CheckPointThread2 thread2, CheckPointEntity entity)
	{
		thread = thread2;
		checkPoint = entity;
	}

	public void run() {
		thread.handler.shelf.topMenuButton.setBackgroundResource(
			checkPoint.b1 > 0 ?
			R.drawable.nav_btn_menu_dot_selector :
			R.drawable.nav_btn_menu_selector
		);
	}
}
