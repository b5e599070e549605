/*
 * Builds JSON requests to the app's server and sends them through HttpFactroy. getInstance must
 * run first: it stores the Context, host and path in static fields, which every request builder
 * reads. Each call builds an http URL with c and t query parameters. It then wraps a Header object
 * (device id and window size) and a Body object into one JSON string and passes that, with the
 * caller's callback, to HttpFactroy. JSON and encoding failures are rethrown as ApiException.
 */
package com.jalsarex.lily.api;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.jalsarex.lily.R;
import com.jalsarex.lily.activity.http.HttpFactroy;
import com.jalsarex.lily.exception.ApiException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class Api {
	private static final String TAG = "Api";
	
	/**
	 * Replaced on every getInstance call; the context, host and path below are static, so they are
	 * shared by all instances and nested classes.
	 */
	private static Api instance;
	private static Context mContext;
	private static String mHost;
	private static String mPath;

	private Api(Context context) {
		setContext(context);
		String[] configHost = context.getResources().getStringArray(R.array.site_url);
		setHost(configHost[0]);
		setPath(configHost[1]);
	}
	
	private Api(String host, String path, Context context) {
		setContext(context);
		setHost(host);
		setPath(path);
	}

	/**
	 * When type is false, host and path come from entries 0 and 1 of the site_url array resource.
	 * When it is true, url[0] is the host and url[1] the path, so url must then hold at least two
	 * entries. Every call overwrites the shared statics.
	 */
	public static Api getInstance(Context context, boolean type, String[] url) {
		if (!type) {
			instance = new Api(context);
		}else{
			instance = new Api(url[0],url[1],context);
		}
		return instance;
	}

	public static String getHost() {
		return mHost;
	}

	public static String getPath() {
		return mPath;
	}

	public static Context getContext() {
		return mContext;
	}

	public static void setContext(Context context) {
		mContext = context;
	}

	/**
	 * 设置服务器主机
	 * @param host
	 */
	private static void setHost(String host) {
		mHost = host;
	}

	/**
	 * 设置路径, 含 "php/" 时去掉最后一个 "/" 及其后的部分
	 * @param path
	 */
	private static void setPath(String path) {
		// Example: "api/index.php/" contains "php/", so it is cut at its last slash to
		// "api/index.php". A path without "php/" is stored unchanged.
		if(path.contains("php/")){
			mPath = path.substring(0,path.lastIndexOf("/"));
		}else{
			mPath = path;
		}
	}
	
	/**
	 * The host becomes the URL authority and the path is appended as already encoded. mod and act
	 * become the query values c and t, which Uri.Builder encodes.
	 */
	private static Uri.Builder createUrlBuild(String mod,String act) {
		Uri.Builder uri = new Uri.Builder();
		uri.scheme("http");
		uri.authority(getHost());
		uri.appendEncodedPath(getPath());
		
		uri.appendQueryParameter("c", mod);
		uri.appendQueryParameter("t", act);
		Log.d(TAG, " url " + uri.toString());
		return uri;
	}
	
	/**
	 * Api 数据协议
	 * 
	 * @return
	 * @throws JSONException
	 */
	private static JSONObject createDataObject() throws JSONException{
		// HttpFactroy's template must already contain a "Header" object, or getJSONObject throws.
		// The device id and window size are read through the stored Context, so getInstance must
		// have set it.
		JSONObject returnData = HttpFactroy.addHeaderJsonObject();
		JSONObject header = returnData.getJSONObject("Header");
		header.put("DeviceId", HttpFactroy.getDeviceId(mContext));
		header.put("Width", HttpFactroy.getWindowWidth(mContext));
		header.put("Height", HttpFactroy.getWindowHeight(mContext));
		return returnData;
	}
	
	public final static class ApiPush {
		public void sendRegisterID(String uid, String PushId, RequestCallBack<String> callBack) throws ApiException {
			Uri.Builder uri = Api.createUrlBuild("Push/UpdatePushId", "123");
			
			try {
				RequestParams params = new RequestParams();
				JSONObject returnData = Api.createDataObject();
				// The Body carries Uid and PushId next to the Header fields.
				JSONObject json = new JSONObject();
				json.put("Uid", uid);
				json.put("PushId", PushId);
				returnData.put("Body", json);
				String jstr = returnData.toString();
				params.setBodyEntity(new StringEntity(jstr,"utf-8"));
				HttpFactroy.HttpRequestFactroy(uri.toString(), params, callBack);
			} catch (JSONException e) {
				e.printStackTrace();
				throw new ApiException("上行数据封包错误");
			}catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				throw new ApiException("上行数据封包错误");
			}
		}
	}
	
	/**
	 * 升级接口实现
	 *
	 */
	public final static class UpgradeApi implements ApiUpgrade {
		private Uri.Builder createUpgradeUrl(String act) {
			return Api.createUrlBuild("Common/Notice", "1440489789");
		}

		/** API :接口调用. 
		 * 
		 * @see com.jalsarex.lily.api.ApiUpgrade#getVersion(com.lidroid.xutils.http.callback.RequestCallBack)
		 */
		@Override
		public void getVersion(RequestCallBack<String> callBack) throws ApiException {
			Uri.Builder uri = createUpgradeUrl(ApiUpgrade.GET_VERSION);
			try {
				RequestParams params = new RequestParams();
				JSONObject returnData = Api.createDataObject();
				JSONObject json = new JSONObject();
				// The Body is an empty object, so only the Header fields describe the caller.
				returnData.put("Body", json);
				String jstr = returnData.toString();
				params.setBodyEntity(new StringEntity(jstr,"utf-8"));
				HttpFactroy.HttpRequestFactroy(uri.toString(), params, callBack);
			} catch (JSONException e) {
				e.printStackTrace();
				throw new ApiException("数据解析错误");
			}catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				throw new ApiException("上行数据封装错误");
			}
		}
	}
}
