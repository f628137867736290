package com.umeng.socialize.bean;

/**
 * Umeng social stand-in: a share or sign-in platform (QQ, SINA, WEIXIN, declared on h).
 */
public final class SHARE_MEDIA extends h {
	SHARE_MEDIA(String name) {
		super(name);
	}
}
