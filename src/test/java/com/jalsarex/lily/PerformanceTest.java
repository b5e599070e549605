/*
 * Robolectric tests of the daily-performance screens. Each test logs in through the shared base,
 * opens a screen with an intent the app builds, waits for rows fetched from the local school
 * server, and checks the text and visibility of the row views. The helpers entries and row read a
 * ListView through its adapter and skip header and footer views, so positions count only data
 * rows. Tests that stop the server start a new one and make it the proxy again before they return,
 * so the server field refers to a running server when each test ends.
 */
package com.jalsarex.lily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsarex.lily.activity.DailyPerformanceActivity;
import com.jalsarex.lily.activity.DailyPerformanceListActivity;
import com.jalsarex.lily.activity.MainActivity;
import com.jalsarex.lily.activity.dialog.PictureDialog;
import com.jalsarex.lily.adapter.DailyPerformanceAdapter;
import com.jalsarex.lily.bean.DailyPerformanceBean;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

public class PerformanceTest extends LilyTestBase {

	/** The entries of a list, without its headers and footers. */
	private static int entries(ListView list) {
		// Counts through the adapter rather than through child views, so rows that are not yet
		// laid out still count. For example, an adapter count of 2 with one header and no footer
		// gives 1 entry.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The row the list's adapter makes for an entry (after the list's headers). */
	private static View row(ListView list, int position) {
		// Asks the adapter for a new view (no convertView) at the position shifted past the
		// headers, so position 0 is the first data row even when a pull header is present.
		return list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list);
	}

	@Test
	public void theDailyTabShowsTheLatestRecordAndItsRightButtonTheLegend() throws Exception {
		MainActivity main = start(login("lily", "123456"));
		main.findViewById(R.id.mainTabs_radio_selfInfo).performClick();
		// The radio click switches the current tab. That tab spec's intent is then started
		// directly, so the test holds the DailyPerformanceActivity instance itself.
		DailyPerformanceActivity daily = start(shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent());
		ListView list = (ListView) daily.findViewById(R.id.daily_listView);
		// The record arrives asynchronously, so row views are read only once exactly one entry is
		// present.
		waitFor(() -> entries(list) == 1);
		View row = row(list, 0);
		assertEquals("李丽", text(row, R.id.ui_daily_cname));
		assertEquals("3", text(row, R.id.ui_daity_question));
		assertEquals("迟到", text(row, R.id.ui_daity_check));

		// The right button of the title bar must open a PictureDialog. This is checked through the
		// latest dialog Robolectric recorded.
		daily.findViewById(R.id.btn_right).performClick();
		Dialog legend = ShadowDialog.getLatestDialog();
		assertTrue(legend instanceof PictureDialog && legend.isShowing());
	}

	@Test
	public void theListShowsReadAndTalkTabsRetriesFromTheEmptyViewAndRefreshesOnAPull() throws Exception {
		login("lily", "123456");
		// The server stops before the screen opens, so the first fetch of each tab fails. The
		// toast count is taken first, so that exactly two new toasts show both failures were
		// handled.
		server.stop();
		int toasts = ShadowToast.shownToastCount();
		DailyPerformanceListActivity daily = start(new Intent(RuntimeEnvironment.getApplication(), DailyPerformanceListActivity.class));
		waitFor(() -> ShadowToast.shownToastCount() == toasts + 2);
		// the first tab is the read one (语课日常表现), the second the talk one
		View read = daily.getSupportFragmentManager().findFragmentByTag("DailyPerformanceListFragment0").getView();
		View talk = daily.getSupportFragmentManager().findFragmentByTag("DailyPerformanceListFragment1").getView();
		ListView talkList = (ListView) talk.findViewById(R.id.homework_list);
		assertEquals(0, entries(talkList));
		assertEquals(View.VISIBLE, talk.findViewById(R.id.empty_view).getVisibility());

		// A new server is started and made the proxy again before the empty views are tapped, so
		// the retries reach it.
		server = SchoolServer.start(0);
		SchoolServer.useAsProxy(server);
		// Tapping each page's empty view sends that page's fetch again. Afterwards both lists must
		// hold one entry and the talk tab's empty view must be gone.
		for (View page : new View[] { talk, read }) {
			page.findViewById(R.id.empty_view).performClick();
		}
		ListView readList = (ListView) read.findViewById(R.id.homework_list);
		waitFor(() -> entries(talkList) == 1 && entries(readList) == 1);
		assertEquals(View.GONE, talk.findViewById(R.id.empty_view).getVisibility());
		assertEquals("5", text(row(talkList, 0), R.id.ui_daity_question));
		assertEquals(View.VISIBLE, row(talkList, 0).findViewById(R.id.ui_daity_im_check).getVisibility());
		assertEquals("3", text(row(readList, 0), R.id.ui_daity_question));

		// The talk label must switch the ViewPager to page 1.
		daily.findViewById(R.id.talk_daily_text).performClick();
		assertEquals(1, ((ViewPager) daily.findViewById(R.id.view_paper)).getCurrentItem());

		// One time stamp serves for all three events. A down at y 10, a move to y 300 and an up at
		// y 300 make a 290-pixel drag down, which starts a pull-to-refresh.
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 300 }, { MotionEvent.ACTION_UP, 300 } }) {
			talkList.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 10, e[1], 0));
		}
		// The pull empties the list at once, before the new fetch fills it again.
		assertEquals(0, entries(talkList));
		waitFor(() -> entries(talkList) == 1);

		// a pull that fails ends the refresh
		server.stop();
		// The count is taken before the pull, so the wait can detect the single failure toast it
		// causes.
		int failures = ShadowToast.shownToastCount();
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 300 }, { MotionEvent.ACTION_UP, 300 } }) {
			talkList.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 10, e[1], 0));
		}
		waitFor(() -> ShadowToast.shownToastCount() == failures + 1);
		// Adapter position 0 is the pull header here. A height of 0 on its first child is what the
		// test takes as the refresh having ended after the failure.
		assertEquals(0, ((ViewGroup) talkList.getAdapter().getView(0, null, talkList)).getChildAt(0).getLayoutParams().height);
		// A new server is started and made the proxy again, so the server field refers to a
		// running server when the test ends.
		server = SchoolServer.start(0);
		SchoolServer.useAsProxy(server);
	}

	@Test
	public void theListAsksForTheClassOfTheUserAndIgnoresAReplyAfterTheScreenIsClosed() throws Exception {
		// A second account is used. The single row must show the name and value the server returns
		// for that account.
		login("tom", "654321");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DailyPerformanceListActivity.class);
		DailyPerformanceListActivity daily = start(intent);
		View talk = daily.getSupportFragmentManager().findFragmentByTag("DailyPerformanceListFragment1").getView();
		ListView talkList = (ListView) talk.findViewById(R.id.homework_list);
		waitFor(() -> entries(talkList) == 1);
		assertEquals("唐明", text(row(talkList, 0), R.id.ui_daily_cname));
		assertEquals("2", text(row(talkList, 0), R.id.ui_daity_question));

		server.stop();
		// A second instance is built from the same intent while the server is down. Its empty view
		// is tapped to send a request that will fail, and the activity is destroyed before the
		// reply can arrive.
		ActivityController<DailyPerformanceListActivity> closed = Robolectric.buildActivity(DailyPerformanceListActivity.class, intent).setup();
		closed.get().getSupportFragmentManager().findFragmentByTag("DailyPerformanceListFragment0").getView().findViewById(R.id.empty_view).performClick();
		closed.destroy();
		// The test waits two seconds so the failing reply arrives after the destroy. No assertion
		// follows, so the test fails only if handling that late reply throws.
		long end = System.currentTimeMillis() + 2000;
		waitFor(() -> System.currentTimeMillis() > end);
		server = SchoolServer.start(0);
		SchoolServer.useAsProxy(server);
	}

	@Test
	public void aReusedRowShowsNothingOfTheRecordBefore() throws Exception {
		// A bare Activity hosts the adapter, so no network or login is involved.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DailyPerformanceBean full = new DailyPerformanceBean();
		full.setcName("李丽");
		full.seteName("Lily");
		full.setCheck("1");
		full.setHomework("0");
		// The second bean has every field left unset, which is what makes the reuse check below
		// meaningful.
		DailyPerformanceAdapter adapter = new DailyPerformanceAdapter(activity, new ArrayList<DailyPerformanceBean>(Arrays.asList(full, new DailyPerformanceBean())));
		ListView list = new ListView(activity);
		View row = adapter.getView(0, null, list);
		// The first row is passed as convertView and must come back as the same view. Every field
		// must then be reset from the empty bean: blank names, "-" for check, a hidden check icon
		// and no homework background.
		assertEquals(row, adapter.getView(1, row, list));
		assertEquals("", text(row, R.id.ui_daily_cname));
		assertEquals("", text(row, R.id.ui_daily_ename));
		assertEquals("-", text(row, R.id.ui_daity_check));
		assertEquals(View.GONE, row.findViewById(R.id.ui_daity_im_check).getVisibility());
		assertNull(row.findViewById(R.id.ui_daity_im_homewrok).getBackground());
	}

	/**
	 * Reads a TextView by id inside the given view. The cast throws if that id names a view of
	 * another type.
	 */
	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
