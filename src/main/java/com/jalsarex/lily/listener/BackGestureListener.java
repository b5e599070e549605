/*
 * Gesture callback that finishes the given activity on a mostly horizontal rightward fling longer
 * than 100 pixels; it needs a GestureDetector to feed it touch events.
 */
package com.jalsarex.lily.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.jalsarex.lily.activity.base.BaseActivity;

/**
 * 右滑返回: 向右快速滑动且水平距离大于竖直距离时关闭页面
 */
public class BackGestureListener extends GestureDetector.SimpleOnGestureListener {

	private static final int MIN_DISTANCE = 100;
	private final BaseActivity activity;

	public BackGestureListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// The down event can be null when the gesture began outside this detector.
		if (e1 == null) {
			return false;
		}
		float dx = e2.getX() - e1.getX();
		// For example, dx 150 with dy 40 finishes the activity, while dx 150 with dy 200 does not.
		if (dx > MIN_DISTANCE && Math.abs(dx) > Math.abs(e2.getY() - e1.getY())) {
			activity.finish();
			return true;
		}
		return false;
	}
}
