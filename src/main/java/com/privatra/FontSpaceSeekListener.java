/*
 * Seek-bar listener for line spacing, set through the same SettingItemClickListener path as the
 * font size.
 */
package com.privatra;

import android.widget.SeekBar;

/**
 * Sets the line spacing from the slider, which shows half the spacing, and lays the page out again.
 */
class FontSpaceSeekListener implements android.widget.SeekBar.OnSeekBarChangeListener {

    FontSpaceSeekListener(SettingItemClickListener settingitemclicklistener) {
        super();
        settingListener = settingitemclicklistener;
    }

    public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser)
    {
        // Example: progress 5 sets a spacing of 10, so only even values can be set. The setting
        // changes before reloadPage lays the page out.
        settingListener.content.pagefactory.settings.setVerticalSpacing(progress * 2);
        settingListener.content.reloadPage();
    }

    public void onStartTrackingTouch(SeekBar seekbar)
    {
    }

    public void onStopTrackingTouch(SeekBar seekbar)
    {
    }

    final SettingItemClickListener settingListener;
}
