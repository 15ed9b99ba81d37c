// Stand-in for the Baidu map SDK 2.x BMapManager: the engine needs no start, so init succeeds.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	public BMapManager(Context context) {
	}

	public boolean init(MKGeneralListener listener) {
		return true;
	}
}
