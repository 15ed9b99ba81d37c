/*
 * Runs one launch of the app: it prepares Stub and the stored first-run flag, starts Splash, waits
 * for the screen Splash starts and takes it with Stub.next. If that screen is Tabhost, the tab's
 * activity is started and its view is moved into the tab area. The window's visible texts are then
 * printed, and the window is drawn at 480×800 into a PNG.
 */
package com.jalvador.shequzhanggui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the program here: the stub server, then Splash as the launcher would, following the screens
 * it starts until Tabhost or the first-run guide shows; prints that screen's texts and writes
 * target/launch.png. Run: mvn test -Dtest=AppLaunch (add -Dfirst=true for a first run).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLaunch {

	@Test
	public void launch() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		Stub.reset();
		// Boolean.getBoolean reads a system property, so -Dfirst=true skips this block; otherwise
		// the user is logged in and isFirstIn is stored as false.
		if (!Boolean.getBoolean("first")) {
			Stub.login(c);
			c.getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
		}
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		Stub.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
		android.app.Activity shown = Stub.next(splash);
		if (shown instanceof Tabhost) {
			// The tab's own screen goes into the tab content, as TabActivity would put it.
			android.app.Activity tab = Stub.tab((Tabhost) shown);
			for (int i = 0; i < 50; i++) { // a second for the tab's replies to land
				// Each pass runs 20 ms of queued main-looper work and then sleeps 20 ms of real
				// time, so background threads get time to reply and their posts get a turn.
				shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
				Thread.sleep(20);
			}
			ViewGroup content = tab.findViewById(android.R.id.content);
			View v = content.getChildAt(0);
			// A view that still has a parent makes addView throw IllegalStateException, so it is
			// detached first.
			content.removeView(v);
			((ViewGroup) shown.findViewById(android.R.id.tabcontent)).addView(v);
		}
		View root = shown.getWindow().getDecorView();
		System.out.println("== " + shown.getClass().getSimpleName());
		print(root);
		// No real window laid out the decor view, so it is sized to exactly the bitmap's 480×800
		// before it is drawn.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/launch.png");
	}

	static void print(View v) {
		// An INVISIBLE or GONE view is skipped with all its children; visible views are walked
		// depth first, so texts print in layout order.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println(((TextView) v).getText());
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
	}
}
