/*
 * Public fields describing a whole-book purchase quote, with no logic or validation.
 */
package com.privatra.entity;

//整本订购信息
public class BookOrderEntity {
	public int chaptercount;			//收费章节数
	public int need_total_money;		//需要的总金额
	public boolean isInsufficient;		//余额不足
	public boolean is_buyall_discount;	//全本是否打折
	public int buyall_discount_set;		//全本折扣
	public String title;				//书名
}
