/*
 * Next button of the progress popup. When pageNext(true) succeeds, the position is reset by
 * seekToPercent(0), saved and redrawn, and the popup's bar and text are refreshed; a failed move
 * changes nothing.
 */
package com.privatra;

import android.view.View;

class PageNextClickListener implements android.view.View.OnClickListener {

    PageNextClickListener(SettingItemClickListener settingitemclicklistener) {
        super();
        settingListener = settingitemclicklistener;
    }

    public void onClick(View view)
    {
        if(settingListener.content.pageNext(true))
        {
            settingListener.content.pagefactory.seekToPercent(0);
            settingListener.content.savePos();
            settingListener.content.reloadPage();
            settingListener.content.changeProgress.setProgress(settingListener.content.pagefactory.getProgress());
            // The text shows progress times 100 in df's format plus "%", filled into the
            // reading_progress string; a progress of 0.5 is formatted from 50.0.
            String progressText = String.format(settingListener.content.getResources().getString(R.string.reading_progress), settingListener.content.df.format(settingListener.content.pagefactory.getProgress() * 100F) + "%");
            settingListener.content.changeProgress.setProgressText(progressText);
        }
    }

    final SettingItemClickListener settingListener;
}
