/*
 * Background thread that requests the checkpoint state for this device id. It posts any result to
 * the shelf's UI thread for CheckPointUiUpdater to apply.
 */
package com.privatra;

import com.privatra.entity.CheckPointEntity;
import com.privatra.entity.GlobalDATA;
import com.privatra.util.ServiceApi;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

class CheckPointThread2 extends Thread
{
	final ShelfHandler handler;

	CheckPointThread2(ShelfHandler shelfHandler)
	{
		handler = shelfHandler;
	}

	public void run() {
		List<NameValuePair> nvps = new ArrayList<>();
		nvps.add(new BasicNameValuePair("method", "checkpoint"));
		nvps.add(new BasicNameValuePair("uuid", GlobalDATA.mDeviceId));

		CheckPointEntity checkPoint = ServiceApi.getCheckPoint(
				ServiceApi.interfaceUrl23, nvps, null);
		// A null result leaves the menu button as it was.
		if(checkPoint != null) {
			handler.shelf.runOnUiThread(new CheckPointUiUpdater(this, checkPoint));
		}
	}
}
