/*
 * Makes the reading font one step larger and redraws the page.
 */
package com.privatra;

import android.view.View;

import com.privatra.entity.ReadSettingEntity;

class IncreaseFontListener implements android.view.View.OnClickListener {

    IncreaseFontListener(SettingItemClickListener settingitemclicklistener) {
        super();
        settingListener = settingitemclicklistener;
    }

    public void onClick(View view)
    {
        int size = settingListener.content.pagefactory.settings.getFontSize();
        // Settings hold the absolute size but the popup uses offsets from FONT_SIZE_MIN;
        // FONT_SIZE_MIN + 5 becomes offset 6 and is saved as FONT_SIZE_MIN + 6.
        size -= ReadSettingEntity.FONT_SIZE_MIN;
        size++;
        settingListener.content.changeFont.setFontSize(size);
        settingListener.content.pagefactory.settings.setFontSize(size + ReadSettingEntity.FONT_SIZE_MIN);
        settingListener.content.reloadPage();
    }

    final SettingItemClickListener settingListener;
}
