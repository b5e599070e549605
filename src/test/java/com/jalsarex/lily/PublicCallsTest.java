/*
 * Robolectric tests that call public app APIs directly: the push registration request, the APK
 * update download, three database helpers, the config reset, the file-writing thread and the
 * class-room adapter. Network calls go to the base class's local school server, and the assertions
 * read back what that server recorded. The database tests build their data with small bean
 * factories at the end of the file, each setting only the fields the checks depend on.
 */
package com.jalsarex.lily;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalsarex.lily.activity.MainActivity;
import com.jalsarex.lily.activity.ModifyActiviy;
import com.jalsarex.lily.activity.db.DBDao;
import com.jalsarex.lily.activity.db.RecodeDBDao;
import com.jalsarex.lily.activity.db.TestRecodeBean;
import com.jalsarex.lily.activity.db.UniversalDao;
import com.jalsarex.lily.adapter.AdapterClassRoom;
import com.jalsarex.lily.api.Api;
import com.jalsarex.lily.bean.HomeworkBean;
import com.jalsarex.lily.bean.StudentInfoBean;
import com.jalsarex.lily.utils.UpdateManager;
import com.jalsarex.lily.utils.download.WriteFileThread;
import com.jalsarex.lily.utils.sharePre.ConfigUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

/** Job 20: the public calls nothing in the app makes, each called the way its code is written. */
public class PublicCallsTest extends LilyTestBase {
	/**
	 * The Robolectric application is the context for the DAOs, the config store and the database
	 * path.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void sendRegisterIdStoresThePushIdOfTheUser() throws Exception {
		// A one-element array lets the anonymous callback hand the raw reply back to the test.
		final String[] answer = new String[1];
		new Api.ApiPush().sendRegisterID("5101", "push-5101", new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				answer[0] = responseInfo.result;
			}
		});
		waitFor(() -> answer[0] != null);
		// The reply's Header.Status must be "0", and the server must now hold the push id for user
		// 5101.
		assertEquals("0", new JSONObject(answer[0]).getJSONObject("Header").getString("Status"));
		assertEquals("push-5101", server.pushId("5101"));
	}

	@Test
	public void downloadApkShowsProgressFetchesTheUpdateFileAndOpensTheInstaller() throws Exception {
		// Main asks Common/Notice, shows the update dialog and listens for the download
		Robolectric.buildActivity(MainActivity.class).setup();
		// mVersionInfo is static and is filled by the notice request MainActivity sends.
		// downloadAPK reads the file URL from it, so the test waits for it first.
		waitFor(() -> UpdateManager.mVersionInfo != null);
		UpdateManager.downloadAPK();
		assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());

		// The installer is opened by an ACTION_VIEW intent with the package-archive type. Its data
		// path is the saved APK, which is compared byte for byte with the resource.
		Intent install = nextStarted();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		byte[] apk = SchoolServer.class.getResourceAsStream("/files/lily.apk").readAllBytes();
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
		// After completion the dialog is closed, with its bar and label left at 100.
		assertFalse(progress.isShowing());
		assertEquals(100, ((ProgressBar) progress.findViewById(R.id.progress)).getProgress());
		assertEquals("100%", ((TextView) progress.findViewById(R.id.tv_progress)).getText().toString());

		// a download cancelled from its dialog leaves the next one whole
		UpdateManager.downloadAPK();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The static download thread is read by reflection so the test can join the cancelled
		// download. The looper is then idled so its remaining callbacks run before the next
		// download starts.
		Field thread = UpdateManager.class.getDeclaredField("downLoadThread");
		thread.setAccessible(true);
		((Thread) thread.get(null)).join();
		shadowOf(Looper.getMainLooper()).idle();
		// Clearing the recorded starts makes nextStarted return the third download's intent. The
		// file at the first path must then be whole again.
		shadowOf(app).clearNextStartedActivities();
		UpdateManager.downloadAPK();
		nextStarted();
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));

		// a download that fails closes its dialog and says so
		UpdateManager.mVersionInfo.setDownUrl(UpdateManager.mVersionInfo.getDownUrl().replace("lily.apk", "gone.apk"));
		// The URL now names gone.apk instead of lily.apk. The dialog must close and show the
		// failure toast.
		UpdateManager.downloadAPK();
		Dialog failing = ShadowDialog.getLatestDialog();
		waitFor(() -> !failing.isShowing());
		assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void universalDaoKeepsOneHomeworkPerPidAndGivesTheLowestUntilDeleted() throws Exception {
		// Logging in comes first, and the DAO's database is then checked under the name
		// lily.lily.db.
		login("lily", "123456");
		UniversalDao dao = new UniversalDao(app);
		// Of homeworks 201 (uid 5101), 101 and 102 (uid 0), queryHomework must return 101. After
		// deleteHomework it must return null.
		dao.addHomework(homework("201", "5101", "3"));
		dao.addHomework(homework("101", "0", "0"));
		dao.addHomework(homework("102", "0", "0"));
		assertTrue(app.getDatabasePath("lily.lily.db").exists());
		assertEquals("101", dao.queryHomework().getId());
		dao.deleteHomework();
		assertNull(dao.queryHomework());
	}

	@Test
	public void dbDaoReplacesByIdAndFindsTheDeletedItemsOfAType() throws Exception {
		DBDao dao = new DBDao(app);
		// replaceItem keys on id. Adding 101 again with a new title replaces the old row, so three
		// rows stay and only 101 has the new title.
		dao.replaceItem(homework("101", "0", "0"));
		dao.replaceItem(homework("102", "0", "0"));
		dao.replaceItem(homework("201", "0", "3"));
		HomeworkBean board = homework("101", "0", "0");
		board.setTitle("新标题");
		dao.replaceItem(board);
		List<HomeworkBean> all = dao.queryAllItem();
		assertEquals(3, all.size());
		for (HomeworkBean bean : all) {
			assertEquals(bean.getId().equals("101") ? "新标题" : "条目" + bean.getId(), bean.getTitle());
		}

		// setDeleteTag marks 101. Deleted items of type 0 must be just that item, and type 3 must
		// have none.
		dao.setDeleteTag(board);
		List<HomeworkBean> deleted = dao.queryItemByTypeThatDelete(0);
		assertEquals(1, deleted.size());
		assertEquals("101", deleted.get(0).getId());
		assertTrue(dao.queryItemByTypeThatDelete(3).isEmpty());
	}

	@Test
	public void recodeDBDaoFindsByTypeAndUpdatesOnlyTheNamedItem() throws Exception {
		RecodeDBDao dao = new RecodeDBDao(app);
		// There are two records, of types 0 and 2. The size and percent updates name 401, so 501
		// must keep zero for both.
		dao.saveOrUpdate(record("401", 0));
		dao.saveOrUpdate(record("501", 2));
		dao.UpdateFileSize("401", 2500);
		dao.UpdateDownLoadedPercent("401", 50);
		assertEquals(2, dao.queryAllItem().size());
		List<TestRecodeBean> lessons = dao.queryItemByType(0);
		assertEquals(1, lessons.size());
		assertEquals("401", lessons.get(0).getItemId());
		assertEquals(50, lessons.get(0).getDownloadedPercent());
		// fileLength is read by reflection to check the size update.
		Field fileLength = TestRecodeBean.class.getDeclaredField("fileLength");
		fileLength.setAccessible(true);
		assertEquals(2500, fileLength.getInt(lessons.get(0)));
		TestRecodeBean standard = dao.queryItemByType(2).get(0);
		assertEquals(0, standard.getDownloadedPercent());
		assertEquals(0, fileLength.getInt(standard));
	}

	@Test
	public void clearDataForgetsTheSavedLogin() throws Exception {
		// Logging in stores the login flag and the credentials. clearData must set the flag to
		// false and each string to empty.
		login("lily", "123456");
		assertTrue(ConfigUtils.getUserLogin(app));
		ConfigUtils.clearData(app);
		assertFalse(ConfigUtils.getUserLogin(app));
		assertEquals("", ConfigUtils.getAcount(app));
		assertEquals("", ConfigUtils.getPwd(app));
		assertEquals("", ConfigUtils.getUID(app));
	}

	@Test
	public void writeFileThreadReplacesTheFileContent() throws Exception {
		File file = new File(app.getCacheDir(), "note.txt");
		// The file starts with a longer text, so only a thread that drops the old content leaves
		// exactly "new text".
		Files.write(file.toPath(), "an older and longer text".getBytes());
		WriteFileThread thread = new WriteFileThread(file.getPath(), "new text");
		thread.start();
		thread.join();
		assertEquals("new text", new String(Files.readAllBytes(file.toPath())));
	}

	@Test
	public void adapterClassRoomShowsRowsAndOpensModifyFromRowsWithTheArrow() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ArrayList<StudentInfoBean> beans = new ArrayList<StudentInfoBean>();
		// Row 0 has a key, a value and the arrow. Row 1 has no key, no value and no arrow.
		beans.add(info("father", "父亲", "李强", true));
		beans.add(info(null, "注册日期", null, false));
		AdapterClassRoom adapter = new AdapterClassRoom(activity, beans);
		ListView list = new ListView(activity);

		View row = adapter.getView(0, null, list);
		assertEquals("父亲", ((TextView) row.findViewById(R.id.ui_studentinfo_tx_item)).getText().toString());
		assertEquals("李强", ((TextView) row.findViewById(R.id.ui_studentinfo_tx_value)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.ui_studentinfo_im_arro).getVisibility());
		// Clicking the row with the arrow must start ModifyActiviy, with its bean under the extra
		// studentInfoBean.
		row.performClick();
		Intent modify = shadowOf(activity).getNextStartedActivity();
		assertEquals(ModifyActiviy.class.getName(), modify.getComponent().getClassName());
		assertEquals("father", ((StudentInfoBean) modify.getSerializableExtra("studentInfoBean")).getKey());

		// the row is reused for a value-less row without the arrow
		assertSame(row, adapter.getView(1, row, list));
		// A null value shows as 未同步. The reused row must also lose the arrow and stop being
		// clickable.
		assertEquals("未同步", ((TextView) row.findViewById(R.id.ui_studentinfo_tx_value)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.ui_studentinfo_im_arro).getVisibility());
		assertFalse(row.isClickable());
	}

	/**
	 * The title "条目" plus the id lets the replace test recognise rows that were not replaced.
	 */
	private static HomeworkBean homework(String id, String uid, String courseType) {
		HomeworkBean bean = new HomeworkBean();
		bean.setId(id);
		bean.setUid(uid);
		bean.setTitle("条目" + id);
		bean.setCourse_type(courseType);
		return bean;
	}

	/**
	 * Sets only the item id and type. Size and percent stay at their defaults until the DAO
	 * updates them.
	 */
	private static TestRecodeBean record(String itemId, int type) {
		TestRecodeBean bean = new TestRecodeBean();
		bean.setItemId(itemId);
		bean.setType(type);
		return bean;
	}

	/**
	 * Fills one student-info row. arrow decides whether the row shows its arrow and opens
	 * ModifyActiviy when clicked.
	 */
	private static StudentInfoBean info(String key, String item, String value, boolean arrow) {
		StudentInfoBean bean = new StudentInfoBean();
		bean.setKey(key);
		bean.setItem(item);
		bean.setValue(value);
		bean.setShowArro(arrow);
		return bean;
	}
}
