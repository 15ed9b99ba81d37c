/*
 * Shows a page of merchants for the category given by the ShopType extra, and opens Cir_L_L_C_Cart
 * for a tapped row. loadData sends the page request on a ThreadNGLoveBList thread, and the reply
 * reaches MsgHandler as a CirLoveData message with MSG.SUCCESS or MSG.FAIL. On success the
 * parallel shop arrays are replaced and a new MyAdapter is set, so each page replaces the last one
 * instead of being appended. Pull-to-refresh asks for the previous page and load-more asks for the
 * next, with moreorback recording which. initMB moves pageMoreNum only once a reply after the
 * first one succeeds.
 */
package com.jalvador.shequzhanggui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.jalvador.shequzhanggui.data.CirLoveData;
import com.jalvador.shequzhangguicontext.APP;
import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.thread.ThreadNGLoveBList;
import com.jalvador.util.ToastUtil;
import com.jalvador.view.XListView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 此界面用來展示商家列表
 */
public class Cir_L_List extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,XListView.IXListViewListener{

	private TextView titleTV;
	private ImageView iv_back;
	
	/**
	 * Category sent to the server as ShopType. It is read in initBasic from the launching intent's
	 * extras.
	 */
	private String ShopType;
	
	private XListView mListView;
	private SimpleAdapter adapter;
	/**
	 * Parallel arrays from the last successful reply, where index i of each array describes the
	 * same merchant. getAdapterData, MyAdapter.getView and onItemClick all rely on this shared
	 * indexing.
	 */
	private String keyNum[],shopName[],shopPic[],shopType[],shopAddress[],shopGPS[],
	distanceKm[],scaleType[],serviceType[];

	private ProgressBar mBar;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);		//去除标题栏
		setContentView(R.layout.cir_l_list);
		
		handler = new MsgHandler(this);
		initBasic();
		loadData(Integer.toString(pageMoreNum));
		
	}
	
	//=============================================================================
	private String nowShopName = "";
	/**
	 * Stays true until the first successful reply. While it is true, replies do not stop the pull
	 * indicators or move pageMoreNum, and an empty reply is reported as no content rather than as
	 * the last page.
	 */
	private boolean isFirst = true;		//初始化第一次进入标志，用来区分首次加载

	/**
	 * Page currently shown, starting at 1. Only initMB changes it, and only after a successful
	 * reply that is not the first, so a failed request leaves it unchanged.
	 */
	private int pageMoreNum = 1;
	/**
	 * Direction of the pending request as read by initMB: 0 for refresh (previous page), 1 for
	 * load more (next page).
	 */
	private int moreorback = 1;
	/**
	 * 从服务端加载数据：
	 * @param pNum 页码
	 */
	private void loadData(String pNum) {
		// Request parameters for ThreadNGLoveBList. The reply arrives later through MsgHandler,
		// which replaces the whole list with the returned page.
		Bundle bundle = new Bundle();
		bundle.putString("action", "GetMerchantList");
		bundle.putString("pageNum", pNum);
		bundle.putString("pageCount", MSG.PAGECOUNT);
		bundle.putString("ShopType", ShopType);
		bundle.putString("GPS", APP.getNowVillageGPS(Cir_L_List.this));
		bundle.putString("Flag", "0");
		ThreadNGLoveBList thread = new ThreadNGLoveBList(Cir_L_List.this, bundle);
		thread.start();
	}
	
	//=============================================================================
	//如下是响应刷新：
	@Override
	public void onRefresh() {

		moreorback = 0;
		// Page 1 has no earlier page, so page 1 is reloaded and the indicator is stopped at once.
		// From page 3, for example, page 2 is requested, and pageMoreNum becomes 2 only when that
		// reply succeeds.
		if (pageMoreNum == 1) {
			loadData(Integer.toString(pageMoreNum));
			onLoad();
		} else{
			loadData(Integer.toString(pageMoreNum-1));
		}
	}
	
	/**
	 * 响应更多
	 */
	@Override
	public void onLoadMore() {

		moreorback = 1;
		// Asks for pageMoreNum+1 without changing pageMoreNum. For example, on page 2 it requests
		// page 3, and pageMoreNum becomes 3 only if the reply is SUCCESS.
		loadData(Integer.toString(pageMoreNum+1));

	}
	
	/**
	 * 商家列表子项目数据
	 * @return 返回商家列表子项目数据；
	 */
	private List<Map<String,Object>> getAdapterData(){
		// Builds one labelled row map per merchant. The loop runs over shopName's length, so the
		// other arrays are read at the same indexes and must be at least as long.
		List<Map<String,Object>> list = new ArrayList<Map<String, Object>>();
		HashMap<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < shopName.length; i++) {
			Map<String,Object> row = new HashMap<String, Object>();
			row.put("merchant_name", shopName[i]);
			row.put("merchant_type", "类型："+shopType[i]);
			row.put("shopGPS", shopGPS[i]);
			row.put("merchant_scale", "规模："+scaleType[i]);
			row.put("merchant_attitude", "服务态度："+serviceType[i]);
			row.put("kM", distanceKm[i]);
			list.add(row);
		}
		return list;
	}
	
	private  void initBasic(){
		// The extras must be non-null, because ShopType and the title are read from them directly.
		Bundle b = getIntent().getExtras();
		ShopType = b.getString("ShopType");
		
		mBar = (ProgressBar) findViewById(R.id.proBar_cll);

		titleTV = (TextView) findViewById(R.id.ct_title);
		titleTV.setText(b.getString("title")+"列表");	//加上标题
		
		iv_back = (ImageView)findViewById(R.id.ct_arrow);
		iv_back.setOnClickListener(this);
		
		mListView = (XListView) findViewById(R.id.xListView);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		
		// The device location is turned into a string, parsed back as a float, and scaled by 1E6
		// into the integer microdegrees GeoPoint takes, latitude first. For example, 30.5 becomes
		// 30500000.
		String LocationLongitude = String.valueOf(APP.getLocationLongitude());
		String LocationLatitude = String.valueOf(APP.getLocationLatitude());
		System.out.println("经纬度定位："+LocationLongitude+","+LocationLatitude);
		nowGeoPoint = new GeoPoint((int)(Float.parseFloat(LocationLatitude)*1E6), 
				(int)(Float.parseFloat(LocationLongitude)*1E6));	
	}
	private GeoPoint nowGeoPoint; 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ct_arrow:
			finish();
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle= new Bundle();
		// The list position is one greater than the array index, so position 1 passes shopName[0]
		// as the title and keyNum[0] to Cir_L_L_C_Cart.
		bundle.putString("title", shopName[position-1]);
		bundle.putString("keyNum", keyNum[position-1]);
		Intent intent = new Intent(Cir_L_List.this,Cir_L_L_C_Cart.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private GeoPoint shopGeoPoint;
	//自定义装在信息的类：需要用来解决图片与文字加载错位的问题，形成一个图片加载列表
		static class ViewHolder{
			TextView merchantName;			//店家名称
			TextView merchantType;			//店家类型
			TextView merchantDis;			//店家距离（km）
			TextView merchantAttitude;		//态度
			TextView merchantScale;			//规模
			ImageView merchantImg;			//店家图片
		}
		/**
		 * 寻找商家列表的Adapter
		 * Map类型数据，装载数据
		 */
		@SuppressWarnings("unused")
		public class MyAdapter extends BaseAdapter{

			Context context;
			List<Map<String,Object>> list;

			/**
			 * 显示商家圆角图片
			 */
			private DisplayImageOptions options;
			
			/**
			 * A new adapter is built for each successful reply in MsgHandler, wrapping the rows
			 * from getAdapterData.
			 */
			private MyAdapter(Context context,List<Map<String,Object>> list){

				this.context = context;
				this.list = list;
				options = new DisplayImageOptions.Builder()		//配置圖片顯示
				.showStubImage(R.drawable.ic_stub) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.ic_empty) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.ic_error) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory() // 设置下载的图片是否缓存在内存中
				.cacheOnDisc()  //设置下载的图片后是否缓存到本地
				.displayer(new RoundedBitmapDisplayer(5)) // 是否设置为圆角，弧度为多少
				.build(); // 构建完成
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
				View view = convertView;
				ViewHolder holder;
				// A null convertView means there is no row to reuse, so a new row is inflated and
				// its holder is attached as the tag. Otherwise the holder comes back from the tag,
				// and every field is overwritten below.
				if (convertView == null) {
					view = LayoutInflater.from(context).inflate(R.layout.cir_l_itemlist, null);
					holder = new ViewHolder();
					
					holder.merchantImg = (ImageView) view.findViewById(R.id.merchant_img);
					view.setTag(holder);
					
					holder.merchantName = (TextView) view.findViewById(R.id.merchant_name);
					holder.merchantType = (TextView) view.findViewById(R.id.merchant_type);
					holder.merchantDis = (TextView) view.findViewById(R.id.merchant_dis);
					holder.merchantScale = (TextView) view.findViewById(R.id.merchant_scale);
					holder.merchantAttitude = (TextView) view.findViewById(R.id.merchant_attitude);
					
				} else {
					holder = (ViewHolder) view.getTag();
				}
				
				holder.merchantName.setText((String)list.get(position).get("merchant_name"));
				holder.merchantType.setText((String)list.get(position).get("merchant_type"));
				holder.merchantScale.setText((String)list.get(position).get("merchant_scale"));
				holder.merchantAttitude.setText((String)list.get(position).get("merchant_attitude"));
				// shopGPS holds "longitude,latitude". GeoPoint takes latitude first, so gpsParts[1]
				// comes before gpsParts[0]. An empty string shows the distance as unknown.
				String gpsString = (String)list.get(position).get("shopGPS");
				if (!(gpsString.equals(""))) {
					String gpsParts[] = gpsString.split(",");
					System.out.println("经纬度："+gpsParts[0]+","+gpsParts[1]);
					shopGeoPoint = new GeoPoint((int)(Float.parseFloat(gpsParts[1])*1E6), 
							(int)(Float.parseFloat(gpsParts[0])*1E6));	//此为百度地图坐标系，与Google不一样
					DecimalFormat df = new DecimalFormat("#0.000");
					GeoPoint nowPoint = new GeoPoint(38866360, 115488532);
					GeoPoint nowPoint2 = new GeoPoint(30539538, 114339772);	
					Double km = Double.valueOf(DistanceUtil.getDistance(nowGeoPoint, shopGeoPoint)/1000.0);
					// The text shows the server-supplied kM string for this row. For example,
					// "1.234" is shown as 距离：1.234km.
					holder.merchantDis.setText("距离："+(String)list.get(position).get("kM")+"km");
				} else {
					holder.merchantDis.setText("距离：未知");
				}
				
				// The image URL is read from the activity's shopPic array at this position, not
				// from the row map, so that array must stay aligned with this adapter's list.
				ImageLoader.getInstance().displayImage(shopPic[position],holder.merchantImg,options);
				
				return view;
			}
		}
	
	/**
	 * Ends both pull indicators and stamps the header with the current time from getDate.
	 */
	private void onLoad() {
		
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(getDate());
	}
	
	/**
	 * 时间格式化模式：
	 * @return 仅仅返回系統默認讀取的時間
	 */
	public String getDate() {
		// The pattern starts with the locale's short weekday name and ends with a trailing space.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("E yyyy-MM-dd HH:mm:ss ");
		String date = sDateFormat.format(new Date());
		return date;
	}
	
	/**
	 * Static, holding the activity as an explicit reference. It is built in onCreate, so it
	 * handles messages on the UI thread.
	 */
	private static class MsgHandler extends Handler{
		
		Cir_L_List act;
		public MsgHandler(Cir_L_List act){
			this.act = act;
		}

		@SuppressWarnings("static-access")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// The first reply comes from the load in onCreate rather than from a pull gesture, so
			// the indicators are stopped only for later replies.
			if (act.isFirst) {
			} else{
				act.onLoad();
			}

			CirLoveData result = (CirLoveData) msg.obj;
			
			switch (msg.what) {
			// FAIL leaves pageMoreNum and the shown list unchanged. The toast tells apart an empty
			// first load from going past the last page.
			case MSG.FAIL:	//没数据
				act.mBar.setVisibility(View.GONE);
				if (act.isFirst) {
					ToastUtil.showLongToast(act, "没有内容");
				} else{
					ToastUtil.showLongToast(act, "已是最后一页");
				}
				break;
			case MSG.SUCCESS:
				// Only a refresh while on page 1 shows a success toast. A refresh from a later
				// page simply shows the earlier page.
				if (act.pageMoreNum == 1 && act.moreorback == 0) {		//如果是初始页的刷新
					ToastUtil.showShortToast(act, "刷新成功");
				}
				// The first success keeps pageMoreNum at 1. Later successes commit the page move
				// chosen by moreorback before the new data is swapped in.
				if (act.isFirst) {
					act.isFirst = false;
				} else{
					act.initMB();
				}
				act.keyNum = result.getkeyNum();
				act.shopName = result.getshopName();
				act.shopPic = result.getshopPic();
				act.shopType = result.getshopType();
				act.shopAddress = result.getshopAddress();
				act.shopGPS = result.getshopGPS();
				act.scaleType = result.getscaleType();
				act.serviceType = result.getserviceType();
				act.distanceKm = result.getkM();
				
				// The new page replaces the previous rows rather than being appended to them.
				MyAdapter myAdapter = act.new MyAdapter(act,act.getAdapterData());
				act.mListView.setAdapter(myAdapter);
				act.mListView.setVisibility(View.VISIBLE);
				act.mBar.setVisibility(View.GONE);
				
				break;
			}
		}
	}
	
	/**
	 * Commits the page change after a successful reply: refresh decrements but never below 1, and
	 * load more increments. For example, moreorback 0 keeps page 1 at 1 but moves page 4 to 3.
	 */
	private  void initMB(){
		switch (moreorback) {
		case 0:		//回刷
			if (pageMoreNum > 1) {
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
}
