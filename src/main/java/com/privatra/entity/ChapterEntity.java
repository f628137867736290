/*
 * Chapter record with public fields that can be copied through clone.
 */
package com.privatra.entity;

//章节，字段名即服务器JSON字段名
public class ChapterEntity implements Cloneable {
	public int ID;					//本地章节号，取Chapter_ID
	public int Chapter_ID;			//网站章节号（本地txt为字节位置）
	public int BookID;				//书号
	public String ChapterName;		//章节名
	public String Content;			//.sht内容的Base64
	public String NextChapterId;	//下一章id或"lastpage"
	public String PreviousChapterId;	//上一章id或"firstpage"
	public int IsVipChapter;		//>0为收费章节

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
