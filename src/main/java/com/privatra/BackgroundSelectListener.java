/*
 * Applies a background picked in the gallery to the reader. The index sets night mode, background
 * image and text colors together, and then the page is redrawn so they take effect.
 */
package com.privatra;

import com.privatra.view.HongGallery;

class BackgroundSelectListener implements HongGallery.GallerySelectionListener {

    BackgroundSelectListener(SettingItemClickListener settingitemclicklistener) {
        super();
        settingListener = settingitemclicklistener;
    }

    @Override
    public void onSelect(int i)
    {
        // The index is wrapped to the background count; with 6 backgrounds, index 8 becomes 2.
        i %= settingListener.content.changeBackImage.getBackgroundCount();
        settingListener.content.changeBackImage.setSelectedIndex(i);
        if(com.privatra.util.BackgroundPickerPopup.isDarkIndex(i))
        {
            settingListener.content.pagefactory.settings.setNightOn();
        } else
        {
            settingListener.content.pagefactory.settings.setNightOff();
        }
        settingListener.content.pagefactory.settings.setBackgroudImage(i);
        // Body text and info text take the same color from fontColors at the wrapped index.
        settingListener.content.pagefactory.settings.setTextColor(com.privatra.util.BackgroundPickerPopup.fontColors[i]);
        settingListener.content.pagefactory.settings.setInfoTextColor(com.privatra.util.BackgroundPickerPopup.fontColors[i]);
        settingListener.content.reloadPage();
    }

    final SettingItemClickListener settingListener;
}
