package com.privatra.web;

import android.view.KeyEvent;
import android.view.View;

class PopupKeyListener implements android.view.View.OnKeyListener {
	
	final OptionMenuPopup popup;

	PopupKeyListener(OptionMenuPopup optionMenuPopup) {
		popup = optionMenuPopup;
	}

	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// The menu key closes a showing popup and consumes the event; every other key passes on.
		if (keyCode == KeyEvent.KEYCODE_MENU && popup.isShowing()) {
			popup.dismiss();
			return true;
		} else {
			return false;
		}
	}
}
