/*
 * Umeng social stand-in: the service factory. Sharing hands the text to
 * Android's ACTION_SEND chooser; sign-in always answers not signed in.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

public class UMServiceFactory {
	public static UMSocialService getUMSocialService(String descriptor, RequestType type) {
		return new Service();
	}

	static final class Service implements UMSocialService {
		private final SocializeConfig config = new SocializeConfig();
		private String shareText = "";

		public SocializeConfig getConfig() {
			return config;
		}

		public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
			listener.onStart(platform);
			listener.onError(new SocializeException("not signed in: " + platform), platform);
		}

		public void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
			listener.onStart();
			// The real service passes the signed-in user's profile map, but here the listener
			// always gets status -101 and null info.
			listener.onComplete(-101, null);
		}

		public void setShareContent(String text) {
			shareText = text;
		}

		public void openShare(Activity activity, boolean forceStatic) {
			Intent send = new Intent(Intent.ACTION_SEND);
			send.setType("text/plain");
			send.putExtra(Intent.EXTRA_TEXT, shareText);
			activity.startActivity(Intent.createChooser(send, null));
		}
	}
}
