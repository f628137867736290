/*
 * Plain data holder for one bookshelf item. The item is either a book, with its reading position,
 * chapter and sync state, or a non-book entry such as a folder, a back entry or an add entry, told
 * apart by filetype. It has no behaviour beyond getters and setters, except that the cover URL
 * falls back to the book name.
 */
package com.privatra.entity;

import java.util.Date;

//书架图书
public class ShelfEntity {
	private int id;			//表ShelfEntity的索引
	private String bookname;	//书名
	private int bookid;	//书的id
	private String bookfile;	//书路径
	/**
	 * Starts at chapter 0, so a new entry has a defined chapter before any is set.
	 */
	private int chapterid=0;	//当前的章节id
	private int chaptercount;	//章节数
	private int pos;			//当前位移
	private String imageurl;	//封面图片
	private String chaptername;	//章节名
	/**
	 * Boxed Float, so it stays null until set; callers that unbox it must handle that case.
	 */
	private Float progress;		//百分比
	private Date readdate;		//最后阅读时间
	private Date updatedate;	//与服务器同步时间
	private int shelfmod;		//书架状态
	private String encoding;	//文件编码
	
	/**
	 * Holds one of the FILE_TYPE_ constants below; the default 0 makes a new entry a book.
	 */
	private int filetype=0;		//0-整本书；1-书架壳；2-返回；9-添加
	private int parentId=0;   //父目录id，书架那个位置的书架壳
	
	/**
	 * New entries start marked for upload, while the book update and cover replacement flags start
	 * off.
	 */
	private boolean needupload=true;	//是否需要上传
	private boolean needupdate=false;	//是否需要更新图书
	private boolean forceUpdateCover=false;	//强制替换封面

	
	/**
	 * Values for filetype; 9 sits apart from the 0–2 range used by book, folder and back entries.
	 */
	public static final int FILE_TYPE_BOOK=0;
	public static final int FILE_TYPE_FOLDER=1;
	public static final int FILE_TYPE_BACK=2;
	public static final int FILE_TYPE_ADD=9;	
	
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getBookname() {
		return bookname;
	}
	public void setBookname(String bookname) {
		this.bookname = bookname;
	}
	
	public String getBookfile() {
		return bookfile;
	}
	public void setBookfile(String bookfile) {
		this.bookfile = bookfile;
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
	public int getPos() {
		return pos;
	}
	public void setPos(int pos) {
		this.pos = pos;
	}
	public String getImageurl() {
		// When no cover URL is set, the book name is returned instead; for example, bookname "A"
		// with a null imageurl yields "A", and null comes back only if both are null.
		return imageurl==null?bookname:imageurl;
	}
	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}
	public String getChaptername() {
		return chaptername;
	}
	public void setChaptername(String chaptername) {
		this.chaptername = chaptername;
	}
	public Float getProgress() {
		return progress;
	}
	public void setProgress(Float progress) {
		this.progress = progress;
	}
	public Date getReaddate() {
		return readdate;
	}
	public void setReaddate(Date readdate) {
		this.readdate = readdate;
	}
	public int getShelfmod() {
		return shelfmod;
	}
	public void setShelfmod(int shelfmod) {
		this.shelfmod = shelfmod;
	}
	public String getEncoding() {
		return encoding;
	}
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}
	public int getFiletype() {
		return filetype;
	}
	public void setFiletype(int filetype) {
		this.filetype = filetype;
	}
	public int getParentId() {
		return parentId;
	}
	public void setParentId(int parentId) {
		this.parentId = parentId;
	}
	public boolean getNeedupload() {
		return needupload;
	}
	public void setNeedupload(boolean needupload) {
		this.needupload = needupload;
	}
	
	public boolean getneedupdate() {
		return needupdate;
	}
	public void setneedupdate(boolean needupdate) {
		this.needupdate = needupdate;
	}
	public Date getupdatedate() {
		return updatedate;
	}
	public void setupdatedate(Date updatedate) {
		this.updatedate = updatedate;
	}
	public int getchaptercount() {
		return chaptercount;
	}
	public void setchaptercount(int chaptercount) {
		this.chaptercount = chaptercount;
	}
	public boolean getForceUpdateCover() {
		return forceUpdateCover;
	}
	public void setForceUpdateCover(boolean value) {
		this.forceUpdateCover = value;
	}
}
