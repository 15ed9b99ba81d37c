/*
 * Shows a paged list of gift items that can be redeemed with points, under a rotating advert
 * banner. onCreate starts background fetches for list page 1 and for the advert list, and it also
 * starts a timer thread. Each result comes back as a Message to MsgHandler, which runs on the main
 * thread, fills the shared arrays and rebuilds either the list adapter or the banner.
 * Pull-to-refresh and load-more store a direction in moreorback and request a neighbouring page.
 * pageMoreNum moves only when that request succeeds. A broadcast reloads just the banner, and
 * v_count is the banner index shared by timer ticks and swipes.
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
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalvador.shequzhanggui.adapter.MyPagerAdapter;
import com.jalvador.shequzhanggui.data.AdvertListData;
import com.jalvador.shequzhanggui.data.VilIntData;
import com.jalvador.shequzhangguicontext.APP;
import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.thread.ThreadAdvertCount;
import com.jalvador.thread.ThreadAdvertList;
import com.jalvador.thread.ThreadIntList;
import com.jalvador.util.ToastUtil;
import com.jalvador.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class Vil_Integral extends BaseActivity implements XListView.IXListViewListener,
	AdapterView.OnItemClickListener {
    
    /**
     * Stays true until the first list reply. While it is true, replies skip onLoad and a SUCCESS
     * skips initMB, so page 1 stays the current page.
     */
    private boolean isFirst = true;
    /**
     * The list page currently shown, starting at 1. Only initMB changes it, and only after a
     * successful reply.
     */
    private int pageMoreNum = 1;
    /**
     * 0 means the last request was a refresh and 1 means it was a load-more. initMB reads it to
     * decide which way pageMoreNum moves.
     */
    private int moreorback = 1;
    /**
     * Parallel arrays from the latest list reply, one entry per item. The handler replaces them
     * together, so index i always refers to the same item.
     */
    private String[] keyNum;
    private String[] imgUrl;
    private String[] itemName;
    private String[] beginTime;
    private String[] endTime;
    private String[] begScore;
    private String[] newScore;
    private String[] sysTime;
    /**
     * Derived per item by the handler: countdown text and the score that applies at that moment.
     */
    private String[] nowTime;
    private String[] nowScore;
    /**
     * 0 means not started, 1 means running and 2 means ended, as set by calculateTime and
     * calculateTimeToStart.
     */
    private int[] startStatus;
    
    /**
     * Parallel arrays for the banner, one entry per advert page, replaced on each VIL_ASUCCESS.
     */
    private String[] advertUrl;
    private String[] advertKeyNum;
    private String[] advertImg;
    private String[] advertTitle;
    
    private XListView mListView;
    private SimpleAdapter adapter;
    private ProgressBar mBar;
    
    private ImageView[] imageViews = null;
    private ImageView imageView = null;
    private ViewPager viewPager = null;
    /**
     * Holds the banner index last shown; both the swipe listener and the tick handler write it.
     */
    private AtomicInteger what = new AtomicInteger(0);
    private View vp1;
    private ViewGroup group;
    private LayoutInflater inflater;
    /**
     * Index of the banner page the next tick will show. It starts at 1, so the first tick moves
     * from page 0 to page 1.
     */
    private int v_count = 1;
    
    private Thread thread1;
    
    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
	@Override
	public void onReceive(Context context, Intent intent) {
	    if (intent.getAction().equals("action.refreshVillage")) {
		reFreshVilCity();
	    }
	}
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.vil_integral);
	// Created before any worker thread starts, because those threads post their results to it.
	handler = new MsgHandler(this);
	
	IntentFilter intentFilter = new IntentFilter();
	intentFilter.addAction("action.refreshVillage");
	// Registered here and unregistered in onDestroy, so broadcasts reach only a live activity.
	registerReceiver(mRefreshBroadcastReceiver, intentFilter);
	
	initBasic();

	// The list and the adverts load concurrently, and each reply is handled independently of the
	// other.
	loadData(Integer.toString(pageMoreNum));
	loadAdvertList();
	
	thread1 = new Thread(new MyVPThread());
	thread1.start();
    }
    
    private void reFreshVilCity() {
	// Restarts the timer from the first page once the reloaded banner arrives.
	v_count = 0;
	// An empty community key means no banner can be requested, so only a toast is shown.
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
        // Interrupting ends the timer thread's sleep, and its catch block returns.
        thread1.interrupt();
    }
    
    private void loadAdvertList() {
	Bundle bundle = new Bundle();
	bundle.putString("action", "GetAdvertList");
	bundle.putString("AdvertType", "积分换礼");
	bundle.putString("CommunityKeyNum", APP.getNowCommunityKeyNum(this));
	ThreadAdvertList threadAdvertList = new ThreadAdvertList(this, bundle);
	threadAdvertList.start();
    }
    
    private void initViewPager() {
	// Drops the old dots before this rebuild adds new ones.
	group.removeAllViews();
	List<View> advPics = new ArrayList<View>();
	
	// A single placeholder page is used when there is no advert data, for example after VIL_AFAIL
	// sets advertImg to null.
	ImageView iv = new ImageView(this);
	iv.setBackgroundResource(R.drawable.weather_bg_default);
	advPics.add(iv);

	if (advertImg != null) {
	    // Real adverts replace the placeholder entirely.
	    advPics.clear();
	    for (int i = 0; i < advertImg.length; i++) {
		// Final copy so the click listener indexes the advert it was built for.
		final int count = i;
		View view = LayoutInflater.from(this).inflate(R.layout.vil_viewpage_item, null);
		ImageView img = (ImageView) view.findViewById(R.id.imageView1);
		ImageLoader.getInstance().displayImage(advertImg[i], img, optionsBA);
		advPics.add(view);
		
		//设置广告图片点击事件
		if (!"".equals(advertUrl[count]) && !"-1".equals(advertUrl[count]) && !"#".equals(advertUrl[count])) {
		  //点击广告栏进入广告详情
		    view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    // Opens the advert URL in MyWebView, then reports the click on a separate thread.
			    Bundle bundle = new Bundle();
			    bundle.putString("title", advertTitle[count]);
			    bundle.putString("uri", advertUrl[count]);
			    Intent intent = new Intent(Vil_Integral.this, MyWebView.class);
			    intent.putExtras(bundle);
			    startActivity(intent);
			    
			    Bundle bundle2 = new Bundle();
			    bundle2.putString("AdvertKeyNum", advertKeyNum[count]);
			    bundle2.putString("action", "AdvertCount");
			    ThreadAdvertCount threadAdvertCount = new ThreadAdvertCount(Vil_Integral.this, bundle2);
			    threadAdvertCount.start();
			}
		    });
		}
	    }
	}
	
	// Dots are drawn only for two or more pages. With one page, imageViews stays non-null but the
	// timer never posts a tick, and the handler skips one sent before.
	imageViews = new ImageView[advPics.size()];
	
	if (imageViews.length > 1) {
	    for (int i = 0; i < advPics.size(); i++) {
		imageView = new ImageView(this);
		// Each dot is 20 by 20 pixels with 5 pixels of padding.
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
	// A fresh adapter is built on every reload, holding whichever pages were collected above.
	viewPager.setAdapter(new MyPagerAdapter(advPics));
	viewPager.setOnPageChangeListener(new GuidePageChangeListener());
    }
    
    private void loadData(String pageNum) {
	Bundle bundle = new Bundle();
	bundle.putString("action", "GetSaleList");
	bundle.putString("pageNum", pageNum);
	// Page size comes from MSG.PAGECOUNT.
	bundle.putString("pageCount", MSG.PAGECOUNT);
	ThreadIntList thread = new ThreadIntList(this, bundle);
	thread.start();
    }
    
    /**
     * Posts a -101 tick every 5000 ms, and only while more than one page exists, until onDestroy
     * interrupts it.
     */
    public class MyVPThread implements Runnable {

	@Override
	public void run() {

	    while (true) {
		try {
		    // Sleeps before the first check, so the first tick comes about five seconds after
		    // start.
		    Thread.sleep(5000);
		    Message message = new Message();
		    message.what = MSG.VIEWPAGER_MOVE;
		    // the pager indicators exist only after the advert list has loaded
		    if (imageViews != null && imageViews.length > 1) {
			handler.sendMessage(message);
		    }
		} catch (InterruptedException e) {
		    return;
		}
	    }
	}
    }

    private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * Keeps the shared page index, the timer and the dots in step with a manual swipe.
	 */
	@Override
	public void onPageSelected(int position) {
	    // A swipe moves v_count, so the next tick continues from the swiped page.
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

    /**
     * Returns lTime minus fTime in milliseconds; for example, one hour later gives 3,600,000. If
     * either string fails to parse, it returns 0, which the caller treats as already started.
     */
    private long compareTime(String fTime, String lTime) {
    	long diff = 0;
    	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date fD = df.parse(fTime);
		    Date lD = df.parse(lTime);
		    diff = lD.getTime() - fD.getTime();
    	} catch (Exception e){
    	}
    	return diff;
    }
    
    /**
     * Counts down from fTime to lTime, dropping seconds. A gap of 90,061,000 ms gives 1 day, then
     * 3,661,000 ms left gives 1 hour, then 61,000 ms gives 1 minute. If the gap is not positive or
     * a parse fails, it returns the ended text and leaves status 2.
     */
    private String calculateTime(String fTime, String lTime, int i) {
    	String result = "已结束";
    	startStatus[i] = 2;
    	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	try {
    		Date fD = df.parse(fTime);
    		Date lD = df.parse(lTime);
    		long diff = lD.getTime() - fD.getTime();
    		long days = diff / (1000 * 60 * 60 * 24);
    		long hours = (diff - days * (1000 * 60 * 60 * 24))
    					/ (1000 * 60 * 60);
    		long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours
    					* (1000 * 60 * 60))
    					/ (1000 * 60);
    		if (diff > 0) {
    			startStatus[i] = 1;
    			result = "距离结束还有" + days + "天" + hours + "小时" + minutes + "分";
    		}
    	} catch (Exception e) {
    	}
    	return result;
    }
    
    /**
     * Same arithmetic as calculateTime but measured to the start time. It defaults to started,
     * status 1, and sets status 0 with a countdown only when the start is still ahead.
     */
    private String calculateTimeToStart(String fTime, String lTime, int i) {
    	String result = "已开始";
    	startStatus[i] = 1;
    	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	try {
    		Date fD = df.parse(fTime);
    		Date lD = df.parse(lTime);
    		long diff = lD.getTime() - fD.getTime();
    		long days = diff / (1000 * 60 * 60 * 24);
    		long hours = (diff - days * (1000 * 60 * 60 * 24))
    					/ (1000 * 60 * 60);
    		long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours
    					* (1000 * 60 * 60))
    					/ (1000 * 60);
    		if (diff > 0) {
    			startStatus[i] = 0;
    			result = "距离开始还有" + days + "天" + hours + "小时" + minutes + "分";
    		}
    	} catch (Exception e) {
    	}
    	return result;
    }
    
    @Override
    public void onRefresh() {
	// On page 1 it re-fetches page 1 and stops the indicator at once; otherwise it requests the
	// previous page.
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
	moreorback = 1;
	// Requests the page after the current one, and initMB advances pageMoreNum only if that
	// request succeeds.
	loadData(Integer.toString(pageMoreNum + 1));
    }

    /**
     * Builds one row map per item, keyed as MyAdapter reads them. The row count follows itemName's
     * length.
     */
    private List<Map<String, Object>> getAdapterData() {
	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	Map<String, Object> map = new HashMap<String, Object>();
	for (int i = 0; i < itemName.length; i++) {
	    map = new HashMap<String, Object>();
	    map.put("itemName", itemName[i]);
	    map.put("score", nowScore[i]);
	    map.put("mytime", nowTime[i]);
	    map.put("itemPic", imgUrl[i]);
	    list.add(map);
	}
	return list;
    }
    
    private void initBasic() {
	mBar = (ProgressBar)findViewById(R.id.proBar_int);
	TextView t_title = (TextView) findViewById(R.id.ct_title);
    	t_title.setText("积分换礼");
		
		ImageView iv_back = (ImageView) findViewById(R.id.ct_arrow);
		iv_back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
			    if (v.getId() == R.id.ct_arrow) {
				Vil_Integral.this.finish();
			    }
			}
		});

	mListView = (XListView) findViewById(R.id.xListView);
	mListView.setPullLoadEnable(true);
	
	mListView.setXListViewListener(this);
	mListView.setOnItemClickListener(this);
	
	viewPager = (ViewPager) findViewById(R.id.viewPager);
	group = (ViewGroup) findViewById(R.id.viewGroup);
    }
    
    /**
     * Stops both XListView indicators and stamps the refresh time.
     */
    private void onLoad() {
	mListView.stopRefresh();
	mListView.stopLoadMore();
	mListView.setRefreshTime(getDate());
    }
    
    public String getDate() {
	// E adds the day of the week before the date.
	SimpleDateFormat sDateFormat = new SimpleDateFormat("E yyyy-MM-dd HH:mm:ss ");
	String date = sDateFormat.format(new java.util.Date());
	return date;
    }
    
    private static class MsgHandler extends Handler {
	/**
	 * Strong reference to the activity, used for all field access.
	 */
	Vil_Integral act;
	
	public MsgHandler(Vil_Integral act) {
	    this.act = act;
	}

	@Override
	public void handleMessage(Message msg) {
	    super.handleMessage(msg);
	    // Once the first list has loaded, every list reply stops the pull-to-refresh and load-more
	    // indicators.
	    if (!act.isFirst && (msg.what == MSG.SUCCESS || msg.what == MSG.FAIL)) {
		act.onLoad();
	    }
	    switch (msg.what) {
	    case MSG.SUCCESS: {
		VilIntData datas = (VilIntData) msg.obj;

		// pageMoreNum is checked before initMB runs, so the toast appears only for a refresh
		// started on page 1.
		if ((act.moreorback == 0) && (act.pageMoreNum == 1)) {
		    ToastUtil.showShortToast(act, "刷新成功");
		}
		if (act.isFirst) {
		    act.isFirst = false;
		} else {
		    // Applies the page move recorded by onRefresh or onLoadMore.
		    act.initMB();
		}

		act.keyNum = datas.getkeyNum();
		act.itemName = datas.getitemName();
		act.beginTime = datas.getbeginTime();
		act.endTime = datas.getendTime();
		act.begScore = datas.getbegScore();
		act.newScore = datas.getnewScore();
		act.sysTime = datas.getsysTime();
		act.imgUrl = datas.getimgUrl();
		
		// The derived arrays take their size from beginTime.
		act.nowTime = new String[act.beginTime.length];
		act.nowScore = new String[act.beginTime.length];
		act.startStatus = new int[act.beginTime.length];
		
		for (int i = 0; i < act.beginTime.length; i++) {
		    // A result of zero or less means the begin time is not after the server time, so the
		    // item has started. It shows the countdown to the end with newScore; otherwise it
		    // shows the countdown to the start with begScore.
		    if (act.compareTime(act.sysTime[i], act.beginTime[i]) <= 0) {
		    	act.nowTime[i] = act.calculateTime(act.sysTime[i], act.endTime[i], i);
		    	act.nowScore[i] = act.newScore[i];
		    } else {
		    	act.nowTime[i] = act.calculateTimeToStart(act.sysTime[i], act.beginTime[i], i);
		    	act.nowScore[i] = act.begScore[i];
		    }
		}
		
		// A new adapter replaces the list contents with just this page.
		MyAdapter myAdapter = act.new MyAdapter(act, act.getAdapterData());
		act.mListView.setAdapter(myAdapter);
		act.mListView.setVisibility(View.VISIBLE);
		act.mBar.setVisibility(View.GONE);
		break;
	    }
	    case MSG.FAIL: {
		// A failure on the first load means there is nothing to show. Later failures are treated
		// as the end of the pages, and pageMoreNum stays unchanged.
		if (act.isFirst) {
		    ToastUtil.showLongToast(act, "没有内容！");
		    act.isFirst = false;
		} else {
		    ToastUtil.showShortToast(act, "已是最后一页!");
		}
		act.mBar.setVisibility(View.GONE);
		break;
	    }
	    case MSG.VIL_ASUCCESS: {
		AdvertListData aData = (AdvertListData) msg.obj;
		
		act.advertKeyNum = aData.getkeyNum();
		act.advertTitle = aData.getadvertTitle();
		act.advertImg = aData.getadvertImg();
		act.advertUrl = aData.getadvertUrl();
		
		act.initViewPager();
		break;
	    }
	    case MSG.VIL_AFAIL: {
		// Falls back to the single placeholder page.
		act.advertImg = null;
		act.initViewPager();
		break;
	    }
	    case MSG.VIEWPAGER_MOVE: {
		// A tick sent before a reload may find the placeholder alone, or fewer pages.
		if (act.imageViews.length <= 1) {
		    break;
		}
		// Wraps around when v_count is past the end, for example after a reload with fewer pages.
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
		// With three pages, ticks show 1, 2, 0, 1, and so on.
		if (act.v_count >= act.imageViews.length - 1) {
		    act.v_count = 0;
		} else {
		    act.v_count += 1;
		}
		break;
	    }
	    default:
		break;
	    }
	}
    }

    /**
     * Inflates a new row on every call rather than reusing convertView.
     */
    private class MyAdapter extends BaseAdapter {
	private Context c;
	private List<Map<String, Object>> list;

	public MyAdapter(Context c, List<Map<String, Object>> list) {
	    super();
	    this.c = c;
	    this.list = list;
	}

	public int getCount() {
	    return list.size();
	}

	public Object getItem(int position) {
	    return list.get(position);
	}

	public long getItemId(int position) {
	    return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
	    View view = LayoutInflater.from(c).inflate(R.layout.vil_integral_item, null);
	    if (view != null) {
		ImageView itemImg = (ImageView) view.findViewById(R.id.item_img);
		TextView itemName = (TextView) view.findViewById(R.id.itemName);
		TextView itemScore = (TextView) view.findViewById(R.id.score);
		TextView itemMytime = (TextView) view.findViewById(R.id.mytime);
		itemName.setText((String) list.get(position).get("itemName"));
		itemScore.setText((String) list.get(position).get("score"));
		itemMytime.setText((String) list.get(position).get("mytime"));
		ImageLoader.getInstance().displayImage((String)list.get(position).get("itemPic"), itemImg, optionsBA);
	    }
	    return view;
	}

    }
    
    private void initMB() {
	switch (moreorback) {
	case 0:
	    if (pageMoreNum != 1) {
		pageMoreNum--;
	    }
	    break;
	case 1:
	    pageMoreNum++;
	    break;

	default:
	    break;
	}
    }

    public void onItemClick(AdapterView<?> parent, View view, int position,
	    long id) {
	Bundle bundle = new Bundle();
	// List positions are offset by one from the array indexes.
	bundle.putString("SaleKeyNum", keyNum[position - 1]);
	bundle.putString("itemName", itemName[position - 1]);
	bundle.putString("begScore", begScore[position - 1]);
	Intent intent = new Intent(this, Vil_Int_P.class);
	intent.putExtras(bundle);
	startActivity(intent);
    }

}
