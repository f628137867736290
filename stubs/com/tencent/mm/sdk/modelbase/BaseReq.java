package com.tencent.mm.sdk.modelbase;

/**
 * WeChat SDK stand-in: a request WeChat sends to the app.
 */
public abstract class BaseReq {
	public abstract int getType();
}
