/*
 * Robolectric tests for the launcher, DispatcherActivity: a first run shows a three-page guide
 * that leads to login from its last page, and a later run shows a splash before login. guide()
 * builds a launcher, drains the main looper and asserts the guide shows; a later launcher built in
 * the same test sees the first run as done. touch() sends single MotionEvents that share one down
 * time so that they form a gesture.
 */
package com.jalsarex.lily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.jalsarex.lily.activity.LoginActivity;
import com.jalsarex.lily.activity.base.DispatcherActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends LilyTestBase {

	private static DispatcherActivity guide() {
		DispatcherActivity start = Robolectric.buildActivity(DispatcherActivity.class).setup().get();
		// Draining the main looper applies whatever the launcher posted during setup before the
		// visibility check.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, start.findViewById(R.id.guide).getVisibility());
		return start;
	}

	private static void touch(View view, int action, float x, long downTime) {
		// All events sit at y = 100 with no meta state; the event time is the current clock, and
		// passing the same downTime ties the events of one gesture together.
		view.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, 100, 0));
	}

	@Test
	public void firstRunShowsThreeGuidePagesAndATapOnTheLastOpensLogin() throws Exception {
		DispatcherActivity start = guide();
		ViewPager pager = (ViewPager) start.findViewById(R.id.viewPager);
		assertEquals(3, pager.getAdapter().getCount());
		touch(pager, MotionEvent.ACTION_DOWN, 50, 0);
		touch(pager, MotionEvent.ACTION_UP, 50, 0);
		// A tap on the first page starts nothing.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// Index 2 is the last of the three pages.
		pager.setCurrentItem(2);
		touch(pager, MotionEvent.ACTION_DOWN, 50, 0);
		touch(pager, MotionEvent.ACTION_UP, 50, 0);
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(start.isFinishing());
	}

	@Test
	public void aFlingFromRightToLeftAcrossTheLastPageOpensLogin() throws Exception {
		DispatcherActivity start = guide();
		((ViewPager) start.findViewById(R.id.viewPager)).setCurrentItem(2);
		// The fling is sent to the decor view, so it passes through the whole window's touch
		// dispatch rather than the pager alone.
		View root = start.getWindow().getDecorView();
		long down = SystemClock.uptimeMillis();
		touch(root, MotionEvent.ACTION_DOWN, 400, down);
		// After the down at 400 come seven moves, from 350 down to 50 in steps of 50, each a
		// little later than the last.
		for (int x = 350; x >= 50; x -= 50) {
			SystemClock.sleep(5);
			touch(root, MotionEvent.ACTION_MOVE, x, down);
		}
		touch(root, MotionEvent.ACTION_UP, 50, down);
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void aLaterRunOpensLoginAfterTheSplash() throws Exception {
		// This first launcher uses up the first run, so the next one built shows the splash.
		guide();
		DispatcherActivity start = Robolectric.buildActivity(DispatcherActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, start.findViewById(R.id.iv_start).getVisibility());
		// Login is not started at once; the start comes only after the splash.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

		// Back during the splash leaves the app for good
		DispatcherActivity left = Robolectric.buildActivity(DispatcherActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// Back is pressed while the splash shows; after waiting 3.5 s and draining the looper,
		// nothing has been started.
		left.onBackPressed();
		Thread.sleep(3500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
