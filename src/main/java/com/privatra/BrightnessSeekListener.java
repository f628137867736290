/*
 * Seek-bar listener on the reader's settings panel. It reaches the reader through the
 * SettingItemClickListener that created it.
 */
package com.privatra;

import android.widget.SeekBar;

/**
 * Keeps the slider's brightness in the setting and applies it to the window.
 */
class BrightnessSeekListener implements android.widget.SeekBar.OnSeekBarChangeListener {

    BrightnessSeekListener(SettingItemClickListener settingitemclicklistener) {
        super();
        settingListener = settingitemclicklistener;
    }

    /**
     * Runs on every change, whether or not it came from the user, because fromUser is not checked.
     * The stored setting and the window both get the raw progress value, unscaled.
     */
    public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser)
    {
        settingListener.content.pagefactory.settings.setBrightness(progress);
        settingListener.content.setBrightness(progress);
    }

    public void onStartTrackingTouch(SeekBar seekbar)
    {
    }

    public void onStopTrackingTouch(SeekBar seekbar)
    {
    }

    final SettingItemClickListener settingListener;
}
