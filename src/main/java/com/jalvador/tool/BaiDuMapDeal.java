/*
 * Starts a Baidu LocationClient with GPS on and bd09ll coordinates. Each location it receives is
 * stored as APP's latitude and longitude before an "action.locationCity" broadcast is sent, so
 * receivers of that broadcast can read the new values from APP.
 */
package com.jalvador.tool;

import android.content.Context;
import android.content.Intent;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.jalvador.shequzhangguicontext.APP;

/**
 * 百度定位：取一次定位，存入APP的经纬度，并发出"action.locationCity"广播
 */
public class BaiDuMapDeal {

	public static void LocationOne(final Context context) {
		LocationClient mLocClient = new LocationClient(context);
		mLocClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				APP.setLocationLatitude(location.getLatitude());
				APP.setLocationLongitude(location.getLongitude());
				context.sendBroadcast(new Intent("action.locationCity"));
			}

			@Override
			public void onReceivePoi(BDLocation poiLocation) {
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
		mLocClient.setLocOption(option);
		mLocClient.start();
	}
}
