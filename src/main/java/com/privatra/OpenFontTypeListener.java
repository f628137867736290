/*
 * Opens the Setting_FontType screen when the font popup's font type button is tapped. It builds
 * the intent with the reader's context and starts it from the reader activity.
 */
package com.privatra;

import android.content.Intent;
import android.view.View;

class OpenFontTypeListener implements android.view.View.OnClickListener {

    OpenFontTypeListener(SettingItemClickListener settingitemclicklistener) {
        super();
        settingListener = settingitemclicklistener;
    }

    public void onClick(View view)
    {
        Intent intent = new Intent(settingListener.content.mContext, Setting_FontType.class);
        settingListener.content.startActivity(intent);
    }

    final SettingItemClickListener settingListener;
}
