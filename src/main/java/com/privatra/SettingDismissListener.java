/*
 * Runs when its popup closes and tears down the rest of the reader menu: the open panels, the top
 * bar and the more popup if it is showing.
 */
package com.privatra;

import android.widget.PopupWindow;
import android.widget.Toast;

class SettingDismissListener implements android.widget.PopupWindow.OnDismissListener {

    SettingDismissListener(ShowContent showcontent) {
        super();
        content = showcontent;
    }

    public void onDismiss()
    {
        content.removeAllSettingWindows();
        content.settingMenuTop.dismiss();
        if(content.settingMenuMore != null && content.settingMenuMore.isShowing())
        {
            content.settingMenuMore.dismiss();
        }
        // When playheight is positive and a timer exists, a toast is shown and then
        // autoChangePage(false) is called.
        if(content.playheight > 0 && content.timer != null)
        {
            Toast.makeText(content.mContext, content.getString(R.string.reading_autoscroll_continue), Toast.LENGTH_SHORT).show();
            content.autoChangePage(false);
        }
    }

    final ShowContent content;
}
