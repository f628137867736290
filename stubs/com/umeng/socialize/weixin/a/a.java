/*
 * Umeng social stand-in: the WeChat platform handler (obfuscated name); i() adds it to the
 * service. WeChat is not available here, so nothing is added.
 */
package com.umeng.socialize.weixin.a;

import android.content.Context;

public class a {
	public a(Context context, String appId, String appSecret) {
	}

	public void i() {
	}
}
