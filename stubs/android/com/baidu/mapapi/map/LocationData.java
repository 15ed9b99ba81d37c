// Stand-in for the Baidu map SDK 2.x LocationData: what the own-location layer shows.
package com.baidu.mapapi.map;

public class LocationData {
	public double latitude, longitude;
	public float accuracy, direction;
}
