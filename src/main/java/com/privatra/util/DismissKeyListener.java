/*
 * Closes its MoreMenuPopup2 and consumes the event when the Menu key reaches the popup's content
 * view while the popup is showing; every other key stays unhandled.
 */
package com.privatra.util;

import android.view.KeyEvent;
import android.view.View;

class DismissKeyListener
implements android.view.View.OnKeyListener
{
@Override
public boolean onKey(View v, int keyCode, KeyEvent event)
{
	boolean result = false;
	if (keyCode == KeyEvent.KEYCODE_MENU && popup.isShowing())
	{
		popup.dismiss();
		result = true;
	}
	return result;
}

DismissKeyListener(MoreMenuPopup2 moremenupopup)
{
	popup = moremenupopup;
}

final MoreMenuPopup2 popup;
}
