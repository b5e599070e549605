/*
 * Contract for an asynchronous version check: the implementation in Api posts the request, and the
 * response text reaches the given callback.
 */
package com.jalsarex.lily.api;

import com.jalsarex.lily.exception.ApiException;
import com.lidroid.xutils.http.callback.RequestCallBack;

public interface ApiUpgrade {
	public final static String MOD_NAME = "Upgrade";
	
	public final static String GET_VERSION = "getVersion";
	
	/** 获取版本. 
	 * @param callBack
	 * @throws ApiException
	 */
	public void getVersion(RequestCallBack<String> callBack) throws ApiException;
	
	
}
