/*
 * Keeps the page factory's battery level and scale in step with battery broadcasts and ignores any
 * other action. The first broadcast may also draw the current page once.
 */
package com.privatra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BatteryReceiver extends BroadcastReceiver {

    BatteryReceiver(ShowContent showcontent) {
        super();
        content = showcontent;
    }

    public void onReceive(Context context, Intent intent)
    {
        if("android.intent.action.BATTERY_CHANGED".equals(intent.getAction()))
        {
            // Missing extras fall back to level 0 and scale 100.
            content.pagefactory.batteryLevel = intent.getIntExtra("level", 0);
            content.pagefactory.batteryScale = intent.getIntExtra("scale", 100);
            // The draw happens only while no auto-reading timer exists or runs and isFirstRun is
            // still set; clearing it means later broadcasts only update the stored values.
            if(content.timer == null && !content.timerIsRuning && content.isFirstRun)
            {
                content.pagefactoryOnDraw(content.mCurPageCanvas);
                content.isFirstRun = false;
            } else
            {
                return;
            }
        } else
        {
            return;
        }
    }

    final ShowContent content;
}
