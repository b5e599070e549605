/*
 * Boots the launcher under Robolectric, moves on to the screen it starts unless the first-run
 * guide is showing, and prints the visible view tree of whichever screen it ends on.
 */
package com.jalsarex.lily;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsarex.lily.activity.base.DispatcherActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start command: starts the school server stand-in and the launcher, DispatcherActivity, under Robolectric,
 * and prints the screen it reaches. Its name keeps it out of the test suite.
 */
public class StartApp extends LilyTestBase {

	@Test
	public void start() throws Exception {
		Activity screen = Robolectric.buildActivity(DispatcherActivity.class).setup().get();
		// Runs the tasks posted during setup so the guide-or-splash choice is made before the
		// check.
		shadowOf(Looper.getMainLooper()).idle();
		// A hidden guide means a later run, where the launcher starts another screen, which is
		// started here in its place.
		if (screen.findViewById(R.id.guide).getVisibility() != View.VISIBLE) {
			screen = start(nextStarted());
		}
		System.out.println("Screen reached: " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView());
	}

	private static void print(View view) {
		// Views that are not visible are skipped together with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof ViewPager) {
			ViewPager pager = (ViewPager) view;
			// A pager is summed up as a page count and its 1-based current page; its children are
			// still walked below.
			System.out.println("  pages: " + pager.getAdapter().getCount() + ", showing page " + (pager.getCurrentItem() + 1));
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
