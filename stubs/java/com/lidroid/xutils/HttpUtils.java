// Stand-in for xUtils 2's HttpUtils: sends requests with HttpURLConnection on a small thread pool.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {
	private static final ExecutorService POOL = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "HttpUtils");
			t.setDaemon(true);
			return t;
		}
	});
	private final int timeout;

	/** @param timeout 连接和读取的超时（毫秒） */
	public HttpUtils(int timeout) {
		this.timeout = timeout;
	}

	/** 在线程池里发送请求，结果在主线程回调 callBack；返回的 handler 可取消回调 */
	public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
			RequestCallBack<T> callBack) {
		HttpHandler<T> handler = new HttpHandler<T>(method, url, params, callBack, timeout);
		POOL.execute(handler);
		return handler;
	}
}
