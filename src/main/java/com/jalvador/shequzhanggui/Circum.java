/*
 * Shows a neighbourhood-services screen with six entry tiles, an auto-scrolling advert carousel
 * and a list of commercial items. onCreate builds the views and then starts worker threads for the
 * advert list and the first item page. Each thread posts its result to MsgHandler on the main
 * thread, which fills the advert arrays and rebuilds the carousel, or appends items to the list
 * the adapter reads. A broadcast of "action.refreshVillage" reloads the adverts for the current
 * community, and MyVPThread posts a tick every five seconds that MsgHandler turns into a page
 * move. Four tiles and every item click first check the login marker and otherwise send the user
 * to Personal_Information.
 */
package com.jalvador.shequzhanggui;

import android.app.ProgressDialog;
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalvador.shequzhanggui.adapter.MyPagerAdapter;
import com.jalvador.shequzhanggui.data.AdvertListData;
import com.jalvador.shequzhanggui.data.CarWashData;
import com.jalvador.shequzhanggui.data.ServerAPI;
import com.jalvador.shequzhanggui.domain.CommonList;
import com.jalvador.shequzhanggui.domain.Good;
import com.jalvador.shequzhangguicontext.APP;
import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.thread.ThreadAdvertCount;
import com.jalvador.thread.ThreadAdvertList;
import com.jalvador.tool.InScrollListView;
import com.jalvador.util.NetUtil;
import com.jalvador.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class Circum extends BaseActivity {

	/**
	 * Filled from the car-wash service check in MsgHandler; only cityKeyNumC is passed on to
	 * CarWash.
	 */
	private String cityKeyNumC, cityNameC, isOpenC;

	private LinearLayout circum1, circum2, circum3, circum4, circum5, circum6;

	/**
	 * One dot per carousel page, rebuilt by initViewPager. When there is a single page the array
	 * holds one null entry and no dots are added, which is why the tick is only posted when the
	 * length exceeds one.
	 */
	private ImageView[] imageViews = null;
	private ImageView imageView = null;
	/**
	 * Records the page index last shown, set both on a swipe and on an auto-scroll tick.
	 */
	private AtomicInteger what = new AtomicInteger(0);
	/**
	 * Index of the page the next tick moves to; it starts at 1 because page 0 is already showing.
	 */
	private int v_count = 1;

	private ViewPager viewPager;
	private LayoutInflater inflater;
	private ViewGroup group;

	/**
	 * Parallel arrays from AdvertListData, indexed by page position; initViewPager reads
	 * advertUrl, advertTitle and advertKeyNum with the same index as advertImg, so they need to be
	 * at least as long.
	 */
	private String[] advertKeyNum;
	private String[] advertTitle;
	private String[] advertImg;
	private String[] advertUrl;

	private Thread thread1;// 广告栏

	private InScrollListView commercialActivityLV;
	CommercialActivityAdapter commercialActivityAdapter;

	/**
	 * The adapter holds this same list object, so appending here and calling notifyDataSetChanged
	 * is enough to show new items.
	 */
	private List<Good> commercialActivityList = new ArrayList<Good>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circum);

		// Set before any worker thread starts, because each thread posts its result to this
		// handler.
		handler = new MsgHandler(this);

		// 初始化 广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.refreshVillage");
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(mRefreshBroadcastReceiver, intentFilter);

		// 初始化控件
		initBasic();
		// initBasic has to run first: it finds viewPager and group, which are used when the advert
		// result arrives, and creates the progress dialog that GetItemTopList shows.
		loadAdvertList();
		GetItemTopList(String.valueOf(pageNum));

		viewPager.setFocusable(true);
		viewPager.setFocusableInTouchMode(true);
		viewPager.requestFocus();

	}

	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (action.equals("action.refreshVillage")) {
				// 刷新数据
				reFreshVilCity();
			}
		}
	};

	private void reFreshVilCity() {
		// Reloads only when a community key is stored; otherwise the carousel keeps its current
		// pages and a toast reports the failure.
		if (!"".equals(APP.getNowCommunityKeyNum(Circum.this))) {
			loadAdvertList();
		} else {
			ToastUtil.showShortToast(Circum.this, "小区广告栏数据切换失败！");
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mRefreshBroadcastReceiver);
		// thread1 is still null if no advert result arrived before the screen closed, since only
		// initViewPager creates it.
		if (thread1 != null)
			thread1.interrupt();

	}

	/**
	 * 加载跑马灯
	 */
	private void loadAdvertList() {
		// The request travels as a bundle; the advert cases in MsgHandler then store the arrays
		// and rebuild the carousel.
		Bundle bundle1 = new Bundle();
		bundle1.putString("action", "GetAdvertList");
		bundle1.putString("AdvertType", "周边界面");
		bundle1.putString("CommunityKeyNum",
				APP.getNowCommunityKeyNum(Circum.this));

		ThreadAdvertList threadAdvertList = new ThreadAdvertList(this, bundle1);
		threadAdvertList.start();
	}

	private void initViewPager() {
		// Removes the old dots so that a reload does not add a second row.
		group.removeAllViews();
		List<View> advPics = new ArrayList<View>();
		// Placeholder page, used only when no advert images were received (VIL_AFAIL clears
		// advertImg).
		ImageView img = new ImageView(this);
		img.setBackgroundResource(R.drawable.weather_bg_default);
		advPics.add(img);
		if (advertImg != null) {
			// With adverts present the placeholder is dropped, so an empty advertImg array leaves
			// the pager with zero pages.
			advPics.clear();
			for (int i = 0; i < advertImg.length; i++) {
				// Copied into a final local so that each click listener captures its own page
				// index.
				final int count = i;
				View view = LayoutInflater.from(this).inflate(
						R.layout.vil_viewpage_item, null);
				ImageView pageImg = (ImageView) view
						.findViewById(R.id.imageView1);

				ImageLoader.getInstance().displayImage(advertImg[i], pageImg,
						optionsBA);
				advPics.add(view);
				// Pages whose URL is empty, "-1" or "#" get no listener, so tapping them does
				// nothing.
				if ("".equals(advertUrl[count])
						|| "-1".equals(advertUrl[count])
						|| "#".equals(advertUrl[count])) {
				} else {
					view.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putString("title",
									advertTitle[count]);
							bundle.putString("uri", advertUrl[count]);
							Intent intent = new Intent(Circum.this,
									MyWebView.class);
							intent.putExtras(bundle);
							startActivity(intent);
							// 请求广告点击接口
							Bundle bundle_ac = new Bundle();
							bundle_ac.putString("AdvertKeyNum",
									advertKeyNum[count]);
							bundle_ac.putString("action", "AdvertCount");
							ThreadAdvertCount threadAdvertCount = new ThreadAdvertCount(
									Circum.this, bundle_ac);
							threadAdvertCount.start();
						};
					});
				}

			}
		}

		// Example: three adverts give three 20x20 dots with the first selected; the single
		// placeholder page gives an array of one null entry and no dots.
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

		// Only the first call starts the auto-scroll thread, which reads the current dots on each
		// tick; a new adapter shows page 0, so auto-scroll goes on to page 1, within the new pages.
		v_count = 1;
		viewPager.setAdapter(new MyPagerAdapter(advPics));
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		if (thread1 == null) {
			thread1 = new Thread(new MyVPThread());
			thread1.start();
		}

	}

	/**
	 * 初始化界面
	 */
	private void initBasic() {
		circum1 = (LinearLayout) findViewById(R.id.circum1);
		circum2 = (LinearLayout) findViewById(R.id.circum2);
		circum3 = (LinearLayout) findViewById(R.id.circum3);
		circum4 = (LinearLayout) findViewById(R.id.circum4);
		circum5 = (LinearLayout) findViewById(R.id.circum5);
		circum6 = (LinearLayout) findViewById(R.id.circum6);

		circum1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Tiles 1, 2, 3 and 6 require the login marker; tiles 4 and 5 open their screens
				// directly.
				if ("登录".equals(APP.getIsLogin(Circum.this))) {
					// The car-wash tile opens nothing itself: CheckSerCarWash asks the server, and
					// MsgHandler opens CarWash only on the success case.
					CheckSerCarWash();
				} else {
					ToastUtil.showShortToast(Circum.this, getResources()
							.getString(R.string.notice2));
					Intent intent = new Intent(Circum.this,
							Personal_Information.class);
					startActivity(intent);
				}
			};
		});

		circum2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if ("登录".equals(APP.getIsLogin(Circum.this))) {
					Intent intent2 = new Intent(Circum.this,
							Cir_NearCarWash.class);
					startActivity(intent2);
				} else {
					ToastUtil.showShortToast(Circum.this, getResources()
							.getString(R.string.notice2));
					Intent intent = new Intent(Circum.this,
							Personal_Information.class);
					startActivity(intent);
				}
			};
		});

		circum3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if ("登录".equals(APP.getIsLogin(Circum.this))) {
					Intent intent3 = new Intent(Circum.this,
							Cir_Vegetables.class);
					startActivity(intent3);
				} else {
					ToastUtil.showShortToast(Circum.this, getResources()
							.getString(R.string.notice2));
					Intent intent = new Intent(Circum.this,
							Personal_Information.class);
					startActivity(intent);
				}
			};
		});

		circum4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent4 = new Intent(Circum.this, Cir_Love.class);
				startActivity(intent4);
			};
		});

		circum5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent5 = new Intent(Circum.this,
						Cir_HomeDecoRation.class);
				startActivity(intent5);
			};
		});

		circum6.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if ("登录".equals(APP.getIsLogin(Circum.this))) {
					Bundle bundle6 = new Bundle();
					bundle6.putString("title", "生活百科");
					bundle6.putString("ArtTypeKeyNum", "");
					Intent intent6 = new Intent(Circum.this,
							Cir_HomeFengShui.class);
					intent6.putExtras(bundle6);
					startActivity(intent6);
				} else {
					ToastUtil.showShortToast(Circum.this, getResources()
							.getString(R.string.notice2));
					Intent intent = new Intent(Circum.this,
							Personal_Information.class);
					startActivity(intent);
				}
			};
		});

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		group = (ViewGroup) findViewById(R.id.viewGroup);

		// 商业活动
		commercialActivityLV = (InScrollListView) findViewById(R.id.commercialActivityLV);
		commercialActivityAdapter = new CommercialActivityAdapter(this,
				commercialActivityList);
		commercialActivityLV.setAdapter(commercialActivityAdapter);

		// Shown by GetItemTopList and dismissed by MsgHandler on both the item-list success and
		// failure cases.
		progressDialogBA = new ProgressDialog(this);
		progressDialogBA.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}

	/**
	 * 检测洗车服务开通
	 */
	private void CheckSerCarWash() {
		// The thread adds the current community key to these two values when it calls the server.
		Bundle bundle = new Bundle();
		bundle.putString("action", "CheckService");
		bundle.putString("ServiceType", "洗车");
		ThreadCheckService threadCheckService = new ThreadCheckService(this,
				bundle);
		threadCheckService.start();
	}

	/**
	 * 广告栏 消息
	 */
	public class MyVPThread implements Runnable {
		public void run() {
			// Posts a tick every 5 seconds, but only while more than one page exists. The check
			// runs on each tick, so a later reload can change the result. onDestroy's interrupt
			// ends it.
			while (true) {
				try {
					Thread.sleep(5000);
					Message message = new Message();
					message.what = MSG.VIEWPAGER_MOVE;
					if (imageViews.length > 1) {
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

		@Override
		public void onPageSelected(int position) {
			// A swipe updates the dots but leaves v_count alone, so the next tick moves to the
			// page v_count holds, not to the page after the swiped one.
			what.getAndSet(position);
			for (int i = 0; i < imageViews.length; i++) {
				// Each pass marks the selected dot and the check below clears every other one,
				// leaving exactly one selected.
				imageViews[position].setImageResource(R.drawable.dot_selected);
				if (position != i) {
					imageViews[i].setImageResource(R.drawable.dot_none);
				}
			}

		}
	}

	/**
	 * Results from the worker threads arrive here on the main thread. Codes: VIEWPAGER_MOVE
	 * auto-scroll tick, VIL_AFAIL no adverts, VIL_ASUCCESS adverts loaded, -1 service not open,
	 * 0 service open, 1 item list failed, 2 item page loaded.
	 */
	private static class MsgHandler extends Handler {
		/**
		 * As a class nested in Circum, it reads and writes the activity's private fields directly
		 * through this reference.
		 */
		Circum act;

		public MsgHandler(Circum act) {
			this.act = act;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG.VIEWPAGER_MOVE:
				// Trace with three pages: the first tick shows page 1 and v_count becomes 2; the
				// next shows page 2 and wraps v_count to 0; the one after shows page 0 and v_count
				// becomes 1.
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
				// Wraps once the last index is reached, so the carousel cycles back to page 0
				// instead of indexing past the dots array.
				if (act.v_count >= act.imageViews.length - 1) {
					act.v_count = 0;
				} else {
					act.v_count++;
				}
				break;

			case MSG.VIL_AFAIL:
				// Null makes initViewPager keep only the placeholder page.
				act.advertImg = null;
				act.initViewPager();
				break;
			case MSG.VIL_ASUCCESS:
				AdvertListData aData = (AdvertListData) msg.obj;
				// All four arrays are replaced before the rebuild, because the new click listeners
				// index them together.
				act.advertKeyNum = aData.getkeyNum();
				act.advertTitle = aData.getadvertTitle();
				act.advertImg = aData.getadvertImg();
				act.advertUrl = aData.getadvertUrl();
				act.initViewPager();
				break;

			case MSG.FAIL: // 接口请求不成功
				ToastUtil.showShortToast(act, "该城市暂未开通！");
				break;
			case MSG.SUCCESS: // 成功
				CarWashData resultCWD = (CarWashData) msg.obj;
				act.cityKeyNumC = resultCWD.getkeyNum();
				act.cityNameC = resultCWD.getname();
				// These values are stored, but only the city key goes into the intent.
				act.isOpenC = resultCWD.getisOpen();

				Bundle bundle = new Bundle();
				bundle.putString("CityKeyNum", act.cityKeyNumC);
				Intent intent = new Intent(act, CarWash.class);
				intent.putExtras(bundle);
				act.startActivity(intent);
				break;
			case MSG.FAIL1:
				// On failure the dialog is closed and the list is left unchanged.
				act.progressDialogBA.dismiss();
				break;
			case MSG.SUCCESS1:
				act.progressDialogBA.dismiss();
				CommonList commonList = (CommonList) msg.obj;
				// Appends rather than replaces, so each successful page adds to the rows already
				// shown.
				act.commercialActivityList.addAll(commonList.getGoods());
				act.commercialActivityAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	public class CommercialActivityAdapter extends BaseAdapter {
		Context c;
		List<Good> list;

		public CommercialActivityAdapter(Context c, List<Good> list) {
			this.c = c;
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
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			// A new row inflates the layout once and caches its views in a ViewHolder tag; a
			// recycled row reuses that holder.
			if (convertView == null) {
				convertView = LayoutInflater.from(c).inflate(
						R.layout.item_commercialactivity, null);
				holder = new ViewHolder();
				holder.itemName = (TextView) convertView
						.findViewById(R.id.itemName);
				holder.itemPrice = (TextView) convertView
						.findViewById(R.id.itemPrice);
				holder.itemPic = (ImageView) convertView
						.findViewById(R.id.itemPic);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.itemName.setText(list.get(position).getItemName());
			// Example: price 12 and unit kg display as "￥12/kg".
			holder.itemPrice.setText("￥" + list.get(position).getItemPrice()
					+ "/" + list.get(position).getItemUnit());
			ImageLoader.getInstance().displayImage(
					list.get(position).getItemPic(), holder.itemPic, optionsBA);
			// Set on every call because a recycled row would otherwise keep the listener bound to
			// its earlier position.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!"登录".equals(APP.getIsLogin(Circum.this))) {
						ToastUtil.showShortToast(Circum.this, getResources()
								.getString(R.string.notice2));
						Intent intent = new Intent(Circum.this,
								Personal_Information.class);
						startActivity(intent);
					} else {
						Bundle bundle = new Bundle();
						bundle.putString("title", list.get(position)
								.getItemName());
						// The whole Good is passed serialized, with its name used as the page
						// title.
						bundle.putSerializable("Good", list.get(position));
						Intent intent = new Intent(Circum.this,
								Cir_Commercial_P.class);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			});
			return convertView;
		}

	}

	private class ThreadCheckService extends Thread {
		Bundle bundle;
		BaseActivity c;

		public ThreadCheckService(BaseActivity c, Bundle bundle) {
			this.bundle = bundle;
			this.c = c;
		}

		@Override
		public void run() {
			super.run();
			// Without a network, an empty message goes to errHandler and nothing reaches handler.
			if (!NetUtil.isNetworkConnected(c)) {
				Message err = c.errHandler.obtainMessage();
				c.errHandler.sendMessage(err);
			} else {
				Message msg = c.handler.obtainMessage();
				// Defaults to FAIL; only a reply whose msg is "1" becomes SUCCESS and carries the
				// result.
				msg.what = MSG.FAIL;
				String action = bundle.getString("action");
				String ServiceType = bundle.getString("ServiceType");
				CarWashData result = ServerAPI.checkService(action,
						ServiceType, APP.getNowCommunityKeyNum(c));
				if ("1".equals(result.getMsg())) {
					msg.what = MSG.SUCCESS;
					msg.obj = result;
				}
				c.handler.sendMessage(msg);
			}
		}
	}

	static class ViewHolder {
		TextView itemName;
		TextView itemPrice;
		ImageView itemPic;
	}

	/**
	 * onCreate requests page 1 with this value; nothing in this class changes it afterwards.
	 */
	int pageNum = 1;

	/**
	 * 商品搜索/商品TopList
	 */
	private void GetItemTopList(String pageNum) {
		// The parameter shadows the field; the value used is the string passed in.
		Bundle bundle = new Bundle();
		bundle.putString("action", "GetItemTopList");
		bundle.putString("pageNum", pageNum);
		bundle.putString("pageCount", MSG.PAGECOUNT);

		GetItemTopListThread getItemTopListThread = new GetItemTopListThread(
				Circum.this, bundle);
		getItemTopListThread.start();
		// The dialog is shown after the thread starts; the dismiss in MsgHandler runs from the
		// main thread's queue after this method returns, so it comes after show.
		progressDialogBA.setMessage("正在加载，请稍后。。。");
		progressDialogBA.show();
	}

	public class GetItemTopListThread extends Thread {
		Bundle bundle;
		BaseActivity c;

		public GetItemTopListThread(BaseActivity c, Bundle bundle) {
			this.bundle = bundle;
			this.c = c;
		}

		@Override
		public void run() {
			super.run();
			if (!NetUtil.isNetworkConnected(c)) {
				Message err = c.errHandler.obtainMessage();
				c.errHandler.sendMessage(err);
			} else {
				Message msg = c.handler.obtainMessage();
				// Defaults to FAIL1; only a reply whose msg is "1" becomes SUCCESS1 carrying the
				// item list.
				msg.what = MSG.FAIL1;

				String action = bundle.getString("action");
				String pageNum = bundle.getString("pageNum");
				String pageCount = bundle.getString("pageCount");

				CommonList result = ServerAPI.GetItemTopList(action, pageNum,
						pageCount);
				if ("1".equals(result.getMsg())) {
					msg.what = MSG.SUCCESS1;
					msg.obj = result;
				}
				c.handler.sendMessage(msg);
			}
		}
	}

}
