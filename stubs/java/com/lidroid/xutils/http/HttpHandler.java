// Stand-in for xUtils 2's HttpHandler: one request run on a pool thread, its callback posted to the main looper.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.HttpEntity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHandler<T> implements Runnable {
	private final HttpRequest.HttpMethod method;
	private final String url;
	private final RequestParams params;
	private final RequestCallBack<T> callBack;
	private final int timeout;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private volatile boolean cancelled;

	public HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params,
			RequestCallBack<T> callBack, int timeout) {
		this.method = method;
		this.url = url;
		this.params = params;
		this.callBack = callBack;
		this.timeout = timeout;
	}

	/** 取消：尚未送出的回调不再调用 */
	public void cancel() {
		cancelled = true;
	}

	@Override
	public void run() {
		if (cancelled) {
			return;
		}
		String text = null;
		HttpException error = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod(method.name());
			HttpEntity entity = params == null ? null : params.getBodyEntity();
			if (entity != null) {
				conn.setDoOutput(true);
				if (entity.getContentType() != null) {
					conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
				}
				OutputStream out = conn.getOutputStream();
				entity.writeTo(out);
				out.close();
			}
			int code = conn.getResponseCode();
			if (code / 100 != 2) {
				error = new HttpException(code + " " + conn.getResponseMessage(), null);
			} else {
				InputStream in = conn.getInputStream();
				text = new String(in.readAllBytes(), "UTF-8");
				in.close();
			}
			conn.disconnect();
		} catch (IOException e) {
			// An I/O error is reported at once, with no retry, whereas xUtils retries such
			// requests up to its configured retry count.
			error = new HttpException(e.toString(), e);
		}
		final String result = text;
		final HttpException failure = error;
		// Only onSuccess or onFailure is ever delivered, whereas xUtils also calls the callback's
		// onStart and onLoading progress methods.
		mainHandler.post(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				if (cancelled) {
					return;
				}
				if (failure == null) {
					callBack.onSuccess(new ResponseInfo<T>((T) result));
				} else {
					callBack.onFailure(failure, failure.getMessage());
				}
			}
		});
	}
}
