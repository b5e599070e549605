// Stand-in for xUtils 2's RequestCallBack: the result of HttpUtils.send, called on the main thread.
package com.lidroid.xutils.http.callback;

import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	/** 请求失败：记录日志（子类覆盖时可调用 super） */
	public void onFailure(HttpException error, String msg) {
		Log.w("RequestCallBack", msg, error);
	}
}
