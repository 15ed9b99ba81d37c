// Stand-in for the Baidu map SDK 2.x MapView: a plain FrameLayout that keeps its overlays and child views; draws no map.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
	private MapController controller = new MapController();
	private List<Overlay> overlays = new ArrayList<Overlay>();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public void setBuiltInZoomControls(boolean on) {
	}

	/**
	 * Ignores the listener, so no map event ever fires; the real view reports map loads, moves and
	 * point taps.
	 */
	public void regMapViewListener(BMapManager manager, MKMapViewListener listener) {
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public void refresh() {
	}

	public void destroy() {
	}

	public static class LayoutParams extends FrameLayout.LayoutParams {
		public static final int BOTTOM_CENTER = 81;
		public GeoPoint point;
		public int align;

		public LayoutParams(int width, int height, GeoPoint point, int align) {
			super(width, height);
			this.point = point;
			this.align = align;
		}
	}
}
