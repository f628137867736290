/*
 * Moves the reader when the progress bar changes. Each change seeks the page factory to the bar
 * value, redraws the page and updates the text, and the position is saved when the drag ends.
 */
package com.privatra;

import android.widget.SeekBar;

class ProgressSeekListener implements android.widget.SeekBar.OnSeekBarChangeListener {

    ProgressSeekListener(SettingItemClickListener settingitemclicklistener) {
        super();
        settingListener = settingitemclicklistener;
    }

    public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser)
    {
        // The enabled flag lets SettingItemClickListener set the bar without seeking; the fromUser
        // argument is not consulted.
        if(settingListener.content.changeProgress.enabled)
        {
            settingListener.content.pagefactory.seekToPercent(progress);
            settingListener.content.reloadPage();
            // The text is built from the factory's progress after the seek, not from the raw bar
            // value.
            String progressText = String.format(settingListener.content.getResources().getString(R.string.reading_progress), settingListener.content.df.format(settingListener.content.pagefactory.getProgress() * 100F) + "%");
            settingListener.content.changeProgress.setProgressText(progressText);
        }
    }

    public void onStartTrackingTouch(SeekBar seekbar)
    {
    }

    public void onStopTrackingTouch(SeekBar seekbar)
    {
        // the position sought is kept (a local file is saved on page turns only)
        settingListener.content.savePos();
    }

    final SettingItemClickListener settingListener;
}
