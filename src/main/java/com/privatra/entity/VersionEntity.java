package com.privatra.entity;

/**
 * Fields stay null or 0 until assigned; nothing here checks status.
 */
public class VersionEntity {
	public String version; 		// 最新版版本号	
	public int VersionCode; // 版本号
	public String VersionInfo;	// 更新信息
	public String url;          //下载包URL
	public int status;		    //交互端口状态
	public String message;		//返回错误信息
}
