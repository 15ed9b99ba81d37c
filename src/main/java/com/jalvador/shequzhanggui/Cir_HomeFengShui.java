/*
 * Shows an advert carousel above a paged, pull-to-refresh article list, and opens adverts and
 * articles in MyWebView. onCreate registers a broadcast receiver, then starts one advert request
 * and one article request on worker threads. MsgHandler runs on the main thread and takes three
 * kinds of message: advert results, article results and carousel ticks. On each it stores the
 * parallel arrays and rebuilds the pager or the list. MyVPThread posts a tick every five seconds.
 * The page counter pageMoreNum changes only when a refresh or load-more reply succeeds, so a
 * failed request keeps the current page.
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
import android.widget.ImageView;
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
import com.jalvador.view.XListView;
import com.jalvador.view.XListView.IXListViewListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class Cir_HomeFengShui extends BaseActivity implements OnItemClickListener,IXListViewListener{
	/** 当前广告条ID **/
	private int v_count = 1;
	private XListView mListView;
	private ProgressBar mBar;
	private Thread thread1;
	private String titleString;
	private String ArtTypeKeyNum;
	private SimpleAdapter adapter;
	/**
	 * Stays true until the first article reply, with a page or none, arrives. Until then the
	 * handler leaves the list header alone and skips the page counter.
	 */
	private boolean isFirst = true;
	/**
	 * One-based number of the article page now shown, and the base for the next refresh or
	 * load-more request.
	 */
	private int pageMoreNum = 1;
	/**
	 * 0 means the pending request is a pull refresh and 1 means load-more; initMB and the "刷新成功"
	 * toast read it when the reply arrives.
	 */
	private int moreorback = 1;
	private ImageView iv_back;
	
	/**
	 * Parallel arrays: the advert ones share an index in initViewPager, and the article ones share
	 * a row index.
	 */
	private String[] advertKeyNum,advertTitle,advertImg,advertUrl,ArtTitle,ArtTime,Url;
	private ViewPager viewPager;
	private ViewGroup group;
	private LayoutInflater inflater;
	private View vp1;
	private ImageView[] imageViews = null;
	private ImageView imageView = null;
	private AtomicInteger what = new AtomicInteger(0);
	/** 用来接收刷新广播的广播接收器 **/
	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("action.refreshVillage")){
                reFreshVilCity();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去标题栏
		setContentView(R.layout.cir_homefengshui);
		// The handler must exist before any worker thread starts, since the threads post their
		// replies to it.
		handler = new MsgHandler(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.refreshVillage");
        registerReceiver(mRefreshBroadcastReceiver, intentFilter);
        
		initBasic();
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		group = (ViewGroup) findViewById(R.id.viewGroup);
		// Both requests run at once, so their replies can reach the handler in either order.
		loadAdvertList();
		loadData(Integer.toString(pageMoreNum));
		
	}
	/** 当刷新小区或者城市时的处理方法 **/
	private void reFreshVilCity(){
		// The carousel reloads only when a community key is set; otherwise the old carousel stays
		// and a toast reports the failure.
		if(!"".equals(APP.getNowCommunityKeyNum(Cir_HomeFengShui.this))){
			loadAdvertList();
		} else {
			ToastUtil.showShortToast( Cir_HomeFengShui.this,"小区广告栏数据切换失败！");
		}
	}
	
	/** Activity销毁时取消注册广播接收者 **/
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This pairs with registerReceiver in onCreate. The interrupt wakes MyVPThread out of
		// sleep, and it then returns.
		unregisterReceiver(mRefreshBroadcastReceiver);
		if (thread1 != null) {
			thread1.interrupt();
		}
	}
	/** 获取广告栏图片列表 **/
	private void loadAdvertList() {
		Bundle bundle = new Bundle();
		bundle.putString("action", "GetAdvertList");
		bundle.putString("AdvertType", "家居风水");
		// The community key is read when the call is made, so a refresh broadcast picks up the
		// newly chosen community.
		bundle.putString("CommunityKeyNum", APP.getNowCommunityKeyNum(this)); 
		ThreadAdvertList threadAdv = new ThreadAdvertList(this, bundle);
		threadAdv.start(); 
	}
	/** viewpager **/
	private void initViewPager() {
		// Every advert reply rebuilds the pager, so old dots are removed first to keep them from
		// piling up.
		group.removeAllViews();
		List<View> advPics = new ArrayList<View>();
		ImageLoader loader = ImageLoader.getInstance();
		// The default image is the only page when advertImg is null, which is the failure case; a
		// real advert list replaces it.
		ImageView imgv_moren = new ImageView(this);
		imgv_moren.setBackgroundResource(R.drawable.weather_bg_default);
		advPics.add(imgv_moren);
		if (advertImg != null) {
			advPics.clear();
			for (int i = 0; i < advertImg.length; i++) {
				final int count = i;
				inflater = LayoutInflater.from(this);
				vp1 = inflater.inflate(R.layout.vil_viewpage_item, null);
				imgv_moren = (ImageView) vp1.findViewById(R.id.imageView1);
				loader.displayImage(advertImg[i], imgv_moren, optionsBA);
				advPics.add(vp1);
				// A page takes clicks only when its URL is not "", "-1" or "#". A tap opens the
				// URL and starts a ThreadAdvertCount with that advert's key.
				if(!"".equals(advertUrl[count])&&!"-1".equals(advertUrl[count])&&!"#".equals(advertUrl[count])){
					vp1.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putString("title",advertTitle[count]);
							bundle.putString("uri", advertUrl[count]);
							Intent intent = new Intent(Cir_HomeFengShui.this,MyWebView.class);
							intent.putExtras(bundle);
							startActivity(intent);
							Bundle b = new Bundle();
							b.putString("AdvertKeyNum", advertKeyNum[count]); 
							b.putString("action", "AdvertCount");
							ThreadAdvertCount threadAdvertCount=new ThreadAdvertCount(Cir_HomeFengShui.this, b);
							threadAdvertCount.start();
						}
					});
				}
			}
		}
		imageViews = new ImageView[advPics.size()];	// 按广告数量定义小圆点数组
		// Dots are drawn only for two or more pages; with 3 adverts there are 3 dots, the first
		// one selected. With a single page no dot is added, and the timer sends no ticks.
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
		// The new pager shows page 0, so the next tick shows page 1.
		v_count = 1;
		// Only the first call starts the timer thread; onDestroy interrupts it.
		if (thread1 == null) {
			thread1 = new Thread(new MyVPThread());
			thread1.start();
		}
	}
	/** 加载数据 **/
	private void loadData(String pageNum) {
		Bundle bundle = new Bundle();
		bundle.putString("action", "GetArtList");
		bundle.putString("ArtTypeKeyNum", ArtTypeKeyNum);
		bundle.putString("pageNum", pageNum);
		bundle.putString("pageCount", MSG.PAGECOUNT);
		bundle.putString("ModelNum", "1");
		MyThread thread = new MyThread(this, bundle);
		thread.start();
	}
	/** 下拉刷新时 **/
	@Override
	public void onRefresh() {
		// On page 1 a refresh reloads page 1 and stops the spinner at once. On page 3 it requests
		// page 2, and a successful reply then lowers pageMoreNum to 2.
		moreorback = 0;
		if (pageMoreNum == 1) {
			loadData(Integer.toString(pageMoreNum));
			onLoad();
		} else {
			loadData(Integer.toString(pageMoreNum - 1));
		}
	}
	/** 上拉加载时 **/
	@Override
	public void onLoadMore() {
		moreorback = 1;
		// From page 2 this requests page 3, and success raises the counter to 3. A FAIL reply
		// leaves it at 2 and shows "已是最后一页!".
		loadData(Integer.toString(pageMoreNum + 1));
	}
	/** 实例化提取单元内容 **/
	private void initAdapter() {
		// The adapter is rebuilt from the latest arrays, so the list shows only the page just
		// loaded and does not append to the old one.
		adapter = new SimpleAdapter(this, getData(), R.layout.vil_ser_item,
				new String[] { "title","time" }, new int[] { R.id.title,R.id.time });
	}
	/** 初始化组件 **/
	private void initBasic() {
		// The launching intent must carry extras holding the title and ArtTypeKeyNum.
		Bundle b = getIntent().getExtras();
		titleString = b.getString("title");
		ArtTypeKeyNum = b.getString("ArtTypeKeyNum");
		TextView titleTV = (TextView) findViewById(R.id.ct_title);
		titleTV.setText(titleString);
		iv_back = (ImageView) findViewById(R.id.ct_arrow);
		iv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.ct_arrow) {
					finish();
				}
			}
		});
		mBar = (ProgressBar) findViewById(R.id.proBar_vt3);
		mListView = (XListView) findViewById(R.id.xListView);
		mListView.setPullLoadEnable(true);	// 上拉加载
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
	}
	/** 提取数据 **/
	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		// ArtTime is read at the same index as ArtTitle, so it must be at least as long.
		for (int i = 0; i < ArtTitle.length; i++) {
			map = new HashMap<String, Object>();
			map.put("title", ArtTitle[i]);
			map.put("time", "时间："+ArtTime[i]);
			list.add(map);
		}
		return list;
	}
	/** 点击返回详情页链接 **/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		bundle.putString("title", "详 情");
		bundle.putString("uri",Url[position-1]);
		Intent intent = new Intent(this, MyWebView.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	/** 刷新操作时停止刷新和加载 **/
	private void onLoad() {
		// Both indicators are stopped, because the same call ends either a refresh or a load-more.
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(getDate());
	}
	/** 获取时间 **/
	public String getDate() {
		// Gives the weekday name, then the date and time, with a trailing space.
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"E yyyy-MM-dd HH:mm:ss ");
		String date = sDateFormat.format(new java.util.Date());
		return date;
	}
	/** 刷新及加载操作 **/
	private void initMB() {   
        // Case 0 steps back one page but never below 1; case 1 steps forward one. It runs only
        // after a successful article reply.
        switch (moreorback) {   
	        case 0:
	        	if(pageMoreNum != 1){
	        		pageMoreNum--;
	        	}
	            break;   
	        case 1:
	        	pageMoreNum++;
	            break;   
        }   
	}
	/** 广告栏小圆点 **/
	private final class GuidePageChangeListener implements OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}
		@Override
		public void onPageSelected(int position) {
			// Keeps the dots in step with manual swipes. v_count is left as it is, so the next
			// tick goes on from the timer's own index.
			what.getAndSet(position);
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[position].setImageResource(R.drawable.dot_selected);
				if (position != i) {
					imageViews[i].setImageResource(R.drawable.dot_none);
				}
			}
		}
	}
	
	private static class MsgHandler extends Handler {
		Cir_HomeFengShui act;
        public MsgHandler(Cir_HomeFengShui act)
        {
            this.act = act;
        }
        /**
         * Runs on the main thread, because the handler is created in onCreate.
         */
        public void handleMessage(Message msg) {
        	super.handleMessage(msg);
			// After the first article reply, every message stops the list indicators, including
			// advert replies and ticks.
			if(!act.isFirst){
				act.onLoad();	// 刷新或加载查询完成时
			}
			switch (msg.what) {
			// Clearing advertImg makes initViewPager fall back to the single default image.
			case MSG.VIL_AFAIL:
				act.advertImg = null;
				act.initViewPager();
				break;
			case MSG.VIL_ASUCCESS:
				AdvertListData aData = (AdvertListData) msg.obj;
				act.advertKeyNum = aData.getkeyNum();
				act.advertTitle = aData.getadvertTitle();
				act.advertImg = aData.getadvertImg();
				act.advertUrl = aData.getadvertUrl();
				act.initViewPager();
				break;
			case MSG.VIEWPAGER_MOVE:	// 广告栏 图片轮播
				// The tick shows page v_count, selects its dot and then advances. With 3 pages and
				// v_count 2 it shows page 2 and resets to 0, so the next tick shows page 0.
				act.viewPager.setCurrentItem(act.v_count);
				act.what.getAndSet(act.v_count);
				for (int i = 0; i < act.imageViews.length; i++) {
					act.imageViews[act.v_count].setImageResource(R.drawable.dot_selected);
					if (act.v_count != i) {
						act.imageViews[i].setImageResource(R.drawable.dot_none);
					}
				}
				if (act.v_count < act.imageViews.length - 1) {
					act.v_count++;
				} else {
					act.v_count = 0;
				}
				break;
			case MSG.SUCCESS:
				ArtListData datas = (ArtListData) msg.obj;
				// The toast appears only for a pull refresh that ends on page 1.
				if (act.moreorback == 0 && act.pageMoreNum == 1) {
					 ToastUtil.showShortToast(act, "刷新成功");
				}
				// The first reply fills page 1 as it is; later replies shift pageMoreNum in the
				// direction set by moreorback.
				if(act.isFirst){
					act.isFirst = false;
				} else {
					act.initMB();	// 刷新及加载操作
				}
				act.ArtTitle = datas.getArtTitle();
				act.ArtTime = datas.getArtTime();
				act.Url = datas.getUrl();
				act.initAdapter();
				act.mListView.setAdapter(act.adapter);
				act.mListView.setVisibility(View.VISIBLE);
				act.mBar.setVisibility(View.GONE);
				break;
			// The page counter stays the same. The first failure means the list is empty, and a
			// later one means no further page.
			case MSG.FAIL:
				act.mBar.setVisibility(View.GONE);
				act.mListView.setVisibility(View.VISIBLE);
				if(act.isFirst){
					 ToastUtil.showShortToast(act, "当前没有内容");
					 act.isFirst = false;
				} else {
					ToastUtil.showShortToast(act, "已是最后一页!");
				}
				break;
			default:
				break;
			}
        }
	}
	/** 图片滚动 **/
	public class MyVPThread implements Runnable {
		@Override
		public void run() {
			// Sleeps 5000 ms per round and posts a tick only when the pager has more than one
			// page. The loop ends only on an interrupt.
			while (true) {
				try {
					Thread.sleep(5000);
					Message message = new Message();
					message.what = MSG.VIEWPAGER_MOVE;
					if (imageViews.length > 1) {
						handler.sendMessage(message);	// 发送广告信息
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				}
			}
		}
	}
	/** 服务器线程 **/
	private class MyThread extends Thread {
		Bundle bundle;
		BaseActivity activity;
		public MyThread(BaseActivity activity, Bundle bundle) {
			this.bundle = bundle;
			this.activity = activity;
		}
		public void run() {
			super.run();
			if (NetUtil.isNetworkConnected(activity)) {
				// The reply stays FAIL unless the server result's message is "1".
				Message msg = handler.obtainMessage();
				msg.what = MSG.FAIL;
				
				String action = bundle.getString("action");
				String pageNum = bundle.getString("pageNum");
				String pageCount = bundle.getString("pageCount");
				String ArtTypeKeyNum = bundle.getString("ArtTypeKeyNum");
				String ModelNum = bundle.getString("ModelNum");
				
				// This server call blocks, which is why it runs on this worker thread.
				ArtListData result = ServerAPI.getArtList(action,APP.getLoginName(activity), APP.getPassword(activity), pageNum, pageCount, ArtTypeKeyNum, ModelNum);
				if ("1".equals(result.getMsg())) {
					msg.what = MSG.SUCCESS;
					msg.obj = result;
				}
				handler.sendMessage(msg);
			} else {
				// With no network the request goes to the base activity's errHandler, and the -1
				// case here ends the loading.
				Message msg = activity.errHandler.obtainMessage();
				activity.errHandler.sendMessage(msg);
				handler.sendEmptyMessage(MSG.FAIL);
			}
		}
	}
}
