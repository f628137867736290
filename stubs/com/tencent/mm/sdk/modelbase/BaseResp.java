/*
 * WeChat SDK stand-in: WeChat's answer to the app (type 5 = pay); errCode 0 success, -1 error,
 * -2 cancelled, -4 denied.
 */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
	public int errCode;
	public String errStr;
	private final int type;

	public BaseResp(int type, int errCode, String errStr) {
		this.type = type;
		this.errCode = errCode;
		this.errStr = errStr;
	}

	public int getType() {
		return type;
	}
}
