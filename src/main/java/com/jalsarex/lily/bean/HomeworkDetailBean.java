/*
 * Data holder for the body of an item-detail response: id, title, cdt and content, without the
 * status or local flags that HomeworkBean carries.
 */
package com.jalsarex.lily.bean;

/**
 * 作业、布告、通知详情（Detail接口的Body）
 */
public class HomeworkDetailBean {

	private String id;
	private String title;
	private String cdt;
	private String content;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
