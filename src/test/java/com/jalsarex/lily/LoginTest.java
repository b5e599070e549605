/*
 * Robolectric tests of the login screen. A good login saves the account, password, uid and name in
 * ConfigUtils and the user in a per-account database. Empty fields, a wrong password and an
 * unreachable server each show their own toast. The tests also cover the remembered password and
 * its show/hide toggle, the class-blog link and offline visit, and the splash screen going
 * straight to Main once a login is saved.
 */
package com.jalsarex.lily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.jalsarex.lily.activity.LoginActivity;
import com.jalsarex.lily.activity.MainActivity;
import com.jalsarex.lily.activity.PersonalSettingActivity;
import com.jalsarex.lily.activity.base.DispatcherActivity;
import com.jalsarex.lily.activity.db.UniversalDao;
import com.jalsarex.lily.activity.localfile.OfflineMainActivity;
import com.jalsarex.lily.bean.UserBean;
import com.jalsarex.lily.utils.sharePre.ConfigUtils;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

public class LoginTest extends LilyTestBase {

	/**
	 * Fills in and submits the form without waiting, unlike login() in the base class, which waits
	 * for Main to start.
	 */
	private static LoginActivity tryLogin(String name, String pwd) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.usr_name_edit)).setText(name);
		((EditText) login.findViewById(R.id.pwd_edit)).setText(pwd);
		login.findViewById(R.id.login_btn).performClick();
		return login;
	}

	/**
	 * Idles the looper until the latest toast has this exact text, which allows for checks
	 * answered by the server.
	 */
	private static void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void aGoodLoginSavesTheUserAndOpensMain() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		login("lily", "123456");
		assertEquals("lily", ConfigUtils.getAcount(app));
		assertEquals("123456", ConfigUtils.getPwd(app));
		assertEquals("5101", ConfigUtils.getUID(app));
		assertEquals("李丽", ConfigUtils.getCName(app));
		assertTrue(ConfigUtils.getUserLogin(app));
		UserBean saved = new UniversalDao(app).queryUser();
		assertEquals("2301", saved.getId());
		assertEquals("Starter 3A", saved.getClassname());

		// each account keeps its user in its own file
		login("tom", "654321");
		assertEquals("2302", new UniversalDao(app).queryUser().getId());
		ConfigUtils.setAcount(app, "lily");
		assertEquals("2301", new UniversalDao(app).queryUser().getId());
	}

	@Test
	public void emptyFieldsWrongPasswordAndNoServerEachGiveTheirMessage() throws Exception {
		// The empty-field checks toast at once, with no request, so no wait is needed.
		tryLogin("", "123456");
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		// A password of a single space counts as empty.
		tryLogin("lily", " ");
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		// A wrong password needs the server's answer, so the test waits for the toast.
		tryLogin("lily", "12345");
		waitForToast("账号或密码不正确");

		// Binding port 0 finds a free port; closing it leaves the proxy pointing at a port where
		// nothing listens, so the connection fails.
		ServerSocket free = new ServerSocket(0);
		System.setProperty("http.proxyPort", String.valueOf(free.getLocalPort()));
		free.close();
		try {
			tryLogin("lily", "123456");
			waitForToast("网络连接失败，请检查网络设置");
		} finally {
			// Restores the proxy to the running server even if the check fails.
			SchoolServer.useAsProxy(server);
		}
		// None of the failed logins starts an activity or marks the user as logged in.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertFalse(ConfigUtils.getUserLogin(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void theRememberedPasswordIsFilledInUnlessTurnedOffAndTheEyeShowsIt() throws Exception {
		login("tom", "654321");
		// A new login screen after a saved login fills in the account and the remembered password.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		EditText pwd = (EditText) login.findViewById(R.id.pwd_edit);
		assertEquals("tom", text(login, R.id.usr_name_edit));
		assertEquals("654321", pwd.getText().toString());

		// The eye toggles between hiding and showing the password, and a second click hides it
		// again.
		assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
		login.findViewById(R.id.tv_toggle_passwrod).performClick();
		assertTrue(pwd.getTransformationMethod() instanceof HideReturnsTransformationMethod);
		login.findViewById(R.id.tv_toggle_passwrod).performClick();
		assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);

		// 设置页关掉"记住密码"后只填用户名
		Robolectric.buildActivity(PersonalSettingActivity.class).setup().get()
				.findViewById(R.id.personl_im_pwd).performClick();
		// After the one settings click, a new login screen fills in only the user name.
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("tom", text(login, R.id.usr_name_edit));
		assertEquals("", text(login, R.id.pwd_edit));
	}

	@Test
	public void theClassBlogLinkAndOfflineVisit() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The blackboard label opens the class blog with an ACTION_VIEW intent.
		login.findViewById(R.id.tv_blackboard).performClick();
		Intent blog = nextStarted();
		assertEquals(Intent.ACTION_VIEW, blog.getAction());
		assertEquals("http://weibo.com/example", blog.getDataString());

		login.findViewById(R.id.tv_offline_visite).performClick();
		Intent offline = nextStarted();
		assertEquals(OfflineMainActivity.class.getName(), offline.getComponent().getClassName());
		// Starting the offline screen only checks that it launches.
		start(offline);
	}

	@Test
	public void aSavedLoginStartsStraightIntoMainAfterTheSplash() throws Exception {
		// 首次运行先看引导页
		Robolectric.buildActivity(DispatcherActivity.class).setup();
		// Idling lets the splash finish its first-run path before the login.
		shadowOf(Looper.getMainLooper()).idle();
		login("lily", "123456");
		// Clearing the static user means the later check can only pass if the splash reads the
		// user back from the database.
		UserBean.setUserBean(null);

		DispatcherActivity splash = Robolectric.buildActivity(DispatcherActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		// the splash's thread finishes the screen just after it starts Main
		waitFor(() -> splash.isFinishing());
		// 用户资料从本地库读回
		assertEquals("5101", UserBean.getUserBean().getUid());
	}
}
