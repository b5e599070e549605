/*
 * Data holder for one feedback type option: its display name and whether it is ticked, which is
 * false until set.
 */
package com.jalsarex.lily.bean;

/**
 * 反馈类型：名称与是否勾选
 */
public class BackFeedTypeBean {

	private String typeName;
	private boolean check;

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

}
