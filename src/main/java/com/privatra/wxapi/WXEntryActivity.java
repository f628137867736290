package com.privatra.wxapi;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * Relies entirely on WXCallbackActivity for WeChat callbacks and adds only a private API field.
 */
public class WXEntryActivity extends WXCallbackActivity {
	
	private IWXAPI api;

}
