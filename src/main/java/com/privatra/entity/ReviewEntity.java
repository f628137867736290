/*
 * Carries one book review: the reviewer's name and the review text.
 */
package com.privatra.entity;

public class ReviewEntity {
	public String NickName;		//用户名
	public String Content;     //书评内容
}
