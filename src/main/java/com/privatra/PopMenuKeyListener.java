package com.privatra;

import android.view.KeyEvent;
import android.view.View;

class PopMenuKeyListener
	implements android.view.View.OnKeyListener
{
	private final ShelfPopMenu popMenu;

	PopMenuKeyListener(ShelfPopMenu shelfpopmenu)
	{
		popMenu = shelfpopmenu;
	}

	public boolean onKey(View view, int keyCode, KeyEvent keyevent)
	{
		// the menu key closes the popup while it is showing
		if (keyCode == KeyEvent.KEYCODE_MENU && popMenu.isShowing())
		{
			popMenu.dismiss();
			return true;
		} else
		{
			// Other keys, or the menu key while the popup is hidden, return false so normal
			// handling continues.
			return false;
		}
	}
}
