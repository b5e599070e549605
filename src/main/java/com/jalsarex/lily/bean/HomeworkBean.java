/*
 * Data holder for one homework, bulletin or notice item as kept in the local database per account.
 * Status values are server strings, while the local delete and cache flags are ints. It is
 * Serializable, so ObjectToSerializeUtil can turn it into bytes.
 */
package com.jalsarex.lily.bean;

import java.io.Serializable;

/**
 * 作业、布告、通知条目；按账号存入本地数据库，主键为服务器的id
 */
public class HomeworkBean implements Serializable {

	/**
	 * A fixed version lets stored serialized copies read back after compatible edits; change it
	 * only when old copies should be rejected.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Server id; ListUtil compares items by this value to find ones already saved.
	 */
	private String id;
	private String uid;
	private String title;
	private String cdt;
	private String classesid;
	/** 0、1布告，2、3作业，其它通知 */
	private String course_type;
	private String content;
	/** 0未读，1已读 */
	private String mstatus;
	private String tag;
	/** 1表示本地已删除 */
	private int isdelete;
	/** 1表示详情已缓存在本地 */
	private int islocal;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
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

	public void setClassesid(String classesid) {
		this.classesid = classesid;
	}

	public String getCourse_type() {
		return course_type;
	}

	public void setCourse_type(String course_type) {
		this.course_type = course_type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMstatus() {
		return mstatus;
	}

	public void setMstatus(String mstatus) {
		this.mstatus = mstatus;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public int getIsLocal() {
		return islocal;
	}

}
