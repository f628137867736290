/*
 * Updates launch statistics in GlobalDATA: it loads the saved misc data, records the current time
 * as the first-run date on a first run, adds one to the run count and saves.
 */
package com.privatra;

import android.content.Context;

import com.privatra.entity.GlobalDATA;

import java.text.SimpleDateFormat;
import java.util.Date;

final class RunCountRunnable implements Runnable {
	
	final Context context;
	
	RunCountRunnable(Context context){
		this.context = context;
	}

	@Override
	public void run() {
		GlobalDATA globalData = GlobalDATA.getInstance();
		globalData.getMiscDATA(context);
		if (GlobalDATA.mIsFirstRun) {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			GlobalDATA.mFirstRunDate  = formatter.format(new Date());
		}
		GlobalDATA.mRunTimes += 1;
		globalData.saveMiscDATA(context);
	}
}
