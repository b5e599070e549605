/*
 * Static helpers for touch feedback, connectivity and the soft keyboard. The network checks read
 * the application context from LilyApp, so they work without a caller Context once the app has
 * started.
 */
package com.jalsarex.lily.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.jalsarex.lily.manager.LilyApp;

/**
 * 系统相关的工具方法
 */
public class SystemUtils {

	/** 无网络 */
	public static final int NETWORK_NONE = 0;
	/** 移动网络 */
	public static final int NETWORK_MOBILE = 1;
	/** Wi-Fi */
	public static final int NETWORK_WIFI = 2;

	/**
	 * 按下时半透明，松开或取消时恢复，不影响点击事件
	 */
	public static void pressEffect(View view) {
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					v.setAlpha(0.5f);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					v.setAlpha(1f);
					break;
				}
				// Returning false leaves the event unconsumed, which is why click listeners still
				// fire.
				return false;
			}
		});
	}

	/**
	 * 是否有可用的网络连接
	 */
	public static boolean isNetworkAvailable() {
		return isConnectInternet() != NETWORK_NONE;
	}

	/**
	 * 当前网络类型：0无网络，1移动网络，2 Wi-Fi
	 */
	public static int isConnectInternet() {
		ConnectivityManager manager = (ConnectivityManager) LilyApp.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network, or one that is still connecting, counts as none.
		if (info == null || !info.isConnected()) {
			return NETWORK_NONE;
		}
		// Any connected type other than Wi-Fi, such as Ethernet, is reported as mobile.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
	}

	/**
	 * 隐藏软键盘
	 */
	public static void hideSoftInput(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The view only supplies a window token; flag 0 hides the keyboard however it was shown.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

}
