/*
 * Application subclass that stores itself and its application context in static fields at startup
 * and initializes Api. It then serves as a shared holder for the four playback lists and the
 * current recording id. Static getters let code without a Context, such as HttpFactroy and
 * SystemUtils, reach the context.
 */
package com.jalsarex.lily.manager;

import android.app.Application;
import android.content.Context;

import com.jalsarex.lily.api.Api;
import com.jalsarex.lily.bean.RecordBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 应用入口: 保存全局上下文、当前播放列表, 并初始化Api的服务器地址
 */
public class LilyApp extends Application {

	/** 退出登录时置为null */
	public static LilyApp application;
	/** 单独保存, application置空后仍可使用 */
	private static Context mContext;

	/** 随堂、标准、作业、已下载 四个播放列表 */
	public static List<RecordBean> LESSONList = new ArrayList<RecordBean>();
	public static List<RecordBean> STADNDARDList = new ArrayList<RecordBean>();
	public static List<RecordBean> HOMEWORKList = new ArrayList<RecordBean>();
	public static List<RecordBean> DOWNLOADList = new ArrayList<RecordBean>();
	/** 正在播放的录音id */
	public static String recordId;

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
		mContext = getApplicationContext();
		// 服务器地址取自 R.array.site_url
		Api.getInstance(this, false, null);
	}

	public static LilyApp getInstance() {
		return application;
	}

	public static Context getContext() {
		return mContext;
	}

	/**
	 * 当前时间, 用于列表的刷新时间
	 */
	public static String getCurrentTime() {
		// Creates a new formatter per call because SimpleDateFormat is not thread-safe; the output
		// is precise to the minute on a 24-hour clock.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
	}
}
