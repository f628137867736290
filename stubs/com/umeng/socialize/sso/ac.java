/*
 * Umeng social stand-in: an SSO handler (obfuscated name); a(...) takes an activity result.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class ac {
	public abstract void a(int requestCode, int resultCode, Intent data);
}
