// Stand-in for the Baidu map SDK 2.x MyLocationOverlay: the own-location layer; nothing is drawn.
package com.baidu.mapapi.map;

public class MyLocationOverlay extends Overlay {
	public MyLocationOverlay(MapView mapView) {
	}

	public void setData(LocationData data) {
	}

	public void enableCompass() {
	}

	protected boolean dispatchTap() {
		return false;
	}
}
