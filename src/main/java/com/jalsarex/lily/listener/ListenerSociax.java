/*
 * Base callback for dialog buttons. Only success has a default, which just logs, so subclasses
 * must supply error and cancel handling.
 */
package com.jalsarex.lily.listener;

import android.util.Log;

/**
 * 对话框按钮回调: 确定为onTaskSuccess, 取消为onTaskCancle
 */
public abstract class ListenerSociax {

	public void onTaskSuccess() {
		Log.d("ListenerSociax", "onTaskSuccess");
	}

	public abstract void onTaskError();

	public abstract void onTaskCancle();
}
