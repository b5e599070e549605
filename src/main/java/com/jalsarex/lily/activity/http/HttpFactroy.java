/*
 * Builds the shared request envelope: addHeaderJsonObject returns a JSON object whose Header holds
 * the Android ID and the screen size in pixels, and the caller then adds the Body.
 * HttpRequestFactroy wraps a URL, parameters and a callback into a POST HttpLilyRequest.
 */
package com.jalsarex.lily.activity.http;

import android.content.Context;
import android.provider.Settings;

import com.jalsarex.lily.manager.LilyApp;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求数据的公共部分: {"Header":{设备信息}}, 调用者再放入 "Body"
 */
public class HttpFactroy {

	/**
	 * 带设备号和屏幕宽高的Header
	 */
	public static JSONObject addHeaderJsonObject() {
		// Uses the application-wide context stored by LilyApp, so LilyApp.onCreate must have run
		// before this is called.
		Context context = LilyApp.getContext();
		JSONObject object = new JSONObject();
		try {
			JSONObject header = new JSONObject();
			header.put("DeviceId", getDeviceId(context));
			header.put("Width", getWindowWidth(context));
			header.put("Height", getWindowHeight(context));
			object.put("Header", header);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// On a JSONException the object is returned without whatever had not yet been put,
		// possibly with no Header at all.
		return object;
	}

	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static int getWindowWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getWindowHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 以POST发送请求
	 */
	public static HttpLilyRequest HttpRequestFactroy(String url, RequestParams params,
			RequestCallBack<String> callBack) {
		return new HttpLilyRequest(HttpRequest.HttpMethod.POST, params, url, callBack);
	}
}
