/*
 * Plain data holder for one locally stored recording row: the database's auto-increment id
 * alongside the server's recording id, display text, remote and local file locations, the
 * recording category, and download progress. It has no logic, and values go in and out through
 * accessors without checks.
 */
package com.jalsarex.lily.activity.db;

/**
 * 录音的本地记录（RecodeDBDao的表）：id为自增主键，itemId为服务器的录音id
 */
public class TestRecodeBean {

	/**
	 * Local auto-increment key, separate from itemId; DownloadTask updates rows by itemId, not by
	 * this value.
	 */
	private int id;
	/** 录音id */
	private String itemId;
	private String title;
	/** 录音创建的时间 */
	private String time;
	/** 录音时长 */
	private String timelen;
	/** 录音的网络地址 */
	private String url;
	/** 下载到本地的文件路径 */
	private String fileUrl;
	/** 0作业，1陪你上大厅，2跟读 */
	private int type;
	/** 是否已加入下载 */
	private boolean download;
	/** 下载的百分比，100为下载完成 */
	private int downloadedPercent;
	/** 已下载的文件大小 */
	private int fileLength;

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTimelen() {
		return timelen;
	}

	public void setTimelen(String timelen) {
		this.timelen = timelen;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean getDownload() {
		return download;
	}

	public void setDownload(boolean download) {
		this.download = download;
	}

	public int getDownloadedPercent() {
		return downloadedPercent;
	}

}
