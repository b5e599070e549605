/*
 * Data holder for one label and value row of the student info screen. Editable rows also carry the
 * UserBean field name in key and show an arrow; key stays null unless it is set.
 */
package com.jalsarex.lily.bean;

import java.io.Serializable;

/**
 * 学生信息中的一行：名称、值，可修改的行带有对应的UserBean字段名
 */
public class StudentInfoBean implements Serializable {

	/**
	 * A fixed version keeps serialization stable.
	 */
	private static final long serialVersionUID = 1L;

	/** UserBean中的字段名，可修改的行才有 */
	private String key;
	private String item;
	private String value;
	/** 是否显示箭头（可点击修改） */
	private boolean showArro;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean isShowArro() {
		return showArro;
	}

	public void setShowArro(boolean showArro) {
		this.showArro = showArro;
	}

}
