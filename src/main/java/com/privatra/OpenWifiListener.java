/*
 * Click handler on the file browser that starts the Wifi activity with the FileList's context.
 */
package com.privatra;

import android.content.Intent;
import android.view.View;

/** 打开WiFi传书界面 */
class OpenWifiListener implements View.OnClickListener {
	final FileList fileList;

	OpenWifiListener(FileList parent) {
		fileList = parent;
	}

	@Override
	public void onClick(View v) {
		fileList.startActivity(new Intent(fileList.context, Wifi.class));
	}
}
