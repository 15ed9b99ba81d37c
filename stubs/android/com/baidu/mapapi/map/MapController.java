// Stand-in for the Baidu map SDK 2.x MapController: the map is not drawn, so zoom, clicks and moves change nothing.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	public void setZoom(int zoom) {
	}

	public void enableClick(boolean on) {
	}

	public void animateTo(GeoPoint point) {
	}
}
