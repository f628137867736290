/*
 * Umeng social stand-in: an SSO handler taking the sign-in activity's result.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler extends ac {
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		a(requestCode, resultCode, data);
	}
}
