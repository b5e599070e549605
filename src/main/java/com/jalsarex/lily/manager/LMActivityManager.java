/*
 * Lazily created singleton holding a stack of registered activities. AppExit finishes each one
 * still running, empties the stack, and also finishes the calling activity.
 */
package com.jalsarex.lily.manager;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * 记录打开过的Activity, 退出应用时统一关闭
 */
public class LMActivityManager {

	private static LMActivityManager instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	private LMActivityManager() {
	}

	/**
	 * Not synchronized, so the first call should come from the main thread.
	 */
	public static LMActivityManager getAppManager() {
		if (instance == null) {
			instance = new LMActivityManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 退出应用: 关闭记录的全部Activity, 以及发起退出的Activity(如不在记录中的MainActivity)
	 */
	public static void AppExit(Context context) {
		Stack<Activity> stack = getAppManager().activityStack;
		for (Activity activity : stack) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Clearing drops the references so finished activities are not kept alive.
		stack.clear();
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}
}
