// Stand-in for the Baidu map SDK 2.x ItemizedOverlay: keeps its markers; a tap on marker i is a call to onTap(i).
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private ArrayList<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable marker, MapView mapView) {
	}

	public void addItem(Item item) {
		items.add(item);
	}

	public ArrayList<Item> getAllItem() {
		return items;
	}

	public Item getItem(int index) {
		return items.get(index);
	}

	public boolean onTap(int index) {
		return false;
	}
}
