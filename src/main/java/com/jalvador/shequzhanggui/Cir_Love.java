/*
 * Builds a screen with an advert pager on top and a grid of trade categories below, each filled
 * from its own background request. onCreate starts ThreadAdvertList and ThreadTradeList, and
 * MsgHandler turns their replies into grid data or into a call to initViewPager, which rebuilds
 * the pages and their dots. A receiver for action.refreshVillage reloads the adverts when the
 * community changes. The first initViewPager call starts MyVPThread, which sends VIEWPAGER_MOVE
 * every 5 seconds so MsgHandler can advance the pager using the shared v_count and imageViews.
 * onDestroy unregisters the receiver and interrupts that thread, and tapping a category opens
 * Cir_L_List when logged in or Personal_Information otherwise.
 */
package com.jalvador.shequzhanggui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalvador.shequzhanggui.adapter.MyPagerAdapter;
import com.jalvador.shequzhanggui.data.AdvertListData;
import com.jalvador.shequzhanggui.data.CirLoveData;
import com.jalvador.shequzhangguicontext.APP;
import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.thread.ThreadAdvertCount;
import com.jalvador.thread.ThreadAdvertList;
import com.jalvador.thread.ThreadTradeList;
import com.jalvador.tool.BaiDuMapDeal;
import com.jalvador.util.ToastUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class Cir_Love extends BaseActivity{

	private SimpleAdapter adapter;
	private ProgressBar mBar;
	private GridView mGridView;
	private MyAdapter myAdapter;
	
	private String[] tradeName,tradeNum,imgNum;
	private String[] imgKey = {"300","301","302","303","304","305","306","307",
			"308","309","310","311","312","313","314","315"};
	
	//广告商栏码
	private String[] advertUrl,advertKeyNum,advertImg,advertTitle;
	
    private ViewGroup group;		//广告滚动栏
    private ViewPager viewPager;	//广告滚动栏
    private Thread thread1;		//广播循环播放线程
    private LayoutInflater inflater;
    
    /**
     * Holds one dot per pager page and is rebuilt by initViewPager. It stays null until then, and
     * the auto-scroll thread starts only after it has been set.
     */
    private ImageView[] imageViews = null;	//广播点数量
    private ImageView imageView = null;		//广播滚动图片
    private AtomicInteger what = new AtomicInteger(0);
    private View vp1;
	
    /**
     * Index of the page the next VIEWPAGER_MOVE will show. Manual swipes do not change it.
     */
    private int v_count = 1;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);		//去除标题栏
		setContentView(R.layout.cir_love);

		handler = new MsgHandler(this);
		
		// 工具类初始化，切换小区要用
		IntentFilter intentFilter = new IntentFilter();
		// Listens for community switches so the advert strip can be reloaded for the new
		// community. It is unregistered in onDestroy.
		intentFilter.addAction("action.refreshVillage");
		registerReceiver(mRefreshBroadcastReceiver, intentFilter);
		
		initBasic();
		viewPager = (ViewPager) findViewById(R.id.viewPager);
	    group = (ViewGroup) findViewById(R.id.viewGroup);
	    
		// The advert list and the trade list are requested independently, and each reply is
		// handled by its own case in MsgHandler.
		loadAdvertList();  	//加载广告列表
		
		BaiDuMapDeal.LocationOne(this);		//定位
		
		loadData();			//行业列表数据加载
	}
	
	// 工具类：切换小区广播类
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
		// An empty community key leaves the current adverts in place and only shows a toast.
		if (!("".equals(APP.getNowCommunityKeyNum(Cir_Love.this)))) {
			loadAdvertList();
		}else {
			ToastUtil.showShortToast(Cir_Love.this, "小区广告栏数据切换失败！");
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mRefreshBroadcastReceiver);
		if (thread1 != null) {
			thread1.interrupt();
		}
	}
	
	/**
	 * 获取广告列表：
	 */
	private void loadAdvertList() {
		Bundle bundle = new Bundle();
		bundle.putString("action", "GetAdvertList");
		bundle.putString("AdvertType", "便民服务");
		bundle.putString("CommunityKeyNum",APP.getNowCommunityKeyNum(this));
		ThreadAdvertList threadAdvertList = new ThreadAdvertList(this,bundle);
		threadAdvertList.start();
	}
	
	//初始化广告栏
	private void initViewPager() {
		// Old dots are removed first, because this runs again on each advert reply and on each
		// community switch.
		group.removeAllViews();
		List<View> advPics = new ArrayList<View>();		//与数据关联
		// Placeholder page used when advertImg is null, for example after VIL_AFAIL. It is dropped
		// as soon as advert data exists, so an empty advertImg array leaves the pager with no
		// pages.
		ImageView iv = new ImageView(this);
		iv.setBackgroundResource(R.drawable.weather_bg_default);
		advPics.add(iv);
		
		if (advertImg != null) {
			advPics.clear();
			for (int i = 0; i < advertImg.length; i++) {
				// Final copy of i for the click listener below, which reads the arrays at this
				// index when the advert is tapped.
				final int count = i;
				View view = LayoutInflater.from(Cir_Love.this).inflate(R.layout.vil_viewpage_item, null);
				ImageView img = (ImageView)view.findViewById(R.id.imageView1);
				ImageLoader.getInstance().displayImage(advertImg[i],img,optionsBA);
				advPics.add(view);
				// Adverts whose URL is empty, "-1" or "#" get no click listener, so tapping them
				// does nothing.
				if (!("".equals(advertUrl[count])) 
						&& (!("-1".equals(advertUrl[count]))) && (!("#".equals(advertUrl[count])))) {
					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putString("title", advertTitle[count]);
							bundle.putString("uri", advertUrl[count]);
							Intent intent = new Intent(Cir_Love.this,MyWebView.class);
							intent.putExtras(bundle);
							startActivity(intent);
							
							// After the web page is opened, a separate ThreadAdvertCount request
							// reports the click with this advert's key number.
							Bundle bundle2 = new Bundle();
							bundle2.putString("AdvertKeyNum",advertKeyNum[count]);
							bundle2.putString("action","AdvertCount");
							ThreadAdvertCount threadAdvertCount = new ThreadAdvertCount(Cir_Love.this,bundle2);
							threadAdvertCount.start();
						}
					});
				}
			}
		}
		
		imageViews = new ImageView[advPics.size()];
	    
	    // Dots are drawn only when there are two or more pages. For example, three adverts give
	    // three dots with the first one selected, while one page leaves a single null entry and
	    // MyVPThread then sends no moves.
	    if (imageViews.length > 1) {
	    	for (int i = 0; i < advPics.size(); i++) {
		        imageView = new ImageView(this);	//初始化tips广告标志
		        imageView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
		        imageView.setPadding(5,5,5,5);	//调整四边距离
		        imageViews[i] = imageView;		//添加标志位
		        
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
	    // The new pager shows page 0, so the next auto-scroll goes to page 1.
	    v_count = 1;
		// Only the first call starts the 5-second auto-scroll thread; onDestroy interrupts it.
		if (thread1 == null) {
			thread1 = new Thread(new MyVPThread());
			thread1.start();
		}
	}
	
	//=======================================================================================
	//联网获取数据
	private void loadData() {
		// Requests the trade categories. The SUCCESS reply fills the grid and hides the progress
		// bar.
		Bundle bundle = new Bundle();
		bundle.putString("action", "GetTradeList");
		bundle.putString("TradeType","生活");
		ThreadTradeList thread = new ThreadTradeList(this, bundle);
		thread.start();
	}
	
	//==============================
	private void initBasic() {
		
		TextView tv_title = (TextView) findViewById(R.id.ct_title);
		tv_title.setText("便民快送");
		
		ImageView iv_back = (ImageView) findViewById(R.id.ct_arrow);
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.ct_arrow:
					finish();
					break;
				}
			}
		});
		
		mBar = (ProgressBar) findViewById(R.id.proBar_cl);
		
		mGridView = (GridView) findViewById(R.id.gridView1);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

					// Login is checked by comparing the stored state with the string 登录. When
					// logged in, the trade name is passed as both title and ShopType, which
					// Cir_L_List reads from its extras.
					if ("登录".equals(APP.getIsLogin(Cir_Love.this))) {
						Bundle bundle = new Bundle();
						bundle.putString("title", tradeName[position]);
						bundle.putString("ShopType", tradeName[position]);
						Intent intent = new Intent(Cir_Love.this,Cir_L_List.class);
						intent.putExtras(bundle);
						startActivity(intent);
					} else{
						// Otherwise a notice toast is shown and the user is sent to
						// Personal_Information.
						ToastUtil.showShortToast(Cir_Love.this, getResources().getString(R.string.notice2));
						Intent intent = new Intent(Cir_Love.this,Personal_Information.class);
						startActivity(intent);
					}
			}
		});
	}
	
	/**
	 * Builds one map per category. imgNum must have at least as many entries as tradeName, since
	 * both are read at the same index.
	 */
	private List<Map<String,Object>> getData(){
		List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
		HashMap<String, Object> map = new HashMap<String, Object>();
		
		for (int i = 0; i < tradeName.length; i++) {
			map = new HashMap<String, Object>();
			map.put("imgNum", imgNum[i]);
			map.put("item_name", tradeName[i]);
			list.add(map);
		}
		
		return list;
	}
	
	
	private class MyAdapter extends BaseAdapter {

		private Context context;
		private List<Map<String, Object>> list;

		public MyAdapter(Context context, List<Map<String, Object>> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a new item without reusing convertView. The icon is loaded from
			// assets by imgNum, so imgNum 12 reads circumImages/12.png.
			View view = LayoutInflater.from(context).inflate(R.layout.cir_love_item, null);
			if (view != null) {
				ImageView itemImg = (ImageView) view.findViewById(R.id.item_img);
				TextView itemName = (TextView) view.findViewById(R.id.item_name);
				itemName.setText((String)list.get(position).get("item_name"));
				itemImg.setImageBitmap(getImageFromAssetsFile("circumImages/"+list.get(position).get("imgNum")+".png"));		//这里就是加载本地图片了
			}
			return view;
		}
	}
	
	/**
	 * 从Assets中读取图片
	 */
	private Bitmap getImageFromAssetsFile(String fileName) {
		// cl_none.png is decoded first as a fallback, so if opening fileName throws, image still
		// holds that bitmap. If cl_none.png itself fails to open, nothing is decoded and null is
		// returned.
		Bitmap image = null;
		AssetManager am = getResources().getAssets();
		try {
			InputStream none = am.open("cl_none.png");
			image = BitmapFactory.decodeStream(none);
			none.close();
			
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return image;
	}
	
	/**
	 * Dispatches on msg.what: trade replies fill the grid, advert replies rebuild the pager, and
	 * VIEWPAGER_MOVE steps the auto-scroll.
	 */
	private static class MsgHandler extends Handler{

		Cir_Love act;
		
		public MsgHandler(Cir_Love act){
			this.act = act;
		}
		@Override
		public void  handleMessage(Message msg){
			super.handleMessage(msg);
			
			CirLoveData result;
			switch (msg.what) {
			case MSG.FAIL:
				ToastUtil.showLongToast(act, "没有数据");
				break;
			case MSG.SUCCESS:
				result = (CirLoveData) msg.obj;
				act.tradeName = result.gettradeName();
				act.tradeNum = result.gettradeNum();
				act.imgNum = result.getimgNum();
				
				act.myAdapter = act.new MyAdapter(act, act.getData());
				act.mGridView.setAdapter(act.myAdapter);
				act.mGridView.setVisibility(View.VISIBLE);
				act.mBar.setVisibility(View.GONE);
				break;
			case MSG.VIL_ASUCCESS:
				AdvertListData aData = (AdvertListData) msg.obj;
				act.advertKeyNum = aData.getkeyNum();
				act.advertTitle = aData.getadvertTitle();
				act.advertImg = aData.getadvertImg();
				act.advertUrl = aData.getadvertUrl();
				
				act.initViewPager();
				break;
			case MSG.VIL_AFAIL:
				// Clearing advertImg makes initViewPager show only the placeholder page.
				act.advertImg = null;
				act.initViewPager();
				break;
			case MSG.VIEWPAGER_MOVE:	//自动滚动广告
				// Shows page v_count, marks its dot and clears the others, then advances v_count
				// with wrap-around. With three pages and v_count 1, page 1 is shown and v_count
				// becomes 2. On the next move page 2 is shown, and since 2 >= 2, v_count wraps to
				// 0.
				act.viewPager.setCurrentItem(act.v_count);
				act.what.getAndSet(act.v_count);
				for (int i = 0; i < act.imageViews.length; i++) {
					act.imageViews[act.v_count].setImageResource(R.drawable.dot_selected);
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
			}
		}
	}
	
	private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

	    public void onPageScrollStateChanged(int i) {

	    }

	    public void onPageScrolled(int i, float v, int j) {

	    }

	    /**
	     * Keeps the dots in step with manual swipes and records the position in what, but leaves
	     * v_count unchanged.
	     */
	    public void onPageSelected(int position) {
	        what.getAndSet(position);
	        for (int i = 0; i < imageViews.length; i++) {
	            imageViews[position].setImageResource(R.drawable.dot_selected);
	            if (position != i) {
	                imageViews[i].setImageResource(R.drawable.dot_none);
	            }
	        }
	    }

	}
	
	public class MyVPThread implements Runnable {
		public void run() {
			// Loops until interrupted: onDestroy's interrupt makes sleep throw
			// InterruptedException, which ends the loop by returning. An interrupt that arrives
			// between sleeps makes the next sleep throw at once.
			while (true) {
				try {
					Thread.sleep(5000);		//休息5秒钟
					Message message = new Message();
					message.what = MSG.VIEWPAGER_MOVE;
					// The message goes through the handler built in onCreate, so MsgHandler
					// changes the page on the UI thread. imageViews is already set here because
					// initViewPager assigns it before starting this thread.
					if (imageViews.length > 1) {	//当轮播图只有一页的时候，不执行播放；
						handler.sendMessage(message);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				}			
			}
		}
	}
}
