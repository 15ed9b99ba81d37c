/*
 * Home screen for the current community: a grid of feature icons, a one-line notice bar and a
 * ViewPager whose first page is a weather and date card, followed by one page per advert image.
 * Background threads fetch adverts, the client notice and the weather. Adverts and the notice
 * report through MsgHandler, which stores the arrays on the activity and rebuilds the pager or the
 * notice bar. The weather thread updates its views through runOnUiThread. Once there are at least
 * two pages, one timer thread posts VIEWPAGER_MOVE every five seconds, and the handler advances
 * the page and its dots using v_count. Broadcasts reload the adverts after a community switch, or
 * reload the notice.
 */
package com.jalvador.shequzhanggui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalvador.WeatherDeal.ApiClient;
import com.jalvador.WeatherDeal.WeatherInfo;
import com.jalvador.WeatherDeal.XmlPullParseUtil;
import com.jalvador.shequzhanggui.adapter.MyPagerAdapter;
import com.jalvador.shequzhanggui.data.AdvertListData;
import com.jalvador.shequzhanggui.data.VilNewsData;
import com.jalvador.shequzhanggui.data.VilNoticeData;
import com.jalvador.shequzhanggui.data.WGBasicResult;
import com.jalvador.shequzhangguicontext.APP;
import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.thread.ThreadAdvertCount;
import com.jalvador.thread.ThreadAdvertList;
import com.jalvador.thread.ThreadClientNotice;
import com.jalvador.util.ToastUtil;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class Village extends BaseActivity implements View.OnClickListener {
	private ViewPager viewPager; // android-support-v4中的滑动组件
	private LinearLayout llLayout;
	private TextView tView, locationCity, vilTemp, vilWeather, vil_date, vil_marquee;
	private ProgressBar mBar;
	private ImageView iV, vil_daily, vil_news;
	private Button v_Button1;
	/**
	 * Parallel to vil_c: the icon at index i opens the activity at index i, so v_iV0 opens
	 * Vil_Not_List. Both arrays hold ten entries and must stay aligned when icons are added.
	 */
	private int[] iv_id = { R.id.v_iV0, R.id.v_iV1, R.id.v_iV2, R.id.v_iV3,
			R.id.v_iV4, R.id.v_neighbors, R.id.v_iV6, R.id.v_iV8, R.id.v_iV10,
			R.id.v_flashsale };
	private Class[] vil_c = { Vil_Not_List.class, // 公告
			Vil_Property.class, // 物业
			Vil_Bill.class, // 账单
			Vil_Sug.class, // 投诉
			Vil_SmartHome.class, // 智能家居
			Vil_Neighbors.class, // 邻里互动
			Vil_Query.class, // 查询
			Vil_Integral.class, // 积分商城
			Vil_Service.class, // 一键服务
			Vil_Int_ScareBuying.class }; // 限时抢购
	/** 底部小白点 */
	private Thread thread1;
	/**
	 * One dot per pager page. initViewPager rebuilds it, and the timer, the page listener and the
	 * VIEWPAGER_MOVE case all read it.
	 */
	private ImageView[] imageViews = null;
	private ImageView imageView = null;
	/**
	 * Latest page shown, written both by swipes and by timer ticks.
	 */
	private AtomicInteger what = new AtomicInteger(0);
	/**
	 * Index of the page the next timer tick will show. It is reset to 0 on a community switch and
	 * wraps to 0 after the last page.
	 */
	private int v_count = 1;

	private LayoutInflater inflater; // 动态布局映射
	
	/**
	 * Weather and date card, always pager page 0. It is inflated once, so every reload reuses the
	 * same view.
	 */
	private View vp1;
	/**
	 * Filled by the VIL_CNSUCCESS message. Index 0 supplies both the marquee text and its click
	 * target.
	 */
	private String[] noticeTitles, noticeTypes, noticeTimes, noticeUrls;
	// 广告相关
	private String[] advertKeyNum, advertTitle, advertImg, advertUrl;

	// 获取天气
	private static final String BASE_URL = "http://sixweather.3gpk.net/SixWeather.aspx?city=%s";
	/**
	 * Written on the weather thread, then read inside the runnable posted to the UI thread.
	 */
	private WeatherInfo allWeather = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.village);
		handler = new MsgHandler(this);

		// 注册广播
		IntentFilter intentFilterUser = new IntentFilter();
		intentFilterUser.addAction("action.refreshVillage");
		intentFilterUser.addAction("action.refreshAppNotice");
		// Unregistered in onDestroy. The two actions map to an advert reload and a notice reload.
		registerReceiver(mRefreshBroadcastReceiver, intentFilterUser);

		// 初始化
		initBasic();
		// Advert requests need a community key. Without one no request is sent, and the pager
		// stays unbuilt until a later refresh succeeds.
		if (!"".equals(APP.getNowCommunityKeyNum(Village.this))) {
			loadAdvertList();// 广播板广告
		}
		loadClientNotice();// 滚动栏
	}

	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// 小区已切换
			if (action.equals("action.refreshVillage")) {
				reFreshVilCity();
			}
			// 消息提醒
			else if (action.equals("action.refreshAppNotice")) {
				loadClientNotice();// 滚动栏
			}
		}
	};

	private void reFreshVilCity() {
		// The next timer tick then shows the first page of the reloaded pager.
		v_count = 0;
		if (!"".equals(APP.getNowCommunityKeyNum(Village.this))) {
			loadAdvertList();// 广播板
		} else {
			ToastUtil.showShortToast(Village.this, "小区广告栏数据切换失败！");
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mRefreshBroadcastReceiver);
		if (thread1 != null) {
			// Stops the rotation timer; MyThread returns when its sleep is interrupted.
			thread1.interrupt();
		}
	}

	private void loadAdvertList() {
		Bundle bundle = new Bundle();
		bundle.putString("action", "GetAdvertList");
		bundle.putString("AdvertType", "");// 全部
		bundle.putString("CommunityKeyNum",
				APP.getNowCommunityKeyNum(Village.this));
		ThreadAdvertList threadAdvertList = new ThreadAdvertList(
				Village.this, bundle);
		threadAdvertList.start();
	}

	private void loadClientNotice() {
		Bundle bundle = new Bundle();
		bundle.putString("NoticeType", "客户端公告");
		// Requests page 1 with one entry, so only the newest client notice reaches the marquee.
		bundle.putString("pageNum", "1");
		bundle.putString("pageCount", "1");
		ThreadClientNotice thread = new ThreadClientNotice(
				Village.this, bundle);
		thread.start();
	}

	private void initBasic() {
		vil_marquee = (TextView) findViewById(R.id.vil_marquee);
		vil_marquee.setOnClickListener(this);
		mBar = (ProgressBar) findViewById(R.id.m_proBar);
		
		/**
		 * 以下是为GridView各个图标添加点击事件
		 */
		for (int i = 0; i < iv_id.length; i++) {
			iV = (ImageView) findViewById(iv_id[i]);
			iV.setOnClickListener(this);
		}
		/**
		 * 签到功能特殊点击事件
		 */
		vil_daily = (ImageView) findViewById(R.id.v_iV7);
		vil_daily.setOnClickListener(this);
		/**
		 * 小区动态特殊事件
		 */
		vil_news = (ImageView) findViewById(R.id.v_news);
		vil_news.setOnClickListener(this);

		/**
		 * 滚动栏.
		 */
		llLayout = (LinearLayout) findViewById(R.id.v_ll_marquee);
		llLayout.setOnClickListener(this);


		/**
		 * 广播栏的viewPager
		 */

		
		inflater = getLayoutInflater();
		// Inflated without a parent; it is added to the pager only when initViewPager runs.
		vp1 = inflater.inflate(R.layout.vil_viewpager, null);
		locationCity = (TextView) vp1.findViewById(R.id.vil_city);
		vilTemp = (TextView) vp1.findViewById(R.id.vil_temp);
		vilWeather = (TextView) vp1.findViewById(R.id.vil_weather);
		vil_date = (TextView) vp1.findViewById(R.id.vil_date);
		/**
		 * 广播图中最后一页的估价 按钮.
		 */
		v_Button1 = (Button) vp1.findViewById(R.id.v_button1);
		v_Button1.setOnClickListener(this);

		// The path-derived city fills the label as shown, while the weather thread trims a
		// trailing 市 before its query.
		locationCity.setText(getVilCity());
		vil_date.setText(getDate());
		new MyWeatherThread(getVilCity()).start();
	}

	public String getDate() {
		// Produces the weekday name in the default locale, followed by year-month-day.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("E yyyy-MM-dd");
		String date = sDateFormat.format(new Date());
		return date;
	}

	@Override
	public void onClick(View v) {
		// Bill, sign-in, neighbours and points require login, and news also needs a village name.
		// Without login each shows the notice2 string and opens Personal_Information. These ids
		// are matched before the generic loop below, so the loop never sees them.
		if (v.getId() == R.id.v_iV2) {
			if (("登录").equals(APP.getIsLogin(Village.this))) {
				Intent intent = new Intent(Village.this, Vil_Bill.class);
				startActivity(intent);
			} else {
				ToastUtil.showShortToast(Village.this, getResources().getString(R.string.notice2));
				Intent intent = new Intent(Village.this,
						Personal_Information.class);
				startActivity(intent);
			}

		} else if (v.getId() == R.id.v_iV7) {
			if (("登录").equals(APP.getIsLogin(Village.this))) {
				Intent intent = new Intent(Village.this, Vil_Daily.class);
				startActivity(intent);

			} else {
				ToastUtil.showShortToast(Village.this, getResources().getString(R.string.notice2));
				Intent intent = new Intent(Village.this,
						Personal_Information.class);
				startActivity(intent);
			}

		} else if (v.getId() == R.id.v_news) {
			if (("登录").equals(APP.getIsLogin(Village.this))) {
				if (!"".equals(APP.getNowVillageName(Village.this))) {
					Intent intent = new Intent(Village.this, Vil_News.class);
					startActivity(intent);
				} else {
					ToastUtil.showShortToast(Village.this, "请选择正确小区");
				}
			} else {
				ToastUtil.showShortToast(Village.this, getResources().getString(R.string.notice2));
				Intent intent = new Intent(Village.this,
						Personal_Information.class);
				startActivity(intent);
			}
		} else if (v.getId() == R.id.v_neighbors) {
			if (("登录").equals(APP.getIsLogin(Village.this))) {
				Intent intent = new Intent(Village.this, Vil_Neighbors.class);
				startActivity(intent);
			} else {
				ToastUtil.showShortToast(Village.this, getResources().getString(R.string.notice2));
				Intent intent = new Intent(Village.this,
						Personal_Information.class);
				startActivity(intent);
			}
		} else if (v.getId() == R.id.v_flashsale) {
			ToastUtil.showShortToast(Village.this, "该功能暂未实现");
		} else if (v.getId() == R.id.v_iV8) {
			if (("登录").equals(APP.getIsLogin(Village.this))) {
				Intent intent = new Intent(Village.this, Vil_Integral.class);
				startActivity(intent);
			} else {
				ToastUtil.showShortToast(Village.this, getResources().getString(R.string.notice2));
				Intent intent = new Intent(Village.this,
						Personal_Information.class);
				startActivity(intent);
			}
		} else {
			if (v.getId() == R.id.vil_marquee) {
				Bundle bundle = new Bundle();
				bundle.putString("title", "详 情");
				// Uses the first notice URL stored by the VIL_CNSUCCESS message.
				bundle.putString("uri", noticeUrls[0]);
				Intent intent = new Intent(this, Vil_Not_P.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			/**
			 * 
			 * Button,Button和其他控件的电机事件不同。
			 * 
			 */
			else if (v.getId() == R.id.v_button1) {
				Intent intent = new Intent(this, Vil_Valuation.class);
				startActivity(intent);
			} else if (v.getId() == R.id.v_ll_marquee) {
				tView = (TextView) findViewById(R.id.vil_marquee);
				tView.setFocusable(true);
			}
			// Remaining grid icons (v_iV0, v_iV1, v_iV3, v_iV4, v_iV6 and v_iV10) open the class
			// at the same index in vil_c without a login check.
			for (int i = 0; i < iv_id.length; i++) {
				if (v.getId() == iv_id[i]) {
					startActivity(new Intent(this, vil_c[i]));
				}
			}
		}

	}

	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);

		ViewGroup group = (ViewGroup) findViewById(R.id.viewGroup);

		// Clears the dots from an earlier load so a refresh does not stack indicators.
		group.removeAllViews();

		// 将要分页显示的View装入数组中
		List<View> advPics = new ArrayList<View>();

		// The weather card is always page 0, so advert i becomes page i + 1.
		advPics.add(vp1);

		if (advertImg != null) {
			for (int i = 0; i < advertImg.length; i++) {
				// Copied into a final local so each page's click listener reads its own entries.
				final int count = i;
				View view = LayoutInflater.from(this).inflate(
						R.layout.vil_viewpage_item, null);

				ImageView img = (ImageView) view.findViewById(R.id.imageView1);
				ImageLoader.getInstance().displayImage(advertImg[i], img,
						optionsBA);

				advPics.add(view);

				// Only adverts whose URL is not empty, "-1" or "#" get a click handler; the others
				// are display-only.
				if (!"".equals(advertUrl[count])
						&& !"-1".equals(advertUrl[count])
						&& !"#".equals(advertUrl[count])) {
					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// 链接若不为空，则跳转至广告页面
							Bundle bundle = new Bundle();
							bundle.putString("title", advertTitle[count]);
							bundle.putString("uri", advertUrl[count]);
							Intent intent = new Intent(Village.this,
									MyWebView.class);
							intent.putExtras(bundle);
							startActivity(intent);
							// 广告被点击，则广告被点击数+1
							Bundle bundle2 = new Bundle();
							bundle2.putString("AdvertKeyNum", advertKeyNum[count]);
							bundle2.putString("action", "AdvertCount");
							ThreadAdvertCount threadAdvertCount = new ThreadAdvertCount(
									Village.this, bundle2);
							threadAdvertCount.start();

						}
					});
				}

			}
		}

		/** 底部小白点 */
		imageViews = new ImageView[advPics.size()];

		System.out.println("advPics.size()长度："
				+ String.valueOf(advPics.size()));
		// With only the weather card there are no dots and no timer. For example, two adverts give
		// three pages and three dots, with dot 0 selected.
		if (imageViews.length > 1) {
			for (int i = 0; i < advPics.size(); i++) {
				imageView = new ImageView(this);
				imageView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
				imageView.setPadding(5, 5, 5, 5);
				imageViews[i] = imageView;
				if (i == 0) {
					imageViews[i].setImageResource(R.drawable.dot_selected);
				} else {
					imageViews[i].setImageResource(R.drawable.dot_none);
				}
				group.addView(imageViews[i]);
			}

			// The timer is created once per activity. Later reloads reuse it, and its ticks are
			// dropped while only one page exists.
			if (thread1 == null) {
				thread1 = new Thread(new MyThread());
				thread1.start();
			}
		}

		// Each reload sets a new adapter, so the pager shows the new page list.
		viewPager.setAdapter(new MyPagerAdapter(advPics));
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());

	}

	private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// This records a page the user swiped to, so the timer goes on from it, and moves the
			// selected dot to it.
			what.getAndSet(position);
			// The next tick shows this same page again before advancing from it.
			v_count = position;
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[position]
						.setImageResource(R.drawable.dot_selected);
				if (position != i) {
					imageViews[i].setImageResource(R.drawable.dot_none);
				}
			}
		}

	}

	public class MyThread implements Runnable {
		@Override
		public void run() {
			while (true) {
				try {
					// Ticks every five seconds, and sends a message only while there are at least
					// two dots.
					Thread.sleep(5000);

					Message message = new Message();
					message.what = MSG.VIEWPAGER_MOVE;
					if (imageViews.length > 1) {
						handler.sendMessage(message);
					}
				} catch (InterruptedException e) {
					// onDestroy interrupts the timer.
					return;
				}
			}

		}
	}

	private static class MsgHandler extends Handler {

		Village act;

		public MsgHandler(Village act) {
			this.act = act;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = new Bundle();
			Intent intentVil_Daily = new Intent(act, Vil_Daily.class);
			WGBasicResult result;
			int page;
			switch (msg.what) {
			case MSG.SUCCESS:// 获取签到列表成功
				// The sign-in list arrives as a WGBasicResult, and its three arrays are passed to
				// Vil_Daily.
				result = (WGBasicResult) msg.obj;
				ToastUtil.showLongToast(act, "获取签到列表成功");
				bundle.putStringArray("RGEventType", result.getRGEventType());
				bundle.putStringArray("RGScoreTime", result.getRGScoreTime());
				bundle.putStringArray("RGScoreValue", result.getRGScoreValue());
				intentVil_Daily.putExtras(bundle);
				act.startActivity(intentVil_Daily);
				break;
			case MSG.VIL_NEWS:
				// 小区动态

				VilNewsData newsresult = (VilNewsData) msg.obj;
				bundle.putStringArray("NewsTitle", newsresult.getNewsTitle());
				bundle.putStringArray("NewsTime", newsresult.getNewsTime());
				bundle.putStringArray("NewsUrl", newsresult.getNewsUrl());
				Intent intent_news = new Intent(act, Vil_News.class);
				intent_news.putExtras(bundle);
				act.startActivity(intent_news);
				break;

			case MSG.VIL_CNSUCCESS:
				// 客户端滚动公告

				VilNoticeData datas = (VilNoticeData) msg.obj;
				act.noticeTitles = datas.getNoticeTitle();
				act.noticeTypes = datas.getNoticeType();
				act.noticeTimes = datas.getNoticeTime();
				act.noticeUrls = datas.getUrl();

				// Hides the loading bar and replaces it with the first notice title.
				act.mBar.setVisibility(View.GONE);
				act.vil_marquee.setText(act.noticeTitles[0]);
				act.vil_marquee.setVisibility(View.VISIBLE);

				break;

			case MSG.VIL_CNFAIL:
				// 客户端滚动公告

				act.mBar.setVisibility(View.GONE);
				ToastUtil.showLongToast(act, "没有客户端公告");
				break;

			case MSG.VIL_ACFAIL:
				ToastUtil.showLongToast(act, "广告计数失败");
				break;

			case MSG.FAIL:
				// On failure Vil_Daily still opens, only without the sign-in extras.
				act.startActivity(intentVil_Daily);
				ToastUtil.showLongToast(act, "获取数据失败");
				break;
			case MSG.VIL_ASUCCESS:
				// 广告栏，刷新

				AdvertListData aData = (AdvertListData) msg.obj;

				// Stores the four parallel arrays, then rebuilds the pager so page i + 1 matches
				// entry i.
				act.advertKeyNum = aData.getkeyNum();
				act.advertTitle = aData.getadvertTitle();
				act.advertImg = aData.getadvertImg();
				act.advertUrl = aData.getadvertUrl();

				act.initViewPager();
				break;

			case MSG.VIL_AFAIL:
				// 广告栏，清空

				act.advertImg = null;
				act.initViewPager();
				break;

			case MSG.VIEWPAGER_MOVE:// 底部小白点
				// A tick sent before a reload may find the weather card alone, or fewer pages.
				if (act.imageViews.length <= 1) {
					break;
				}
				// Example with three pages: v_count 2 shows page 2 and wraps v_count to 0, then
				// the next tick shows page 0 and sets v_count to 1. A v_count past the end after a
				// reload shows page 0.
				page = act.v_count < act.imageViews.length ? act.v_count : 0;
				act.viewPager.setCurrentItem(page);
				act.what.getAndSet(page);
				for (int i = 0; i < act.imageViews.length; i++) {
					act.imageViews[page].setImageResource(R.drawable.dot_selected);
					if (page != i) {
						act.imageViews[i].setImageResource(R.drawable.dot_none);
					}
				}
				if (page >= act.imageViews.length - 1) {
					act.v_count = 0;
				} else {
					act.v_count++;
				}
			// VIEWPAGER_MOVE falls through into default, which only breaks.
			default:
				break;
			}
		}
	}
	
	private String getVilCity(){
		// Splits the stored path on →, so "A→B→C→D" yields "C". A path with fewer than three parts
		// gives the fixed fallback text.
		String[] pStrings = APP.getNowallPathText(this).split("→");
		String cityString;
		if (pStrings.length >=3) {
			cityString = pStrings[2];
		}else {
			cityString = "未知城市";
		}
		return cityString;
	}
	
	private String deleteLast(String cityName ) {
		String cityName1 =  cityName;
		System.out.println("+++++++++++++前" + cityName1);
		// Removes one trailing 市, so "X市" becomes "X"; any other name is returned unchanged.
		if (cityName1.endsWith("市")) {
			cityName1 = cityName1.substring(0, cityName1.length() - 1);
		}
		System.out.println("+++++++++++++后" + cityName1);
		return cityName1;
	}

	private class MyWeatherThread extends Thread {
		private String cityName = "";

		public MyWeatherThread(String cityName) {
			this.cityName = cityName;
		}

		@Override
		public void run() {

			Message msg = new Message();
			msg.what = 0;
			cityName = deleteLast(cityName);// 删除结尾的"市"
			try {
				// The trimmed name is UTF-8 URL-encoded and put in place of %s in BASE_URL.
				String url = String.format(BASE_URL,
						URLEncoder.encode(cityName, "utf-8"));
				String netResult = ApiClient.connServerForResult(url);
				allWeather = XmlPullParseUtil.parseWeatherInfo(netResult);
				System.out.println(allWeather);
				System.out.println("天气温度"+allWeather.getTemp0());
				System.out.println("天气情况"+allWeather.getWeather0());
				// Views are changed only on the UI thread, while the network call and the parsing
				// stay on this thread.
				runOnUiThread(new Runnable() {
					public void run() {
						vilTemp.setText(allWeather.getTemp0());
						vilWeather.setText(allWeather.getWeather0());
					}
				});
			} catch (Exception e) {
				// Any failure is printed, and the temperature and weather views keep their layout
				// text.
				e.printStackTrace();
			}
			super.run();
		}
	}
}
