// Stand-in for the Baidu map SDK 2.x Overlay: the base of what a MapView keeps in getOverlays().
package com.baidu.mapapi.map;

public class Overlay {
}
