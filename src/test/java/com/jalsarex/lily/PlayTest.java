/*
 * Robolectric tests of the recording player and the feedback screen. Player holds a static media
 * player that Robolectric shadows. Each test first stops that player and registers duration info
 * for both lesson URLs, because the shadow media player needs info for a source before it can play
 * it. Tests reach the player through the RecordsTest helpers: panel opens a row's action panel,
 * play taps its play button and returns the intent that was started, and playing starts
 * PlayActivity and waits for playback. The wifi-play setting decides whether a tap plays at once
 * or asks first, so several tests turn it off.
 */
package com.jalsarex.lily;

import static com.jalsarex.lily.RecordsTest.list;
import static com.jalsarex.lily.RecordsTest.panel;
import static com.jalsarex.lily.RecordsTest.records;
import static com.jalsarex.lily.RecordsTest.row;
import static com.jalsarex.lily.RecordsTest.stored;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.alibaba.fastjson.JSONObject;
import com.jalsarex.lily.activity.FeedBackActivity;
import com.jalsarex.lily.activity.PlayActivity;
import com.jalsarex.lily.activity.RecordActivity;
import com.jalsarex.lily.bean.RecordBean;
import com.jalsarex.lily.utils.Player;
import com.jalsarex.lily.utils.sharePre.ConfigUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import schoolserver.SchoolServer;

/** Jobs 10 and 11: the player and the feedback screen. */
public class PlayTest extends LilyTestBase {
	/**
	 * These are the two recordings the lessons list points to. Row 0 plays LESSON2 and row 1 plays
	 * LESSON1, as the assertions below show.
	 */
	private static final String LESSON1 = "http://api.edu.example/files/lesson1.mp3";
	private static final String LESSON2 = "http://api.edu.example/files/lesson2.mp3";

	/** The player and what it plays are statics: each test starts with none. */
	@Before
	public void describeRecordings() {
		// Stopping the player first clears whatever an earlier test left in the static player.
		Player.stop();
		for (String url : new String[] { LESSON1, LESSON2 }) {
			// MediaInfo(205000, 0) gives each source a duration of 205000 ms (03:25) and no
			// preparation delay.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(205000, 0));
		}
	}

	/** Taps 播放 in the panel of lesson row index and returns the intent it starts. */
	private static Intent play(RecordActivity records, int index) throws Exception {
		panel(list(records, 0), index).findViewById(R.id.fuction_play_txt).performClick();
		return nextStarted();
	}

	private static PlayActivity playing(Intent intent) throws Exception {
		PlayActivity play = start(intent);
		// Returns only once Player reports playing, so callers can check the source and the
		// controls straight away.
		waitFor(() -> Player.isPlaying());
		return play;
	}

	private static boolean playing(String source) {
		// A source counts as playing only if playback is on and the shadow's data source equals
		// the one built from the given URL or path. This keeps the previous recording from
		// matching after next or previous.
		return Player.isPlaying() && DataSource.toDataSource(source).equals(shadowOf(Player.mediaPlayer).getDataSource());
	}

	@Test
	public void thePlayerStreamsPausesSeeksStepsThroughTheListAndOpensFeedback() throws Exception {
		// With wifi play off there is no confirmation dialog, so the tap plays at once.
		ConfigUtils.setWifiPlay(RuntimeEnvironment.getApplication(), false);
		RecordActivity records = records();
		PlayActivity play = playing(play(records, 0));
		assertEquals("开始播放", ShadowToast.getTextOfLatestToast());
		assertTrue(playing(LESSON2));
		assertEquals("第二课 课堂录音", text(play, R.id.tv_name));
		assertEquals("02:50", text(play, R.id.time2));

		// The play button toggles: the first tap pauses and the second resumes.
		play.findViewById(R.id.image_play).performClick();
		assertFalse(Player.isPlaying());
		play.findViewById(R.id.image_play).performClick();
		assertTrue(Player.isPlaying());

		SeekBar bar = (SeekBar) play.findViewById(R.id.music_progress);
		assertEquals(205000, bar.getMax());
		// The listener is taken from the shadow and driven by hand, in the order a drag calls it.
		// Start tracking pauses the player; the progress callback and stop tracking then seek and
		// resume.
		SeekBar.OnSeekBarChangeListener seek = shadowOf(bar).getOnSeekBarChangeListener();
		seek.onStartTrackingTouch(bar);
		assertFalse(Player.isPlaying());
		// The bar is moved and its callback is called with fromUser true, as a user drag would do,
		// carrying the 60000 ms target.
		bar.setProgress(60000);
		seek.onProgressChanged(bar, 60000, true);
		seek.onStopTrackingTouch(bar);
		assertTrue(Player.isPlaying());
		// The test waits until the position reaches 60 s (60000 / 1000). time1 must then show it
		// as 01:00.
		waitFor(() -> Player.mediaPlayer.getCurrentPosition() / 1000 == 60);
		assertEquals("01:00", text(play, R.id.time1));

		// On the first item, previous only shows a toast. Next moves to row 1 (lesson 1), where
		// next shows a toast again and previous goes back to lesson 2.
		play.findViewById(R.id.image_pre).performClick();
		assertEquals("已经是第一个录音了", ShadowToast.getTextOfLatestToast());
		play.findViewById(R.id.image_next).performClick();
		assertEquals("第一课 课堂录音", text(play, R.id.tv_name));
		waitFor(() -> playing(LESSON1));
		play.findViewById(R.id.image_next).performClick();
		assertEquals("已经是最后一个录音了", ShadowToast.getTextOfLatestToast());
		play.findViewById(R.id.image_pre).performClick();
		waitFor(() -> playing(LESSON2));
		assertEquals("第二课 课堂录音", text(play, R.id.tv_name));

		// The feedback button must start FeedBackActivity.
		play.findViewById(R.id.feedback_btn).performClick();
		assertEquals(FeedBackActivity.class.getName(), nextStarted().getComponent().getClassName());

		// closed while paused and opened on another recording, the screen shows that it plays
		play.findViewById(R.id.image_play).performClick();
		play.finish();
		// Row 1 opens in a new screen while the player is paused. After the main looper runs its
		// posted work, the button must show the stop image for the new playback.
		PlayActivity again = start(play(records, 1));
		waitFor(() -> playing(LESSON1));
		shadowOf(Looper.getMainLooper()).idle();
		ImageView button = (ImageView) again.findViewById(R.id.image_play);
		assertEquals(R.drawable.ic_media_stop, shadowOf(button.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void withWifiPlayOnItAsksFirstUnlessOnWifiWhereItAlsoDownloads() throws Exception {
		// Wifi play is not turned off here, so the tap asks for confirmation and starts nothing
		// until it is confirmed.
		RecordActivity records = records();
		panel(list(records, 0), 1).findViewById(R.id.fuction_play_txt).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认是否播放？", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// The panel is already open, so the row's play button is tapped directly. Calling panel
		// again would tap the row and close the panel.
		row(list(records, 0), 1).findViewById(R.id.fuction_play_txt).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The started intent carries the tapped RecordBean, whose id is 401 for row 1.
		assertEquals("401", ((RecordBean) nextStarted().getSerializableExtra("RecordBean")).getId());

		// on Wi-Fi it plays at once and, with automatic download on, downloads the recording
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A connected active network of TYPE_WIFI makes the app see Wi-Fi. With storage mounted,
		// the tap plays at once with index 1 and starts a download of record 401 that must reach
		// 100 percent.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
				.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		row(list(records, 0), 1).findViewById(R.id.fuction_play_txt).performClick();
		assertEquals(1, nextStarted().getIntExtra("index", -1));
		waitFor(() -> stored("401").getDownloadedPercent() == 100);
	}

	@Test
	public void theDownloadButtonOfThePlayerSavesTheFileInLily() throws Exception {
		// Mounted external storage is needed for the player to write the file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ConfigUtils.setWifiPlay(RuntimeEnvironment.getApplication(), false);
		RecordActivity records = records();
		PlayActivity play = playing(play(records, 1));
		play.findViewById(R.id.download_txt).performClick();
		assertEquals("已加入下载队列", ShadowToast.getTextOfLatestToast());
		// The player saves under lily/ in external storage, while the row download in RecordsTest
		// saves under lily/record/.
		File file = new File(Environment.getExternalStorageDirectory(), "lily/lesson1.mp3");
		assertEquals(file.getPath(), stored("401").getFileUrl());
		// served reads the same test resource that the download is compared against, so the saved
		// bytes are checked whole.
		byte[] whole = RecordsTest.served("lesson1.mp3");
		waitFor(() -> Arrays.equals(whole, Files.readAllBytes(file.toPath())));
		// Tapping again before the stored record is complete only shows the downloading toast.
		play.findViewById(R.id.download_txt).performClick();
		assertEquals("正在下载中", ShadowToast.getTextOfLatestToast());

		// a recording downloaded to the end plays from its file
		waitFor(() -> stored("401").getDownloadedPercent() == 100);
		// The static player is stopped and the local path is given media info. The intent is
		// copied from the running screen, so the new screen opens the same item and must play it
		// from the file.
		Player.stop();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(205000, 0));
		play = playing(new Intent(play.getIntent()));
		assertTrue(playing(file.getPath()));
		// Once the file is complete, the button only shows the finished toast.
		play.findViewById(R.id.download_txt).performClick();
		assertEquals("已下载完成", ShadowToast.getTextOfLatestToast());

		// it is at 100%, so the downloaded list can delete it
		records.findViewById(R.id.re_download_text).performClick();
		// Page 3 is the downloaded list, filled once its label is tapped.
		ListView downloaded = list(records, 3);
		waitFor(() -> RecordsTest.rows(downloaded).size() == 1);
		// Delete must show its toast and remove record 401 from the database.
		panel(downloaded, 0).findViewById(R.id.fuction_delete_txt).performClick();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertNull(stored("401"));
	}

	@Test
	public void aDownloadThatFailsIsReportedCanBeStartedAgainAndMeanwhileTheRecordingStreams() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ConfigUtils.setWifiPlay(RuntimeEnvironment.getApplication(), false);
		RecordActivity records = records();
		// The server stops before the row download, so that download fails. The wait only needs
		// the stored record's download flag to be set.
		server.stop();
		panel(list(records, 0), 1).findViewById(R.id.fuction_download_txt).performClick();
		waitFor(() -> stored("401").getDownload());
		// Playing still uses lesson 1's URL, since no file was written.
		row(list(records, 0), 1).findViewById(R.id.fuction_play_txt).performClick();
		PlayActivity play = start(nextStarted());
		waitFor(() -> playing(LESSON1));

		// With the server down, the player's download must end in the failure toast and leave no
		// file.
		play.findViewById(R.id.download_txt).performClick();
		waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
		File file = new File(Environment.getExternalStorageDirectory(), "lily/lesson1.mp3");
		assertFalse(file.exists());
		// After a new server starts, the same button must queue the download again, and it must
		// finish with the served bytes.
		server = SchoolServer.start(0);
		SchoolServer.useAsProxy(server);
		play.findViewById(R.id.download_txt).performClick();
		assertEquals("已加入下载队列", ShadowToast.getTextOfLatestToast());
		waitFor(() -> stored("401").getDownloadedPercent() == 100);
		assertArrayEquals(RecordsTest.served("lesson1.mp3"), Files.readAllBytes(file.toPath()));
	}

	@Test
	public void feedbackSendsTheDescriptionWhenATypeIsTickedOrItIsWrittenAndAsksWhenNeither() throws Exception {
		// Logging in supplies the user id that each submission carries as Uid.
		login("lily", "123456");
		FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		ListView types = (ListView) feedback.findViewById(R.id.feedback_listview);
		// Clicking type 0 twice ticks it and then clears it. With only spaces in the description
		// nothing counts as chosen, so the screen asks for a type or a description.
		types.performItemClick(null, 0, 0);
		types.performItemClick(null, 0, 0);
		((EditText) feedback.findViewById(R.id.backfeed_des)).setText("   ");
		feedback.findViewById(R.id.btn_right).performClick();
		assertEquals("请选择类型或者描述问题", ShadowToast.getTextOfLatestToast());

		// Ticking type 1 is enough to submit. The screen finishes, and the server receives that
		// type's label as Content.
		types.performItemClick(null, 1, 1);
		feedback.findViewById(R.id.btn_right).performClick();
		waitFor(() -> feedback.isFinishing());
		assertEquals("提交成功，感谢反馈！", ShadowToast.getTextOfLatestToast());

		FeedBackActivity written = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		((EditText) written.findViewById(R.id.backfeed_des)).setText(" 声音断断续续 ");
		written.findViewById(R.id.btn_right).performClick();
		waitFor(() -> written.isFinishing());
		// The server keeps both submissions in the order they were sent.
		assertEquals(2, server.feedback().size());
		JSONObject first = server.feedback().get(0);
		assertEquals("5101", first.getString("Uid"));
		assertEquals("无法下载", first.getString("Content"));
		assertEquals("声音断断续续", server.feedback().get(1).getString("Content"));
	}
}
