/*
 * A plain holder with one public int field and no methods.
 */
package com.privatra.entity;

//消息提示点
public class CheckPointEntity {
	public int b1;	//>0有新消息
}
