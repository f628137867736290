/*
 * Umeng social stand-in: a share or sign-in platform (QQ, SINA, WEIXIN, declared on h).
 */
package com.umeng.socialize.bean;

public final class SHARE_MEDIA extends h {
	SHARE_MEDIA(String name) {
		super(name);
	}
}
