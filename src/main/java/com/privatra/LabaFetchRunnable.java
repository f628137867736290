/*
 * Fetches the laba list from the service on a background thread and, when one arrives, replaces
 * the copy held in GlobalDATA and saves it. The request sends the device id, model, package,
 * channel and version code.
 */
package com.privatra;

import android.content.Context;

import com.privatra.entity.GlobalDATA;
import com.privatra.util.HongLog;
import com.privatra.util.ServiceApi;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

final class LabaFetchRunnable implements Runnable {
	
	final Context context;
	
	LabaFetchRunnable(Context context){
		this.context = context;
	}

	@Override
	public void run() {
		GlobalDATA globalData = GlobalDATA.getInstance();
		// These are the same URL and parameters that UpgradeCheckRunnable sends, except the action
		// is "laba" instead of "getver".
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "laba"));
		params.add(new BasicNameValuePair("uuid", GlobalDATA.mDeviceId));
		params.add(new BasicNameValuePair("device", android.os.Build.MODEL));
		params.add(new BasicNameValuePair("packname", globalData.getPackageName()));
		params.add(new BasicNameValuePair("channel", GlobalDATA.mChannel));
		params.add(new BasicNameValuePair("curver", Integer.toString(globalData.mVesrionCode)));
		String url = ServiceApi.interfaceUrl11;
		List mLabaList = ServiceApi.getLabaList(url, params, null);

		// A null result leaves the saved list as it was; otherwise the old list is cleared before
		// the field is pointed at the new one.
		if (mLabaList != null) {
			HongLog.info("get laba:" + mLabaList.size());
			GlobalDATA.mLabaEnity.clear();
			GlobalDATA.mLabaEnity = mLabaList;
			globalData.saveLabaDATA(context);
		}
	}

}
