/*
 * Shows nearby car-wash merchants as pins on a Baidu map centred on the user's position. onCreate
 * sets up the shared map manager, binds the views in initBasic and starts location in initMap.
 * Every non-null location fix calls loadNearGPS, whose ThreadCarNearList makes the blocking server
 * call off the UI thread and posts SUCCESS or FAIL to MsgHandler. On success the handler copies
 * the reply into the parallel shop arrays and calls addTipsOnMap, which draws a pin and a
 * clickable name label per merchant. The location button sets isFirstLoc again so the next fix
 * recentres the map.
 */
package com.jalvador.shequzhanggui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.jalvador.shequzhanggui.data.CirLoveData;
import com.jalvador.shequzhanggui.data.ServerAPI;
import com.jalvador.shequzhangguicontext.APP;
import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.util.NetUtil;
import com.jalvador.util.ToastUtil;

import java.util.ArrayList;

/**
 * 
 * @Description:附近洗车
 */
public class Cir_NearCarWash extends BaseActivity{
	public static final int SHOW_MAP = 100;//显示模式：地图
	public static final int SHOW_LIST = 101;//显示模式：列表
	public static final int TRADE_WITH_MAP = 102;//交易类型
	public static final int TRADE_NO_MAP = 103;//交易类型
	/**
	 * Static, so every instance of this activity shares one value.
	 */
	public static int show_Type;//显示模式
	public static int trade_Type;//交易类型
	public static final String SERVICE_BEAN = "service_bean";
	public static final String SERVICENUM = "service_num";
	public static final String INFONUM = "info_num";
	/**
	 * Starts at -1, which is not a valid list index.
	 */
	public static int select_num=-1;//点击列表项中item的下标
	private TextView titleTV;// 标题
	private ImageView backIV;
	private Button locationBtn;//地图定位按钮
	private MapView bmapView;//地图显示
	/**
	 * Nothing here changes this, so each request asks for page 1 of up to 100 merchants.
	 */
	private String pageNum = "1";
	
	/**
	 * Parallel arrays filled from one server reply, where index i of each describes the same
	 * merchant. addPopuWindow loops over keyNum and reads shopGPS and shopName at the same index,
	 * so those two must be at least as long.
	 */
	private String[] keyNum;
	private String[] shopName;
	private String[] shopPic;
	private String[] shopType;
	private String[] shopAddress;
	private String[] shopGPS;
	private String[] scaleType;
	private String[] serviceType;
	
  /**
   * Filled by addPopuWindow with every item of the newest overlay.
   */
  private ArrayList<OverlayItem> mItems = null;
  private MyOverlay mOverlay = null;
	private OverlayItem mCurItem = null;
	
	LocationClient mLocClient;
	LocationData locData = null;
	public MyLocationListenner myListener = new MyLocationListenner();
	MKMapViewListener mMapListener = null;
	/**
	 * True until the first fix after start or after a button press, and only such a fix moves the
	 * map.
	 */
	boolean isFirstLoc = true;// 是否首次定位
	locationOverlay myLocationOverlay = null;// 定位图层
	private MapController mMapController = null; // 地图控制器 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The manager is created before setContentView, so it exists when the layout's MapView is
		// inflated.
		APP app = (APP)this.getApplication();
		if (app.mBMapManager == null) {                         // 初始化地图管理器
          app.mBMapManager = new BMapManager(getApplicationContext());
          app.mBMapManager.init(new APP.MyGeneralListener());
      }
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cir_nearcarwash);
		// Must exist before initMap starts location, because the worker thread posts its result to
		// this handler.
		handler = new MsgHandler(this);
		// initBasic runs first because initMap uses the bmapView it finds.
		initBasic();
		initMap();
	}
//*********************************地图***********************************************
	public void initMap() {
		// 获取地图控制器
    mMapController = bmapView.getController();
    // 设置地图缩放级别
    bmapView.getController().setZoom(14);
    // 设置地图是否响应点击事件
    bmapView.getController().enableClick(true);
    // 显示放大缩小控件
    bmapView.setBuiltInZoomControls(true);  
    // 点击图标事件监听
    mMapListener = new MKMapViewListener() { 
    	// 点击地图
      public void onClickMapPoi(MapPoi mapPoiInfo) {
      		// A tap on empty map gives no POI, so nothing is shown or moved.
      		if (mapPoiInfo != null) {
              String title = "";
              title = mapPoiInfo.strText;
              Toast.makeText(Cir_NearCarWash.this, title, Toast.LENGTH_SHORT).show();
              mMapController.animateTo(mapPoiInfo.geoPt);
          }
      }
      public void onGetCurrentMap(Bitmap b) {}
      public void onMapAnimationFinish() {}
      public void onMapLoadFinish() {}
      public void onMapMoveFinish() {}
    };
    // The listener is registered through the application-wide map manager created in onCreate.
    bmapView.regMapViewListener(((APP) getApplication()).mBMapManager, mMapListener);
    
    mLocClient = new LocationClient(this);
    locData = new LocationData();
    mLocClient.registerLocationListener(myListener);
    LocationClientOption option = new LocationClientOption();
    option.setOpenGps(true);// 打开gps
    // Asks for Baidu lat/lng coordinates in degrees. They are scaled by 1e6 wherever a GeoPoint is
    // built.
    option.setCoorType("bd09ll");     // 设置坐标类型
    mLocClient.setLocOption(option);
    // From here, fixes arrive in MyLocationListenner.onReceiveLocation.
    mLocClient.start();
    
	  // 定位图层初始化
    myLocationOverlay = new locationOverlay(bmapView);
    // 设置定位数据
    myLocationOverlay.setData(locData);
    // 添加定位图层
    bmapView.getOverlays().add(myLocationOverlay);
  }
	public void createPaopao(){
		
	}
   /**
     * 在地图上添加商家标注
     */
    protected void addTipsOnMap() {
        addPopuWindow();
    }

    /***
     * 弹出详细信息
     */
    private void addPopuWindow() {
    	// Each call builds a new overlay and a new item list from the current shop arrays.
    	mOverlay = new MyOverlay(getResources().getDrawable(R.drawable.map_pin_others), bmapView);
      mItems = new ArrayList<OverlayItem>();
    	for (int i = 0; i < keyNum.length; i++) {
    		String lastGps = shopGPS[i];
    		if(!TextUtils.isEmpty(lastGps)){
    			// The string is read as "longitude,latitude", the same order loadNearGPS sends.
    			// For "116.4,39.9", point[1] gives about 39900000 microdegrees of latitude and
    			// point[0] about 116400000 of longitude.
    			String [] point = lastGps.split(",");
    			GeoPoint p = new GeoPoint((int) (Float.parseFloat(point[1]) * 1E6),
                  (int) (Float.parseFloat(point[0]) * 1E6));
          // 创建OverlayItem
      		OverlayItem item = new OverlayItem(p, shopName[i], "");
      		// The snippet holds the merchant's keyNum.
      		item.setSnippet(keyNum[i]);           // 设置摘录
          mOverlay.addItem(item);
          
          View popView = Cir_NearCarWash.this.getLayoutInflater().inflate(R.layout.baidumap_popview, null);

          // One bundle per merchant, captured by that merchant's click listener. Each label
          // therefore opens Cir_L_L_C_Cart with its own title and keyNum.
          final Bundle bundle = new Bundle();
					bundle.putString("title", shopName[i]);
					bundle.putString("keyNum", keyNum[i]);
					
					popView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Cir_NearCarWash.this,Cir_L_L_C_Cart.class);
					 		intent.putExtras(bundle);
					 		startActivity(intent);
						}
					});
          TextView shopNameTV = (TextView) popView.findViewById(R.id.shopName);
          shopNameTV.setText(shopName[i]);
          
          // The view is added with no position at first. Lines below set the point and update the
          // layout. BOTTOM_CENTER puts the label's bottom centre on the point, so it sits above
          // the pin.
          bmapView.addView(
                  popView,
                  new MapView.LayoutParams(// 控件宽,继承自ViewGroup.LayoutParams
                          MapView.LayoutParams.WRAP_CONTENT,
                          MapView.LayoutParams.WRAP_CONTENT,
                          null,MapView.LayoutParams.BOTTOM_CENTER));
          
          MapView.LayoutParams geoLP = (MapView.LayoutParams) popView.getLayoutParams();
          geoLP.point = p;
          bmapView.updateViewLayout(popView, geoLP);  // 更新图层位置
    		}
  		}
    	
    	// Merchants with an empty GPS string are skipped, so they get no item, pin or label.
    	mItems.addAll(mOverlay.getAllItem());
      bmapView.getOverlays().add(mOverlay);  // 添加覆盖物
    }
	//*********************************地图***********************************************
	/**
	 * 请求定位
	 */
	private void requestLocation() {
		// Setting the flag first makes the coming fix recentre the map.
		isFirstLoc = true;
		mLocClient.requestLocation();
	}
	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix shows a toast and closes the screen.
			if (location == null){
				ToastUtil.showShortToast(Cir_NearCarWash.this, "定位失败，请重试");
				finish();
				return;
			}
			locData.latitude = location.getLatitude();
      locData.longitude = location.getLongitude();
      // Every fix starts a new merchant request for this position, sent as "longitude,latitude".
      loadNearGPS(location.getLongitude()+","+location.getLatitude());
      //如果不显示定位精度圈，将accuracy赋值为0即可
      locData.accuracy = location.getRadius();
      // 此处可以设置 locData的方向信息, 如果定位 SDK 未返回方向信息，用户可以自己实现罗盘功能添加方向信息。
      locData.direction = location.getDerect();
      // 更新定位数据
      myLocationOverlay.setData(locData);
      // 更新图层数据执行刷新后生效
      bmapView.refresh();
      
      // 是手动触发请求或首次定位时，移动到定位点
      if (isFirstLoc) {
        Log.d("LocationOverlay", "receive location, animate to it");
        // 移动地图到定位点
        mMapController.animateTo(new GeoPoint((int) (locData.latitude* 1e6), (int) (locData.longitude * 1e6)));
        isFirstLoc = false;
      }
		
		}
		@Override
		public void onReceivePoi(BDLocation poiLocation) {}
	}
	/** 
	 * 自定义Overlay类 
	 */  
	public class MyOverlay extends ItemizedOverlay<OverlayItem> {  
		public MyOverlay(Drawable marker, MapView mapView) {  
		  super(marker, mapView);  
		} 
		@Override  
		public boolean onTap(int index) {  
			// Returning true marks the tap on a pin as handled.
			getItem(index);   
			return true;  
		}  
	}
	/**
	 * 定位时图层重写
	 */
	public class locationOverlay extends MyLocationOverlay {

		public locationOverlay(MapView mapView) {
			super(mapView);
		}

		@Override
		protected boolean dispatchTap() {
			// Returning false leaves a tap on the own-position marker unhandled.
			return false;
		}

	}
	/**
	 * 加载附近洗车商
	 */
	private void loadNearGPS(String GPS) {
		// 开启线程请求数据
		Bundle bundle = new Bundle();
		bundle.putString("action", "GetMerchantList");
		bundle.putString("pageNum", pageNum);
		// Together with pageNum, this asks the server for at most 100 merchants.
		bundle.putString("pageCount", "100");
		bundle.putString("ShopType", "洗车");
		bundle.putString("GPS", GPS);
		bundle.putString("Flag", "1");
		ThreadCarNearList thread = new ThreadCarNearList(this, bundle);
		thread.start();
	}
	/**
	 * 后台请求数据
	 */
	public class ThreadCarNearList extends Thread {
		Bundle bundle;
		BaseActivity c;
		public ThreadCarNearList(BaseActivity c, Bundle bundle) {
			this.bundle = bundle;
			this.c = c;
		}
		@Override
		public void run() {
			super.run();
			// With no network, an empty message goes to the base class's errHandler and no request
			// is made.
			if (!NetUtil.isNetworkConnected(c)) {
				Message err = c.errHandler.obtainMessage();
				c.errHandler.sendMessage(err);
			} else {
				Message msg = c.handler.obtainMessage();
				// The message starts as FAIL and becomes SUCCESS only when the reply's msg is "1".
				// So any other reply shows the "no car washes nearby" toast.
				msg.what=MSG.FAIL;
				String pageNum = bundle.getString("pageNum");
				String pageCount = bundle.getString("pageCount");
				String ShopType = bundle.getString("ShopType");
				String GPS = bundle.getString("GPS");
				String Flag = bundle.getString("Flag");
				// A blocking network call, which is why it runs on this thread and not the UI
				// thread.
				CirLoveData result = ServerAPI.CarNearList(APP.getLoginName(c),APP.getPassword(c), pageNum,pageCount,ShopType,GPS,Flag);
				if ("1".equals(result.getMsg())) {
					msg.what = MSG.SUCCESS;
					msg.obj = result;
				}
				// MsgHandler was made on the main thread in onCreate, so handleMessage runs there
				// and may touch the map views.
				c.handler.sendMessage(msg);
			}
		}
	}
	  /**
   * 初始化非地图的组件
   */
	private void initBasic(){
		titleTV = (TextView) findViewById(R.id.ct_title);
		titleTV.setText("附近洗车");
		backIV = (ImageView) findViewById(R.id.ct_arrow);
		backIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		locationBtn = (Button) findViewById(R.id.location);
		
		bmapView = (MapView) findViewById(R.id.bmapView);
		
		locationBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestLocation();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The location client stops and the map view is destroyed before the activity finishes
		// tearing down.
		mLocClient.unRegisterLocationListener(myListener);
		// Stopping the client after unregistering means no late fix reaches a destroyed map.
		mLocClient.stop();
		bmapView.destroy();
		super.onDestroy();
	}
	// 处理后台请求结果
	private static class MsgHandler extends Handler {
		Cir_NearCarWash act;

		public MsgHandler(Cir_NearCarWash act) {
			this.act = act;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A reply that comes after the screen was closed leaves its map alone.
			if (act.isFinishing()) {
				return;
			}
			// On FAIL, obj is null, and result is only used in the SUCCESS branch.
			CirLoveData result =(CirLoveData) msg.obj;
			switch (msg.what) {
			case MSG.SUCCESS:// 加载数据成功
				act.keyNum = result.getkeyNum();
				act.shopName = result.getshopName();
				act.shopPic = result.getshopPic();
				act.shopType = result.getshopType();
				act.shopAddress = result.getshopAddress();
				act.shopGPS = result.getshopGPS();
				act.scaleType = result.getscaleType();
				act.serviceType = result.getserviceType();
				// 添加点到地图
				act.addTipsOnMap();
				act.myLocationOverlay.enableCompass();
	      // The map is refreshed so the new overlay and compass show.
	      act.bmapView.refresh();
				break;
			case MSG.FAIL:
				ToastUtil.showLongToast(act, "附近没有洗车店！");
				break;
			default:
				break;
			}
		}
	}
}
