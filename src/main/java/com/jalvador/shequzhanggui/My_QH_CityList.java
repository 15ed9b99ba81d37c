/*
 * Builds the city picker from two independent sources started in onCreate. ThreadCityList fetches
 * the list and posts SUCCESS1 or FAIL1, while the location request ends in an action.locationCity
 * broadcast that starts ThreadLocation, whose SUCCESS makes the located-city label clickable. Both
 * paths meet in openCity, which records cityString and opens the village list. The receiver lives
 * from onCreate to onDestroy.
 */
package com.jalvador.shequzhanggui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvador.shequzhanggui.data.CityListData;
import com.jalvador.shequzhanggui.data.ServerAPI;
import com.jalvador.shequzhangguicontext.APP;
import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.thread.ThreadLocation;
import com.jalvador.tool.BaiDuMapDeal;
import com.jalvador.util.NetUtil;
import com.jalvador.util.ToastUtil;

/**
 * 选择城市：上方是定位到的城市，下方是城市列表；点城市打开该城市的小区列表(My_QH_CL_Village)。
 * 首次使用时由Splash/GuideActivity打开，之后由小区切换的添加弹出框打开。
 */
public class My_QH_CityList extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * My_QH_CL_Village在首次选中小区后关闭本页
	 */
	public static My_QH_CityList instance = null;
	/**
	 * 选中的城市，My_QH_CL_Village的标题显示它
	 */
	public static String cityString = "";

	private ImageView iv_back;
	private TextView locationTV;
	private ListView mListView;
	private String[] cityName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_qh_citylist);
		instance = this;
		handler = new MsgHandler(this);
		initBasic();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.locationCity");
		// Registered before LocationOne is called, so a broadcast sent as soon as the position is
		// found is not missed.
		registerReceiver(mLocationReceiver, intentFilter);
		BaiDuMapDeal.LocationOne(this); // 定位，取到经纬度后发广播

		// Started after handler is assigned, since the list thread posts its reply to it.
		new ThreadCityList(this).start();
	}

	@Override
	protected void onDestroy() {
		// Matches the registration in onCreate; Android reports a leaked receiver when an activity
		// is destroyed while still registered.
		unregisterReceiver(mLocationReceiver);
		super.onDestroy();
	}

	// 定位完成：由服务器按经纬度取城市
	private BroadcastReceiver mLocationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast's own extras are ignored; ThreadLocation gets an empty bundle.
			new ThreadLocation(My_QH_CityList.this, new Bundle()).start();
		}
	};

	private void initBasic() {
		((TextView) findViewById(R.id.ct_title)).setText("选择城市");
		iv_back = (ImageView) findViewById(R.id.ct_arrow);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.ct_arrow) {
					My_QH_CityList.this.finish();
				}
			}
		});
		locationTV = (TextView) findViewById(R.id.location_city);
		locationTV.setText("正在定位…");
		mListView = (ListView) findViewById(R.id.city_list);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// cityName and the adapter are set together on SUCCESS1, so no row exists before the array
		// does and position always indexes it.
		openCity(cityName[position]);
	}

	/**
	 * 打开该城市的小区列表
	 */
	private void openCity(String city) {
		cityString = city;
		Intent intent = new Intent(this, My_QH_CL_Village.class);
		intent.putExtra("CityName", city);
		startActivity(intent);
	}

	private static class MsgHandler extends Handler {
		My_QH_CityList act;

		public MsgHandler(My_QH_CityList act) {
			this.act = act;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG.SUCCESS: // ThreadLocation：定位城市已存入APP
				// Captured as final, so the click listener opens the city shown at this moment
				// even if a later SUCCESS installs a new listener.
				final String city = APP.getLocationCity(act);
				act.locationTV.setText("当前定位城市：" + city);
				act.locationTV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						act.openCity(city);
					}
				});
				break;
			case MSG.SUCCESS1: // 城市列表
				// The rows and cityName are the same array, so row i opens cityName[i].
				act.cityName = ((CityListData) msg.obj).getcityName();
				act.mListView.setAdapter(new ArrayAdapter<String>(act,
						android.R.layout.simple_list_item_1, act.cityName));
				break;
			case MSG.FAIL1:
				ToastUtil.showShortToast(act, "获取城市列表失败");
				break;
			default:
				break;
			}
		}
	}

	public class ThreadCityList extends Thread {
		BaseActivity c;

		public ThreadCityList(BaseActivity c) {
			this.c = c;
		}

		@Override
		public void run() {
			super.run();
			// Without a connection it posts only an empty message to errHandler, which toasts, and
			// handler gets nothing.
			if (!NetUtil.isNetworkConnected(c)) {
				Message err = c.errHandler.obtainMessage();
				c.errHandler.sendMessage(err);
			} else {
				Message msg = c.handler.obtainMessage();
				// Defaults to FAIL1, so any reply whose msg is not 1 is reported as a failure.
				msg.what = MSG.FAIL1;
				CityListData result = ServerAPI.getCityList("GetCityList");
				// Comparing from the literal side treats a null msg as a failure instead of
				// throwing.
				if ("1".equals(result.getMsg())) {
					msg.what = MSG.SUCCESS1;
					msg.obj = result;
				}
				c.handler.sendMessage(msg);
			}
		}
	}
}
