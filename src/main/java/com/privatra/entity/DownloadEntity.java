/*
 * Download progress bean for one book, with plain getters and setters that store values exactly as
 * given.
 */
package com.privatra.entity;

//下载记录
public class DownloadEntity {
	private int bookid;				//书的id
	private String bookname;		//书名
	/**
	 * nownum and totalnum are independent fields; nothing here stops nownum from exceeding
	 * totalnum.
	 */
	private int nownum;				//已下载章节数
	private int totalnum;			//总章节数
	private String nextChapterId;	//下一个要下载的章节id
	private int onlyfree;			//>0只下载免费章节
	private int status;				//0下载中 1完成 2暂停 3出错

	public int getBookid() {
		return bookid;
	}
	public void setBookid(int bookid) {
		this.bookid = bookid;
	}
	public String getBookname() {
		return bookname;
	}
	public void setBookname(String bookname) {
		this.bookname = bookname;
	}
	public int getNownum() {
		return nownum;
	}
	public void setNownum(int nownum) {
		this.nownum = nownum;
	}
	public int getTotalnum() {
		return totalnum;
	}
	public void setTotalnum(int totalnum) {
		this.totalnum = totalnum;
	}
	public String getNextChapterId() {
		return nextChapterId;
	}
	public void setNextChapterId(String nextChapterId) {
		this.nextChapterId = nextChapterId;
	}
	public int getOnlyfree() {
		return onlyfree;
	}
	public void setOnlyfree(int onlyfree) {
		this.onlyfree = onlyfree;
	}
	public int getStatus() {
		return status;
	}
	/**
	 * The value is not range-checked, so any int outside 0–3 is kept as is.
	 */
	public void setStatus(int status) {
		this.status = status;
	}
}
