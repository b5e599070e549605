/*
 * Data holder for one recording in any of the four playback lists that LilyApp keeps. It carries
 * server fields, the local file path, download progress and list UI state, and it is Serializable
 * so a whole bean can be turned into bytes.
 */
package com.jalsarex.lily.bean;

import java.io.Serializable;

/**
 * 录音条目（陪你上大厅、标准课、我的作业、已下载）
 */
public class RecordBean implements Serializable {

	/**
	 * A fixed stream version keeps serialized copies readable after compatible edits.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String uid;
	private String title;
	/** 录音创建的时间 */
	private String cdt;
	/** 0作业，2跟读，3已下载，其它陪你上大厅 */
	private String filetype;
	private String timelen;
	private String url;
	private String fileid;
	/** 下载到本地的文件路径 */
	private String fileUrl;
	/**
	 * Percent on the same 0 to 100 scale that DownloadTask writes to the database.
	 */
	private int downloadedPercent;
	/**
	 * Whether the recording has been queued for download, as in TestRecodeBean.
	 */
	private boolean download;
	/** 5表示已下载列表中的条目 */
	private int status;
	/** 是否展开功能栏 */
	private boolean click;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCdt() {
		return cdt;
	}

	public void setCdt(String cdt) {
		this.cdt = cdt;
	}

	public String getFiletype() {
		return filetype;
	}

	public void setFiletype(String filetype) {
		this.filetype = filetype;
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

	public void setFileid(String fileid) {
		this.fileid = fileid;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public int getDownloadedPercent() {
		return downloadedPercent;
	}

	public void setDownloadedPercent(int downloadedPercent) {
		this.downloadedPercent = downloadedPercent;
	}

	public boolean isDownload() {
		return download;
	}

	public void setDownload(boolean download) {
		this.download = download;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isClick() {
		return click;
	}

	public void setClick(boolean click) {
		this.click = click;
	}

	/**
	 * 列表行中显示的录音日期，即录音创建的时间
	 */
	public String getRecordConut() {
		return cdt;
	}

}
