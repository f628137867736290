/*
 * Book record that can be passed between Android components as a Parcelable. Two fields are
 * private behind accessors; the rest are public.
 */
package com.privatra.entity;

import android.os.Parcel;
import android.os.Parcelable;

//图书信息，字段名即服务器JSON字段名
public class BookEntity implements Parcelable {
	public int ID;				//本地书号，取SiteBookID
	public int SiteBookID;		//网站书号
	public String Name;			//书名
	public String Author;		//作者
	public String CategoryName;	//类别
	public String IsFinished;	//"1"为完结
	private String info;		//简介
	private String ImgUrl;		//封面地址
	public int ChapterCount;	//章节数

	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public String getImgUrl() {
		return ImgUrl;
	}
	public void SetImgUrl(String imgUrl) {
		this.ImgUrl = imgUrl;
	}

	/**
	 * 0 means the parcel carries no file descriptors.
	 */
	public int describeContents() {
		return 0;
	}
	/**
	 * The write order here must match the read order in createFromParcel field for field; swapping
	 * two strings in one place would silently swap their values.
	 */
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(ID);
		out.writeInt(SiteBookID);
		out.writeString(Name);
		out.writeString(Author);
		out.writeString(CategoryName);
		out.writeString(IsFinished);
		out.writeString(info);
		out.writeString(ImgUrl);
		out.writeInt(ChapterCount);
	}
	public static final Parcelable.Creator<BookEntity> CREATOR = new Parcelable.Creator<BookEntity>() {
		public BookEntity createFromParcel(Parcel in) {
			BookEntity b = new BookEntity();
			b.ID = in.readInt();
			b.SiteBookID = in.readInt();
			b.Name = in.readString();
			b.Author = in.readString();
			b.CategoryName = in.readString();
			b.IsFinished = in.readString();
			b.info = in.readString();
			b.ImgUrl = in.readString();
			b.ChapterCount = in.readInt();
			return b;
		}
		// Lets Android create typed arrays when a BookEntity[] is read back from a parcel.
		public BookEntity[] newArray(int size) {
			return new BookEntity[size];
		}
	};
}
