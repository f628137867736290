/*
 * Ranking row with public fields; the cover address is private and has a getter only.
 */
package com.privatra.entity;

//排行榜条目
public class RankListEntity {
	public int bookid;			//书的id
	public String name;			//书名
	public String author;		//作者
	public int category_id;		//类别序号，从1开始
	public String information;	//简介
	private String imgurl;		//封面地址

	public String getImgUrl() {
		return imgurl;
	}
}
