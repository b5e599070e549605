/*
 * Data holder for one contact-list entry: a region name and its phone number, both plain strings
 * with no checks.
 */
package com.jalsarex.lily.bean;

/**
 * 通讯录条目：校区名称与电话
 */
public class AddressListBean {

	private String regionname;
	private String phone;

	public String getRegionname() {
		return regionname;
	}

	public void setRegionname(String regionname) {
		this.regionname = regionname;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

}
