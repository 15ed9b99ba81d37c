/*
 * Shows the one-click query screen: twelve image tiles that each open Vil_Que_BreakRules with the
 * tile's label and index, above an advert carousel. Adverts are requested on a ThreadAdvertList
 * thread with the current community key, at creation and again on each action.refreshVillage
 * broadcast. MsgHandler stores the four parallel advert arrays from VIL_ASUCCESS, or clears the
 * images on VIL_AFAIL, and rebuilds the pager through initViewPager. MyVPThread posts
 * VIEWPAGER_MOVE messages that advance the pager from v_count, and page swipes also write v_count,
 * so the timer and the user share that counter and the dots in imageViews.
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
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalvador.shequzhanggui.adapter.MyPagerAdapter;
import com.jalvador.shequzhanggui.data.AdvertListData;
import com.jalvador.shequzhangguicontext.APP;
import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.thread.ThreadAdvertCount;
import com.jalvador.thread.ThreadAdvertList;
import com.jalvador.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 
 * 一键查询
 * 
 */
public class Vil_Query extends BaseActivity implements View.OnClickListener {

	private View vp1;

	// 图片滚动条
	private ViewPager viewPager;

	private LayoutInflater inflater;

	// 广告栏图片数组
	private String[] advertImg;
	// 广告栏访问链接
	private String[] advertUrl;
	// 广告栏标题
	private String[] advertTitle;

	// 广告栏链接顺序码
	private String[] advertKeyNum;

	// 广告栏自动轮播线程
	private Thread thread1;

	/**
	 * Holds one dot per page and is rebuilt by initViewPager. Its entries are filled only when
	 * there are two or more pages; with one page it holds a single null.
	 */
	private ImageView[] imageViews = null;
	private ImageView imageView = null;
	private ViewGroup group;
	private AtomicInteger what = new AtomicInteger(0);
	/**
	 * Index of the page the next VIEWPAGER_MOVE will show. It starts at 1, so the first tick moves
	 * off the first page, and reFreshVilCity resets it to 0.
	 */
	private int v_count = 1;

	// 全局变量
	public static String vq_tv;

	/**
	 * The last tile tapped: uri_int is its index, vq_tv its label. Vil_Que_BreakRules gets both as
	 * the extras uri_int and title, which a restart of the process keeps.
	 */
	public static int uri_int;

	/**
	 * vq_id, vq_tv_id and vq_c are parallel: index i pairs a tile, its label and its target
	 * screen. i is also the index Vil_Que_BreakRules uses to pick its address.
	 */
	private int[] vq_id = { R.id.vq1, R.id.vq2, R.id.vq3, R.id.vq4, R.id.vq5,
			R.id.vq6, R.id.vq7, R.id.vq8, R.id.vq9, R.id.vq10, R.id.vq11,
			R.id.vq12 };
	private int[] vq_tv_id = { R.id.vq_textView1, R.id.vq_textView2,
			R.id.vq_textView3, R.id.vq_textView4, R.id.vq_textView5,
			R.id.vq_textView6, R.id.vq_textView7, R.id.vq_textView8,
			R.id.vq_textView9, R.id.vq_textView10, R.id.vq_textView11,
			R.id.vq_textView12 };
	private Class[] vq_c = { Vil_Que_BreakRules.class,
			Vil_Que_BreakRules.class, Vil_Que_BreakRules.class,
			Vil_Que_BreakRules.class, Vil_Que_BreakRules.class,
			Vil_Que_BreakRules.class, Vil_Que_BreakRules.class,
			Vil_Que_BreakRules.class, Vil_Que_BreakRules.class,
			Vil_Que_BreakRules.class, Vil_Que_BreakRules.class,
			Vil_Que_BreakRules.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置Activity显示内容
		setContentView(R.layout.vil_query);

		//主线程消息队列处理
		handler = new MsgHandler(this);

		// 注册广播接收
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.refreshVillage");
		// Registered before the first advert load and unregistered in onDestroy; these two calls
		// must stay paired.
		registerReceiver(mRefreshBroadcastReceiver, intentFilter);
		// 初始化基本
		initBasic();
		// 获取广告栏消息
		loadAdvertList();
		// 启动实时更新指示点线程
		thread1 = new Thread(new MyVPThread());
		// The thread loops until onDestroy interrupts it. Every 5 s it posts what -101, but
		// only when there are at least two pages.
		thread1.start();

	}

	/**
	 * 初始化基本控件
	 */
	private void initBasic() {
		// 标题
		TextView titleView = (TextView) findViewById(R.id.ct_title);
		titleView.setText("一键查询");

		ImageView iv_back = (ImageView) findViewById(R.id.ct_arrow);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.ct_arrow) {
					Vil_Query.this.finish();
				}
			}
		});

		// All twelve tiles share this activity's onClick, which maps the id back to an index.
		for (int i = 0; i < vq_c.length; i++) {
			ImageView iV = (ImageView) findViewById(vq_id[i]);
			iV.setOnClickListener(this);
		}
		// 广告栏组件
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		// group holds the indicator dots; each rebuild clears and refills it.
		group = (ViewGroup) findViewById(R.id.viewGroup);
	}

	/**
	 * 重新刷新小区广告栏
	 */
	private void reFreshVilCity() {
		// 重新开始广播切换
		v_count = 0;
		// 判断小区信息是否为空
		if (!"".equals(APP.getNowCommunityKeyNum(this))) {
			// 重新获取列表
			loadAdvertList();
		} else {
			// With no community key, no request is sent and the current adverts stay, but v_count
			// has already been reset to 0.
			ToastUtil.showShortToast(this, "小区广告栏数据切换失败！");
		}

	}

	/**
	 * 注销广播接收
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mRefreshBroadcastReceiver);
		// Interrupting ends the timer loop through the InterruptedException thrown by sleep.
		// Without it, the thread would go on posting after the screen closes.
		thread1.interrupt();
	}

	/**
	 * 获取广告栏消息
	 */
	private void loadAdvertList() {
		// Each request carries the action name, the advert type and the current community key, and
		// opens a new thread.
		Bundle data = new Bundle();
		data.putString("action", "GetAdvertList");
		data.putString("AdvertType", "一键查询");
		// 小区链接顺序码
		data.putString("CommunityKeyNum", APP.getNowCommunityKeyNum(this));
		// 打开线程
		ThreadAdvertList threadAdvertList = new ThreadAdvertList(this, data);
		threadAdvertList.start();
	}

	/**
	 * 初始化ViewPager
	 */
	private void initViewPager() {
		// Begins with one default background image. That image is the only page when advertImg is
		// null, which happens before any reply and after VIL_AFAIL.
		group.removeAllViews();
		List<View> advPics = new ArrayList<View>();
		ImageView iv = new ImageView(this);
		iv.setBackgroundResource(R.drawable.weather_bg_default);
		advPics.add(iv);
		// 判断广告栏图片地址数组是否空
		if (advertImg != null) {
			// With advert data the placeholder is dropped, so an empty advertImg array gives a
			// pager with no pages and no dots.
			advPics.clear();
			for (int i = 0; i < advertImg.length; i++) {
				// 广告栏顺序码
				final int count = i;

				View view = LayoutInflater.from(this).inflate(
						R.layout.vil_viewpage_item, null);
				ImageView img = (ImageView) view.findViewById(R.id.imageView1);
				ImageLoader.getInstance().displayImage(advertImg[i], img,
						optionsBA);
				// Every advert gets a page, but only one whose URL is not empty, -1 or # gets a
				// click handler.
				advPics.add(view);
				// 判断广告栏访问链接是否为空
				if (!"".equals(advertUrl[count])
						&& !"-1".equals(advertUrl[count])
						&& !"#".equals(advertUrl[count])) {
					// 监听用户点击广告栏的行为
					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 将需要Bundle串的信息封装成Bundle对象
							Bundle bundle = new Bundle();
							// 将要加载标题封装起来
							bundle.putString("title", advertTitle[count]);
							// 将要加载网页地址封装起来
							bundle.putString("uri", advertUrl[count]);
							// 获取意图，显示加载网页
							Intent intent = new Intent(Vil_Query.this,
									MyWebView.class);
							// 将数据传输给下一个Activity
							intent.putExtras(bundle);
							// 切换Activity
							startActivity(intent);

							// 广告栏计数
							// 将参数打包，作为参数传给加载线程
							Bundle data = new Bundle();
							// Each click reports the advert's key number in a separate AdvertCount
							// request, started after the web page opens.
							data.putString("AdvertKeyNum", advertKeyNum[count]);
							data.putString("action", "AdvertCount");
							// 打开线程
							ThreadAdvertCount threadAdvertCount = new ThreadAdvertCount(
									Vil_Query.this, data);
							threadAdvertCount.start();
						}
					});
				}
			}
		}

		// With three adverts this makes three dots, the first one selected; with a single page no
		// dots are drawn.
		imageViews = new ImageView[advPics.size()];

		if (imageViews.length > 1) {
			// 为每张图片创建一个指示点
			for (int i = 0; i < advPics.size(); i++) {
				imageView = new ImageView(this);
				imageView
						.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
				imageView.setPadding(5, 5, 5, 5);
				// 将ImageView对象赋值给ImageView类型的数组
				imageViews[i] = imageView;
				if (i == 0) {
					// 默认选中的是第一张图片，此时第一个小圆点是选中状态，其余是未选中
					imageViews[i].setImageResource(R.drawable.dot_selected);
				} else {
					imageViews[i].setImageResource(R.drawable.dot_none);
				}
				group.addView(imageViews[i]);
			}
		}

		// Every rebuild replaces the adapter and the page listener with fresh ones.
		viewPager.setAdapter(new MyPagerAdapter(advPics));
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
	}

	/**
	 * 当前小区广播接收
	 */
	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("action.refreshVillage")) {
				reFreshVilCity();
			}
		}
	};

	@Override
	public void onClick(View v) {
		for (int i = 0; i < vq_c.length; i++) {
			if (v.getId() == vq_id[i]) {
				Intent intent = new Intent(this, vq_c[i]);

				TextView tv = (TextView) findViewById(vq_tv_id[i]);
				vq_tv = tv.getText().toString();
				// The static fields keep the last tap, and the same values also go into the intent
				// extras.
				uri_int = i;
				intent.putExtra("title", vq_tv).putExtra("uri_int", i);
				startActivity(intent);
			}
		}
	}

	/**
	 * 广告栏指示点联动
	 */
	private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// v_count becomes the swiped position, so the next timer tick shows this same page and
			// only the tick after advances. With three pages, swiping to page 2 means the next
			// tick stays on 2 and the one after goes to 0.
			what.getAndSet(position);
			v_count = position;
			// The selected dot is set on every pass and each other dot is cleared, so exactly one
			// dot ends up marked.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[position].setImageResource(R.drawable.dot_selected);
				if (position != i) {
					imageViews[i].setImageResource(R.drawable.dot_none);
				}
			}
		}

	}

	/**
	 *
	 * 主线程消息队列处理
	 *
	 */
	private static class MsgHandler extends android.os.Handler {

		//引用当前Activity
		Vil_Query act = null;

		public MsgHandler(Vil_Query act) {
			this.act = act;
		}

		@Override
		public void handleMessage(Message msg) {
			// 处理消息
			super.handleMessage(msg);
			// 判断消息类型
			switch (msg.what) {
				case MSG.VIEWPAGER_MOVE:
					// 滚动广告栏
					act.viewPager.setCurrentItem(act.v_count);
					act.what.getAndSet(act.v_count);
					for (int i = 0; i < act.imageViews.length; i++) {
						act.imageViews[act.v_count]
								.setImageResource(R.drawable.dot_selected);
						if (act.v_count != i) {
							act.imageViews[i]
									.setImageResource(R.drawable.dot_none);
						}
					}
					// Wraps after the last page: with three pages, v_count runs 1, 2, 0, 1 and so
					// on from its starting value of 1.
					if (act.v_count >= act.imageViews.length - 1) {
						act.v_count = 0;
					} else {
						act.v_count++;
					}
					break;

				// Clearing the images makes initViewPager fall back to the single placeholder
				// page.
				case MSG.VIL_AFAIL:
					// 清空广告栏图片数组
					act.advertImg = null;
					// 刷新当前广告栏
					act.initViewPager();
					break;

				case MSG.VIL_ASUCCESS:
					// 获取广告栏消息
					// 强制类型转换
					// 开辟内存，保存强制转换对象
					AdvertListData aData = (AdvertListData) msg.obj;
					// 从传入对象获取并保存数据数组
					act.advertKeyNum = aData.getkeyNum();
					act.advertTitle = aData.getadvertTitle();
					act.advertImg = aData.getadvertImg();
					act.advertUrl = aData.getadvertUrl();
					// 刷新当前广告栏
					act.initViewPager();
					break;

				default:
					break;
			}

		}// END UI Thread消息循环处理

	}

	/**
	 * Runs on a plain thread and only sends messages; every view change happens when MsgHandler
	 * runs on the main thread.
	 */
	public class MyVPThread implements Runnable {
		public void run() {
			while (true) {
				try {
					Thread.sleep(5000);
					// 开辟消息空间，用于发布消息
					Message message = new Message();
					// 配置消息的类型，用于判断消息
					message.what = MSG.VIEWPAGER_MOVE;
					// 发送实时消息（广告栏尚未加载时跳过）
					if (imageViews != null && imageViews.length > 1) {
						handler.sendMessage(message);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					// Returning ends the thread. An interrupt that lands outside sleep is still
					// caught, because the next sleep throws at once.
					return;
				}

			}
		}
	}

}
