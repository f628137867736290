/*
 * Seek-bar listener for font size on the reader's settings panel. It reaches the page factory
 * through the SettingItemClickListener that created it.
 */
package com.privatra;

import android.widget.SeekBar;

import com.privatra.entity.ReadSettingEntity;

/**
 * Sets the font size from the slider, which counts from FONT_SIZE_MIN, and lays the page out again.
 */
class FontSizeSeekListener implements android.widget.SeekBar.OnSeekBarChangeListener {

    FontSizeSeekListener(SettingItemClickListener settingitemclicklistener) {
        super();
        settingListener = settingitemclicklistener;
    }

    public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser)
    {
        // Example: progress 0 gives FONT_SIZE_MIN and progress 6 gives FONT_SIZE_MIN + 6. The size
        // is set before reloadPage so the new layout uses it, and this happens on every change,
        // because fromUser is not checked.
        settingListener.content.pagefactory.settings.setFontSize(progress + ReadSettingEntity.FONT_SIZE_MIN);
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
