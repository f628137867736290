/*
 * Announcement holder with one public text field and no behavior.
 */
package com.privatra.entity;

//喇叭公告
public class LabaEntity {
	public String message;	//公告内容
}
