/*
 * Umeng social stand-in: the callbacks of sign-in (a = start, b = cancel) and user info.
 */
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class SocializeListeners {
	public interface UMAuthListener {
		void a(SHARE_MEDIA platform);
		void onError(com.umeng.socialize.a.a_2 error, SHARE_MEDIA platform);
		void onComplete(Bundle value, SHARE_MEDIA platform);
		void b(SHARE_MEDIA platform);
	}

	public interface UMDataListener {
		void onStart();
		void onComplete(int status, Map<String, Object> info);
	}
}
