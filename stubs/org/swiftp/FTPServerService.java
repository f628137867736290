/*
 * Stand-in for SwiFTP's FTPServerService (which can't be had): an Android Service handing on to
 * Apache FtpServer (ftpserver-core). It serves the app's book folder (external storage, the folder
 * FileList opens) on port 2121 of this machine, anonymous logins with write access, and stops the
 * server when the service is destroyed.
 */
package org.swiftp;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;

public class FTPServerService extends Service implements Runnable {
	static final int PORT = 2121;
	static volatile FtpServer server;
	static Thread starter;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (server == null && (starter == null || !starter.isAlive())) {
			starter = new Thread(this);
			starter.start();
		}
		return START_STICKY;
	}

	public void run() {
		try {
			// Unlike SwiFTP, which runs its own FTP session threads, this stub hands all serving
			// to Apache FtpServer, with one anonymous user who has write permission.
			FtpServerFactory factory = new FtpServerFactory();
			ListenerFactory listener = new ListenerFactory();
			listener.setPort(PORT);
			factory.addListener("default", listener.createListener());
			BaseUser user = new BaseUser();
			user.setName("anonymous");
			user.setHomeDirectory(Environment.getExternalStorageDirectory().getPath());
			user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
			factory.getUserManager().save(user);
			FtpServer s = factory.createServer();
			s.start();
			server = s;
		} catch (Exception e) {
			Log.e("FTPServerService", "start failed", e);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		FtpServer s = server;
		server = null;
		if (s != null)
			s.stop();
	}

	public static boolean isRunning() {
		return server != null;
	}

	public static boolean isWifiEnabled() {
		WifiManager wm = (WifiManager) Globals.context.getSystemService(Context.WIFI_SERVICE);
		return wm != null && wm.isWifiEnabled();
	}

	/** The wifi address, or else the first non-loopback IPv4 address of this machine; null if none. */
	public static InetAddress getWifiIp() {
		try {
			int ip = ((WifiManager) Globals.context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getIpAddress();
			if (ip != 0)
				return InetAddress.getByAddress(new byte[] { (byte) ip, (byte) (ip >> 8), (byte) (ip >> 16), (byte) (ip >> 24) });
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				for (Enumeration<InetAddress> as = en.nextElement().getInetAddresses(); as.hasMoreElements();) {
					InetAddress a = as.nextElement();
					if (a instanceof Inet4Address && !a.isLoopbackAddress())
						return a;
				}
			}
		} catch (Exception ex) {
			Log.e("FTPServerService", "no address", ex);
		}
		return null;
	}

	public static int getPort() {
		return PORT;
	}
}
