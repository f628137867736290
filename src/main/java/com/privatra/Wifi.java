package com.privatra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.net.InetAddress;

import org.swiftp.FTPServerService;

public class Wifi extends Activity {
	Context context;
	ImageView statusImage;
	TextView statusText;
	TextView messageText;

	Intent serviceIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.wifi);
		context = this;
		// The FTP library gets this context before any FTPServerService call in onResume.
		org.swiftp.Globals.setContext(context);

		Button wifibg = (Button) this.findViewById(R.id.top_text1);
		wifibg.setOnClickListener(new WifiCloseListener(this));

		statusImage = (ImageView) this.findViewById(R.id.wifistatus);
		statusText = (TextView) this.findViewById(R.id.wifi);
		messageText = (TextView) this.findViewById(R.id.wifi_msg);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Every resume resets the icon to "on"; showWifiOff replaces it when there is no Wi-Fi or
		// no IP.
		statusImage.setImageResource(R.drawable.wifi_on);
		if (FTPServerService.isWifiEnabled()) {
			InetAddress addr = FTPServerService.getWifiIp();
			serviceIntent = new Intent(context, FTPServerService.class);
			// Starting only when not running avoids a second start on each resume.
			if (!FTPServerService.isRunning()) {
				context.startService(serviceIntent);
			}

			if (addr != null) {
				statusText.setText("ftp://" + addr.getHostAddress() + ":"
						+ FTPServerService.getPort() + "/");
			} else
				showWifiOff();
		} else {
			showWifiOff();
		}
	}

	private void showWifiOff() {
		statusImage.setImageResource(R.drawable.wifi_off);
		statusText.setText("请开启wifi服务");
		messageText.setText("您的wifi处于关闭状态");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the service this screen started in onResume, using the intent stored there.
		if (FTPServerService.isRunning()) {
			context.stopService(serviceIntent);
		}
	}
}
