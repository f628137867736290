/*
 * Mutable bookmark bean with one getter and one setter per field, and no checks in any of them.
 */
package com.privatra.entity;

import java.util.Date;

//书签
public class BookMarkEntity {
	private int id;				//表book_mark的索引
	private int bookid;			//书的id
	private int chapterid;		//章节id
	private String filepath;	//本地文件路径
	private String markName;	//书签名（书名）
	/**
	 * progress and pos are stored independently of each other; nothing here keeps them consistent.
	 */
	private float progress;		//百分比
	private int pos;			//位移
	private String info;		//书签处文字
	private Date addtime;		//添加时间

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getBookid() {
		return bookid;
	}
	public void setBookid(int bookid) {
		this.bookid = bookid;
	}
	public int getChapterid() {
		return chapterid;
	}
	public void setChapterid(int chapterid) {
		this.chapterid = chapterid;
	}
	public String getFilepath() {
		return filepath;
	}
	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}
	public String getMarkName() {
		return markName;
	}
	public void setMarkName(String markName) {
		this.markName = markName;
	}
	public float getProgress() {
		return progress;
	}
	public void setProgress(float progress) {
		this.progress = progress;
	}
	public int getPos() {
		return pos;
	}
	public void setPos(int pos) {
		this.pos = pos;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public Date getAddtime() {
		return addtime;
	}
	/**
	 * Keeps the caller's Date object itself, so later changes to that object show up here.
	 */
	public void setAddtime(Date addtime) {
		this.addtime = addtime;
	}
}
