/*
 * Narrows line spacing by one popup step and redraws the page.
 */
package com.privatra;

import android.view.View;

class DecreaseSpacingListener implements android.view.View.OnClickListener {

    DecreaseSpacingListener(SettingItemClickListener settingitemclicklistener) {
        super();
        settingListener = settingitemclicklistener;
    }

    public void onClick(View view)
    {
        // The popup shows half the stored vertical spacing, truncated, and one step equals 2
        // stored units; stored 7 shows as 3, drops to 2 and is saved as 4.
        int spacing = (int)(0.5D * settingListener.content.pagefactory.settings.getVerticalSpacing());
        spacing--;
        settingListener.content.changeFont.setFontSpace(spacing);
        settingListener.content.pagefactory.settings.setVerticalSpacing(spacing * 2);
        settingListener.content.reloadPage();
    }

    final SettingItemClickListener settingListener;
}
