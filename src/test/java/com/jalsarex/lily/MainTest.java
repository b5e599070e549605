/*
 * Robolectric tests of the main screen: its radio group switches among five tab activities, back
 * asks before quitting everything, the version check offers an update, and logout from settings
 * clears the login. Dialog buttons are found by a depth-first walk of the decor view for a
 * clickable TextView with the given label. Each tab's activity is started from the intent its
 * TabHost spec carries.
 */
package com.jalsarex.lily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.jalsarex.lily.activity.DailyPerformanceActivity;
import com.jalsarex.lily.activity.HomeworksActivity;
import com.jalsarex.lily.activity.LoginActivity;
import com.jalsarex.lily.activity.MainActivity;
import com.jalsarex.lily.activity.PersonalSettingActivity;
import com.jalsarex.lily.activity.RecordActivity;
import com.jalsarex.lily.activity.SocialContactActivity;
import com.jalsarex.lily.bean.UserBean;
import com.jalsarex.lily.manager.LilyApp;
import com.jalsarex.lily.utils.Player;
import com.jalsarex.lily.utils.sharePre.ConfigUtils;
import com.jalsarex.lily.widget.PopupWindowDialog;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

public class MainTest extends LilyTestBase {

	/** 登录后打开主页, 等版本检查的更新对话框出来 */
	private static MainActivity openMain() throws Exception {
		MainActivity main = start(login("lily", "123456"));
		// The update dialog shows once the version check has answered.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof PopupWindowDialog;
			}
		});
		return main;
	}

	/** 点对话框里写着 text 的按钮 */
	private static void click(Dialog dialog, String text) {
		assertTrue(dialog.isShowing());
		assertTrue(click(dialog.getWindow().getDecorView(), text));
	}

	private static boolean click(View view, String text) {
		// A matching label that is not clickable is skipped, and the walk goes on to later views.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isClickable()) {
			return view.performClick();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (click(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	private static Dialog back(Activity activity) {
		// Only ACTION_DOWN is sent; the latest dialog is returned on the assumption that back
		// opened it.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		return ShadowDialog.getLatestDialog();
	}

	private static Intent tab(MainActivity main) {
		TabHost host = main.getTabHost();
		// The content intent of the current tab's spec names the activity that the tab shows.
		return shadowOf(shadowOf(host).getSpecByTag(host.getCurrentTabTag())).getContentAsIntent();
	}

	@Test
	public void theRadioGroupSwitchesTheFiveTabs() throws Exception {
		MainActivity main = start(login("lily", "123456"));
		assertEquals(HomeworksActivity.class.getName(), tab(main).getComponent().getClassName());
		// Radios and tab classes pair up by index. Home comes last, so every click changes the tab
		// and the loop ends back on the homework tab.
		int[] radios = { R.id.mainTabs_radio_more, R.id.mainTabs_radio_square, R.id.mainTabs_radio_selfInfo,
				R.id.mainTabs_radio_msg, R.id.mainTabs_radio_home };
		Class<?>[] tabs = { PersonalSettingActivity.class, SocialContactActivity.class, DailyPerformanceActivity.class,
				RecordActivity.class, HomeworksActivity.class };
		for (int i = 0; i < radios.length; i++) {
			main.findViewById(radios[i]).performClick();
			assertEquals(tabs[i].getName(), tab(main).getComponent().getClassName());
		}
	}

	@Test
	public void backAsksAndQuitsEverything() throws Exception {
		MainActivity main = openMain();
		main.findViewById(R.id.mainTabs_radio_more).performClick();
		Activity settings = start(tab(main));
		// Creating a Player sets Player.mediaPlayer, so the test can check that quitting releases
		// it.
		new Player();

		// Answering "否" leaves Main running and the player in place.
		click(back(main), "否");
		assertFalse(main.isFinishing());
		assertNotNull(Player.mediaPlayer);

		// Answering "是" finishes Main and the settings tab, and clears the player.
		click(back(main), "是");
		assertTrue(main.isFinishing());
		assertTrue(settings.isFinishing());
		assertNull(Player.mediaPlayer);
	}

	@Test
	public void theVersionCheckOffersTheUpdateAndItsUrlOpens() throws Exception {
		MainActivity main = openMain();
		Dialog update = ShadowDialog.getLatestDialog();
		// "更新" closes the dialog and opens the download address with ACTION_VIEW.
		click(update, "更新");
		assertFalse(update.isShowing());
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://api.edu.example/files/lily.apk", open.getDataString());

		// 连不上服务器时不弹更新对话框, 主页照常打开
		ShadowDialog.reset();
		ShadowToast.reset();
		// Binding port 0 finds a free port; closing it leaves the proxy pointing at a port where
		// nothing listens.
		ServerSocket free = new ServerSocket(0);
		System.setProperty("http.proxyPort", String.valueOf(free.getLocalPort()));
		free.close();
		try {
			// Main is started directly, without logging in, so only its version check reaches the
			// network.
			final MainActivity offline = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					// The toast shows that the failed check was reported.
					return ShadowToast.shownToastCount() > 0;
				}
			});
			assertNull(ShadowDialog.getLatestDialog());
			assertFalse(offline.isFinishing());
		} finally {
			SchoolServer.useAsProxy(server);
		}
	}

	@Test
	public void logoutFromSettingsAsksClearsTheLoginAndOpensLogin() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		MainActivity main = openMain();
		main.findViewById(R.id.mainTabs_radio_more).performClick();
		Activity settings = start(tab(main));

		// Answering "否" keeps the saved login.
		settings.findViewById(R.id.loginout_btn).performClick();
		click(ShadowDialog.getLatestDialog(), "否");
		assertTrue(ConfigUtils.getUserLogin(app));

		settings.findViewById(R.id.loginout_btn).performClick();
		// Answering "是" clears the login flag and the static user, finishes settings and opens the
		// login screen.
		click(ShadowDialog.getLatestDialog(), "是");
		assertFalse(ConfigUtils.getUserLogin(app));
		assertNull(UserBean.getUserBean());
		assertTrue(settings.isFinishing());
		Intent next = nextStarted();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// application 已置空, 登录页仍能读出上次的账号
		assertNull(LilyApp.application);
		assertEquals("lily", text(start(next), R.id.usr_name_edit));
	}
}
