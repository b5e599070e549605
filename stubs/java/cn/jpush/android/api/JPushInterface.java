// Stand-in for the JPush SDK's JPushInterface: a local push service that only keeps its state (no network).
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
	private static final String TAG = "JPushInterface";
	/** 是否打印日志 */
	public static boolean debugMode;
	/** init 过的应用包名，未初始化为 null */
	public static String initializedPackage;
	/** 当前在前台的页面类名，无则为 null */
	public static String resumedActivity;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context context) {
		initializedPackage = context.getPackageName();
		if (debugMode) {
			Log.d(TAG, "init " + initializedPackage);
		}
	}

	public static void onResume(Context context) {
		resumedActivity = context.getClass().getName();
	}

	public static void onPause(Context context) {
		resumedActivity = null;
	}
}
