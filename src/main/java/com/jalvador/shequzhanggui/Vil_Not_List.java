/*
 * Shows one page of community notices in a pull-to-refresh list above an advert carousel. onCreate
 * registers a refresh broadcast, requests notice page 1 and the advert list, and starts a ticker
 * thread. MsgHandler receives the results on the main thread and rebuilds the list adapter, the
 * pager or the current carousel page. Paging state lives in pageMoreNum and moreorback: the pull
 * callbacks request a neighbouring page, and initMB commits the new page number only after that
 * page arrives. v_count and imageViews are shared by the ticker, the swipe listener and the
 * handler.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalvador.shequzhanggui.adapter.MyPagerAdapter;
import com.jalvador.shequzhanggui.data.AdvertListData;
import com.jalvador.shequzhanggui.data.VilNoticeData;
import com.jalvador.shequzhangguicontext.APP;
import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.thread.ThreadAdvertCount;
import com.jalvador.thread.ThreadAdvertList;
import com.jalvador.thread.ThreadNGVilNotice;
import com.jalvador.util.ToastUtil;
import com.jalvador.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class Vil_Not_List extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private ImageView iv_back;
	private XListView mListView;
	private ProgressBar mBar;
	/**
	 * Stays true until the first SUCCESS or FAIL arrives, so the initial page-1 load neither
	 * shifts pageMoreNum nor stops the list's pull indicators.
	 */
	private boolean isFirst = true;
	/**
	 * Page number currently shown, starting at 1; the list holds only this page, because each
	 * SUCCESS replaces the adapter instead of appending to it.
	 */
	private int pageMoreNum = 1;
	/**
	 * Direction of the pending request: 0 for a refresh towards the previous page, 1 for loading
	 * the next one. initMB reads it when the page arrives.
	 */
	private int moreorback = 1;
	/**
	 * Parallel arrays from the last notice page; getData and onItemClick index them by the same
	 * row number.
	 */
	private String[] noticeTitles;
	private String[] noticeTypes;
	private String[] noticeTimes;
	private String[] noticeUrls;
	private MyAdapter myAdapter;
	private String titleString = "通知公告";
	private String NoticeType = "小区公告";
	private LayoutInflater inflater;
	private ViewPager viewPager;
	private View vp1;
	private ViewGroup group;
	private ImageView imageView = null;
	private ImageView[] imageViews = null;

	/**
	 * Parallel arrays from the last advert reply, indexed by page number in initViewPager.
	 */
	private String[] advertKeyNum;
	private String[] advertTitle;
	private String[] advertImg;
	private String[] advertUrl;

	private Thread thread1;
	// ==================viewPager ============================
	private AtomicInteger what = new AtomicInteger(0);
	/**
	 * Next carousel page to show. It starts at 1 because page 0 is already visible, so with three
	 * pages the ticks show pages 1, 2, 0, 1 and so on.
	 */
	private int v_count =1;
	// ==================== 接受广播 =========================
	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("action.refreshVillage")) {
				reFreshVilCity();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.vil_title4);
		// The handler is created before the ticker thread below, which posts to it.
		handler = new MsgHandler(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.refreshVillage");
		registerReceiver(mRefreshBroadcastReceiver, intentFilter); // 注册广播
		initBasic();
		loadData(Integer.toString(pageMoreNum));
		loadAdvertList();
		thread1 = new Thread(new MyVPThread());
		thread1.start();
	}

	/**
	 * Reloads the adverts for the currently chosen community when a refresh broadcast arrives; the
	 * notice list is left as it is.
	 */
	private void reFreshVilCity() {
		v_count =0;  // 轮播从第一张广告重新开始
		if(!"".equals(APP.getNowCommunityKeyNum(this))){
			loadAdvertList();
		}else{
			ToastUtil.showShortToast(this, "小区广告栏数据切换失败！");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mRefreshBroadcastReceiver); // 取消注册某个接收器
		// Interrupting wakes MyVPThread from its sleep, so its loop returns.
		thread1.interrupt();
	}

	/**
	 * Requests the advert list of type 通知公告 for the current community; MsgHandler handles the
	 * VIL_ASUCCESS or VIL_AFAIL reply by calling initViewPager.
	 */
	private void loadAdvertList() {
		Bundle bundle = new Bundle();
		bundle.putString("action", "GetAdvertList");
		bundle.putString("AdvertType", "通知公告");
		bundle.putString("CommunityKeyNum", APP.getNowCommunityKeyNum(this));
		ThreadAdvertList threadAdvertList = new ThreadAdvertList(this, bundle);
		threadAdvertList.start();
	}

	/**
	 * Builds one pager page per advert image, or a single placeholder image when advertImg is
	 * null, plus one indicator dot per page.
	 */
	private void initViewPager() {
		group.removeAllViews(); // 一定要删除所有的view,不然就会一直向后累加
		List<View> advPics = new ArrayList<View>();
		ImageView iv = new ImageView(this);
		iv.setBackgroundResource(R.drawable.weather_bg_default);
		advPics.add(iv);
		if (!(advertImg == null)) {
			advPics.clear(); // 传入参数之前也要删除所有的view,不然viewpager 页数会越来越多
			// advertUrl, advertTitle and advertKeyNum share this index, so they must be at least
			// as long as advertImg.
			for (int i = 0; i < advertImg.length; i++) {
				final int count=i;
				View view = LayoutInflater.from(this).inflate(
						R.layout.vil_viewpage_item, null);
				ImageView img = (ImageView) view.findViewById(R.id.imageView1);
				ImageLoader.getInstance().displayImage(advertImg[i], img,
						optionsBA);
				advPics.add(view);
				// Pages whose URL is empty, "-1" or "#" get no click listener; the others open the
				// URL in MyWebView and start a ThreadAdvertCount request with the advert's key.
				if (!"".equals(advertUrl[count]) && !"-1".equals(advertUrl[count]) && !"#".equals(advertUrl[count])) {
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Bundle bundle = new Bundle();
							bundle.putString("title", advertTitle[count]);
							bundle.putString("uri", advertUrl[count]);
							Intent intent = new Intent(Vil_Not_List.this,
									MyWebView.class);
							intent.putExtras(bundle);
							startActivity(intent);
							Bundle bundle2 = new Bundle();
							bundle2.putString("AdvertKeyNum",
									advertKeyNum[count]);
							bundle2.putString("action", "AdvertCount");
							ThreadAdvertCount threadAdvertCount = new ThreadAdvertCount(
									Vil_Not_List.this, bundle2);
							threadAdvertCount.start();
						}
					});
				}
			}
		}
		// Dots are created only for more than one page. With one page the single slot stays null,
		// but MyVPThread posts no -101 then, and the handler skips one sent before.
		imageViews = new ImageView[advPics.size()];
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
		}
		// A new adapter and listener are set on every reload, so the pager shows exactly the pages
		// built above.
		viewPager.setAdapter(new MyPagerAdapter(advPics));
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
	}

	/**
	 * Keeps the dots and the carousel position in step with manual swipes.
	 */
	private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			// A swipe sets v_count too, so the automatic ticks go on from the page swiped to.
			what.getAndSet(position);
			v_count = position;
			// Marks the selected dot and clears every other one; with 3 pages and position 2, dots
			// 0 and 1 become dot_none.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[position].setImageResource(R.drawable.dot_selected);
				if (position != i) {
					imageViews[i].setImageResource(R.drawable.dot_none);
				}
			}
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		public void onPageScrollStateChanged(int arg0) {

		}
	}

	/**
	 * Starts a notice request for the given page, using the fixed type NoticeType and the page
	 * size MSG.PAGECOUNT; MsgHandler consumes the SUCCESS or FAIL reply.
	 */
	private void loadData(String pageNum) {
		Bundle bundle = new Bundle();
		bundle.putString("NoticeType", NoticeType);
		bundle.putString("pageNum", pageNum);
		bundle.putString("pageCount", MSG.PAGECOUNT);
		ThreadNGVilNotice thread = new ThreadNGVilNotice(this, bundle);
		thread.start();
	}

	@Override
	public void onRefresh() {
		// A pull-down loads the page before the current one. On page 1 it reloads page 1 and stops
		// the indicators at once. On page 3 it requests page 2, and initMB lowers pageMoreNum to 2
		// only if that request succeeds.
		moreorback = 0;
		if (pageMoreNum == 1) {
			loadData(Integer.toString(pageMoreNum));
			onLoad();
		} else {
			loadData(Integer.toString(pageMoreNum - 1));
		}
	}

	@Override
	public void onLoadMore() {
		// Requests the next page; pageMoreNum moves up only when MsgHandler gets SUCCESS, so a
		// FAIL leaves the user on the same page.
		moreorback = 1;
		loadData(Integer.toString(pageMoreNum + 1));
	}

	private void initBasic() {
		TextView titleTV = (TextView) findViewById(R.id.ct_title);
		titleTV.setText(titleString);
		iv_back = (ImageView) this.findViewById(R.id.ct_arrow);
		iv_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (v.getId() == R.id.ct_arrow) {
					finish();
				}
			}
		});
		mBar = (ProgressBar) findViewById(R.id.proBar_vt3);
		mListView = (XListView) findViewById(R.id.xListView);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		group = (ViewGroup) findViewById(R.id.viewGroup);
	}

	/**
	 * Turns the notice arrays into row maps and adds the type and time prefixes; noticeTypes and
	 * noticeTimes must be at least as long as noticeTitles.
	 */
	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < noticeTitles.length; i++) {
			map = new HashMap<String, Object>();
			map.put("title", noticeTitles[i]);
			map.put("type", "类型：" + noticeTypes[i]);
			map.put("time", "时间：" + noticeTimes[i]);
			list.add(map);
		}
		return list;
	}

	/**
	 * Binds the row maps from getData to the vil_not_list row layout, reusing inflated rows
	 * through ViewHolder tags.
	 */
	public class MyAdapter extends BaseAdapter {
		Context context;
		List<Map<String, Object>> list;

		private MyAdapter(Context context, List<Map<String, Object>> list) {
			this.context = context;
			this.list = list;
		}

		public int getCount() { // 决定系统Item的数量
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A fresh row looks up its three TextViews once and stores them in the tag; recycled
			// rows reuse them.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.vil_not_list, null);
				holder = new ViewHolder();
				convertView.setTag(holder);
				holder.itemTitleTV = (TextView) convertView.findViewById(R.id.itemTitle);
				holder.itemTypeTV = (TextView) convertView.findViewById(R.id.itemType);
				holder.itemTimeTV = (TextView) convertView.findViewById(R.id.itemTime);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.itemTitleTV.setText((String)list.get(position).get("title"));
			holder.itemTypeTV.setText((String)list.get(position).get("type"));
			holder.itemTimeTV.setText((String)list.get(position).get("time"));
			return convertView;
		}
	}

	static class ViewHolder {
		TextView itemTitleTV;
		TextView itemTypeTV;
		TextView itemTimeTV;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
		Bundle bundle = new Bundle();
		bundle.putString("title", "详 情"); 
		// Rows are shifted by one, so list position 1 opens noticeUrls[0].
		bundle.putString("uri", noticeUrls[position-1]); 
		Intent intent = new Intent(Vil_Not_List.this,MyWebView.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Stops both pull indicators and stamps the time shown for the last refresh.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(getDate());
	}

	public String getDate() {
		// Day of week, date and time in the default locale, followed by a trailing space.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("E yyyy-MM-dd HH:mm:ss ");
		String date = sDateFormat.format(new java.util.Date());
		return date;
	}

	// ================================ Handler =============================// Handler
	private static class MsgHandler extends Handler {
		Vil_Not_List act;

		public MsgHandler(Vil_Not_List act) {
			this.act = act;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(!act.isFirst && (msg.what == MSG.SUCCESS || msg.what == MSG.FAIL)){	// 是首次进入就不取消下拉提示
				act.onLoad();
			}
			switch (msg.what) {
			case MSG.SUCCESS:
				VilNoticeData datas = (VilNoticeData) msg.obj;
				// This is checked before initMB runs, so the toast appears only for a refresh made
				// from page 1; a refresh from page 2 shows none even though it lands on page 1.
				if(act.moreorback == 0 && act.pageMoreNum == 1){				// 提示刷新成功
					ToastUtil.showShortToast(act, "刷新成功");
				}
				// The first reply is page 1, which pageMoreNum already holds; later replies move
				// pageMoreNum in the direction recorded by moreorback.
				if (act.isFirst) {
					act.isFirst = false;
				} else {
					act.initMB();
				}
				act.noticeTitles = datas.getNoticeTitle();
				act.noticeTypes = datas.getNoticeType();
				act.noticeTimes = datas.getNoticeTime();
				act.noticeUrls = datas.getUrl();
				act.myAdapter = act.new MyAdapter(act,act.getData());
				act.mListView.setAdapter(act.myAdapter);
				act.mListView.setVisibility(View.VISIBLE);
				act.mBar.setVisibility(View.GONE);
				break;
			case MSG.FAIL:
				act.mBar.setVisibility(View.GONE);
				// Later failures show the last-page toast and keep pageMoreNum, since initMB runs
				// only on SUCCESS.
				if (act.isFirst) {
					ToastUtil.showShortToast(act, "当前没有公告");
					act.isFirst = false;
				} else {
					ToastUtil.showShortToast(act, "已是最后一页!");
				}
				break;
			case MSG.VIL_ASUCCESS:		// 广告数据得到了
				AdvertListData aData=(AdvertListData) msg.obj;
				act.advertKeyNum = aData.getkeyNum();
				act.advertTitle = aData.getadvertTitle();
				act.advertImg = aData.getadvertImg();
				act.advertUrl = aData.getadvertUrl();
				act.initViewPager();
				break;
			case MSG.VIL_AFAIL:		// 广告数据没有得到
				// Clearing advertImg makes initViewPager fall back to the single placeholder page,
				// which also stops the carousel ticks.
				act.advertImg =null;
				act.initViewPager();
			break;
			case MSG.VIEWPAGER_MOVE:		// viewPager 轮播广告
				// A tick sent before a reload may find the placeholder alone, or fewer pages.
				if (act.imageViews.length <= 1) {
					break;
				}
				// Catches a v_count left past the end after a reload with fewer pages.
				if (act.v_count >= act.imageViews.length) {
					act.v_count = 0;
				}
				act.viewPager.setCurrentItem(act.v_count);
				act.what.getAndSet(act.v_count);
				for (int i = 0; i < act.imageViews.length; i++) {
					act.imageViews[act.v_count].setImageResource(R.drawable.dot_selected);
					if (act.v_count != i) {
						act.imageViews[i].setImageResource(R.drawable.dot_none);
					}
				}
				// Moves to the next page and wraps after the last one; with 3 pages, v_count 2
				// goes back to 0.
				if(act.v_count >= (act.imageViews.length-1)){ // 当进入的值大于 广告数量的时候就清零。
					act.v_count = 0;
				}else{
					act.v_count +=1;
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Commits the page change that the request just completed asked for: a refresh lowers
	 * pageMoreNum but not below 1, and a load-more raises it by one.
	 */
	private void initMB() {
		switch (moreorback) {
		case 0:
			if (pageMoreNum > 1) {
				pageMoreNum = pageMoreNum - 1;
			}
			break;
		case 1:
			pageMoreNum = pageMoreNum + 1;
			break;
		}
	}

	/**
	 * Posts a carousel tick every 5 s, but only when there are more than one advert page. It loops
	 * until onDestroy interrupts it.
	 */
	public class MyVPThread implements Runnable {
		@Override
		public void run() {
			while (true) {
				try {
					Thread.sleep(5000);
					Message message=new Message();
					message.what=MSG.VIEWPAGER_MOVE;
					if(imageViews != null && imageViews.length > 1){		// 大于一个广告图片就滚动。
						handler.sendMessage(message);
					}
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}
}
