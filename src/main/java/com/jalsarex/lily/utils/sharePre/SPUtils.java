/*
 * Wraps one private SharedPreferences file. Every write uses commit, which saves to disk
 * synchronously before returning.
 */
package com.jalsarex.lily.utils.sharePre;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences的读写，一个实例对应一个文件
 */
public class SPUtils {

	private SharedPreferences sp;

	public SPUtils(Context context, String fileName) {
		sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public void setValue(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public void setValue(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public String getValue(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public boolean getValue(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void clear() {
		// Removes every key in this file only.
		sp.edit().clear().commit();
	}

}
