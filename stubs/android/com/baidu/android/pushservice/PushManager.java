// Stand-in for the Baidu push SDK's PushManager: keeps the api key and tags in memory, no network.
package com.baidu.android.pushservice;

import android.content.Context;

import java.util.List;

public class PushManager {
	public static String apiKey;
	public static List<String> tags;

	public static void startWork(Context context, int loginType, String key) {
		apiKey = key;
	}

	public static void setTags(Context context, List<String> tagList) {
		tags = tagList;
	}
}
