/*
 * Asks the version service on a background thread whether an upgrade is required, and records the
 * answer as GlobalDATA's mandatory-update flag, saved with the misc data. The request sends the
 * device id, model, package, channel and version code.
 */
package com.privatra;

import android.content.Context;

import com.privatra.entity.GlobalDATA;
import com.privatra.entity.VersionEntity;
import com.privatra.util.HongLog;
import com.privatra.util.ServiceApi;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;

final class UpgradeCheckRunnable implements Runnable {
	
	final Context context;
	
	UpgradeCheckRunnable(Context context){
		this.context = context;
	}

	@Override
	public void run() {
		GlobalDATA globalData = GlobalDATA.getInstance();
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "getver"));
		params.add(new BasicNameValuePair("uuid", GlobalDATA.mDeviceId));
		params.add(new BasicNameValuePair("device", android.os.Build.MODEL));
		params.add(new BasicNameValuePair("packname", globalData.getPackageName()));
		params.add(new BasicNameValuePair("channel", GlobalDATA.mChannel));
		params.add(new BasicNameValuePair("curver", Integer.toString(globalData.mVesrionCode)));
		String url = ServiceApi.interfaceUrl11;
		VersionEntity entity = ServiceApi.getVersion(url, params, null);

		// A null reply leaves the stored flag untouched.
		if (entity != null) {
			HongLog.info("upgrade check:" + entity.status + "," + entity.message);
			
			// The saved misc data is loaded first; then only the flag changes, and everything is
			// saved again.
			globalData.getMiscDATA(context);
			// Any positive status, e.g. 1 or 2, sets mandatory update; 0 or a negative status
			// clears it.
			GlobalDATA.mMandatoryUpdate = entity.status>0;
			globalData.saveMiscDATA(context);
		}
	}
}
