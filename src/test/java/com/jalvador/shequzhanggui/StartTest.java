package com.jalvador.shequzhanggui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	Context c = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		Stub.reset();
		Stub.login(c);
		c.getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
	}

	@Test
	public void returningUserGoesFromSplashToTabhost() throws Exception {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		Stub.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
		Tabhost tabhost = Stub.next(splash);
		assertEquals("阳光花园", ((TextView) tabhost.findViewById(R.id.ct_title)).getText().toString());
		assertEquals(1, tabhost.getTabHost().getCurrentTab());
	}
}
