/*
 * Lowers brightness by one step when the brightness popup's minus button is tapped.
 */
package com.privatra;

import android.view.View;

class DecreaseBrightnessListener implements android.view.View.OnClickListener {

    DecreaseBrightnessListener(SettingItemClickListener settingitemclicklistener) {
        super();
        settingListener = settingitemclicklistener;
    }

    public void onClick(View view)
    {
        int brightness = settingListener.content.pagefactory.settings.getBrightness();
        brightness--;
        // The same value goes to the seek bar, the stored settings and the activity's
        // setBrightness, so all three stay in step; starting from 40, each gets 39.
        settingListener.content.changeBrightness.brightnessSeekBar.setProgress(brightness);
        settingListener.content.pagefactory.settings.setBrightness(brightness);
        settingListener.content.setBrightness(brightness);
    }

    final SettingItemClickListener settingListener;
}
