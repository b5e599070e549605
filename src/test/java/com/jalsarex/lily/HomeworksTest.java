/*
 * Robolectric tests of the homework tab. Each test logs in, opens the tab with the intent that
 * Main's first tab spec carries, and drives its three fragment lists: board items on page 0,
 * papers on page 1 and notices on page 2. The tests act through taps, long presses, pulls and
 * footer taps. Helpers reach each list's data through the HeaderViewListAdapter and offset
 * positions by the header count. DBDao reads show what fetches, reads, deletes and detail caching
 * stored. Tests that stop the shared server start a new one and point the proxy at it again before
 * they end.
 */
package com.jalsarex.lily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsarex.lily.activity.HomeworksActivity;
import com.jalsarex.lily.activity.HomeworksDetailActivity;
import com.jalsarex.lily.activity.LoginActivity;
import com.jalsarex.lily.activity.MainActivity;
import com.jalsarex.lily.activity.db.DBDao;
import com.jalsarex.lily.activity.localfile.OfflineMainActivity;
import com.jalsarex.lily.adapter.HomeworkListAdapter;
import com.jalsarex.lily.bean.HomeworkBean;
import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

/** Jobs 6 and 7: the homeworks tab, the details and their cache; and the local papers of job 19. */
public class HomeworksTest extends LilyTestBase {
	/**
	 * This is the exact HTML expected for item 103, compared with both the page the detail shows
	 * and the content cached in the database.
	 */
	private static final String BOARD_103 = "<h3>口语黑板报：颜色</h3><h4 style=\"color:#545454\">2015-09-16 18:00</h4>"
			+ "认识 red、blue、green 三种颜色。";

	/**
	 * Keeps the controller of the open tab so that tests can pause and resume it, as when coming
	 * back from a detail.
	 */
	private ActivityController<HomeworksActivity> tab;

	/** Logs lily in and opens the homeworks tab with Main's intent, until the board and homework lists show. */
	private HomeworksActivity homeworks() throws Exception {
		MainActivity main = start(login("lily", "123456"));
		// The tab is built from the intent that Main's TabHost spec tagged "0" holds, so it starts
		// exactly as Main would start it.
		Intent intent = shadowOf(shadowOf(main.getTabHost()).getSpecByTag("0")).getContentAsIntent();
		tab = Robolectric.buildActivity(HomeworksActivity.class, intent).setup();
		HomeworksActivity homeworks = tab.get();
		// The first fetches are done once the board list has 3 rows and the paper list its first
		// page of 10.
		waitFor(() -> rows(list(homeworks, 0)).size() == 3 && rows(list(homeworks, 1)).size() == 10);
		return homeworks;
	}

	private static ListView list(HomeworksActivity homeworks, int page) {
		// Each fragment is found by its tag, "HomeworkListFragment" followed by the page index.
		return (ListView) homeworks.getSupportFragmentManager().findFragmentByTag("HomeworkListFragment" + page)
				.getView().findViewById(R.id.homework_list);
	}

	private static List<HomeworkBean> rows(ListView list) {
		// Once a list has headers or footers, ListView wraps the adapter in a
		// HeaderViewListAdapter, so the real adapter is unwrapped to reach its rows.
		return ((HomeworkListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getList();
	}

	/** The unread mark on the row of item index. */
	private static int unreadMark(ListView list, int index) {
		// getChildAt counts on-screen child views, so this only works while the list shows its top
		// and the row is laid out.
		return list.getChildAt(index + list.getHeaderViewsCount()).findViewById(R.id.homework_noread).getVisibility();
	}

	/** Taps the row of item index (the pull header is the list's first row) and returns what it starts. */
	private static Intent tap(ListView list, int index) throws Exception {
		// For example, index 0 with one header row becomes position 1.
		int position = index + list.getHeaderViewsCount();
		list.performItemClick(null, position, list.getItemIdAtPosition(position));
		return nextStarted();
	}

	/** Holds a finger on the row of item index for 2 s, lets go, and returns the dialog it asks with. */
	private static AlertDialog longPress(ListView list, int index) {
		View row = list.getChildAt(index + list.getHeaderViewsCount());
		// The press lands at the vertical middle of the row; x 20 only needs to fall inside it.
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
		// Advancing the main looper's clock by 2 s lets the long-press timeout fire before
		// ACTION_UP arrives.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 20, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// the long press is not also a tap
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Pulls the list down from its top and lets go. */
	private static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		// Nine MOVE steps of 50 px take the finger from y 10 to 460, 450 px in all; under
		// XListView's damping of 1.8, each step adds 27 px of header, 243 px in total.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 60; y <= 460; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 460, 0));
	}

	/** Taps "查看更多" at the foot of the list. */
	private static void loadMore(ListView list) {
		// The last adapter position is the footer; child 0 of its view is the hint that takes the
		// tap.
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		((ViewGroup) adapter.getView(adapter.getCount() - 1, null, list)).getChildAt(0).performClick();
	}

	/** The page the detail shows once it has loaded one. */
	private static String page(HomeworksDetailActivity detail) throws Exception {
		WebView web = (WebView) detail.findViewById(R.id.webview);
		// The detail shows a page by calling loadDataWithBaseURL on its WebView, so the test waits
		// until the shadow has recorded such a call.
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	private static HomeworkBean stored(String id) {
		// A linear scan over every stored item; it returns null when no item has the id.
		for (HomeworkBean bean : new DBDao(RuntimeEnvironment.getApplication()).queryAllItem()) {
			if (id.equals(bean.getId())) {
				return bean;
			}
		}
		return null;
	}

	private static List<HomeworkBean> deleted() {
		// Type 3 is the paper type, so this returns the papers flagged as deleted.
		return new DBDao(RuntimeEnvironment.getApplication()).queryItemByTypeThatDelete(3);
	}

	private static void restartServer() throws Exception {
		// Port 0 picks a free port. The static field is replaced too, so @AfterClass stops the new
		// server.
		server = SchoolServer.start(0);
		SchoolServer.useAsProxy(server);
	}

	@Test
	public void theTabFetchesStoresAndShowsBoardHomeworkAndNotices() throws Exception {
		HomeworksActivity homeworks = homeworks();
		// Opens the notice page, then waits until its list holds 3 rows.
		homeworks.findViewById(R.id.notice_text).performClick();
		waitFor(() -> rows(list(homeworks, 2)).size() == 3);
		assertEquals("口语黑板报：颜色", rows(list(homeworks, 0)).get(0).getTitle());
		assertEquals("阅读作业 Unit 21", rows(list(homeworks, 1)).get(0).getTitle());
		assertEquals("中秋放假通知", rows(list(homeworks, 2)).get(0).getTitle());
		// Child 0 is the pull header, so the first item's row is child 1.
		View row = list(homeworks, 0).getChildAt(1);
		assertEquals("口语黑板报：颜色", ((TextView) row.findViewById(R.id.homework_title_txt)).getText().toString());
		// The first board item shows the unread mark and the third does not.
		assertEquals(View.VISIBLE, unreadMark(list(homeworks, 0), 0));
		assertEquals(View.GONE, unreadMark(list(homeworks, 0), 2));
		DBDao dao = new DBDao(homeworks);
		assertEquals(3, dao.queryItemByType(0).size());
		// All 21 papers are stored, although the list shows only a page of 10.
		assertEquals(21, dao.queryItemByType(3).size());
		// notices come without a course type and are stored as type 2
		assertEquals(3, dao.queryItemByType(2).size());
		// 3 board items, 21 papers and 3 notices make 27.
		assertEquals(27, dao.queryAllItem().size());
		// the first login of a fresh install keeps them in the account's own file
		assertEquals(27, DbUtils.create(homeworks, "lily.lily.db").findAll(Selector.from(HomeworkBean.class)).size());
	}

	@Test
	public void loadMorePagesByTenAndPullingReloadsTheFirstPage() throws Exception {
		HomeworksActivity homeworks = homeworks();
		ListView papers = list(homeworks, 1);
		// The pages grow by 10 rows at a time: 10, then 20, then the single remaining paper makes
		// 21.
		loadMore(papers);
		waitFor(() -> rows(papers).size() == 20);
		assertEquals("阅读作业 Unit 2", rows(papers).get(19).getTitle());
		// the third page holds one paper, which is shown; an empty page ends the paging
		loadMore(papers);
		waitFor(() -> rows(papers).size() == 21);
		assertEquals("阅读作业 Unit 1", rows(papers).get(20).getTitle());
		// A fourth page comes back empty, which shows the toast and leaves the row count at 21.
		loadMore(papers);
		waitFor(() -> "已加载全部".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(21, rows(papers).size());

		// A pull drops back to the first page of 10, and the next footer tap then adds page two.
		pull(papers);
		waitFor(() -> rows(papers).size() == 10);
		loadMore(papers);
		waitFor(() -> rows(papers).size() == 20);

		// back from a detail the first page shows again, and paging goes on from its second page
		tab.pause().resume();
		waitFor(() -> rows(papers).size() == 10);
		loadMore(papers);
		waitFor(() -> rows(papers).size() == 20);
		assertEquals("阅读作业 Unit 2", rows(papers).get(19).getTitle());

		// a paper published meanwhile is stored by the next fetch and leaves the pages in view
		server.add("items", JSON.parseObject("{\"id\": \"222\", \"course_type\": \"3\", \"classesid\": \"16898\", \"uid\": \"0\","
				+ " \"title\": \"阅读作业 Unit 22\", \"cdt\": \"2015-11-08 20:00\", \"content\": \"新作业\", \"mstatus\": \"0\", \"tag\": \"0\"}"));
		loadMore(papers);
		waitFor(() -> stored("222") != null);
		// One more idle lets any late list update land before the row count is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(21, rows(papers).size());
		// Restarts the server so that later tests run against a new instance rather than the one
		// that got the extra paper.
		server.stop();
		restartServer();
	}

	@Test
	public void aFailureThatArrivesAfterTheTabIsClosedIsDropped() throws Exception {
		MainActivity main = start(login("lily", "123456"));
		Intent intent = shadowOf(shadowOf(main.getTabHost()).getSpecByTag("0")).getContentAsIntent();
		// The server is stopped before the tab opens, so its requests fail.
		server.stop();
		ActivityController<HomeworksActivity> closed = Robolectric.buildActivity(HomeworksActivity.class, intent).setup();
		closed.get().findViewById(R.id.notice_text).performClick();
		// Destroying the tab at once means the failure callback arrives at a destroyed activity;
		// the test passes if the 2 s of idling throws nothing.
		closed.destroy();
		long end = System.currentTimeMillis() + 2000;
		waitFor(() -> System.currentTimeMillis() > end);
		restartServer();
	}

	@Test
	public void aLongPressAsksAndFlagsTheItemDeletedAndAFetchDoesNotBringItBack() throws Exception {
		HomeworksActivity homeworks = homeworks();
		ListView papers = list(homeworks, 1);
		AlertDialog ask = longPress(papers, 0);
		assertEquals("您确定要删除该条作业纸么？", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("已删除", ShadowToast.getTextOfLatestToast());
		// Confirming removes the row at once, leaving 9, and flags paper 221 as deleted.
		assertEquals(9, rows(papers).size());
		assertEquals("221", deleted().get(0).getId());

		// The empty view is a sibling of the list inside the same parent.
		View empty = ((View) papers.getParent()).findViewById(R.id.empty_view);
		pull(papers);
		// After a pull, the first page has 10 rows again but starts at Unit 20, so the deleted
		// paper stays out; the deleted list still holds only that one entry.
		waitFor(() -> rows(papers).size() == 10 && empty.getVisibility() == View.GONE);
		assertEquals("阅读作业 Unit 20", rows(papers).get(0).getTitle());
		assertEquals(1, deleted().size());
	}

	@Test
	public void aTapMarksTheItemReadAndItsDetailIsFetchedShownAndCachedThenOpensWithoutTheNetwork() throws Exception {
		HomeworksActivity homeworks = homeworks();
		ListView board = list(homeworks, 0);
		Intent open = tap(board, 0);
		// The tap marks the item read (mstatus "1") in both the intent and the database before the
		// detail opens.
		assertEquals("1", ((HomeworkBean) open.getSerializableExtra("homework")).getMstatus());
		assertEquals("1", stored("103").getMstatus());
		HomeworksDetailActivity detail = start(open);
		assertEquals(BOARD_103, page(detail));
		assertEquals("黑板报", text(detail, R.id.tv_title));
		assertEquals(BOARD_103, stored("103").getContent());
		// After the detail loads, the item's content holds the page and isLocal is 1.
		assertEquals(1, stored("103").getIsLocal());

		// back on the list, which reloads from the database; now without the server
		tab.pause().resume();
		// Resuming reloads rows from the database, which now carry the cache flag and no unread
		// mark.
		waitFor(() -> rows(board).get(0).getIsLocal() == 1 && unreadMark(board, 0) == View.GONE);
		server.stop();
		try {
			// With the server down, the cached item still opens with its stored page.
			assertEquals(BOARD_103, page(start(tap(board, 0))));
			// an item not cached needs the server
			int toasts = ShadowToast.shownToastCount();
			// The second board item was never opened, so with no server it shows a toast and loads
			// no page.
			HomeworksDetailActivity uncached = start(tap(board, 1));
			waitFor(() -> ShadowToast.shownToastCount() > toasts);
			assertNull(shadowOf((WebView) uncached.findViewById(R.id.webview)).getLastLoadDataWithBaseURL());
		} finally {
			restartServer();
		}
	}

	@Test
	public void theDetailIsAskedForByCourseType() throws Exception {
		HomeworksActivity homeworks = homeworks();
		HomeworksDetailActivity paper = start(tap(list(homeworks, 1), 0));
		assertTrue(page(paper).startsWith("<h3>阅读作业 Unit 21</h3>"));
		// The detail's title follows the course type: a board item shows "黑板报", a paper "作业纸" and
		// a notice "通知".
		assertEquals("作业纸", text(paper, R.id.tv_title));

		// notices reach the detail with the type the list stored (2); Notice/Detail is for the other types
		homeworks.findViewById(R.id.notice_text).performClick();
		waitFor(() -> rows(list(homeworks, 2)).size() == 3);
		HomeworkBean notice = rows(list(homeworks, 2)).get(1);
		// Clearing the course type covers a notice that arrives with no course type; it still gets
		// the notice detail and is cached.
		notice.setCourse_type("");
		HomeworksDetailActivity detail = start(new Intent(homeworks, HomeworksDetailActivity.class).putExtra("homework", notice));
		assertTrue(page(detail).startsWith("<h3>学费提醒</h3>"));
		assertEquals("通知", text(detail, R.id.tv_title));
		assertEquals(1, stored(notice.getId()).getIsLocal());
	}

	@Test
	public void localPapersListTheCachedItemsOpenThemFromTheCacheAndDeleteThemForGood() throws Exception {
		HomeworksActivity homeworks = homeworks();
		// Opening one board detail and one paper detail caches both, so the offline list will hold
		// two items.
		page(start(tap(list(homeworks, 0), 0)));
		page(start(tap(list(homeworks, 1), 0)));

		// Offline visit starts from a new login screen, without logging in.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_offline_visite).performClick();
		OfflineMainActivity offline = start(nextStarted());
		// The offline main screen's tab tagged "1" holds the local papers.
		Intent papers = shadowOf(shadowOf(offline.getTabHost()).getSpecByTag("1")).getContentAsIntent();
		ListView local = (ListView) start(papers).findViewById(R.id.homework_list);
		assertEquals(2, rows(local).size());
		HomeworkBean first = rows(local).get(0);
		server.stop();
		try {
			// The page opens from the cache with the server down and matches the stored content.
			assertEquals(stored(first.getId()).getContent(), page(start(tap(local, 0))));
		} finally {
			restartServer();
		}
		assertTrue(first.getContent().startsWith("<h3>" + first.getTitle() + "</h3>"));

		AlertDialog ask = longPress(local, 0);
		assertEquals("您确定要删除该条么？", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("已删除", ShadowToast.getTextOfLatestToast());
		assertEquals(1, rows(local).size());
		// Unlike the delete on the tab, which only flags the item, this delete removes the item
		// from the database.
		assertNull(stored(first.getId()));
		// A new local list opened afterwards also shows one row.
		assertEquals(1, rows((ListView) start(papers).findViewById(R.id.homework_list)).size());
	}
}
