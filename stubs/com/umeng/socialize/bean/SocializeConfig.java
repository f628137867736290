/*
 * Umeng social stand-in: the service's settings. No platform signs in here, so no SSO handler is
 * ever registered and a request code finds none.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.sso.ac;

public class SocializeConfig {
	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}

	public ac a(int requestCode) {
		return getSsoHandler(requestCode);
	}
}
