/*
 * Umeng social stand-in: the service's settings. No platform signs in here, so no SSO handler is
 * ever registered and a request code finds none.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
