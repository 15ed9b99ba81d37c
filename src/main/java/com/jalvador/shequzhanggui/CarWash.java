/*
 * Runs a door-to-door car wash booking screen. It loads the price rows for the city passed in the
 * launching intent, fills the car type and service type spinners from them, and shows the matching
 * price and score. After a confirmation dialog it sends the order from a worker thread. Every
 * worker thread (price list, advert list, order) posts its result to MsgHandler on the main
 * thread, which writes this activity's fields and refreshes the views; a timer thread also posts
 * ticks that advance the advert pager. A broadcast receiver takes in car number, use time,
 * location and community changes while the screen is alive.
 */
package com.jalvador.shequzhanggui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalvador.shequzhanggui.adapter.MyPagerAdapter;
import com.jalvador.shequzhanggui.data.AdvertListData;
import com.jalvador.shequzhanggui.data.CarWashData;
import com.jalvador.shequzhanggui.data.ServerAPI;
import com.jalvador.shequzhangguicontext.APP;
import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.thread.ThreadAdvertCount;
import com.jalvador.thread.ThreadAdvertList;
import com.jalvador.util.NetUtil;
import com.jalvador.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 上门洗车
 * **/
public class CarWash extends BaseActivity {
	
	/**
	 * Set to the newest instance in onCreate and not cleared in onDestroy.
	 */
	public static CarWash instance = null;
	
	private ImageView titleBack;
	private TextView titleTV;
	private Button titleButton;//右上侧按钮
	/**
	 * Read from the launching intent's extras in initBasic and sent as the only parameter of the
	 * price list request.
	 */
	private String CityKeyNum;//定位城市编号
	/**
	 * Holds "longitude,latitude", built by the location listener and the locationCity broadcast;
	 * it stays null until one of them runs and is sent with the order as it is.
	 */
	private String GPS;
	/**
	 * Filled from the ADD_SUCCESS reply together with OrderNum, then forwarded to the order
	 * success screen.
	 */
	private String OrderKeyNum;
	private String OrderNum;
	
	private TextView useTimeTV,moneyTV,scoreValueTV;
	private EditText nameET;
	private EditText phoneNumET;
	private EditText parkAddressET;
	private Spinner carNumS,carModelS,serTypeS;
	private ArrayAdapter<String>carNumSAA,carModelSAA,serTypeSAA;
	private ImageView submitIV,moreCarNumIV;
	private ProgressBar mBar;
	
	private ScrollView scrollView;
	
	/**
	 * Snapshot of the form taken on submit; nowCarType and nowserType are also updated by the
	 * spinner listeners and read by filterSerType and changeMoneyScore.
	 */
	private String nowName,nowPhone,nowCarNum,nowCarType,nowserType,nowParkAddress,nowUseTime,nowPayMoney,nowPayScore;
	
	private String[] keyNumA,orderNoA;
	/**
	 * Parallel arrays where row i pairs a car type with a service type, a price and a score. The
	 * single "空" placeholder row lets the spinners and filters index row 0 before the price list
	 * arrives.
	 */
	private String[] carTypeA = {"空"},serviceTypeA = {"空"},priceMoneyA = {"空"},scoreValueA = {"空"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
        setContentView(R.layout.carwash);
        instance = this;
        
        // handler is inherited from BaseActivity; the worker threads post their results to it.
        handler = new MsgHandler(this);
        
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.addCarNum");
        intentFilter.addAction("action.addCarWashUsetime");
        intentFilter.addAction("action.locationCity");
        intentFilter.addAction("action.refreshVillage");
        registerReceiver(mRefreshBroadcastReceiver, intentFilter);
        
        location();
        // initBasic must run before loadPriceList, which sends the CityKeyNum it reads, and before
        // the submit listener is set, because it assigns submitIV.
        initBasic();
        
        viewPager = (ViewPager) findViewById(R.id.viewPager);
		//广告栏小圆点部分
		group = (ViewGroup)findViewById(R.id.viewGroup);
		loadAdvertList();
        
        loadPriceList();
        
        submitIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The login state is stored by APP as the string "登录"; any other value sends the
				// user to the personal information screen.
				if("登录".equals(APP.getIsLogin(CarWash.this))) {
			        nowName = nameET.getText().toString();
			        nowPhone = phoneNumET.getText().toString();
			        nowCarNum = carNumS.getSelectedItem().toString();
			        nowCarType = carModelS.getSelectedItem().toString();
			        nowserType = serTypeS.getSelectedItem().toString();
			        nowParkAddress = parkAddressET.getText().toString();
			        nowUseTime = useTimeTV.getText().toString();
			        nowPayMoney = moneyTV.getText().toString();
			        nowPayScore = scoreValueTV.getText().toString();
			        // The car number "空" is the placeholder from initBasic, so it counts as not
			        // filled in; car type and service type are not checked here.
			        if("".equals(nowName) || "".equals(nowPhone) || "空".equals(nowCarNum) || "".equals(nowParkAddress) || "".equals(nowUseTime)) {
			        	ToastUtil.showShortToast(CarWash.this, "请填写完整");
			        	return;
			        }else {
						// Html.fromHtml is used so that the <br> tags put each field on its own
						// line in the dialog message.
						new AlertDialog.Builder(CarWash.this)
			            .setTitle("请确认信息")
			            .setMessage(Html.fromHtml("姓名："+nowName+"<br>联系电话："+nowPhone+"<br>车牌号："+nowCarNum+"<br>车型："+nowCarType+"<br>服务类别："+nowserType+"<br>停放地址："+nowParkAddress+"<br>用车时间："+nowUseTime))
			            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
			                @Override
			                public void onClick(DialogInterface dialog, int whichButton) {
			                	// Name, money and score are stored in APP before the request goes
			                	// out; the order reply itself reaches MsgHandler as ADD_SUCCESS or
			                	// ADD_FAIL.
			                	APP.setNowNameCW(nowName);
								APP.setNowPayMoneyCW(nowPayMoney);
								APP.setNowPayScoreCW(nowPayScore);
							       
						        Bundle bundle = new Bundle();
						        bundle.putString("action", "AddCarOrder");
						        bundle.putString("OrderType", "洗车");
						        bundle.putString("AppTime", nowUseTime);
						        bundle.putString("LinkMan", nowName);
						        bundle.putString("LinkPhone", nowPhone);
						        bundle.putString("OrderAddress", nowParkAddress);
						        bundle.putString("GPS", GPS);
						        bundle.putString("CarNum", nowCarNum);
						        bundle.putString("CarType", nowCarType);
						        bundle.putString("ServiceType", nowserType);
						        bundle.putString("PriceMoney", nowPayMoney);
						        bundle.putString("scoreValue", nowPayScore);
						       
						       // The network call runs off the main thread; MsgHandler hides the
						       // progress bar once the reply arrives.
						       ThreadAddCarOrder threadAddCarOrder = new ThreadAddCarOrder(CarWash.this, bundle);
						       threadAddCarOrder.start();
			                }
			            })
			            .setNegativeButton("取消", null)
			            .show();
				}
				}else {
					ToastUtil.showShortToast(CarWash.this, getResources().getString(R.string.notice2));
					Intent intent = new Intent(CarWash.this, Personal_Information.class);
					startActivity(intent);
				}
			}
		});
    }
	
	/**
	 * Reloads the adverts for the newly chosen community only when APP holds a non-empty community
	 * key; otherwise the user sees a toast.
	 */
	private void reFreshVilCity() {
        if(!"".equals(APP.getNowCommunityKeyNum(this))) {
	        loadAdvertList();
        }else {
        	ToastUtil.showShortToast(this, "小区广告栏数据切换失败！");
        }
	}
	
	/**
	 * The reply comes back as VIL_ASUCCESS or VIL_AFAIL, and both cases rebuild the pager through
	 * initViewPager.
	 */
	private void loadAdvertList() {
		Bundle bundle = new Bundle();
        bundle.putString("action", "GetAdvertList");
        bundle.putString("AdvertType", "上门洗车");
        bundle.putString("CommunityKeyNum", APP.getNowCommunityKeyNum(CarWash.this));
        
        ThreadAdvertList threadAdvertList = new ThreadAdvertList(CarWash.this, bundle);
        threadAdvertList.start();
	}
	
	//广告栏小圆点部分
		private ViewGroup group;
		/**
		 * One dot per pager page. It is null until initViewPager first runs, and the timer and
		 * MsgHandler read its length.
		 */
		private ImageView[] imageViews = null;
		private ImageView imageView = null;
		private ViewPager viewPager;
		/**
		 * Holds the page index last set by a swipe or a timer tick.
		 */
		private AtomicInteger what = new AtomicInteger(0);
		private View vp1;
		private LayoutInflater inflater;
		/**
		 * Parallel advert arrays: index i holds the key, title, image address and link of page i.
		 */
		private String[] advertKeyNum,advertTitle,advertImg,advertUrl;
		/**
		 * Index of the page the next timer tick shows. It starts at 1 because page 0 is already
		 * visible; initViewPager sets it back to 1 each time it rebuilds the pager.
		 */
		private int v_count = 1;
	
		private Thread thread1;
			
		/**
		 * Rebuilds the pages from the advert arrays. When advertImg is null, a single default
		 * background page is shown. Dots are only added when there are two or more pages; for
		 * example, three adverts give three pages and three dots with the first one selected. Each
		 * rebuild clears the old dots first.
		 */
		private void initViewPager() {
			group.removeAllViews();
			List<View> advPics = new ArrayList<View>();
			ImageView iv = new ImageView(CarWash.this);
			iv.setBackgroundResource(R.drawable.weather_bg_default);
			advPics.add(iv);
			
			// The default page is dropped here, so it is shown only when there is no advert data.
			if(advertImg != null) {
				advPics.clear();
				for (int i = 0; i < advertImg.length; i++) {
					// A final copy of i is needed for the click listener, which also reads the
					// advert arrays at click time.
					final int count = i;
			   		View view = LayoutInflater.from(this).inflate(R.layout.vil_viewpage_item, null);
			   		ImageView img = (ImageView)view.findViewById(R.id.imageView1);
			   		ImageLoader.getInstance().displayImage(advertImg[i], img, optionsBA);
			   		advPics.add(view);
			   		// Only links that are not "", "-1" or "#" get a click listener; tapping opens
			   		// the link in MyWebView and reports the click with an AdvertCount request.
			   		if(!"".equals(advertUrl[count]) && !"-1".equals(advertUrl[count]) && !"#".equals(advertUrl[count])) {
			   			view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Bundle bundle = new Bundle();
				        		bundle.putString("title", advertTitle[count]);
						        bundle.putString("uri", advertUrl[count]);
						        
						        Intent intent = new Intent(CarWash.this, MyWebView.class);
						        intent.putExtras(bundle);
						        startActivity(intent);
						        
					        	Bundle bundle2 = new Bundle();
						        bundle2.putString("AdvertKeyNum", advertKeyNum[count]);
						        bundle2.putString("action", "AdvertCount");
								
								ThreadAdvertCount threadAdvertCount = new ThreadAdvertCount(CarWash.this, bundle2);
								threadAdvertCount.start();
							}
						});
			   		}
				}
			}
			
			// The array is sized to the page count even for a single page, so the timer sees
			// length 1 and does not post ticks.
			imageViews = new ImageView[advPics.size()];
			
			if(imageViews.length > 1) {
				for (int i = 0; i < advPics.size(); i++) {
					imageView = new ImageView(CarWash.this);
					imageView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
					imageView.setPadding(5, 5, 5, 5);
		
					imageViews[i] = imageView;
					if (i == 0)
						imageViews[i].setImageResource(R.drawable.dot_selected);
					else
						imageViews[i].setImageResource(R.drawable.dot_none);
					group.addView(imageViews[i]);
				}
			}
			viewPager.setAdapter(new MyPagerAdapter(advPics));
			viewPager.setOnPageChangeListener(new GuidePageChangeListener());
			// The new pager shows page 0, so the next tick shows page 1.
			v_count = 1;
			
			// The timer thread is started only once; later rebuilds reuse it, and it reads the new
			// imageViews array.
			if (thread1 == null) {
				thread1 = new Thread(new MyVPThread());
				thread1.start();
			}
		}
		
		/**
		 * Posts a -101 tick every 5 seconds while there is more than one page, until onDestroy
		 * interrupts it. Only the first initViewPager call starts one.
		 */
		public class MyVPThread implements Runnable {

			@Override
			public void run() {
				// The loop has no normal exit; only the interrupt from onDestroy stops it, through
				// the catch below.
				while (true) {
					try {
						Thread.sleep(5000);
						Message message = new Message();
						message.what = MSG.VIEWPAGER_MOVE;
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
	 
	//实现ViewPage滑动事件的监听接口
		private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
		
			/**
			 * Marks the dot at position as selected and clears every other dot. Swipes do not
			 * change v_count, so the next timer tick still shows the timer's own next index.
			 */
			@Override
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
	
		private LocationClient mLocClient;
		public MyLocationListenner myListener = new MyLocationListenner();
        
	private void location() {
		initLocation();
	}
	
	/**
	 * Coordinates come back as bd09ll latitude and longitude; after start, fixes arrive in
	 * MyLocationListenner.onReceiveLocation.
	 */
	private void initLocation() {
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
		mLocClient.setLocOption(option);
		mLocClient.start();
	}
	
	private void addCarWashUsetime(String time) {
		useTimeTV.setText(time);
	}
	
	/**
	 * Replaces the adapter with a one-item list, so the spinner only ever holds the number most
	 * recently added.
	 */
	private void addCarNum(String addCarNum) {
		carNumSAA = new ArrayAdapter<String>(this,  android.R.layout.simple_spinner_item, new String[]{addCarNum});
        carNumSAA.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        carNumS.setAdapter(carNumSAA);
	}
	
	/**
	 * Registered in onCreate and unregistered in onDestroy; each action maps to a single update on
	 * this screen.
	 */
	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals("action.addCarNum")) {
				String content = intent.getStringExtra("addCarNum");
				addCarNum(content);
			}else if(action.equals("action.addCarWashUsetime")) {
				String content = intent.getStringExtra("addCarWashUsetime");
				addCarWashUsetime(content);
			}else if(action.equals("action.locationCity")) {
				// Rebuilt from the coordinates APP stores, longitude first, matching the format
				// the location listener produces.
				GPS = String.valueOf(APP.getLocationLongitude())+","+String.valueOf(APP.getLocationLatitude());
			}else if(action.equals("action.refreshVillage")) {
				reFreshVilCity();
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mRefreshBroadcastReceiver);
		// Ends the slide timer and the location client started in onCreate.
		if (thread1 != null) {
			thread1.interrupt();
		}
		// Stops the location client started in initLocation, so no fixes are delivered after the
		// screen is gone.
		mLocClient.unRegisterLocationListener(myListener);
		mLocClient.stop();
	}
	
	/**
	 * The result arrives as SUCCESS, which fills the spinners through SetPriceData, or as FAIL,
	 * which shows a toast.
	 */
	private void loadPriceList() {
		//价格列表加载
        Bundle bundle = new Bundle();
        bundle.putString("action", "GetPriceList");
        bundle.putString("CityKeyNum", CityKeyNum);
        
        ThreadPriceList threadPriceList = new ThreadPriceList(CarWash.this, bundle);
        threadPriceList.start();
	}
    	   /**
    	    * The launching intent must carry extras; a missing CityKeyNum leaves the field null,
    	    * and null is then sent in the price request.
    	    */
    	   private void initBasic() {
   		Intent intent = getIntent();
 		Bundle bundle = intent.getExtras();
 		CityKeyNum = bundle.getString("CityKeyNum");
    	   
		titleTV = (TextView)this.findViewById(R.id.ct_title);
		titleBack = (ImageView) findViewById(R.id.ct_arrow);
		titleTV.setText("上门洗车");
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		titleButton = (Button) findViewById(R.id.right_bt);
		titleButton.setText("我的订单");
		titleButton.setVisibility(View.VISIBLE);
		titleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if("登录".equals(APP.getIsLogin(CarWash.this))) {
					Intent intent = new Intent(CarWash.this, Car_MyOrder.class);
					startActivity(intent);
				}else {
					ToastUtil.showShortToast(CarWash.this, "请先登录社区掌柜");
			        Intent intent = new Intent(CarWash.this, Personal_Information.class);
			        startActivity(intent);
				}
			}
		});
		
		scrollView = (ScrollView)findViewById(R.id.scrollView);
		mBar = (ProgressBar)findViewById(R.id.m_proBar);
		useTimeTV = (TextView)findViewById(R.id.use_time);
		moreCarNumIV = (ImageView)findViewById(R.id.more_car_num);
		moneyTV = (TextView)findViewById(R.id.money);
		scoreValueTV = (TextView)findViewById(R.id.scoreValue);
		nameET = (EditText)findViewById(R.id.name);
		phoneNumET = (EditText)findViewById(R.id.phone_num);
		parkAddressET = (EditText)findViewById(R.id.park_address);
		carNumS = (Spinner)findViewById(R.id.car_num);
		carModelS = (Spinner)findViewById(R.id.car_model);
		serTypeS = (Spinner)findViewById(R.id.ser_type);
		submitIV = (ImageView)findViewById(R.id.submit);
		
		// Prefills the form for a logged-in user; the last car number and parking address are
		// saved by MsgHandler after each successful order.
		if("登录".equals(APP.getIsLogin(CarWash.this))) {
			nameET.setText(APP.getRealName(CarWash.this));
			phoneNumET.setText(APP.getLoginName(CarWash.this));
			parkAddressET.setText(APP.getLastCarParkAddress(CarWash.this));
			carNumSAA = new ArrayAdapter<String>(this,  android.R.layout.simple_spinner_item, new String[]{APP.getLastCarNum(CarWash.this)});
		}else {
			carNumSAA = new ArrayAdapter<String>(this,  android.R.layout.simple_spinner_item, new String[]{"空"});
		}
		carModelSAA = new ArrayAdapter<String>(this,  android.R.layout.simple_spinner_item, new String[]{"空"});
        serTypeSAA = new ArrayAdapter<String>(this,  android.R.layout.simple_spinner_item, new String[]{"空"});
        carNumSAA.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        carModelSAA.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        serTypeSAA.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        carNumS.setAdapter(carNumSAA);
        carModelS.setAdapter(carModelSAA);
        serTypeS.setAdapter(serTypeSAA);
        
        // Only records the choice; the car number does not affect price or service options.
        carNumS.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// 记录当前选择的项 
				nowCarNum = carNumS.getSelectedItem().toString();
			}

			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
        
        // A change of car model rebuilds the service list so that it holds only the services
        // priced for that model.
        carModelS.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// 记录当前选择的项 
				nowCarType = carModelS.getSelectedItem().toString();
				changeSerTypeSAA();
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
        
        // A change of service recomputes the price and score shown for the current car model and
        // service pair.
        serTypeS.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// 记录当前选择的项 
				nowserType = serTypeS.getSelectedItem().toString();
				changeMoneyScore();
			}

			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
        
        // The chosen time comes back through the addCarWashUsetime broadcast handled by the
        // receiver.
        useTimeTV.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(CarWash.this, Car_UseTime.class);
				startActivity(intent);
			}
        });
        
        moreCarNumIV.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(CarWash.this, Car_AddCarNum.class);
				startActivity(intent);
			}
        });
   }
   /**
    * Called on SUCCESS after the arrays are replaced. The car models are deduplicated, and
    * initPriceSpinner presets the current model and service to row 0, so filterSerType and
    * changeMoneyScore have values to work with before any listener fires.
    */
   private void SetPriceData() {
   	 carModelSAA = new ArrayAdapter<String>(this,  android.R.layout.simple_spinner_item, deleteRepetition(carTypeA));
	   initPriceSpinner();
     carModelSAA.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
     carModelS.setAdapter(carModelSAA);
     changeSerTypeSAA();
     changeMoneyScore();
   }
   private void changeSerTypeSAA() {
   	serTypeSAA = new ArrayAdapter<String>(this,  android.R.layout.simple_spinner_item, filterSerType());
  	 serTypeSAA.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
       serTypeS.setAdapter(serTypeSAA);
   }
   /**
    * Shows the price and score of the first row whose car type and service type both match; if no
    * row matches, for example with the "空" placeholders, both fields are cleared. Example: rows
    * (A,x,10,1), (A,y,20,2) with A and y selected show 20 and 2.
    */
   private void changeMoneyScore() {
   	for(int i=0;i<carTypeA.length;i++) {
   		if(nowCarType.equals(carTypeA[i]) && nowserType.equals(serviceTypeA[i])) {
   			moneyTV.setText(priceMoneyA[i]);
   			scoreValueTV.setText(scoreValueA[i]);
   			return;
   		}
   	}
   	moneyTV.setText("");
			scoreValueTV.setText("");
   }
   /**
    * Both values come from row 0 of the parallel arrays, which is always a valid model and service
    * pair.
    */
   private void initPriceSpinner() {
   	nowCarType = carTypeA[0];
   	nowserType = serviceTypeA[0];
   }
   /**
    * Collects, in row order, the service of every row whose car type equals nowCarType; duplicates
    * are kept. Example: carTypeA {A,A,B} and serviceTypeA {x,y,x} with A selected give {x,y}. With
    * no match it returns {"空"}.
    */
   private String[] filterSerType() {
   	System.out.println(carTypeA[0]);
   	String[] string = new String[carTypeA.length];
   	int fs = -1;
   	for(int i=0;i<carTypeA.length;i++) {
   		if(nowCarType.equals(carTypeA[i])) {
   			string[++fs] = serviceTypeA[i];
   		}
   	}
   	if(fs >= 0){
   		String[] fStrings = new String[fs+1];
   		for(int i=0;i<fs+1;i++) {
   			fStrings[i] = string[i];
   		}
   		return fStrings;
   	}
   	return new String[]{"空"};
   }
   /**
    * Keeps the first occurrence of each value in its original order. Example: {A,A,B} puts A at
    * slot 0, skips both A entries, then adds B, and returns {A,B}. arr must not be empty, since
    * arr[0] is read first.
    */
   private String[] deleteRepetition(String[] arr) {
   	String[] arrStrings = new String[arr.length];
   	arrStrings[0] = arr[0];
   	int as = 0;
   	for(int i=0;i<arr.length;i++) {
   		if(isExistString(arrStrings, arr[i]) == false) {
   			arrStrings[++as] = arr[i];
   		}
   	}
   	String[] string = new String[as+1];
   	for(int i=0;i<as+1;i++) {
   		string[i] = arrStrings[i];
   	}
   	return string;
   }
   /**
    * A linear scan; null slots in arr never match, but a null string throws.
    */
   public boolean isExistString(String[] arr, String string) {
   	for(int i=0;i<arr.length;i++) {
   		if(string.equals(arr[i])) {
   			return true;
   		}
   	}
   	return false;
   }
   /**
    * A null fix stores 0.0 for both coordinates and leaves GPS unchanged; a real fix stores its
    * coordinates in APP and rebuilds GPS.
    */
   public class MyLocationListenner implements BDLocationListener {
	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location == null) {
			ToastUtil.showShortToast(CarWash.this, "定位失败");
			APP.setLocationLatitude(0.0);
			APP.setLocationLongitude(0.0);
			return;
		}else {
			APP.setLocationLatitude(location.getLatitude());
			APP.setLocationLongitude(location.getLongitude());
			System.out.println("定位信息-----"+location.getCity()+location.getLatitude()+location.getLongitude());
			GPS = String.valueOf(APP.getLocationLongitude())+","+String.valueOf(APP.getLocationLatitude());
		}
	}

	public void onReceivePoi(BDLocation poiLocation) {
	}
}
	/**
	 * Runs on the main thread and writes the activity's fields directly. Every case ends by hiding
	 * the progress bar and showing the form below.
	 */
	private static class MsgHandler extends Handler 
	{    
       CarWash act;
       public MsgHandler(CarWash act) 
       {   
       	this.act = act;
       }
       @Override
       public void handleMessage(Message msg)
       {
           super.handleMessage(msg);

           switch(msg.what)
           {
           case MSG.SUCCESS:
           	CarWashData resultCWD = (CarWashData)msg.obj;
           	// All six arrays are replaced together so that row i stays aligned across them before
           	// SetPriceData reads them.
           	act.keyNumA=resultCWD.getkeyNumA();
           	act.carTypeA=resultCWD.getcarTypeA();
           	act.serviceTypeA=resultCWD.getserviceTypeA();
           	act.priceMoneyA=resultCWD.getpriceMoneyA();
           	act.scoreValueA=resultCWD.getscoreValueA();
           	act.orderNoA=resultCWD.getorderNoA();
           	act.SetPriceData();
           	break;
           case MSG.VIEWPAGER_MOVE:
        	   // Shows page v_count, highlights its dot, then advances v_count with wraparound.
        	   // Example with three pages starting at 1: the ticks show pages 1, 2, 0, 1 and so
        	   // on.
        	   act.viewPager.setCurrentItem(act.v_count);
        	   act.what.getAndSet(act.v_count);
				for (int i = 0; i < act.imageViews.length; i++) {
					act.imageViews[act.v_count].setImageResource(R.drawable.dot_selected);
					
					if (act.v_count != i) {
						act.imageViews[i].setImageResource(R.drawable.dot_none);
					}
				}
				if(act.v_count >= act.imageViews.length -1) {
					act.v_count = 0;
				}else {
					act.v_count = act.v_count + 1;
				}
            	break;
           case MSG.FAIL:
           	 ToastUtil.showShortToast(act, "获取该城市洗车价格失败！");
           	break;
           case MSG.VIL_ASUCCESS:
           	AdvertListData aData = (AdvertListData)msg.obj;
           	act.advertKeyNum = aData.getkeyNum();
		   	act.advertTitle = aData.getadvertTitle();
		   	act.advertImg = aData.getadvertImg();
		   	act.advertUrl = aData.getadvertUrl();
		   	act.initViewPager();
           	break;
           case MSG.VIL_AFAIL:
           	// Clearing advertImg makes initViewPager fall back to the single default page.
           	act.advertImg = null;
           	act.initViewPager();
           	break;
           case MSG.ADD_FAIL:
        	   ToastUtil.showShortToast(act, "提交订单失败！");
         	break;
           case MSG.ADD_SUCCESS:
        	    CarWashData orderResult = (CarWashData)msg.obj;
        	    
        	    // Saves the car number and address so that initBasic can prefill them the next
        	    // time the screen opens.
        	    APP.setLastCarNum(act, act.nowCarNum);
        	    APP.setLastCarParkAddress(act, act.nowParkAddress);
        	    
        	    act.OrderKeyNum = orderResult.getOrderKeyNum();
           		act.OrderNum = orderResult.getOrderNum();
           		
	        	Bundle bundle = new Bundle();
		        bundle.putString("OrderKeyNum", act.OrderKeyNum);
		        bundle.putString("OrderNum", act.OrderNum);
		        bundle.putString("carNum", act.nowCarNum);
		        bundle.putString("carType", act.nowCarType);
		        bundle.putString("serviceType", act.nowserType);
		        
		        Intent intent = new Intent(act, Car_OrderSuccess.class);
		        intent.putExtras(bundle);
		        act.startActivity(intent);
         	break;
       	}
           // This runs for every message, timer ticks and failures included, so the form becomes
           // visible after the first reply of any kind.
           act.mBar.setVisibility(View.GONE);
           act.scrollView.setVisibility(View.VISIBLE);
       }
	}
	/**
	 * Fetches the price list for one city. Without network it posts to errHandler and also sends
	 * FAIL, so the price toast is shown as well.
	 */
	private class ThreadPriceList extends Thread {
		BaseActivity c;
		Bundle bundle = new Bundle();
		
        public ThreadPriceList(BaseActivity c,Bundle bundle){
        	this.c = c;
        	this.bundle = bundle;
        }
	   	  
        public void run(){
        	 super.run();
        	 if (!NetUtil.isNetworkConnected(c)) {
					Message err = c.errHandler.obtainMessage();
					c.errHandler.sendMessage(err);
					c.handler.sendEmptyMessage(MSG.FAIL);
				} else {
        		 	Message msg = c.handler.obtainMessage();
        		 	// Preset to the failure code so any reply whose message field is not "1"
        		 	// reports failure; without network the error goes to errHandler and this
        		 	// handler gets -1 too.
        		 	msg.what = MSG.FAIL;
 
        		 	String action = bundle.getString("action");
        		 	String CityKeyNum = bundle.getString("CityKeyNum");
        		 	
        		 	// The reply counts as success only when its message field is "1"; in that case
        		 	// the CarWashData travels as msg.obj.
        		 	CarWashData result = ServerAPI.getPriceList(action,CityKeyNum);
        		 	if ("1".equals(result.getMsg())) {
        		 		msg.what = MSG.SUCCESS;
        		 		msg.obj = result;
        		 	}
        		 	c.handler.sendMessage(msg);
        	 	}
         }
	}
	/**
	 * Sends the order with the login name and password stored in APP. Without network only
	 * errHandler is notified and no ADD_FAIL is sent, so the order-failure toast is not shown.
	 */
	private class ThreadAddCarOrder extends Thread {
		 BaseActivity c;
		 Bundle bundle;
		
	   	 public ThreadAddCarOrder(BaseActivity c, Bundle bundle){
	   		 this.bundle = bundle;
	   		 this.c = c;
	   	 }
		  
	   	 public void run(){
	   		 super.run();
	   		 if (!NetUtil.isNetworkConnected(c)) {
	   			 Message err = c.errHandler.obtainMessage();
				 c.errHandler.sendMessage(err);
			 } else {
				 Message msg = c.handler.obtainMessage();
				 msg.what = MSG.ADD_FAIL;

				 String action = bundle.getString("action");
				 String OrderType = bundle.getString("OrderType");
				 String AppTime = bundle.getString("AppTime");
				 String LinkMan = bundle.getString("LinkMan");
				 String LinkPhone = bundle.getString("LinkPhone");
				 String OrderAddress = bundle.getString("OrderAddress");
				 String GPS = bundle.getString("GPS");
				 String CarNum = bundle.getString("CarNum");
				 String CarType = bundle.getString("CarType");
				 String ServiceType = bundle.getString("ServiceType");
				 String PriceMoney = bundle.getString("PriceMoney");
				 String scoreValue = bundle.getString("scoreValue");

				CarWashData result = ServerAPI.addCarOrder(action, APP.getLoginName(c), APP.getPassword(c), OrderType, AppTime, LinkMan, LinkPhone, OrderAddress, GPS, CarNum, CarType, ServiceType, PriceMoney, scoreValue);
				// Only a message field of "1" turns the preset ADD_FAIL into ADD_SUCCESS carrying
				// the reply, whose order key and number MsgHandler forwards.
				if ("1".equals(result.getMsg())) {
					msg.what = MSG.ADD_SUCCESS;
					msg.obj = result;
				}
				c.handler.sendMessage(msg);
         	}
      }
	}
}
