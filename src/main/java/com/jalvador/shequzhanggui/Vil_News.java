/*
 * An activity that shows one page of community news at a time, with a rotating advert banner above
 * it. onCreate registers a receiver for "action.refreshVillage", starts a request for news page 1
 * and a request for the banner adverts, and starts a timer thread. MsgHandler receives
 * SUCCESS/FAIL for news, VIL_ASUCCESS/VIL_AFAIL for adverts and VIEWPAGER_MOVE ticks, then fills
 * the arrays and rebuilds the adapters. Pull-to-refresh and load-more ask for the neighbouring
 * page, and pageMoreNum changes only after a successful reply. The handler, the timer and the
 * swipe listener share v_count, what and imageViews.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalvador.shequzhanggui.adapter.MyPagerAdapter;
import com.jalvador.shequzhanggui.data.AdvertListData;
import com.jalvador.shequzhanggui.data.VilNewsData;
import com.jalvador.shequzhangguicontext.APP;
import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.thread.ThreadAdvertCount;
import com.jalvador.thread.ThreadAdvertList;
import com.jalvador.thread.ThreadVilNewsList;
import com.jalvador.util.ToastUtil;
import com.jalvador.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class Vil_News extends BaseActivity implements AdapterView.OnItemClickListener ,XListView.IXListViewListener{
	private LinearLayout addNewsL;
	private XListView mListView;
	private ProgressBar mBar;
	private LayoutInflater inflater;
	private View vp1;
	List<String> listDateList = new ArrayList<String>();  
	/**
	 * Stays true until the first news reply, whether SUCCESS or FAIL. While it is true, the
	 * handler leaves the list indicators alone and does not change pageMoreNum.
	 */
	private boolean isFirst = true;
	/**
	 * The 1-based page now on screen. Requests ask for pageMoreNum±1, and initMB commits the
	 * change only on SUCCESS.
	 */
	private int pageMoreNum =1;
	private MyAdapter myAdapter;
	/**
	 * Set to 1 by onLoadMore and to 0 by onRefresh. initMB reads it to pick the direction, and
	 * SUCCESS reads it to decide the refresh toast.
	 */
	private int moreorback = 1;
	/**
	 * NewsTitle and the arrays next to it run in parallel, indexed by list row. Each SUCCESS
	 * replaces them all at once.
	 */
	private String[] NewsTitle;
	private String[] NewsTime;
	private String[] NewsUrl;
	private String[] NewskeyNum;
	private String[] backCount;
	

	private ViewPager viewPager;
	private ViewGroup group;
	/**
	 * Holds one dot per banner page, and its length tells the handler and the timer how many pages
	 * exist. It is null until initViewPager first runs.
	 */
	private ImageView[] imageViews = null;
	private ImageView imageView = null;
	/**
	 * These four arrays run in parallel, indexed by banner page.
	 */
	private String[] advertKeyNum;
	private String[] advertTitle;
	private String[] advertImg;
	private String[] advertUrl;
	
	
	/**
	 * Mirrors the banner page last shown, whether by a timer tick or by a swipe.
	 */
	private AtomicInteger what = new AtomicInteger(0);
	/**
	 * The banner page the next tick will show. Starting at 1 means the first tick moves from page
	 * 0 to page 1.
	 */
	private int v_count = 1;
	private Thread thread1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.vil_news);
		// The handler is created before any request thread starts, so every reply has a receiver.
		handler = new MsgHandler(this);
		// 注册广播，用于小区切换后刷新内容
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.refreshVillage");
		registerReceiver(mRefreshBroadcastReceiver, intentFilter);
		// The handler uses mListView, mBar, viewPager and group, so these views must be found
		// before any request is sent.
		initBasic();
		loadData(Integer.toString(pageMoreNum));

		addNewsL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Vil_News.this, Vil_News_Add.class);
				startActivity(intent);
			}
		});
		loadAdvertList();
		// The timer runs until onDestroy interrupts it.
		thread1 = new Thread(new MyVPThread());
		thread1.start();
	}
	// 小区切换后重新加载广告栏
	private void reFreshVilCity() {
		// Once the banner is rebuilt, the next tick shows page 0 rather than a page index left
		// over from the old community.
		v_count = 0;
		if(!"".equals(APP.getNowCommunityKeyNum(this))){
			loadAdvertList();
		}else{
			ToastUtil.showShortToast(this, "小区广告栏数据切换失败！");
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		/**注销广播**/
		unregisterReceiver(mRefreshBroadcastReceiver);
		// The interrupt makes the sleep in MyVPThread throw, which ends its loop.
		thread1.interrupt();
	}
	
	// 广播接收器；用于刷新当前小区广告栏
	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("action.refreshVillage")) {
				reFreshVilCity();
			}
		}
	};
	
		// 广告栏的数据
		private void loadAdvertList() {
			Bundle bundle = new Bundle();
			bundle.putString("action", "GetAdvertList");
			bundle.putString("AdvertType", "社区新闻");
			// The banner is requested for the community selected at call time, so a community
			// switch needs a new request.
			bundle.putString("CommunityKeyNum", APP.getNowCommunityKeyNum(this));

			ThreadAdvertList threadAdvertList = new ThreadAdvertList(this, bundle);
			threadAdvertList.start();
		}
		// 填充广告栏
		private void initViewPager() {
			group.removeAllViews(); //重新填充广告时先清空圆点布局
			List<View> advPics = new ArrayList<View>();
			
			// This placeholder is the only page when there is no advert data. With one page, no
			// dots are drawn and the timer posts no ticks.
			ImageView iv =new ImageView(this);
			iv.setBackgroundResource(R.drawable.weather_bg_default);
			advPics.add(iv);
			
			if(advertImg!=null){
				// When data is present, the placeholder is dropped and one page is built per
				// image. A zero-length array leaves no pages at all.
				advPics.clear();
				for (int i = 0; i < advertImg.length; i++) {
					// The index is copied into a final local so the click listener can read it.
					final int count = i;
				View view =LayoutInflater.from(this).inflate(R.layout.vil_viewpage_item, null);
				ImageView img = (ImageView) view.findViewById(R.id.imageView1);
				ImageLoader.getInstance().displayImage(advertImg[i], img, optionsBA);
				advPics.add(view);
				// Only links other than "", "-1" and "#" get a click handler, and the other pages
				// are plain images.
				if(!"".equals(advertUrl[count]) && !"-1".equals(advertUrl[count]) && !"#".equals(advertUrl[count])){
					view.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putString("title", advertTitle[count]);
							bundle.putString("uri", advertUrl[count]);
							Intent intent = new Intent(Vil_News.this, MyWebView.class);
							intent.putExtras(bundle);
							startActivity(intent);

							// 记录广告点击次数
							Bundle bundle2 = new Bundle();
							bundle2.putString("AdvertKeyNum", advertKeyNum[count]);
							bundle2.putString("action", "AdvertCount");

							// The count request runs on its own thread after the web page has been
							// opened.
							ThreadAdvertCount threadAdvertCount = new ThreadAdvertCount(Vil_News.this, bundle2);
							threadAdvertCount.start();
						}
					});
				}
					
				}
			}
			// 点点
			imageViews = new ImageView[advPics.size()];
			// The dots match the pages one to one. Three pages give three dots with the first one
			// selected, while a single page gets none.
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
			
			// Each rebuild installs a new adapter and a new page listener, which replace the old
			// ones.
			viewPager.setAdapter(new MyPagerAdapter(advPics));
			viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		}

	/**
	 * Asks for one page of MSG.PAGECOUNT news items but leaves pageMoreNum unchanged. The reply
	 * arrives as SUCCESS or FAIL.
	 */
	private void loadData(String pageNum) {
		Bundle bundle = new Bundle();
		bundle.putString("pageNum", pageNum);
		bundle.putString("pageCount", MSG.PAGECOUNT);
		bundle.putString("NewsType", "社区");

		ThreadVilNewsList thread = new ThreadVilNewsList(this, bundle);
		thread.start();
	}

	

	private void initBasic() {
		/* 左上Title */
		TextView mTitle = (TextView) findViewById(R.id.ct_title);
		mTitle.setText("社区新闻");
		/* 返回箭头 */
		ImageView backArrow = (ImageView) findViewById(R.id.ct_arrow);
		backArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.ct_arrow) {
					finish();
				}
			}
		});
		
		addNewsL = (LinearLayout) findViewById(R.id.add_news);
		mBar = (ProgressBar) findViewById(R.id.m_proBar);
		mListView = (XListView) findViewById(R.id.xListView);
		// Turns on load-more and sends pull events to onRefresh and onLoadMore.
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		
		
		mListView.setOnItemClickListener(this);
		
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		group = (ViewGroup) findViewById(R.id.viewGroup);
	}
	
	
	/**
	 * 添加适配器数据
	 */
	private List<Map<String, Object>> getAdapterData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();

		// Builds one map per title, reading backCount and NewsTime at the same index, so the
		// arrays must be the same length.
		for (int i = 0; i < NewsTitle.length; i++) {
			map = new HashMap<String, Object>();
			map.put("NewsTitle", NewsTitle[i]);
			map.put("backCount", backCount[i]);
			map.put("NewsTime", NewsTime[i]);
			list.add(map);
		}

		return list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		Bundle bundle = new Bundle();
		bundle.putString("title", "新闻详情");
		// List positions run one ahead of the arrays, so row position 1 opens NewskeyNum[0].
		bundle.putString("NewskeyNum", NewskeyNum[position-1]);
		Intent intent = new Intent(this, Vil_News_P.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	public class MyAdapter extends BaseAdapter {
		private Context context;
		private List<Map<String, Object>> list;

		public MyAdapter(Context context, List<Map<String, Object>> list) {
			super();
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
		public View getView(int position, View contentView, ViewGroup parent) {
			// A recycled row is reused, and every field below is set again so nothing stale
			// remains.
			if (contentView == null) {
				contentView = LayoutInflater.from(context).inflate(R.layout.vil_news_item, null);
			}

				TextView newsDate = (TextView) contentView.findViewById(R.id.news_date);
				// 日期格式处理：与上一条的日期不同时显示日期
				String newsDateS = formatDate(NewsTime[position]);
				if(position == 0 || !newsDateS.equals(formatDate(NewsTime[position - 1]))){
					newsDate.setVisibility(View.VISIBLE);
					newsDate.setText(newsDateS);
				} else {
					newsDate.setVisibility(View.GONE);
				}
				
				TextView newsTitle = (TextView) contentView.findViewById(R.id.news_title);
				TextView newsTime = (TextView) contentView.findViewById(R.id.news_time);
				TextView backCountTV = (TextView) contentView.findViewById(R.id.backCount);

				newsTitle.setText((String) list.get(position).get("NewsTitle"));
				newsTime.setText((String) list.get(position).get("NewsTime"));
				backCountTV.setText("评论" + list.get(position).get("backCount"));
			return contentView;
		}
	}

	/**
	 * 处理日期样式
	 * @param TimeDate
	 * @return String mDate
	 */
	private String formatDate(String TimeDate) {
		// Keeps the text before the first space and reformats it as yyyy-MM-dd. If parsing fails,
		// that raw first part is returned unchanged.
		String [] pStrings = TimeDate.split(" ");
		String mDate = pStrings[0];
		SimpleDateFormat dateformat =new SimpleDateFormat("yyyy-MM-dd");
		try {
			mDate = dateformat.format(dateformat.parse(pStrings[0]));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mDate;
	}
	private static class MsgHandler extends Handler {
		/**
		 * Every UI change triggered by the worker threads and the timer happens here, through this
		 * reference to the activity.
		 */
		Vil_News act;

		public MsgHandler(Vil_News act) {
			super();
			this.act = act;
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every news reply after the first load stops the pull-to-refresh and load-more indicators.
			if(!act.isFirst && (msg.what == MSG.SUCCESS || msg.what == MSG.FAIL)){
				act.onLoad();
			}
			
			
			switch (msg.what) {
			case  MSG.VIEWPAGER_MOVE:
				// A tick sent before a reload may find the placeholder alone, or fewer pages.
				if (act.imageViews.length <= 1) {
					break;
				}
				// Pulls v_count back into range when a rebuilt banner has fewer pages than before.
				if (act.v_count >= act.imageViews.length) {
					act.v_count = 0;
				}
				// 切换到当前轮播的图片
				act.viewPager.setCurrentItem(act.v_count);
				// 让循环的圆点对应上图片
				act.what.getAndSet(act.v_count);
				for (int i = 0; i < act.imageViews.length; i++) {
					act.imageViews[act.v_count].setImageResource(R.drawable.dot_selected);
					if (act.v_count != i) {
						act.imageViews[i].setImageResource(R.drawable.dot_none);
					}
				}
				
				// v_count is the next page to show, and it wraps after the last one. With 3 images
				// the timer shows pages 1, 2, 0, 1, and so on. A manual swipe sets v_count to the
				// page swiped to.
				if (act.v_count >= act.imageViews.length - 1) {
					act.v_count = 0;
				} else {
					act.v_count++;
				}

				break;
			case MSG.SUCCESS:
				VilNewsData newsresult = (VilNewsData) msg.obj;

				// This toast appears only for a refresh made while already on page 1. A refresh
				// from page 2 still sees pageMoreNum as 2 at this point.
				if (act.moreorback == 0 && act.pageMoreNum == 1) {
					ToastUtil.showShortToast(act, "刷新成功");
				}
				// The first reply answers the page-1 request from onCreate, so the page number
				// stays 1.
				if (act.isFirst) {
					act.isFirst = false;
				} else { // 非首次加载，更新页码
					// For example, on page 2 load-more asks for page 3, and this step makes
					// pageMoreNum 3.
					act.initMB();
				}
				act.NewskeyNum = newsresult.getkeyNum();
				act.NewsTitle = newsresult.getNewsTitle();
				act.NewsTime = newsresult.getNewsTime();
				act.backCount = newsresult.getbackCount();
				act.NewsUrl = newsresult.getNewsUrl();
				// The new page replaces the list instead of being appended to it.
				act.myAdapter = act.new MyAdapter(act, act.getAdapterData());
				act.mListView.setAdapter(act.myAdapter);
				act.mListView.setVisibility(View.VISIBLE);
				act.mBar.setVisibility(View.GONE);

				break;
			case MSG.FAIL:

				// On the first load, an empty reply means there is no news at all. Later, it means
				// the requested page is past the end. In that case the previous adapter is rebound.
				if (act.isFirst) {
					// An empty first load also triggers another banner request.
					act.loadAdvertList();
					ToastUtil.showLongToast(act, "没有新闻！");
					act.isFirst = false;
				} else {
					// pageMoreNum does not change here, so it still names the page being shown
					// again.
					act.mListView.setAdapter(act.myAdapter);
					act.mListView.setVisibility(View.VISIBLE);
					ToastUtil.showLongToast(act, "已是最后一页");

				}
				act.mBar.setVisibility(View.GONE);

				break;
				
		// 广告栏
				case MSG.VIL_ASUCCESS:
					AdvertListData aData = (AdvertListData) msg.obj;
					// The arrays are set before initViewPager because the rebuild and its click
					// listeners read them.
					act.advertKeyNum = aData.getkeyNum();
					act.advertTitle = aData.getadvertTitle();
					act.advertImg = aData.getadvertImg();
					act.advertUrl = aData.getadvertUrl();
					
					act.initViewPager();
					break;
					
				case MSG.VIL_AFAIL:
					// With advertImg null, initViewPager shows only the placeholder.
					act.advertImg = null;
					act.initViewPager();
					break;

			default:
				
				break;
			}
		}
	}

	/**
	 * Closes both the refresh and the load-more indicators, whichever one was active, and stamps
	 * the current time.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(getDate());
	}

	// 获取当前的系统时间
	public String getDate() {
		// The pattern gives the weekday name, then the date and time, with a trailing space.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("E yyyy-MM-dd HH:mm:ss ");
		String date = sDateFormat.format(new Date());
		return date;
	}

	/**
	 * moreorback为1=后加载,为0=刷新
	 */
	private void initMB() {
		// A refresh steps back one page but never below 1, and load-more steps forward. Any other
		// value of moreorback leaves the page unchanged.
		switch (moreorback) {
		case 0:
			if (pageMoreNum != 1) {
				pageMoreNum -= 1;
			}
			break;
		case 1:
			pageMoreNum += 1;
			break;
		}
	}

	@Override
	public void onRefresh() {
		moreorback = 0;

		// On page 1 a refresh reloads page 1 and closes the indicator right away, while the
		// handler closes it again when the reply arrives. On page 3, for example, it asks for page
		// 2.
		if (pageMoreNum == 1) {
			loadData(Integer.toString(pageMoreNum));
			onLoad();
		} else {
			loadData(Integer.toString(pageMoreNum - 1));
		}

	}

	@Override
	public void onLoadMore() {
		moreorback = 1;
		// On page 2 this asks for page 3. If that page is empty, FAIL keeps page 2.
		loadData(Integer.toString(pageMoreNum + 1));
	}
	
	/**
	 * Runs off the UI thread and only posts ticks. The handler does the actual page change.
	 */
	public class MyVPThread implements Runnable {
		@Override
		public void run() {
			while (true) {
				try {
					Thread.sleep(5000);
					Message message = new Message();
					message.what = MSG.VIEWPAGER_MOVE;
					// Skips ticks while the banner has no pages or just one, though the loop keeps
					// sleeping so rotation resumes after a rebuild.
					if(imageViews != null && imageViews.length>1){
						handler.sendMessage(message);
					}
					
				} catch (InterruptedException e) {
					// onDestroy interrupts the timer.
					return;
				}
			}			
				}
			}
	/**
	 * 广告栏翻页监听
	 */
	private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Only page selection matters, so the two scroll callbacks are empty.
		 */
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// A manual swipe updates what, v_count and the dots in the same way a timer tick does.
			what.getAndSet(position);
			// After a swipe to page 2 of 3, the next tick shows page 2 again and then wraps
			// v_count to 0, so the swiped page stays up for one extra period.
			v_count = position;

			for (int i = 0; i < imageViews.length; i++) {
				imageViews[position].setImageResource(R.drawable.dot_selected);
				if (position != i) {
					imageViews[i].setImageResource(R.drawable.dot_none);
				}
			}
		}
	}
}
