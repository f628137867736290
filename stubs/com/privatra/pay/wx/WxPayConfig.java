/*
 * Billing stand-in for WeChat pay: WeChat is not available here, so the order goes straight to
 * the pay result screen, which the WeChat stand-in answers unpaid.
 */
package com.privatra.pay.wx;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.privatra.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WxPayConfig {
	public static final String APP_ID = "";

	public static void pay(Context context, Bundle order) {
		Intent intent = new Intent(context, WXPayEntryActivity.class);
		intent.putExtra(WXAPIFactory.COMMAND_TYPE, 5);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
