// Stand-in for the Baidu map SDK 2.x OverlayItem: one marker with a point, title and snippet.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class OverlayItem {
	protected GeoPoint mPoint;
	protected String mTitle, mSnippet;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		mPoint = point;
		mTitle = title;
		mSnippet = snippet;
	}

	public void setSnippet(String snippet) {
		mSnippet = snippet;
	}
}
