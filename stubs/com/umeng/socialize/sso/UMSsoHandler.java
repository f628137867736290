package com.umeng.socialize.sso;

import android.content.Intent;

/**
 * Umeng social stand-in: an SSO handler taking the sign-in activity's result.
 */
public abstract class UMSsoHandler extends ac {
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		a(requestCode, resultCode, data);
	}
}
