/*
 * Closes the Wifi activity when its close control is clicked.
 */
package com.privatra;

import android.view.View;

class WifiCloseListener implements View.OnClickListener {

	final Wifi wifi;
	
	WifiCloseListener(Wifi aty) {
		wifi = aty;
	}

	@Override
	public void onClick(View v) {
		wifi.finish();
	}
}
