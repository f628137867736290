/*
 * Plain holder of a feedback id and its text, with no behavior.
 */
package com.privatra.entity;

//意见反馈
public class AdviceEntity {
	public int id;					//反馈id（服务器feedbackId）
	public String adviceContent;	//反馈内容
}
