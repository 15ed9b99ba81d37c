/*
 * Opens every activity in the app's manifest once under Robolectric, with a logged-in user and a
 * reset stub server, and collects each failure with its stack trace instead of stopping at the
 * first one, so a single run names every screen that cannot be created.
 */
package com.jalvador.shequzhanggui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	/**
	 * Simple class names are matched against each manifest name after its last dot.
	 */
	static final List<String> needsData = Arrays.asList("My_Sc", "Cir_CartView_Preview", "Cir_Commercial_P", "Cir_Homedec_List_P", "My_Hj");

	/**
	 * Every screen in the manifest opens, with an empty bundle of extras: its class, layout and
	 * resources are there. My_Sc sizes its TabWidget's indicators, which Robolectric's TabHost
	 * does not make; its two lists open here on their own. The screens in needsData read the
	 * objects their callers hand on, and their jobs' tests open them so.
	 */
	@Test
	@SuppressWarnings("unchecked")
	public void everyScreenOpens() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		Stub.reset();
		Stub.login(c);
		List<String> failed = new ArrayList<String>();
		// GET_ACTIVITIES fills activities from the manifest Robolectric has loaded for the app.
		for (ActivityInfo a : c.getPackageManager().getPackageInfo(c.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
			if (needsData.contains(a.name.substring(a.name.lastIndexOf('.') + 1))) continue;
			try {
				// Adding an extra makes getExtras() return a bundle rather than null.
				Robolectric.buildActivity((Class<Activity>) Class.forName(a.name), new Intent().putExtra("", "")).setup();
			} catch (Throwable e) {
				e.printStackTrace();
				failed.add(a.name + ": " + e);
			}
		}
		assertTrue(failed.toString(), failed.isEmpty());
	}
}
