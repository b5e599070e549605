/*
 * Holds the fields of an upgrade response. The JSON constructor copies app_name, size, content,
 * url, versionCode and version only when each key is present. Absent keys leave their field null,
 * or 0 for versionCode. content is stored in the Object-typed upgradeTips and url in downUrl.
 */
package com.jalsarex.lily.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class:版本升级时，保留的基础信息
 * **/
public class VersionInfo implements Serializable{

	/**
	 * 升级包的下载地址和版本升级提示语句
	 */
	public String version;
	public String size;
	private Object upgradeTips;
	private String downUrl;
	public String app_name;
	
	/**
	 * Class:序列号
	 * **/
	private static final long serialVersionUID = 447214499385036725L;

	public VersionInfo() {
		super();
	}

	public VersionInfo(JSONObject json) throws JSONException {
		if(json.has("app_name")){
			app_name = json.getString("app_name");
		}
		if(json.has("size")){
			size = json.getString("size");
		}
		if (json.has("content")) {
			upgradeTips = json.getString("content"); // 更新内容
		}
		if (json.has("url")) {
			downUrl = json.getString("url"); // 下载地址
		}
		if(json.has("versionCode")){
			// getInt also accepts a numeric string. A value that is not a number throws
			// JSONException out of the constructor.
			versionCode = json.getInt("versionCode"); // 升级版本号
		}
		if(json.has("version")){
			version = json.getString("version"); // 升级版本名
		}
	}

	
	/**
	 * 升级版本号
	 * **/
	public int versionCode;
	
	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public Object getUpgradeTips() {
		return upgradeTips;
	}

	public void setUpgradeTips(Object upgradeTips) {
		this.upgradeTips = upgradeTips;
	}

	public String getDownUrl() {
		return downUrl;
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

}
