/*
 * Umeng social stand-in: a share or sign-in platform.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	QQ("qq"),
	SINA("sina"),
	WEIXIN("weixin");

	private final String name;

	SHARE_MEDIA(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
