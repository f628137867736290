/*
 * Umeng social stand-in: the platforms (obfuscated name of SHARE_MEDIA's constants).
 */
package com.umeng.socialize.bean;

public class h {
	public static final SHARE_MEDIA QQ = new SHARE_MEDIA("qq");
	public static final SHARE_MEDIA SINA = new SHARE_MEDIA("sina");
	public static final SHARE_MEDIA WEIXIN = new SHARE_MEDIA("weixin");

	private final String name;

	h(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
