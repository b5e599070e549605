/*
 * Robolectric tests of the records tab and the offline cached-files screens, plus static helpers
 * that PlayTest imports. records logs in and opens the tab. list finds page n's ListView by the
 * fragment tag RecordListFragment plus n: 0 lessons, 1 standard, 2 homework recordings, 3
 * downloaded. rows reads the data behind the pull header through the wrapped RecordListAdapter,
 * row and panel reach the child views on screen, and stored reads a record's download state from
 * RecodeDBDao. Downloads and deletions are checked both in the list views and in that database.
 */
package com.jalsarex.lily;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsarex.lily.activity.JusHaveLookActivity;
import com.jalsarex.lily.activity.MainActivity;
import com.jalsarex.lily.activity.PlayActivity;
import com.jalsarex.lily.activity.RecordActivity;
import com.jalsarex.lily.activity.db.RecodeDBDao;
import com.jalsarex.lily.activity.db.TestRecodeBean;
import com.jalsarex.lily.activity.localfile.LocalCacheFileActivity;
import com.jalsarex.lily.activity.localfile.OfflineMainActivity;
import com.jalsarex.lily.adapter.RecordListAdapter;
import com.jalsarex.lily.bean.RecordBean;
import com.jalsarex.lily.utils.Player;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import schoolserver.SchoolServer;

/** Jobs 8 and 9: the records tab, the download of a recording and its deletion; and the local cached files of job 19. */
public class RecordsTest extends LilyTestBase {

	/** Logs lily in and opens the records tab with Main's intent, until the lesson and standard lists show. */
	static RecordActivity records() throws Exception {
		MainActivity main = start(login("lily", "123456"));
		// The tab spec tagged "1" is the records tab. Its intent is started directly so the test
		// holds the RecordActivity.
		RecordActivity records = start(shadowOf(shadowOf(main.getTabHost()).getSpecByTag("1")).getContentAsIntent());
		// The lists load asynchronously. The lessons page and the standard page each hold two rows
		// once loaded.
		waitFor(() -> rows(list(records, 0)).size() == 2 && rows(list(records, 1)).size() == 2);
		return records;
	}

	static ListView list(RecordActivity records, int page) {
		return (ListView) records.getSupportFragmentManager().findFragmentByTag("RecordListFragment" + page)
				.getView().findViewById(R.id.homework_list);
	}

	static List<RecordBean> rows(ListView list) {
		// A null list means nothing has loaded yet, and it counts as no rows.
		return adapter(list).getList() == null ? Collections.<RecordBean> emptyList() : adapter(list).getList();
	}

	private static RecordListAdapter adapter(ListView list) {
		// The pull header makes the list's adapter a HeaderViewListAdapter, so the
		// RecordListAdapter is taken from inside it.
		return (RecordListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** The view of row index as the list shows it (the pull header is the list's first row). */
	static View row(ListView list, int index) {
		// The main looper is idled first so pending layout and adapter updates run and the
		// children match the current data.
		shadowOf(Looper.getMainLooper()).idle();
		// Only visible rows are children. A data index becomes a child index by adding the headers
		// and subtracting the first visible position, so with one header and the list at its top,
		// data index 1 is child 2.
		return list.getChildAt(index + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}

	/** Taps row index and returns it with its play/download/delete panel open. */
	static View panel(ListView list, int index) {
		// The row is read again after the click and the looper idle, so the visibility check sees
		// the view as it is now shown.
		row(list, index).findViewById(R.id.layout_all).performClick();
		View row = row(list, index);
		assertEquals(View.VISIBLE, row.findViewById(R.id.function_layout).getVisibility());
		return row;
	}

	/** Pulls the list down from its top and lets go. */
	static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		// One time stamp serves for every event. A down at y 10, nine moves from 60 to 460 in
		// steps of 50, and an up at 460 make a 450-pixel drag from the top.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 60; y <= 460; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 460, 0));
	}

	static TestRecodeBean stored(String itemId) {
		// queryDetailByDownload gives the rows for one item id. The first row is returned, or null
		// if there is none, which the tests use to check deletion.
		List<TestRecodeBean> rows = new RecodeDBDao(RuntimeEnvironment.getApplication()).queryDetailByDownload(itemId);
		return rows.isEmpty() ? null : rows.get(0);
	}

	static byte[] served(String name) throws Exception {
		// Reads the test classpath resource under /files that the downloads are compared with.
		// try-with-resources closes the stream.
		try (InputStream in = RecordsTest.class.getResourceAsStream("/files/" + name)) {
			return in.readAllBytes();
		}
	}

	@Test
	public void aFailureThatArrivesAfterTheTabIsClosedIsDropped() throws Exception {
		MainActivity main = start(login("lily", "123456"));
		Intent intent = shadowOf(shadowOf(main.getTabHost()).getSpecByTag("1")).getContentAsIntent();
		// The activity is built from Main's intent but held by a controller so it can be
		// destroyed. After the list loads, the server stops and a pull sends a request that fails
		// after the destroy.
		ActivityController<RecordActivity> closed = Robolectric.buildActivity(RecordActivity.class, intent).setup();
		waitFor(() -> rows(list(closed.get(), 0)).size() == 2);
		server.stop();
		pull(list(closed.get(), 0));
		closed.destroy();
		// The test waits two seconds so the failure arrives after the destroy. No assertion
		// follows, so the test fails only if handling the failure throws.
		long end = System.currentTimeMillis() + 2000;
		waitFor(() -> System.currentTimeMillis() > end);
		// A new server is started and made the proxy again, so the server field refers to a
		// running server when the test ends.
		server = SchoolServer.start(0);
		SchoolServer.useAsProxy(server);
	}

	/** Fetches the lists twice (open and pull), then downloads 第一课 (lesson1.mp3) from its row until it is whole. */
	private static File download(RecordActivity records) throws Exception {
		// Mounted external storage is needed for the file to be written.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ListView lessons = list(records, 0);
		// The pull empties the list and fetches it again, so the test waits for both rows before
		// opening the panel.
		pull(lessons);
		waitFor(() -> rows(lessons).size() == 2);
		TextView button = (TextView) panel(lessons, 1).findViewById(R.id.fuction_download_txt);
		button.performClick();
		assertEquals("开始下载了！", ShadowToast.getTextOfLatestToast());
		// Both the stored percent and the button label must reach 100 percent before the file is
		// read.
		waitFor(() -> stored("401").getDownloadedPercent() == 100 && "100%".equals(button.getText().toString()));
		// Row downloads are saved under lily/record/ in external storage.
		File file = new File(Environment.getExternalStorageDirectory(), "lily/record/lesson1.mp3");
		assertEquals(file.getPath(), stored("401").getFileUrl());
		assertArrayEquals(served("lesson1.mp3"), Files.readAllBytes(file.toPath()));
		return file;
	}

	@Test
	public void theTabFetchesStoresAndShowsTheThreeListsAndTheDownloadedOne() throws Exception {
		RecordActivity records = records();
		ListView lessons = list(records, 0);
		// Lessons row 0 is 第二课 and row 1 is 第一课, the order the list shows them in.
		assertEquals("第二课 课堂录音", rows(lessons).get(0).getTitle());
		assertEquals("标准示范 Unit 2", rows(list(records, 1)).get(0).getTitle());
		View row = row(lessons, 1);
		assertEquals("第一课 课堂录音", ((TextView) row.findViewById(R.id.record_title_txt)).getText().toString());
		assertEquals("03:25", ((TextView) row.findViewById(R.id.record_time_txt)).getText().toString());
		assertEquals("2015-09-05 11:00", ((TextView) row.findViewById(R.id.record_number_txt)).getText().toString());
		assertEquals("lesson1.mp3", ((TextView) row.findViewById(R.id.record_file_txt)).getText().toString());

		// The homework and downloaded pages are opened by their labels. The homework page then
		// shows one row.
		records.findViewById(R.id.re_homework_text).performClick();
		waitFor(() -> rows(list(records, 2)).size() == 1);
		assertEquals("Lily 跟读 Unit 1", rows(list(records, 2)).get(0).getTitle());
		records.findViewById(R.id.re_download_text).performClick();
		// The empty view sits in the list's parent. Once its text is no longer the loading text,
		// the downloaded page has finished its query, which finds nothing yet.
		View empty = ((View) list(records, 3).getParent()).findViewById(R.id.empty_view);
		waitFor(() -> !"正在加载...".equals(((TextView) empty).getText().toString()));
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(0, rows(list(records, 3)).size());
		RecodeDBDao dao = new RecodeDBDao(records);
		// Five stored records in all: two lessons, two standard recordings and one homework
		// recording.
		assertEquals(5, dao.queryAllItem().size());
		// stored by type: 0 lessons, 2 standard, 1 homework recordings
		assertEquals(2, dao.queryItemByType(0).size());
		assertEquals(2, dao.queryItemByType(2).size());
		assertEquals("601", dao.queryItemByType(1).get(0).getItemId());

		// a tap opens the panel (no delete before a download), a second closes it
		row = panel(lessons, 0);
		assertEquals(View.GONE, row.findViewById(R.id.fuction_delete_txt).getVisibility());
		// Tapping layout_all again on the open row must hide its panel.
		row.findViewById(R.id.layout_all).performClick();
		assertEquals(View.GONE, row(lessons, 0).findViewById(R.id.function_layout).getVisibility());

		// pulling fetches the list again, and stores each recording once
		pull(lessons);
		// The pull empties the list at once, before the new fetch fills it.
		assertEquals(0, rows(lessons).size());
		waitFor(() -> rows(lessons).size() == 2);
		assertEquals(5, dao.queryAllItem().size());
	}

	@Test
	public void aRowDownloadsTheWholeFileInPartsThenItShowsAsDownloadedAndCanBeDeleted() throws Exception {
		RecordActivity records = records();
		// download leaves record 401 complete. The downloaded page must then list exactly that
		// recording.
		download(records);
		records.findViewById(R.id.re_download_text).performClick();
		ListView downloaded = list(records, 3);
		waitFor(() -> rows(downloaded).size() == 1);
		assertEquals("第一课 课堂录音", rows(downloaded).get(0).getTitle());
		View row = panel(downloaded, 0);
		// A downloaded row's panel hides the download button. Delete must empty the list and
		// remove the stored record.
		assertEquals(View.GONE, row.findViewById(R.id.fuction_download_txt).getVisibility());
		row.findViewById(R.id.fuction_delete_txt).performClick();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows(downloaded).size());
		assertNull(stored("401"));
	}

	@Test
	public void theOfflineCachedFilesListTheDownloadsAndPlayOneFromItsFile() throws Exception {
		RecordActivity records = records();
		// The cached-files tab intent (tag "0") comes from an OfflineMainActivity created only to
		// get it. Started before any download, that screen shows its empty view.
		Intent tab = shadowOf(shadowOf(Robolectric.buildActivity(OfflineMainActivity.class).setup().get().getTabHost())
				.getSpecByTag("0")).getContentAsIntent();
		assertEquals(View.VISIBLE, start(tab).findViewById(R.id.empty_view).getVisibility());
		File file = download(records);
		// A new screen from the same intent, started after the download, must list the single file
		// and hide the empty view.
		LocalCacheFileActivity cached = start(tab);
		ListView list = (ListView) cached.findViewById(R.id.homework_list);
		assertEquals(1, rows(list).size());
		assertEquals(View.GONE, cached.findViewById(R.id.empty_view).getVisibility());

		panel(list, 0).findViewById(R.id.fuction_play_txt).performClick();
		// Media info for the local path is registered before PlayActivity starts, so the shadow
		// player can play the file.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(205000, 0));
		PlayActivity play = start(nextStarted());
		waitFor(() -> Player.isPlaying());
		assertEquals(DataSource.toDataSource(file.getPath()), shadowOf(Player.mediaPlayer).getDataSource());
		assertEquals("第一课 课堂录音", text(play, R.id.tv_name));
		// When a cached file plays, the player's download button must be INVISIBLE.
		assertEquals(View.INVISIBLE, play.findViewById(R.id.download_txt).getVisibility());
	}

	@Test
	public void theOfflineRadioGroupSwitchesItsTabsUpToJustHaveALook() throws Exception {
		OfflineMainActivity offline = Robolectric.buildActivity(OfflineMainActivity.class).setup().get();
		// Tab "0" is selected first. The just-see radio button must switch to a tab whose intent
		// targets JusHaveLookActivity, which is then started to check that it opens.
		assertEquals("0", offline.getTabHost().getCurrentTabTag());
		offline.findViewById(R.id.tab_offline_just_see).performClick();
		Intent look = shadowOf(shadowOf(offline.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		assertEquals(JusHaveLookActivity.class.getName(), look.getComponent().getClassName());
		start(look);
	}
}
