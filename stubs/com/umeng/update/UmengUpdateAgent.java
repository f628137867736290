/*
 * Stand-in for the Umeng update SDK's UmengUpdateAgent. The check asks
 * the book server stand-in (url11 of the app's webInterfaceList, action=getver) for its newest
 * version and compares it with the app's versionCode: 0 update available, 1 latest, 2 no wifi (no
 * network, or not on wifi when only wifi is allowed), 3 timeout (no answer). Results reach the
 * listeners on the main thread; with auto popup an available update opens the dialog.
 */
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class UmengUpdateAgent {
	static boolean onlyWifi = true;
	static boolean autoPopup = true;
	static UmengUpdateListener updateListener;
	static UmengDialogButtonListener dialogListener;

	public static void setUpdateOnlyWifi(boolean wifiOnly) { onlyWifi = wifiOnly; }

	public static void setUpdateAutoPopup(boolean popup) { autoPopup = popup; }

	public static void setUpdateListener(UmengUpdateListener l) { updateListener = l; }

	public static void setDialogListener(UmengDialogButtonListener l) { dialogListener = l; }

	public static void update(Context context) { check(context); }

	public static void forceUpdate(Context context) { check(context); }

	static void check(final Context context) {
		final boolean wifi = onlyWifi;
		new Thread() {
			public void run() {
				final UpdateResponse r = new UpdateResponse();
				int status;
				ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
				if (info == null || !info.isConnected() || (wifi && info.getType() != ConnectivityManager.TYPE_WIFI)) {
					status = 2;
				} else {
					try {
						String pkg = context.getPackageName();
						int cur = context.getPackageManager().getPackageInfo(pkg, 0).versionCode;
						int id = context.getResources().getIdentifier("webInterfaceList", "array", pkg);
						// Unlike the Umeng SDK, which asks Umeng's own update service, this stub
						// posts the getver request to entry 11 of the app's webInterfaceList
						// string array and builds the response from that server's JSON answer.
						HttpURLConnection conn = (HttpURLConnection) new URL(context.getResources().getStringArray(id)[11]).openConnection();
						conn.setConnectTimeout(10000);
						conn.setReadTimeout(10000);
						conn.setDoOutput(true);
						OutputStream out = conn.getOutputStream();
						out.write(("action=getver&curver=" + cur + "&packname=" + URLEncoder.encode(pkg, "UTF-8")).getBytes("UTF-8"));
						out.close();
						InputStream in = conn.getInputStream();
						ByteArrayOutputStream buf = new ByteArrayOutputStream();
						byte[] b = new byte[4096];
						for (int n; (n = in.read(b)) > 0;) buf.write(b, 0, n);
						in.close();
						JSONObject json = new JSONObject(buf.toString("UTF-8"));
						r.version = json.optString("version");
						r.updateLog = json.optString("VersionInfo");
						r.path = json.optString("url");
						status = json.optInt("VersionCode") > cur ? 0 : 1;
					} catch (Exception e) {
						status = 3;
					}
				}
				final int result = status;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						if (updateListener != null) updateListener.onUpdateReturned(result, r);
						if (result == 0 && autoPopup) showUpdateDialog(context, r);
					}
				});
			}
		}.start();
	}

	/** 5 update (opens the download), 6 ignore, 7 not now reach the dialog listener */
	public static void showUpdateDialog(final Context context, final UpdateResponse response) {
		DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				int status = which == DialogInterface.BUTTON_POSITIVE ? 5 : which == DialogInterface.BUTTON_NEUTRAL ? 6 : 7;
				if (status == 5 && response.path != null) {
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(response.path)));
				}
				if (dialogListener != null) dialogListener.onClick(status);
			}
		};
		String version = response.version;
		new AlertDialog.Builder(context).setTitle(version == null ? "发现新版本" : "发现新版本 " + version)
				.setMessage(response.updateLog).setCancelable(false)
				.setPositiveButton("立即更新", click).setNeutralButton("忽略此版", click).setNegativeButton("以后再说", click).show();
	}
}
