/*
 * Keeps a saved flag that records whether a package with a data string ending in "com.privatra" is
 * installed, updating it on package-added and package-removed broadcasts. An install also starts
 * PackInitTask on a new thread. Each branch reloads the misc data before setting the flag and
 * saving, so the other saved fields are written back unchanged.
 */
package com.privatra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.privatra.entity.GlobalDATA;
import com.privatra.util.HongLog;

public class PackReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// track whether the main program is installed
		String dataString = null;
		if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
			dataString = intent.getDataString();
			HongLog.info("install:"+dataString);
			if ((dataString!=null) && dataString.endsWith("com.privatra")) {
				new Thread(new PackInitTask(this, context)).start();
				
				GlobalDATA globalData = GlobalDATA.getInstance();
				globalData.getMiscDATA(context);
				GlobalDATA.mHasMainProgramInstalled = true;
				globalData.saveMiscDATA(context);
			}
		}
		if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
			dataString = intent.getDataString();
			HongLog.info("uninstall:"+dataString);
			if ((dataString!=null) && dataString.endsWith("com.privatra")) {
				GlobalDATA globalData = GlobalDATA.getInstance();
				globalData.getMiscDATA(context);
				GlobalDATA.mHasMainProgramInstalled = false;
				globalData.saveMiscDATA(context);
			}
		}
	}
}
