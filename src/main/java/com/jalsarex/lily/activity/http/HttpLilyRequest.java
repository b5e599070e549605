/*
 * Wraps one xUtils HTTP request that returns a String. The constructor stores method, params, url
 * and callback, then sends at once through a single static HttpUtils. Responses come back to this
 * object, which forwards them to the caller's callback. On failure it also shows a no-network
 * toast when the device is offline. cancel acts on the handler that send saved.
 */
package com.jalsarex.lily.activity.http;

import android.widget.Toast;

import com.jalsarex.lily.manager.LilyApp;
import com.jalsarex.lily.utils.SystemUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class HttpLilyRequest extends RequestCallBack<String>{
	
	/**
	 * Shared by every request; 1000*2 = 2000 is passed as the HttpUtils connection timeout in
	 * milliseconds.
	 */
	public static final HttpUtils httpUtils = new HttpUtils(1000*2);
	
	private HttpHandler<String> handler;
	private HttpRequest.HttpMethod method;
	private RequestParams params;
	private String url;
	private RequestCallBack<String> callBack;
	
	/**
	 * 创建后立即用httpUtils发送请求
	 * 参数1：请求方式method
	 * 参数2：params
	 * 参数3：请求路径url
	 * 参数4：请求回调
	 */
	public HttpLilyRequest(HttpRequest.HttpMethod method, RequestParams params, String url,
			RequestCallBack<String> callBack) {
		super();
		this.method = method;
		this.params = params;
		this.url = url;
		this.callBack = callBack;
		// Must come after the field assignments, because send reads them; once the constructor
		// returns, the request is already in flight.
		send();
	}

	/**
	 * 返回string类型的call back
	 */
	public void send() {
		// Passes this rather than callBack so results arrive here first, and keeps the handler so
		// cancel can stop the request.
		handler = httpUtils.send(method, url, params, this);
	}

	/**
	 * 请求成功，返回数据
	 */
	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		// When no callback was given, the response is dropped.
		if (null != callBack){
			callBack.onSuccess(responseInfo);
		}
	}

	/**
	 * 请求失败
	 */
	@Override
	public void onFailure(HttpException error, String msg) {
		// The toast appears only when a callback exists and the network is down. The failure is
		// forwarded either way.
		if (null != callBack) {
			if (!SystemUtils.isNetworkAvailable()) {
				Toast.makeText(LilyApp.getContext(), "没有网络！", Toast.LENGTH_SHORT).show();
			}
			callBack.onFailure(error, msg);
		}
	}
	
	public void cancel() {
		// handler is set by send, which the constructor always calls, so it is non-null after
		// construction.
		handler.cancel();
	}
	
}
