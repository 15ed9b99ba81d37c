/*
 * Shows a neighbourhood post list under an advert banner that rotates by itself. onCreate
 * registers a refresh broadcast receiver, starts one worker thread for the post list and one for
 * the adverts, then starts a timer thread. Worker results reach MsgHandler on the UI thread, which
 * copies the returned arrays into the activity's fields and rebuilds either the banner or the list
 * adapter. The timer ticks every 5 seconds once more than one banner page exists; the handler and
 * the page listener share v_count as the next page index. Pull-to-refresh and load-more both go
 * through loadData, and pageMoreNum changes only inside initMB after a successful reply.
 */
package com.jalvador.shequzhanggui;

import android.annotation.SuppressLint;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalvador.shequzhanggui.adapter.MyPagerAdapter;
import com.jalvador.shequzhanggui.data.AdvertListData;
import com.jalvador.shequzhanggui.data.ServerAPI;
import com.jalvador.shequzhanggui.data.VilNeiData;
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

@SuppressLint("HandlerLeak")
public class Vil_Neighbors extends BaseActivity implements IXListViewListener,OnItemClickListener{

	private LayoutInflater inflater;			  // 广告栏――视图容器
	
	private View vp1;
	
	private ViewGroup group;
	
	private Button titleButton;					 //发布
	
	private ProgressBar mBar;			  	     //进度条
	
	private  ImageView iv_back;
	/**
	 * The ten post arrays are parallel: all are replaced together on each successful reply,
	 * getData walks them by postTitle's length, and onItemClick reads the same index from each.
	 */
	private String[] accountName;
	private String[] keyNum;
	private String[] parentKeyNum;
	private String[] postTitle;
	private String[] realName;
	private String[] nickName;
	private String[] remark;
	private String[] backCount;
	private String[] postTime;
	private String[] postImg;
	// 广告栏相关
	private ViewPager viewPager;
	/**
	 * Parallel advert arrays filled on VIL_ASUCCESS; advertImg set to null makes initViewPager
	 * show a single placeholder page.
	 */
	private String[] advertKeyNum;
	private String[] advertTitle;
    private String[] advertImg;
    private String[] advertUrl;
	/**
	 * One entry per banner page; its length also tells the timer and the handler whether there is
	 * anything to rotate.
	 */
	private ImageView[] imageViews = null; // 分页
	private ImageView imageView = null; // 小圆点区域
	/**
	 * Set to the displayed page index by both the timed tick and a manual swipe.
	 */
	private AtomicInteger what = new AtomicInteger(0);
	
	private XListView mListView;
	/**
	 * Stays true until the first list reply is handled; that first reply comes from onCreate, not
	 * from a pull gesture, so it skips onLoad and initMB.
	 */
	private boolean isFirst = true;
	private MyAdapter myAdapter;
	/**
	 * Last page number loaded successfully, starting at 1; requests are built relative to it.
	 */
	private int pageMoreNum = 1; 			// 页面归零
	/**
	 * Records which gesture sent the latest request so initMB knows whether to step the page back
	 * or forward.
	 */
	private int moreorback = 1; 			// 刷新-0 //加载-1

	/**
	 * Sent unchanged as ParentKeyNum with every list request.
	 */
	private String ParentKeyNum = "0";

	private Thread thread1;
    /**
     * Index of the page the next tick shows; it starts at 1 because page 0 is already visible, so
     * the first tick moves to the second page.
     */
    private int v_count=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.vil_title4);
		// Created before any thread starts, since the workers and the timer post to handler.
		handler=new MsgHandler(Vil_Neighbors.this);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.refreshVillage");
		// Kept registered until onDestroy unregisters it.
		registerReceiver(mRefreshBroadcastReceiver, intentFilter);

		
		// Must run before the click listener and loadData's replies, because it assigns
		// titleButton, mListView, mBar and the banner views.
		initBasic();
		loadData(Integer.toString(pageMoreNum));// 获取论坛_讨论列表
		titleButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(Vil_Neighbors.this,Vil_Nei_Add.class);
				startActivity(intent);
			}});
		loadAdvertList();// 获取广告文件的路径+广告的基本信息
		//开启轮循
    	thread1=new Thread(new MyVPThread());
    	thread1.start();
	}
	
	  private BroadcastReceiver mRefreshBroadcastReceiver= new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				if(intent.getAction().equals("action.refreshVillage")){
					reFreshVilCity();
				}
			}
		};
	
	/**
	 * Reloads only the adverts, not the post list; v_count is reset so the first tick after the
	 * reload shows page 0. An empty community key gives a toast and no request.
	 */
	private void reFreshVilCity(){
		v_count=0;
		if(!"".equals(APP.getNowCommunityKeyNum(Vil_Neighbors.this))){	
			loadAdvertList();// 获取广告文件的路径+广告的基本信息
		}else{
			ToastUtil.showShortToast(Vil_Neighbors.this,	"小区广告栏数据切换失败！");
		}
	}
	
	 @Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mRefreshBroadcastReceiver);
		// Interrupting wakes MyVPThread from sleep, and its catch block ends the loop.
		thread1.interrupt();
	}

	
	 private void loadAdvertList(){
	    	// Request parameters are passed to the worker in a Bundle, with the advert type fixed
	    	// and the community taken from the saved current community.
	    	Bundle bundle = new Bundle();
	        bundle.putString("action", "GetAdvertList");
	        bundle.putString("AdvertType", "左邻右舍");
	        bundle.putString("CommunityKeyNum", APP.getNowCommunityKeyNum(Vil_Neighbors.this));
			ThreadAdvertList threadAdvertList = new ThreadAdvertList(
					Vil_Neighbors.this, bundle);
			threadAdvertList.start();
	    }
	 
	 //初始化轮播图
	private void initViewPager(){
		// Clears the old dots first so that a reload does not stack a second row of them.
		group.removeAllViews(); // 去掉内容
		List<View> advPics = new ArrayList<View>();
		// The placeholder page is kept only when advertImg is null; otherwise it is cleared and
		// one inflated page is added per image.
		ImageView iv = new ImageView(this);
 		iv.setBackgroundResource(R.drawable.weather_bg_default);
 		advPics.add(iv);
        if (advertImg != null) {
            advPics.clear(); 		// 移除初始化时的图片。。
            for (int i = 0; i < advertImg.length; i++) { 	// 动态显示广告轮播
            	// Final copy of the index for the click closure below.
            	final int count=i;
                LayoutInflater inflater = LayoutInflater.from(this);
                View view =  inflater.inflate(R.layout.vil_viewpage_item, null);
                ImageView img = (ImageView) view.findViewById(R.id.imageView1);
                ImageLoader.getInstance().displayImage(advertImg[i], img,optionsBA);
                advPics.add(view);
                // Only pages whose URL is not "", "-1" or "#" become clickable; advertUrl is read
                // with the same index as advertImg.
                if(!("").equals(advertUrl[count])&&!("-1").equals(advertUrl[count])&&!("#").equals(advertUrl[count])){
                	view.setOnClickListener(new OnClickListener(){

						@Override
						public void onClick(View v) {
		                    Bundle bundle = new Bundle();
	                        bundle.putString("title", advertTitle[count]);
	                        bundle.putString("uri", advertUrl[count]);
		                  	Intent intent = new Intent(Vil_Neighbors.this, MyWebView.class);
							intent.putExtras(bundle);
							startActivity(intent);

		                  	// After opening the web page, a separate worker thread sends an
		                  	// AdvertCount request carrying that advert's key.
		                  	Bundle bundle2 = new Bundle();
							bundle2.putString("AdvertKeyNum", advertKeyNum[count]);
							bundle2.putString("action", "AdvertCount");
							ThreadAdvertCount threadAdvertCount = new ThreadAdvertCount(
									Vil_Neighbors.this, bundle2);
							threadAdvertCount.start();
						}});        			
                }

            }
        }
        // Sized to the page count even when no dots are drawn, so that length matches the pages:
        // with 3 images there are 3 dots with the first selected, and with 1 image there are no
        // dots and the timer never ticks.
        imageViews = new ImageView[advPics.size()];
        // 广告栏小圆点
        if(imageViews.length > 1){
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
  
      
      // A fresh adapter each time, so a reload replaces every page.
      viewPager.setAdapter(new MyPagerAdapter(advPics));
      viewPager.setOnPageChangeListener(new GuidePageChangeListener());
        
	}
	
	 /**
	  * Runs off the UI thread. The message defaults to FAIL and becomes SUCCESS only when the
	  * result's msg is "1"; the result is attached either way. Without a network it signals
	  * errHandler and then sends FAIL.
	  */
	 public class ThreadPostList extends Thread{
			
			Bundle bundle;
			BaseActivity c;
			
			public ThreadPostList(BaseActivity c,Bundle bundle) {
				this.bundle = bundle;
				this.c = c;
			}
				@Override
				public void run() {
					super.run();
					if (NetUtil.isNetworkConnected(c)) {
						Message msg = c.handler.obtainMessage();
						msg.what = MSG.FAIL;
						String action = bundle.getString("action");
						String ParentKeyNum = bundle.getString("ParentKeyNum");
						String pageNum = bundle.getString("pageNum");
						// Page size comes from MSG.PAGECOUNT rather than the bundle.
						String pageCount = MSG.PAGECOUNT;
						
						
						VilNeiData result = ServerAPI.getPostList(action,
								APP.getLoginName(c), APP.getPassword(c),
								pageNum, pageCount, APP.getNowCommunityKeyNum(c),ParentKeyNum);
						if ("1".equals(result.getMsg())) {
							msg.what = MSG.SUCCESS;
						}
						msg.obj = result;
						c.handler.sendMessage(msg);
					} else {
					     Message err = c.errHandler.obtainMessage();
					     c.errHandler.sendMessage(err);
					     c.handler.sendEmptyMessage(MSG.FAIL);
					}
				
			}
	 }
	 
 	/**
 	 * Built in onCreate, so it handles messages on the UI thread; every field it touches is an
 	 * activity field shared with the click and page listeners.
 	 */
 	private static class MsgHandler extends Handler {
		Vil_Neighbors act;

		public MsgHandler(Vil_Neighbors act) {
			this.act = act;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG.VIEWPAGER_MOVE:
					// A tick sent before a reload may find the placeholder alone, or fewer pages.
					if (act.imageViews.length <= 1) {
						break;
					}
					// Clamps an index left over from a longer banner: v_count 4 after a reload to
					// 3 pages becomes 0.
					if (act.v_count >= act.imageViews.length) {
						act.v_count = 0;
					}
					act.viewPager.setCurrentItem(act.v_count);
					act.what.getAndSet(act.v_count);
					// Each pass re-marks the v_count dot, so in the end only that dot shows as
					// selected.
					for (int i = 0; i < act.imageViews.length; i++) {
			            act.imageViews[act.v_count].setImageResource(R.drawable.dot_selected);
			            if (act.v_count != i) {
			            	act.imageViews[i]	.setImageResource(R.drawable.dot_none);
			            }
					}
					// Advances with wraparound; with 3 pages the ticks show 0, 1, 2, 0 and so on.
					if(act.v_count>=(act.imageViews.length-1)){
						act.v_count = 0;
					}else{
						act.v_count++;
					}
					break;
				// Falls back to the single placeholder page.
				case MSG.VIL_AFAIL:  //当没有图片时初始化
					act.advertImg=null;
					act.initViewPager();
					break;
				case MSG.VIL_ASUCCESS:
					AdvertListData aData = (AdvertListData) msg.obj;
					act.advertKeyNum=aData.getkeyNum();
					act.advertTitle = aData.getadvertTitle();
					act.advertImg=aData.getadvertImg();
					act.advertUrl = aData.getadvertUrl();
					act.initViewPager();
					break;
				case MSG.SUCCESS:
						// The toast appears only for a pull-to-refresh that lands on page 1.
						if(act.moreorback == 0&&act.pageMoreNum==1){
							ToastUtil.showShortToast(act,"刷新成功");
						}
						if(act.isFirst){
							act.isFirst = false;
						}else{
							// Later replies stop the pull animations and move pageMoreNum for the
							// gesture that asked.
							act.onLoad();    
							act.initMB();   
						}
						
		    			VilNeiData result = (VilNeiData) msg.obj;
						act.keyNum = result.getkeyNum();
						act.parentKeyNum = result.getparentKeyNum();
						act.postTitle = result.getpostTitle();
						act.remark = result.getremark();
						act.backCount = result.getbackCount();
						act.postTime = result.getpostTime();
						act.accountName = result.getaccountName();
						act.realName = result.getrealName();
						act.nickName = result.getnickName();
						act.postImg = result.getpostImg();
					
					  // The adapter is rebuilt from the fetched page alone, so load-more replaces
					  // the rows rather than appending to them.
					  act.myAdapter = act.new MyAdapter(act,act.getData());   // 加载
					  act.mListView.setAdapter(act.myAdapter);	
					  act.mListView.setVisibility(View.VISIBLE);
					  act.mBar.setVisibility(View.GONE);
					break;
				case MSG.FAIL:
					// After the first load, a failure is taken as the end of the pages;
					// pageMoreNum is left unchanged, so the next load-more asks for the same page
					// again.
					if (!act.isFirst) {
						act.onLoad();// 组件停止动画的方法
						ToastUtil.showLongToast(act,"已是最后一页");
					} else {
						ToastUtil.showLongToast(act,"没有内容");
						act.isFirst = false;
					}   
					act.mBar.setVisibility(View.GONE);
					break;
				default:
					break;

			}
		}
	}
 	
	/**
	 * Rows come from the map list built by getData; the ViewHolder stored in each row's tag saves
	 * repeated findViewById calls when a row is recycled.
	 */
	public class MyAdapter extends BaseAdapter {
		Context c;
		List<Map<String, Object>> list;

		private MyAdapter(Context c, List<Map<String, Object>> list) {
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
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(c).inflate(R.layout.vil_nei_listitem, null);
				holder = new ViewHolder();
				convertView.setTag(holder);
				holder.postTitleTV = (TextView) convertView.findViewById(R.id.postTitle);
				holder.postNameTV = (TextView) convertView.findViewById(R.id.name);
				holder.remarkTV = (TextView) convertView.findViewById(R.id.remark);
				holder.backCountTV = (TextView) convertView.findViewById(R.id.backCount);
				holder.postTimeTV = (TextView) convertView.findViewById(R.id.postTime);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.postTitleTV.setText("标  题：" + list.get(position).get("postTitle"));
			holder.postNameTV.setText("发帖人：" + list.get(position).get("realName"));
			holder.remarkTV.setText("内    容：" + list.get(position).get("remark"));
			holder.backCountTV.setText("回帖" + list.get(position).get("backCount"));
			// Cast to String because the map holds Object values.
			holder.postTimeTV.setText((String) list.get(position).get("postTime"));
			return convertView;
		}
	}

	static class ViewHolder {
		TextView postTitleTV;
		TextView postNameTV;
		TextView remarkTV;
		TextView backCountTV;
		TextView postTimeTV;

	}
	
	/**
	 * Page number travels as a string; each call starts a new ThreadPostList.
	 */
	private void loadData(String pageNum) {   // 加载论坛数据
		Bundle bundle = new Bundle();
		bundle.putString("action", "GetPostList");  // 根据请求取不同的参数
		bundle.putString("ParentKeyNum", ParentKeyNum);
		bundle.putString("pageNum", pageNum);
		ThreadPostList threadPostList = new ThreadPostList(
				this, bundle);
		threadPostList.start();

	}
	
    /**
     * Looks up the views the handler later uses; the back arrow finishes the activity.
     */
    private void initBasic() {     
    	TextView ct_title=(TextView)findViewById(R.id.ct_title);  
    	ct_title.setText("左邻右舍");
    	mBar = (ProgressBar) findViewById(R.id.proBar_vt3);
    	mListView = (XListView) findViewById(R.id.xListView);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(Vil_Neighbors.this);
		mListView.setOnItemClickListener(this);
		iv_back=(ImageView) findViewById(R.id.ct_arrow);
		iv_back.setOnClickListener(new OnClickListener(){  
			@Override
			public void onClick(View v) {
				if(v.getId()==R.id.ct_arrow){   // 返回
					Vil_Neighbors.this.finish();
				}
			}});
    	
		titleButton = (Button) findViewById(R.id.right_bt);  //标题 是否有发布需要
		titleButton.setVisibility(View.VISIBLE);
		titleButton.setText("发布");
		
		//初始化广告栏	
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		group = (ViewGroup) findViewById(R.id.viewGroup);
    }
    
   private List<Map<String, Object>> getData() {
	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	Map<String, Object> map = null;
	// Assumes every parallel array is at least as long as postTitle.
	for (int i = 0; i < postTitle.length; i++) {
	  map = new HashMap<String, Object>();
	  map.put("postTitle", postTitle[i]);
	  map.put("realName", realName[i]);
	  map.put("remark", remark[i]);
	  map.put("backCount", backCount[i]);
	  map.put("postTime", postTime[i]);
	  list.add(map);
	}
	return list;
    }   
//下拉刷新
   @Override
   public void onRefresh() {      
   	// On page 1 it reloads page 1 and stops the indicator at once; otherwise it asks for the
   	// previous page. For example, pageMoreNum 3 requests "2", and on success initMB sets it to 2.
   	moreorback = 0;
   	if (pageMoreNum == 1) {
   		loadData(Integer.toString(pageMoreNum));
   		onLoad();		
   	} else {
    loadData(Integer.toString(pageMoreNum - 1));
   	}
   }
	    
	//上拉加载
    @Override
     public void onLoadMore() {
     // Requests the next page: pageMoreNum 2 requests "3", and success makes it 3.
     moreorback = 1;
     loadData(Integer.toString(pageMoreNum + 1)); 
    }
     
    private void onLoad() {
     // Stops both indicators, since the same reply path serves either gesture, and stamps the
     // refresh time.
     mListView.stopRefresh();
     mListView.stopLoadMore();
     mListView.setRefreshTime(getDate());
    } 
     
     
    // 获取系统时间
    public String getDate() {
      // Day name, date and 24-hour time, followed by a trailing space.
      SimpleDateFormat sDateFormat = new SimpleDateFormat("E yyyy-MM-dd HH:mm:ss ");
      String date = sDateFormat.format(new Date());
      return date; 
    } 
     
     //初始化页码
	    private void initMB() {    
	     // A refresh steps back but never below 1; a load-more steps forward.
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
	    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {   // 跳转到动态详情
    	Bundle bundle = new Bundle();
    	// Row position p maps to array index p-1; postImg is passed on although the list rows do
    	// not show it.
    	bundle.putString("hostpostTitle", postTitle[position-1]); 
    	bundle.putString("hostkeyNum", keyNum[position-1]); 
    	bundle.putString("hostname", realName[position-1]); 
    	bundle.putString("hostremark", remark[position-1]); 
    	bundle.putString("hostpostTime", postTime[position-1]);
    	bundle.putString("postImg", postImg[position-1]);
        Intent intent = new Intent(Vil_Neighbors.this, Vil_Nei_P.class);
        intent.putExtras(bundle);
		startActivity(intent); 
    }
    
    /**
     * Only onPageSelected does work; the scroll callbacks are left empty.
     */
    private final class GuidePageChangeListener implements OnPageChangeListener {
    	
        @Override
        public void onPageScrollStateChanged(int arg0) {
        	
        }
        
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        	
        }
        @Override
        public void onPageSelected(int position) {
            // Keeps the shared index and the timer in step with manual swipes as well as timed ticks.
            what.getAndSet(position);
            v_count = position;
            // Same marking loop as the timed tick, so both paths leave exactly one dot selected.
            for (int i = 0; i < imageViews.length; i++) {
                imageViews[position].setImageResource(R.drawable.dot_selected);
                if (position != i) {
                	imageViews[i].setImageResource(R.drawable.dot_none);
                }
            }
        }
        
    }
    /**
     * A new Message is built on each pass and sent only when more than one page exists; any other
     * state silently skips that tick.
     */
    public class MyVPThread implements Runnable{
		public void run() {
			while (true) {
				try {
						// Sleeps 5000 ms before every tick; the loop ends when onDestroy interrupts it.
						Thread.sleep(5000);
						Message message = new Message();
						message.what = MSG.VIEWPAGER_MOVE;
						if(Vil_Neighbors.this.imageViews != null && Vil_Neighbors.this.imageViews.length>1){
						Vil_Neighbors.this.handler.sendMessage(message);
						}
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}
	
}
