/*
 * Robolectric tests of the start-up path: Splash asks the stub server for its data, then starts
 * Tabhost, offers an update, or toasts and stays. setUp resets the server, logs in the seeded
 * account and clears the first-run flag, so every test starts as a returning, logged-in user. Each
 * test builds Splash and waits through Stub.await, which runs the main looper until the asserted
 * state appears. Stub.next then builds whatever screen Splash asked for. update() is shared by the
 * two dialog tests: it gives the server another app version, and the button pressed decides the
 * path.
 */
package com.jalvador.shequzhanggui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.jalvador.shequzhangguicontext.APP;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	Context c = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		// Resetting first also points ServerAPI at the server, which must happen before any screen
		// is built.
		Stub.reset();
		Stub.login(c);
		// With isFirstIn false in first_pref, Splash takes the returning-user path that these
		// tests expect; commit writes it before Splash reads it.
		c.getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
	}

	@Test
	public void returningUserGoesFromSplashToTabhost() throws Exception {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// Splash asks for its next screen only once its replies are handled, so the test polls the
		// looper instead of checking right after setup.
		Stub.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
		Tabhost tabhost = Stub.next(splash);
		assertEquals("阳光花园", ((TextView) tabhost.findViewById(R.id.ct_title)).getText().toString());
		// Tabhost opens on tab index 1, not 0.
		assertEquals(1, tabhost.getTabHost().getCurrentTab());
		// The help address stored in APP comes from the server's reply, so it must equal the
		// stub's help.html URL.
		assertEquals(Stub.server.url("help.html"), APP.getAppHelp(c));
	}

	@Test
	public void storedWrongPasswordLeavesTheUserLoggedOut() throws Exception {
		// This overwrites login's password with one the server rejects. The await also waits for
		// 未登录 to be stored, since the Intent alone could be seen before the login reply is
		// handled.
		APP.setUser(c, "13800000000", "000000");
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		Stub.await(() -> shadowOf(splash).peekNextStartedActivity() != null && "未登录".equals(APP.getIsLogin(c)));
		Tabhost tabhost = Stub.next(splash);
		// Stub.tab builds tab 2's screen, whose my_nologin view must be visible for a logged-out
		// user.
		tabhost.getTabHost().setCurrentTab(2);
		assertEquals(View.VISIBLE, Stub.tab(tabhost).findViewById(R.id.my_nologin).getVisibility());
	}

	/** The server names another version: Splash offers the update. */
	AlertDialog update() throws Exception {
		// Any appVer differing from the app's own makes Splash show the update dialog instead of
		// moving on.
		Stub.server.one("app", "Plat", "0").put("appVer", "2.0");
		Robolectric.buildActivity(Splash.class).setup();
		Stub.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void cancellingTheUpdateGoesOnToTabhost() throws Exception {
		update().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// update() returns only the dialog, so the activity is reached through Splash.instance.
		Splash splash = Splash.instance;
		Stub.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
		assertEquals(Tabhost.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theDownloadedUpdateIsNotThisAppSoSplashGoesOn() throws Exception {
		// The positive button downloads update.apk to external storage. The test expects the
		// download to be written, installing it to fail with a toast, and Splash to go on to
		// Tabhost.
		update().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Splash splash = Splash.instance;
		Stub.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
		assertEquals("更新新版本失败", ShadowToast.getTextOfLatestToast());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "update.apk").length() > 0);
		assertEquals(Tabhost.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withTheStubDownSplashToastsAndStays() throws Exception {
		Stub.server.stop();
		// A null server makes the next Stub.reset start a new one, so later tests still get a
		// running stub.
		Stub.server = null;
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		Stub.toast("获取服务地址失败！");
		// getNextStartedActivity is null because Splash never asked for another screen after the
		// failed lookup.
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertFalse(splash.isFinishing());
	}
}
