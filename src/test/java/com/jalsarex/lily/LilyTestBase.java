package com.jalsarex.lily;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.jalsarex.lily.activity.LoginActivity;
import com.jalsarex.lily.activity.MainActivity;
import com.jalsarex.lily.utils.sharePre.ConfigUtils;

import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import schoolserver.SchoolServer;

/** Runs the app under Robolectric against the school server stand-in, which the JVM's proxy settings point at. */
@RunWith(RobolectricTestRunner.class)
public abstract class LilyTestBase {
	protected static SchoolServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = SchoolServer.start(0);
		SchoolServer.useAsProxy(server);
	}

	/** The preferences live in a static of ConfigUtils, which outlives a test: each test starts from a clean install. */
	@Before
	public void clearPreferences() {
		ConfigUtils.clearData(RuntimeEnvironment.getApplication());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Idles the main looper, so that answers of the background requests arrive, until the condition holds. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** Waits for the activity that the app starts next and returns its intent. */
	protected static Intent nextStarted() throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	/** Starts the activity that an intent names, as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T start(Intent intent) throws Exception {
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Logs in through the login screen and returns the intent of the main screen it opens. */
	protected static Intent login(String name, String pwd) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.usr_name_edit)).setText(name);
		((EditText) login.findViewById(R.id.pwd_edit)).setText(pwd);
		login.findViewById(R.id.login_btn).performClick();
		Intent main = nextStarted();
		if (!MainActivity.class.getName().equals(main.getComponent().getClassName())) {
			fail("login did not open Main");
		}
		return main;
	}

	protected static String text(Activity activity, int id) {
		View view = activity.findViewById(id);
		return ((android.widget.TextView) view).getText().toString();
	}
}
