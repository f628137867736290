package com.umeng.socialize.bean;

/**
 * Umeng social stand-in: the request type of a social service.
 */
public enum g {
	SOCIAL
}
