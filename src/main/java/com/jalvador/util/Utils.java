/*
 * Reads one string from the application's manifest meta-data, returning null when the package, the
 * bundle or the key is absent. Also turns comma-separated text into a list of trimmed tags.
 */
package com.jalvador.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class Utils {
	/** 读取 AndroidManifest 中 application 的 meta-data，没有时为 null */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// metaData is null when the application declares no meta-data at all.
			return ai.metaData == null ? null : ai.metaData.getString(metaKey);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** 逗号分隔的文字转成推送 tags */
	public static List<String> getTagsList(String originalText) {
		List<String> tags = new ArrayList<String>();
		// Blank pieces are dropped, e.g. " a, ,b," gives [a, b].
		for (String tag : originalText.split(",")) {
			if (tag.trim().length() > 0) {
				tags.add(tag.trim());
			}
		}
		return tags;
	}
}
