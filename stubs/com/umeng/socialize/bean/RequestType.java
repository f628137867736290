/*
 * Umeng social stand-in: the request type of a social service.
 */
package com.umeng.socialize.bean;

public enum RequestType {
	SOCIAL
}
