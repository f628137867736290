/*
 * Closes the reading menu popup when the menu key is pressed while it shows, and consumes that
 * key. Any other key returns false.
 */
package com.privatra.util;

import android.view.KeyEvent;
import android.view.View;

class MenuKeyListener implements View.OnKeyListener {
    final ReadSettingMenuPopup popup;
    MenuKeyListener(ReadSettingMenuPopup popup) {
        this.popup = popup;
    }
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU && popup.isShowing()) {
            popup.dismiss();
            return true;
        }
        return false;
    }
}
