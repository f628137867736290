package com.tencent.mm.sdk.openapi;

import android.content.Intent;

/**
 * WeChat SDK stand-in: the app's handle on WeChat.
 */
public interface IWXAPI {
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
