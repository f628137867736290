/*
 * WeChat SDK stand-in (sign-in and billing): WeChat is not available here, so every callback
 * intent is answered with an error: not signed in, unpaid. The answer keeps the intent's command
 * type (5 = pay).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {
	public static final String COMMAND_TYPE = "_wxapi_command_type";

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			// The real SDK's handleIntent returns false for an intent that WeChat did not send,
			// but this one answers every intent with an error and returns true.
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				handler.onResp(new BaseResp(intent.getIntExtra(COMMAND_TYPE, 0), -1, "未登录微信，未支付"));
				return true;
			}
		};
	}
}
