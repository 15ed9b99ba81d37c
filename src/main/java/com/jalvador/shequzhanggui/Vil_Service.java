/*
 * Shows the community affairs screen: an auto-playing advert banner above a list of article
 * categories. onCreate starts two background loads, ThreadAdvertList for adverts and MYThread for
 * categories, and MsgHandler turns their results into the banner or the list. A broadcast with
 * action "action.refreshVillage" reloads only the banner. One MyVPThread posts a move message
 * every five seconds, and the handler shows page v_count and advances it; onPageSelected also sets
 * v_count when the user swipes.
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
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalvador.shequzhanggui.adapter.MyPagerAdapter;
import com.jalvador.shequzhanggui.data.AdvertListData;
import com.jalvador.shequzhanggui.data.ArtListData;
import com.jalvador.shequzhanggui.data.ServerAPI;
import com.jalvador.shequzhangguicontext.APP;
import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.thread.ThreadAdvertCount;
import com.jalvador.thread.ThreadAdvertList;
import com.jalvador.util.NetUtil;
import com.jalvador.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/** 社区政务 */
public class Vil_Service extends BaseActivity implements OnItemClickListener {
	private ProgressBar mBar;
	private SimpleAdapter adapter;
	private ListView mListView;
	/**
	 * The category arrays are filled together from one ArtListData, and the advert arrays from one
	 * AdvertListData. Index i means the same entry across each set, and initViewPager reads
	 * advertUrl, advertTitle and advertKeyNum at every index of advertImg.
	 */
	private String[] keynum, artTypeName, artTypeNum, advertKeyNum, advertImg,
			advertUrl, advertTitle;
	/**
	 * There is one slot per banner page, but the slots hold dot views only when there are two or
	 * more pages.
	 */
	private ImageView[] imageViews = null;
	private ViewPager viewPager;
	private ViewGroup group;
	private ImageView imageView = null;
	private AtomicInteger what = new AtomicInteger(0);
	private View vp1;
	private LayoutInflater inflater;
	private Thread thread1;
	/**
	 * Index of the page the next autoplay tick will show. It starts at 1, so the first tick moves
	 * off the first page.
	 */
	private int v_count = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.vil_service);
		// The handler must be set before either loader thread starts, because both post to it.
		handler = new MsgHandler(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.refreshVillage");
		// Registered here and unregistered in onDestroy, so each creation is paired with exactly
		// one unregister.
		registerReceiver(mRefreshBroadcastReceiver, intentFilter);
		initBasic();
		// viewPager and group are looked up before loadAdvertList starts, because initViewPager
		// uses both when the advert reply arrives.
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		group = (ViewGroup) findViewById(R.id.viewGroup);
		loadAdvertList();
		loadData();
	}

	private void reFreshVilCity() {
		// Resetting to 0 makes the next tick start at the first page of the reloaded banner, which
		// may have fewer pages than before.
		v_count = 0;
		// Without a current community key the banner is left as it is and only a toast is shown.
		if (!"".equals(APP.getNowCommunityKeyNum(this))) {
			loadAdvertList();
		} else {
			ToastUtil.showShortToast(this, "小区广告栏数据切换失败！");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mRefreshBroadcastReceiver);
		// Interrupting ends MyVPThread, which returns when its sleep throws InterruptedException.
		if (thread1 != null) thread1.interrupt();
	}

	/** 广播，用于刷新广告栏数据 */
	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("action.refreshVillage")) {
				reFreshVilCity();
			}
		}
	};

	private void loadAdvertList() {
		Bundle bundle = new Bundle();
		bundle.putString("action", "GetAdvertList");
		bundle.putString("AdvertType", "社区政务");
		// Adverts are requested for the community currently stored in APP, so changing it and
		// broadcasting the refresh action swaps the banner.
		bundle.putString("CommunityKeyNum", APP.getNowCommunityKeyNum(this));
		ThreadAdvertList threadAdvertList = new ThreadAdvertList(Vil_Service.this, bundle);
		threadAdvertList.start();

	}

	/** 初始化广告栏 */
	private void initViewPager() {
		group.removeAllViews();
		List<View> advPics = new ArrayList<View>();
		// A default background page stands in when advertImg is null, as after VIL_AFAIL; it is
		// dropped when adverts exist.
		ImageView iv = new ImageView(this);
		iv.setBackgroundResource(R.drawable.weather_bg_default);
		advPics.add(iv);
		ImageView img;
		if (advertImg != null) {
			advPics.clear();
			for (int i = 0; i < advertImg.length; i++) {
				// count is a final copy of i, so each click listener keeps its own advert index.
				final int count = i;
				View view = LayoutInflater.from(this).inflate(
						R.layout.vil_viewpage_item, null);
				img = (ImageView) view.findViewById(R.id.imageView1);
				ImageLoader.getInstance().displayImage(advertImg[i], img,
						optionsBA);
				advPics.add(view);
				// Pages whose URL is empty, "-1" or "#" get no click listener and do nothing when
				// tapped.
				if (!"".equals(advertUrl[count]) && !"-1".equals(advertUrl[count]) && !"#".equals(advertUrl[count])) {
					view.setOnClickListener(new View.OnClickListener() {
	
						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putString("title", advertTitle[count]);
							bundle.putString("uri", advertUrl[count]);
							Intent intent = new Intent(Vil_Service.this, MyWebView.class);
							intent.putExtras(bundle);
							startActivity(intent);
							// After the web page opens, a separate thread sends an AdvertCount
							// request with this advert's key.
							Bundle data = new Bundle();
							data.putString("AdvertKeyNum", advertKeyNum[count]);
							data.putString("action", "AdvertCount");
							ThreadAdvertCount threadAdvertCount = new ThreadAdvertCount(
									Vil_Service.this, data);
							threadAdvertCount.start();
						}
					});
				}
			}
		}
		// With a single page no dots are drawn and the one slot stays null. With more pages the
		// first dot starts selected.
		imageViews = new ImageView[advPics.size()];
		if (imageViews.length > 1) {
			for (int i = 0; i < advPics.size(); i++) {
				imageView = new ImageView(this);
				imageView.setLayoutParams(new LayoutParams(20, 20));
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

		viewPager.setAdapter(new MyPagerAdapter(advPics));
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		// Only the first call starts the autoplay thread. Later reloads reuse it, and it reads
		// imageViews again on each tick.
		if (thread1 == null) {
			thread1 = new Thread(new MyVPThread());
			thread1.start();
		}

	}

	/** 自动播放广告栏 */
	public class MyVPThread implements Runnable {
		@Override
		public void run() {
			while (true) {
				try {
					Thread.sleep(5000);
					Message message = new Message();
					message.what = MSG.VIEWPAGER_MOVE;
					// Moves are posted only when the banner has more than one page, so a lone
					// placeholder never moves.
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

	/** 获取Server数据 */
	private void loadData() {
		Bundle bundle = new Bundle();
		bundle.putString("action", "GetArtTypeList");
		MYThread mThread = new MYThread(Vil_Service.this, bundle);
		mThread.start();
	}

	/** 初始化Adapter */
	private void initAdapter() {
		// The list is rebuilt from artTypeName each time categories arrive, one row per name.
		adapter = new SimpleAdapter(Vil_Service.this, getData(),
				R.layout.vil_service_item, new String[] { "title" },
				new int[] { R.id.title });

	}

	/** 初始化界面数据 */
	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < artTypeName.length; i++) {
			map = new HashMap<String, Object>();
			map.put("title", artTypeName[i]);
			list.add(map);
		}

		return list;
	}

	/** 初始化头部控件 */
	private void initBasic() {
		TextView t = (TextView) findViewById(R.id.ct_title);
		t.setText("社区政务");
		ImageView iv_back = (ImageView) findViewById(R.id.ct_arrow);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.ct_arrow) {
					finish();
				}
			}
		});
		mBar = (ProgressBar) findViewById(R.id.m_proBar);
		mListView = (ListView) findViewById(R.id.m_listView);
		mListView.setOnItemClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Category articles need a logged-in user, which means APP's login flag must equal "登录".
		// Otherwise notice2 is shown and Personal_Information opens.
		if ("登录".equals(APP.getIsLogin(this))) {
			Bundle bundle = new Bundle();
			bundle.putString("title", artTypeName[position]);
			// This plain ListView indexes keynum and artTypeName directly by position. keynum
			// becomes the ArtTypeKeyNum extra that Vil_Ser_List reads.
			bundle.putString("ArtTypeKeyNum", keynum[position]);
			Intent intent = new Intent(Vil_Service.this, Vil_Ser_List.class);
			intent.putExtras(bundle);
			startActivity(intent);
		} else {

			ToastUtil.showShortToast(this,
					getResources().getString(R.string.notice2));
			Intent intent = new Intent(this, Personal_Information.class);
			startActivity(intent);
		}

	}

	private final class GuidePageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// A swipe stores the new page in v_count, so the next tick selects that same page
			// again and the tick after it moves on.
			what.getAndSet(position);
			v_count = position;
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[position].setImageResource(R.drawable.dot_selected);
				if (position != i) {
					imageViews[i].setImageResource(R.drawable.dot_none);
				}
			}
		}

	}

	private static class MsgHandler extends Handler {
		Vil_Service act;

		public MsgHandler(Vil_Service act) {
			this.act = act;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {

			case MSG.VIL_ASUCCESS:

				AdvertListData aData = (AdvertListData) msg.obj;

				// All four advert arrays are replaced from the reply before the banner is rebuilt.
				act.advertKeyNum = aData.getkeyNum();
				act.advertTitle = aData.getadvertTitle();
				act.advertImg = aData.getadvertImg();
				act.advertUrl = aData.getadvertUrl();
				act.initViewPager();
				break;
			case MSG.VIL_AFAIL:
				// Clearing advertImg makes initViewPager fall back to the single placeholder page.
				act.advertImg = null;
				act.initViewPager();
				break;
			case MSG.VIEWPAGER_MOVE:
				// Shows page v_count and highlights its dot, then advances v_count and wraps to 0
				// after the last page. Example: with 3 pages and v_count 2, page 2 is shown and
				// v_count becomes 0.
				act.viewPager.setCurrentItem(act.v_count);
				act.what.getAndSet(act.v_count);
				for (int i = 0; i < act.imageViews.length; i++) {
					act.imageViews[act.v_count]
							.setImageResource(R.drawable.dot_selected);
					if (act.v_count != i) {
						act.imageViews[i].setImageResource(R.drawable.dot_none);
					}
				}
				if (act.v_count >= act.imageViews.length - 1) {
					act.v_count = 0;
				} else {
					act.v_count++;
				}
				break;

			case MSG.FAIL:
				// Unlike SUCCESS, this case leaves the list's visibility unchanged.
				act.mBar.setVisibility(View.GONE);
				ToastUtil.showShortToast(act, "当前没有内容");
				break;
			case MSG.SUCCESS:
				ArtListData datas = (ArtListData) msg.obj;
				act.keynum = datas.getKeyNum();
				act.artTypeName = datas.getartTypeName();
				act.artTypeNum = datas.getartTypeNum();
				act.initAdapter();
				act.mListView.setAdapter(act.adapter);
				act.mListView.setVisibility(View.VISIBLE);
				act.mBar.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}

	}

	private class MYThread extends Thread {
		Bundle bundle;
		BaseActivity context;

		public MYThread(BaseActivity context, Bundle bundle) {
			this.bundle = bundle;
			this.context = context;
		}

		@Override
		public void run() {
			super.run();
			if (!NetUtil.isNetworkConnected(context)) {
				// Without a network errHandler is told, and the handler gets -1.
				Message err = context.errHandler.obtainMessage();
				context.errHandler.sendMessage(err);
				context.handler.sendEmptyMessage(MSG.FAIL);
			} else {
				Message msg = context.handler.obtainMessage();
				// The message starts as FAIL and becomes SUCCESS, carrying the categories, only
				// when the server's msg equals "1".
				msg.what = MSG.FAIL;
				String action = bundle.getString("action");
				// The community key is read at request time, so the categories match the community
				// selected in APP when the thread runs.
				String CommunityKeyNum = APP.getNowCommunityKeyNum(Vil_Service.this);
				ArtListData result = ServerAPI.getArtTypeList(action,
						APP.getLoginName(context), APP.getPassword(context),
						CommunityKeyNum);
				if ("1".equals(result.getMsg())) {
					msg.what = MSG.SUCCESS;
					msg.obj = result;
				}
				context.handler.sendMessage(msg);
			}

		}
	}
}
