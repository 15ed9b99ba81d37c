/*
 * Shows the home-decoration screen, with a rotating advert pager on top and a grid of decoration
 * types that each open Cir_HomeDec_List. onCreate registers a receiver for
 * "action.refreshVillage", then starts two worker threads: one loads the adverts of the current
 * community and one loads the type list. Both post their results to MsgHandler on the main thread.
 * Advert results rebuild the pager through initViewPager, which starts MyVPThread once; the
 * handler answers that thread's ticks by advancing v_count and the dots. onDestroy unregisters the
 * receiver and interrupts the rotation thread.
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
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalvador.shequzhanggui.adapter.MyPagerAdapter;
import com.jalvador.shequzhanggui.data.AdvertListData;
import com.jalvador.shequzhanggui.data.HomeDecorationData;
import com.jalvador.shequzhanggui.data.ServerAPI;
import com.jalvador.shequzhangguicontext.APP;
import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.thread.ThreadAdvertCount;
import com.jalvador.thread.ThreadAdvertList;
import com.jalvador.tool.Utility;
import com.jalvador.util.NetUtil;
import com.jalvador.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class Cir_HomeDecoRation extends BaseActivity implements
		OnItemClickListener {

	private ProgressBar mBar;
	private GridView mGridView;
	private ImageView backIV, myDoDecorationIV;
	private TextView titleTV;
	private ViewPager viewPager;

	/**
	 * These arrays are filled from the type-list reply; grid position i shows img[i] and passes
	 * keyNum[i] and decorateTypeName[i] when tapped.
	 */
	private String[] keyNum, decorateTypeName, decorateTypeNum, img;
	private MyGridViewAdapter myGridViewAdapter;
	/**
	 * There are six local drawables; getData uses only the length of this array, to cap the number
	 * of grid cells.
	 */
	private int[] itemImg = new int[] { R.drawable.cir_homedecoration1,
			R.drawable.cir_homedecoration2, R.drawable.cir_homedecoration3,
			R.drawable.cir_homedecoration4, R.drawable.cir_homedecoration5,
			R.drawable.cir_homedecoration6 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 无title
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.cir_homedecoration);
		// Assigned before either load starts, because both worker threads post to this handler.
		this.handler = new MsgHandler(this);
		// 广播消息
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.refreshVillage");
		// Registered here and unregistered in onDestroy. A broadcast reloads only the advert
		// pager, never the type grid.
		registerReceiver(mRefreshBroadcastReceiver, intentFilter);
		initBasic();
		// Looked up before the loads start, since initViewPager uses both views when the advert
		// reply arrives.
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		group = (ViewGroup) findViewById(R.id.viewGroup);
		// 刷新广告栏
		loadAdvertList();
		loadDecorateTypeList();
	}

	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("action.refreshVillage")) {
				reFreshVilCity();
			}
		}
	};

	private void reFreshVilCity() {
		// An empty community key skips the reload and only shows a toast.
		if (!"".equals(APP.getNowCommunityKeyNum(this))) {
			loadAdvertList();
		} else {
			ToastUtil.showShortToast(this, "小区广告栏数据切换失败！");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 注销广播监听
		unregisterReceiver(mRefreshBroadcastReceiver);
		// Interrupting wakes MyVPThread from its sleep, and its catch block returns, which ends
		// the loop. thread1 stays null when no advert reply ever arrived.
		if (thread1 != null) {
			thread1.interrupt();
		}
	}

	/**
	 * The community key is read at call time, so a reload after the refresh broadcast asks for the
	 * adverts of whatever community APP holds then.
	 */
	private void loadAdvertList() {
		Bundle bundle = new Bundle();
		bundle.putString("action", "GetAdvertList");
		bundle.putString("AdvertType", "家庭装饰");
		bundle.putString("CommunityKeyNum", APP.getNowCommunityKeyNum(this));
		ThreadAdvertList threadAdvertList = new ThreadAdvertList(this, bundle);
		threadAdvertList.start();
	}

	/**
	 * Holds one dot per page; the slots are filled only when there is more than one page.
	 */
	private ImageView[] imageViews = null;
	private ImageView imageView;
	/**
	 * Holds the index of the page last selected, either by the user or by the rotation tick.
	 */
	private AtomicInteger what = new AtomicInteger(0);
	private ViewGroup group;
	private LayoutInflater inflater;
	private Thread thread1;
	/**
	 * Index of the page that the next -101 tick shows. It starts at 1 because page 0 is already
	 * visible, and with three adverts it cycles 1, 2, 0, 1. initViewPager sets it back to 1.
	 */
	private int v_count = 1;

	private String[] advertKeyNum, advertTitle, advertImg, advertUrl;

	/**
	 * Rebuilds the pages, dots and adapter from the current advert arrays. Without adverts the
	 * only page is a default background image.
	 */
	private void initViewPager() {
		group.removeAllViews();// 这是关键，每次更新广告条都先要删除，不然会重复很多
		List<View> advPics = new ArrayList<View>();
		ImageView iv = new ImageView(this);
		iv.setBackgroundResource(R.drawable.weather_bg_default);
		advPics.add(iv);
		// With adverts the placeholder is dropped and each advert gets one inflated page, whose
		// image ImageLoader loads from advertImg[j]; three adverts give three pages.
		if (advertImg != null) {
			advPics.clear();
			for (int j = 0; j < advertImg.length; j++) {
				final int count = j;
				View view = LayoutInflater.from(this).inflate(
						R.layout.vil_viewpage_item, null);
				ImageView img = (ImageView) view.findViewById(R.id.imageView1);
				ImageLoader.getInstance().displayImage(advertImg[j], img,
						optionsBA);
				advPics.add(view);
				// Pages whose URL is empty, "-1" or "#" get no click listener. A tap opens
				// MyWebView with that advert's title and URL and starts ThreadAdvertCount with its
				// key, using the count captured for that page.
				if (!"".equals(advertUrl[count])
						&& !"-1".equals(advertUrl[count])
						&& !"#".equals(advertUrl[count])) {
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putString("title", advertTitle[count]);
							bundle.putString("uri", advertUrl[count]);
							Intent intent = new Intent(
									Cir_HomeDecoRation.this, MyWebView.class);
							intent.putExtras(bundle);
							Cir_HomeDecoRation.this.startActivity(intent);
							// 增加广告点击量
							Bundle bundle2 = new Bundle();
							bundle2.putString("AdvertKeyNum",
									advertKeyNum[count]);
							bundle2.putString("action", "AdvertCount");
							// 开启广告计数线程
							ThreadAdvertCount threadAdvertCount = new ThreadAdvertCount(
									Cir_HomeDecoRation.this, bundle2);
							threadAdvertCount.start();
						}
					});
				}
			}
		}

		// With three pages, three 20 by 20 dots are added to group and the first is marked
		// selected to match page 0; with a single page no dot is added.
		imageViews = new ImageView[advPics.size()];
		if(imageViews.length>1){
			for (int i = 0; i < advPics.size(); i++) {
				imageView = new ImageView(this);
				LayoutParams lp = new LayoutParams(20, 20);
				imageView.setLayoutParams(lp);
				imageView.setPadding(5, 5, 5, 5);
				imageViews[i] = imageView;
				if (i == 0) {
					imageViews[i].setImageResource(R.drawable.dot_selected);
				} else {
					imageViews[i].setImageResource(R.drawable.dot_none);
				}
				group.addView(imageViews[i]);
			}
		}
		// A new adapter on each call replaces any pages from an earlier advert reply.
		viewPager.setAdapter(new MyPagerAdapter(advPics));
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		// The new pager shows page 0, so the next tick shows page 1.
		v_count = 1;
		// Started only here, after imageViews is assigned, because its loop reads
		// imageViews.length; only the first call starts it, and onDestroy interrupts it.
		if (thread1 == null) {
			thread1 = new Thread(new MyVPThread());
			thread1.start();
		}
	}

	/**
	 * Every five seconds it asks the handler to show the next advert page with message -101,
	 * until it is interrupted.
	 */
	public class MyVPThread implements Runnable {
		@Override
		public void run() {
			while (true) {
				try {
					Thread.sleep(5000);
					Message message = new Message();
					message.what = MSG.VIEWPAGER_MOVE;
					// 用来切换界面,切换间隔为5s
					if (imageViews.length > 1) {
						handler.sendMessage(message);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				}
			}
		}
	}

	private final class GuidePageChangeListener implements OnPageChangeListener {
		/**
		 * 当用户切换界面时，判断当前被选中的是哪一界面，然后改变选中圆点
		 */
		@Override
		public void onPageSelected(int index) {
			what.getAndSet(index);
			// Marks the dot at index as selected and every other dot as unselected, the same
			// update the handler makes on a rotation tick.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[index].setImageResource(R.drawable.dot_selected);
				if (index != i) {
					imageViews[i].setImageResource(R.drawable.dot_none);
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}
	}

	/**
	 * Always requests page 1 with MSG.PAGECOUNT entries for the current community; no later pages
	 * are requested here.
	 */
	private void loadDecorateTypeList() {
		Bundle bundle = new Bundle();
		bundle.putString("action", "GetDecorateTypeList");
		bundle.putString("pageNum", "1");
		bundle.putString("pageCount", MSG.PAGECOUNT);
		bundle.putString("CommunityKeyNum", APP.getNowCommunityKeyNum(this));
		ThreadGetDecorateTypeList thread = new ThreadGetDecorateTypeList(this,
				bundle);
		thread.start();
	}

	private static class MsgHandler extends Handler {
		Cir_HomeDecoRation act;

		public MsgHandler(Cir_HomeDecoRation act) {
			this.act = act;
		}

		/**
		 * Runs on the main thread, for the results of both worker threads and for the rotation
		 * ticks.
		 */
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG.FAIL:
				act.mBar.setVisibility(View.GONE);
				ToastUtil.showLongToast(act, "没有数据");
				break;
			case MSG.SUCCESS:
				HomeDecorationData result = (HomeDecorationData) msg.obj;
				act.keyNum = result.getkeyNum();
				act.decorateTypeName = result.getdecorateTypeName();
				act.decorateTypeNum = result.getdecorateTypeNum();
				act.img = result.getimg();
				// getData needs img, which is set just above.
				// Utility.setGridViewHeightBasedOnChildren is called after setAdapter so that it
				// works on the new adapter.
				act.myGridViewAdapter = act.new MyGridViewAdapter(act,
						act.getData());
				act.mGridView.setAdapter(act.myGridViewAdapter);
				Utility.setGridViewHeightBasedOnChildren(act.mGridView);
				act.mBar.setVisibility(View.GONE);
				act.mGridView.setVisibility(View.VISIBLE);
				break;
			// A failed advert load clears advertImg, so initViewPager falls back to the
			// placeholder page.
			case MSG.VIL_AFAIL:
				act.advertImg = null;
				act.initViewPager();
				break;
			// ----------------------广告栏动态刷新----------------------
			case MSG.VIL_ASUCCESS:
				AdvertListData aData = (AdvertListData) msg.obj;
				act.advertKeyNum = aData.getkeyNum();
				act.advertTitle = aData.getadvertTitle();
				act.advertImg = aData.getadvertImg();
				act.advertUrl = aData.getadvertUrl();
				act.initViewPager();
				break;
			// ----------------------广告栏动态刷新----------------------
			case MSG.VIEWPAGER_MOVE:
				// 切换到下一张广告并更新圆点
				act.viewPager.setCurrentItem(act.v_count);
				act.what.getAndSet(act.v_count);
				for (int i = 0; i < act.imageViews.length; i++) {
					act.imageViews[act.v_count]
							.setImageResource(R.drawable.dot_selected);
					if (act.v_count != i) {
						act.imageViews[i].setImageResource(R.drawable.dot_none);
					}
				}
				if (act.v_count < act.imageViews.length - 1) {
					act.v_count = act.v_count + 1;
				} else {
					act.v_count = 0;
				}
				break;
			default:
				break;
			}
		}

	}

	private void initBasic() {
		titleTV = (TextView) findViewById(R.id.ct_title);
		backIV = (ImageView) findViewById(R.id.ct_arrow);
		titleTV.setText("家庭装饰");
		backIV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Cir_HomeDecoRation.this.finish();
			}
		});
		// Grid taps are handled by this activity's onItemClick.
		mGridView = (GridView) findViewById(R.id.mGridView);
		mGridView.setOnItemClickListener(this);
		mBar = (ProgressBar) findViewById(R.id.mProBar);
		// This image opens Cir_HomeDec_MyDoDecoration.
		myDoDecorationIV = (ImageView) findViewById(R.id.mydodecoration);
		myDoDecorationIV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Cir_HomeDecoRation.this,
						Cir_HomeDec_MyDoDecoration.class);
				Cir_HomeDecoRation.this.startActivity(intent);
			}
		});
	}

	// 新建集合并添加数据
	private List<Map<String, Object>> getData() {
		// Creates one entry per local drawable in itemImg, so the grid has at most six cells, and
		// no more than the decoration types the server returned.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < itemImg.length && i < img.length; i++) {
			map = new HashMap<String, Object>();
			map.put("itemImg", itemImg[i]);
			list.add(map);
		}
		return list;
	}

	public class MyGridViewAdapter extends BaseAdapter {
		private List<Map<String, Object>> list;
		private Context context;

		public MyGridViewAdapter(Context context,
				List<Map<String, Object>> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Map<String, Object> getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh view is inflated on every call, so convertView is not reused. The picture
			// comes from the server URL img[position], not from the drawable stored in the map.
			View view = LayoutInflater.from(context).inflate(
					R.layout.cir_homedecoration_item, null);
			if (view != null) {
				ImageView itemImg = (ImageView) view
						.findViewById(R.id.itemImg);
				ImageLoader.getInstance().displayImage(img[position], itemImg);
			}

			return view;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		// position indexes the type arrays from the last SUCCESS reply; Cir_HomeDec_List reads
		// both keys from its extras in initBasic.
		bundle.putString("DecorateTypeKeyNum", keyNum[position]);
		bundle.putString("DecorateTypeName", decorateTypeName[position]);
		Intent intent = new Intent(Cir_HomeDecoRation.this,
				Cir_HomeDec_List.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	public class ThreadGetDecorateTypeList extends Thread {
		Bundle bundle;
		BaseActivity activity;

		public ThreadGetDecorateTypeList(BaseActivity activity, Bundle bundle) {
			this.bundle = bundle;
			this.activity = activity;
		}

		public void run() {
			super.run();

			// Without a network the error goes to errHandler, and handler receives -1.
			boolean networkAvailable = NetUtil.isNetworkConnected(activity);
			if (!networkAvailable) {
				Message err = activity.errHandler.obtainMessage();
				activity.errHandler.sendMessage(err);
				activity.handler.sendEmptyMessage(MSG.FAIL);
			} else {
				// The message stays MSG.FAIL unless getMsg() returns "1"; in that case the handler
				// only hides the progress bar and shows a toast, and the grid stays hidden.
				final Message msg = activity.handler.obtainMessage();
				msg.what = MSG.FAIL;
				String action = bundle.getString("action");
				String CommunityKeyNum = bundle.getString("CommunityKeyNum");
				String pageNum = bundle.getString("pageNum");
				String pageCount = bundle.getString("pageCount");
				HomeDecorationData result = ServerAPI.getDecorateTypeList(
						action, pageNum, pageCount, CommunityKeyNum);
				if ("1".equals(result.getMsg())) {
					msg.what = MSG.SUCCESS;
					msg.obj = result;
				}
				activity.handler.sendMessage(msg);
			}
		};
	}

}
