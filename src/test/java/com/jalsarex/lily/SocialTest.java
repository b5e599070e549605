/*
 * Robolectric tests that log in as lily, switch Main's tab by clicking its radio button and drive
 * the tab screen that starts. Each click is checked through the intent it queues, which a test
 * either inspects (action, data, package, extras) or starts as the next screen. Student info rows
 * are read and tapped through adapter views built on demand, and modify() chains a row tap, the
 * Modify screen, a typed value and submit. Steps share state through the UserBean singleton, the
 * shadow application's queue of started activities, the latest toast and the base class's server.
 */
package com.jalsarex.lily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsarex.lily.activity.AddressListActivity;
import com.jalsarex.lily.activity.ModifyActiviy;
import com.jalsarex.lily.activity.MyClassroomActivity;
import com.jalsarex.lily.activity.PersonalSettingActivity;
import com.jalsarex.lily.activity.StudentInfotActivity;
import com.jalsarex.lily.bean.UserBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The social and settings tabs, student info with Modify, and the address list. */
public class SocialTest extends LilyTestBase {

	/** Logs lily in, picks a tab of Main by its radio button and starts that tab's activity. */
	private static <T extends Activity> T tab(int radio) throws Exception {
		Activity main = start(login("lily", "123456"));
		main.findViewById(radio).performClick();
		// A TabActivity's content is not run as a real activity here, so the current tab spec's
		// content intent is read through the shadows and started on its own; the casts fail if
		// Main is not a TabActivity, and the unchecked T fails at the caller's assignment if the
		// tab holds another class.
		return start(shadowOf(shadowOf(((android.app.TabActivity) main).getTabHost()).getCurrentTabSpec()).getContentAsIntent());
	}

	/**
	 * Clicks the view and hands back the intent that click started, for the caller to check or to
	 * start.
	 */
	private static Intent click(Activity activity, int id) throws Exception {
		activity.findViewById(id).performClick();
		return nextStarted();
	}

	private static String value(ListView list, int row) {
		// A null convertView makes the adapter build a fresh row from its current data, so after a
		// pause and resume this reads the reloaded list rather than an old on-screen row.
		View view = list.getAdapter().getView(row, null, list);
		return ((TextView) view.findViewById(R.id.ui_studentinfo_tx_value)).getText().toString();
	}

	/** Taps a row of student info and starts the Modify screen it opens, with the value typed in. */
	private static ModifyActiviy modify(ListView list, int row, String value) throws Exception {
		// The tap goes to the row view itself, not through ListView.performItemClick, so it only
		// reaches a click listener the adapter set on the row.
		list.getAdapter().getView(row, null, list).performClick();
		ModifyActiviy modify = start(nextStarted());
		((EditText) modify.findViewById(R.id.modify_value)).setText(value);
		// Submit runs before returning, so callers check the toast and isFinishing on the returned
		// screen.
		modify.findViewById(R.id.modify_submit).performClick();
		return modify;
	}

	@Test
	public void theSocialTabOpensTheWeiboAndBlogLinksStudentInfoAndMyClassroom() throws Exception {
		Activity social = tab(R.id.mainTabs_radio_square);
		// Both weibo icons are expected to open the same account page.
		for (int id : new int[] { R.id.social_im_xinlang, R.id.social_im_tenxun }) {
			Intent weibo = click(social, id);
			assertEquals(Intent.ACTION_VIEW, weibo.getAction());
			assertEquals("http://weibo.com/school_account", weibo.getDataString());
		}
		assertEquals("http://blog.school.example", click(social, R.id.social_im_lily).getDataString());

		Activity info = start(click(social, R.id.social_im_student));
		// The left button names the screen that opened student info; opened from settings it reads
		// 个人设置 instead.
		assertEquals("社交", text(info, R.id.btn_left));
		assertEquals("李丽", value((ListView) info.findViewById(R.id.studentinfo_listview), 0));

		Activity classroom = start(click(social, R.id.social_im_class));
		assertTrue(classroom instanceof MyClassroomActivity);
		assertEquals("我的班级", text(classroom, R.id.tv_title));
		// Right after start the homework list has no adapter yet.
		assertNull(((ListView) classroom.findViewById(R.id.homework_list)).getAdapter());
	}

	@Test
	public void theWeChatShareGoesToWeChatOnlyWhenItIsInstalled() throws Exception {
		Activity social = tab(R.id.mainTabs_radio_square);
		social.findViewById(R.id.weixin_dingyue).performClick();
		// Without the com.tencent.mm package the click only toasts and starts nothing.
		assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		// Registering the package with the shadow package manager makes the installed check pass
		// for the next click.
		shadowOf(social.getPackageManager()).installPackage(weChat);
		Intent share = click(social, R.id.weixin_fuwu);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("com.tencent.mm", share.getPackage());
		assertEquals("http://weibo.com/school_account", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void studentInfoFromTheSettingsHeaderShowsTheUserAndSavesALocalFieldFromModify() throws Exception {
		Activity settings = tab(R.id.mainTabs_radio_more);
		Intent intent = click(settings, R.id.personl_im_header);
		// Built through a controller rather than start so the test can later pause and resume this
		// same instance.
		ActivityController<StudentInfotActivity> controller = Robolectric.buildActivity(StudentInfotActivity.class, intent).setup();
		StudentInfotActivity info = controller.get();
		assertEquals("个人设置", text(info, R.id.btn_left));
		ListView list = (ListView) info.findViewById(R.id.studentinfo_listview);
		// Row 0 is the name, which the tap below shows is not editable; rows 2, 6 and 19 hold
		// gender, region and phone.
		assertEquals(23, list.getAdapter().getCount());
		assertEquals("女", value(list, 2));
		assertEquals("广东 广州", value(list, 6));
		assertEquals("13800138001", value(list, 19));
		list.getAdapter().getView(0, null, list).performClick();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// Row 7, blood type, is saved without waiting: the toast and the finish are already there
		// when modify returns.
		ModifyActiviy modify = modify(list, 7, "AB");
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(modify.isFinishing());
		// Dropping the cached bean makes the next getUserBean give a new one, so reading AB shows
		// the value was stored rather than only held in memory.
		UserBean.setUserBean(null);
		assertEquals("AB", UserBean.getUserBean().getBlood_type());
		// Pausing and resuming makes the screen refill its list from the user, which the same
		// ListView then shows.
		controller.pause().resume();
		assertEquals("AB", value(list, 7));

		// an unset birthday leaves the sign without a value
		UserBean.getUserBean().setBday("0000-00-00");
		controller.pause().resume();
		// Row 5 holds the sign, shown as 未同步 after the resume.
		assertEquals("未同步", value(list, 5));
	}

	@Test
	public void aParentsFieldIsSavedWhenUserCardAcceptsItAndAnEmptyValueIsRefused() throws Exception {
		Activity settings = tab(R.id.mainTabs_radio_more);
		ListView list = (ListView) start(click(settings, R.id.personl_im_header)).findViewById(R.id.studentinfo_listview);
		ModifyActiviy modify = modify(list, 17, "李大强");
		// Unlike blood type, a parent's field finishes Modify only once the request succeeds, so
		// the test waits before checking both the server's copy and UserBean.
		waitFor(() -> modify.isFinishing());
		assertEquals("李大强", server.user("lily").getString("father"));
		assertEquals("李大强", UserBean.getUserBean().getFather());

		// A single space counts as empty: the toast says so and Modify stays open.
		ModifyActiviy empty = modify(list, 20, " ");
		assertEquals("不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(empty.isFinishing());
	}

	@Test
	public void theFiveSettingsSwitchesAreKeptAcrossARestartOfTheScreen() throws Exception {
		// Assigning to PersonalSettingActivity checks that the settings tab holds that class.
		PersonalSettingActivity settings = tab(R.id.mainTabs_radio_more);
		int[] switches = { R.id.personl_im_play, R.id.personl_im_download, R.id.personl_im_messge, R.id.personl_im_class, R.id.personl_im_pwd };
		// 默认: 仅课程表关闭
		int[] after = { R.drawable.ic_close, R.drawable.ic_close, R.drawable.ic_close, R.drawable.ic_open, R.drawable.ic_close };
		for (int id : switches) {
			settings.findViewById(id).performClick();
		}
		// Starting the same intent again gives a new instance, so the switch backgrounds below
		// come from saved settings, not from the views just clicked.
		PersonalSettingActivity again = start(settings.getIntent());
		for (int i = 0; i < switches.length; i++) {
			// Each switch was clicked once; the shadow reports which drawable resource the
			// background was loaded from.
			assertEquals(after[i], shadowOf(again.findViewById(switches[i]).getBackground()).getCreatedFromResId());
		}
	}

	@Test
	public void theWeiboEntryOpensItsLinkAndTheSchoolEntryListsSchoolsWithNameAndPhoneAndATapCallsOne() throws Exception {
		Activity settings = tab(R.id.mainTabs_radio_more);
		// The settings weibo entry opens a different address from the social tab's blog icon.
		assertEquals("http://blog.company.example", click(settings, R.id.personl_rl_weibo).getDataString());
		AddressListActivity address = start(click(settings, R.id.personl_rl_school));
		ListView list = (ListView) address.findViewById(R.id.addresslist_listview);
		// The school list gets its adapter only after a load, so the test polls until it appears.
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		// Position 1 picks the second school; the call intent carries its phone number as a tel:
		// URI.
		list.performItemClick(null, 1, 1);
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:020-38880002", call.getDataString());
	}
}
