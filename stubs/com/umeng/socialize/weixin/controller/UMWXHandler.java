/*
 * Umeng social stand-in: the WeChat platform handler; addToSocialSDK() adds it to the service.
 * WeChat is not available here, so nothing is added.
 */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

public class UMWXHandler {
	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	public void addToSocialSDK() {
	}
}
