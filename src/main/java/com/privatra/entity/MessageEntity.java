/*
 * Holder of a status code, message text and one extra int, with no logic.
 */
package com.privatra.entity;

//服务器返回的状态信息
public class MessageEntity {
	public int status;		//状态
	public String message;	//信息
	public int intParam1;	//附加整数（如反馈id）
}
