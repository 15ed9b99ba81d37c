/*
 * Shows one merchant's page: the shop's details as a header row above a paged list of its goods
 * and services, with favourite, call and comment actions. onCreate reads the merchant keyNum from
 * the intent and starts a details thread. On the details reply, MsgHandler stores formatted
 * fields, computes the distance from the device location and requests item page pageMoreNum.
 * Item-page replies rebuild MyAdapter from the parallel item arrays through getData. Pull-down and
 * pull-up request the previous or next page, and initMB moves pageMoreNum only after a page has
 * arrived.
 */
package com.jalvador.shequzhanggui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.jalvador.shequzhanggui.data.CL_MerchantDetails;
import com.jalvador.shequzhanggui.data.SerListData;
import com.jalvador.shequzhangguicontext.APP;
import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.thread.ThreadAddCallLog;
import com.jalvador.thread.ThreadAddLike;
import com.jalvador.thread.ThreadNGLoveMerchantDetails;
import com.jalvador.thread.ThreadSerList;
import com.jalvador.util.ToastUtil;
import com.jalvador.view.XListView;
import com.jalvador.widget.UIDialog;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商铺-服务、商品
 */
@SuppressLint("SimpleDateFormat")
public class Cir_L_L_C_Cart extends BaseActivity implements XListView.IXListViewListener,
		AdapterView.OnItemClickListener {
	/**
	 * Stays true until the first item-page reply, which only clears it, so the initial load skips
	 * onLoad and initMB, and an empty first page disables pulling instead of saying "last page".
	 */
	private boolean isFirst = true;// 判断是否刚进Activity
	private TextView titleTV;// 商户名称
	private ImageView isLikeIV;// 收藏
	private ProgressBar mBar;
	private ProgressBar mListBar;
	private XListView mListView;
	/**
	 * Page currently shown; it changes only in initMB, after a requested page has arrived, never
	 * when the request is sent.
	 */
	private int pageMoreNum = 1;// 上拉、刷新使用
	/**
	 * Set by onRefresh and onLoadMore before their request, so the reply handling knows which way
	 * initMB should move pageMoreNum.
	 */
	private int moreorback = 1;// 0为下拉刷新按钮，1为上拉加载按钮
	/**
	 * Merchant key from the starting intent; it is sent with the details, item-list and favourite
	 * requests and passed on to the item and comment screens.
	 */
	private String keyNum;// 接收上个页面传来的keyNum

	// 商铺头部商铺栏
	private ImageView shopPicIV;
	private TextView shopNameTV;
	private TextView shopTypeTV;
	private TextView shopAddressTV;
	private TextView shopGPSTV;
	private TextView scaleTypeTV;
	private TextView serviceTypeTV;
	private TextView operHourTV;
	private TextView priceTypeTV;
	private TextView decorationTypeTV;
	private TextView merchantStatusTV;// 营业状态
	private TextView shopTelTV;
	private TextView descriptionTV;
	private ImageView callTel;// 呼叫
	private ImageView commentIV;// 评论
	/**
	 * Device position in microdegrees, latitude first, built once in initBasic and used as the
	 * origin for the distance text.
	 */
	private GeoPoint nowGeoPoint;
	private GeoPoint shopGeoPoint;
	private String shopPic;
	private String shopName;
	private String shopType;
	private String shopAddress;
	private String shopGPS;
	private String scaleType;
	private String serviceType;
	private String operHour;
	private String priceType;
	private String decorationType;
	private String merchantStatus;// 营业状态
	private String shopTel;
	private String description;
	private String realName;
	private String accountName;
	private String merchantNum;
	private String operItem;
	private String remark;

	// 服务或商品
	private String itemPicSer[];
	/**
	 * Parallel arrays from one item-list page: index i in each describes the same item, and
	 * getData walks them by the length of itemNameSer.
	 */
	private String keyNumSer[];
	private String itemNameSer[];
	private String itemNumSer[];
	private String itemTypeSer[];
	private String itemPriceSer[];
	private String itemUnitSer[];
	private String maxCountSer[];

	private SimpleAdapter adapter;
	private MyAdapter myAdapter;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cir_l_l_c_cart);
		// Created on the main thread before loadData starts the details thread, so handleMessage
		// runs on the main thread and the handler exists before any reply.
		handler = new MsgHandler(this);
		initBasic();
		loadData();

		isLikeIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addLike();
			}
		});
	}

	// 点击收藏时，添加收藏
	private void addLike() {
		// Favourites the shop by keyNum; if tapped before the details reply, shopName is still
		// null.
		Bundle bundle = new Bundle();
		bundle.putString("action", "AddLike");
		bundle.putString("LikeType", "店铺");
		bundle.putString("LikeName", shopName);
		bundle.putString("likeKeyNum", keyNum);

		ThreadAddLike threadAddLike = new ThreadAddLike(
				Cir_L_L_C_Cart.this, bundle);
		threadAddLike.start();
	}

	// 点击呼叫时，添加呼叫记录
	private void addCallLog() {
		Bundle bundle = new Bundle();
		bundle.putString("action", "AddCall");
		// Reads the number shown in the header row, which exists only after MyAdapter has inflated
		// the header.
		bundle.putString("CalledNum", shopTelTV.getText().toString());

		ThreadAddCallLog thread = new ThreadAddCallLog(Cir_L_L_C_Cart.this,
				bundle);
		thread.start();
	}

	private void loadData() {
		Bundle bundle = new Bundle();
		// Only the merchant key is sent; the details reply is what triggers the first item-page
		// request, so items never load before the header data.
		bundle.putString("keyNum", keyNum);

		ThreadNGLoveMerchantDetails thread = new ThreadNGLoveMerchantDetails(
				Cir_L_L_C_Cart.this, bundle);
		thread.start();
	}

	private void loadSerList(String pageNum) {
		Bundle bundle = new Bundle();
		// Requests one page of MSG.PAGECOUNT items; the progress bar shown here is hidden again by
		// the handler's page replies 1 and 2.
		bundle.putString("action", "GetItemList");
		bundle.putString("pageNum", pageNum);
		bundle.putString("pageCount", MSG.PAGECOUNT);
		bundle.putString("keyNum", keyNum);

		ThreadSerList thread = new ThreadSerList(Cir_L_L_C_Cart.this, bundle);
		thread.start();
		mListBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Maps the worker threads' message codes to UI updates: 0 and -1 are for details, 1 and 2 for
	 * item pages, CART_ADDCALLLOG and CART_NOCALLLOG for call logs, and CART_LIKE and
	 * CART_NOLIKE for favourites.
	 */
	private static class MsgHandler extends Handler {
		Cir_L_L_C_Cart act;

		public MsgHandler(Cir_L_L_C_Cart act) {
			this.act = act;
		}

		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case MSG.CART_ADDCALLLOG:
				ToastUtil.showLongToast(act, "已添加到我的呼叫");
				break;
			case MSG.CART_NOCALLLOG:
				ToastUtil.showLongToast(act, "添加呼叫失败");
				break;
			case MSG.CART_LIKE:
				ToastUtil.showLongToast(act, "添加收藏成功");
				break;
			case MSG.CART_NOLIKE:
				ToastUtil.showLongToast(act, "添加收藏失败");
				break;
			case MSG.SUCCESS:
				// Every text except shopName, shopTel and shopPic gets its label prefixed here, so
				// the header views and the comment screen receive the labelled strings.
				CL_MerchantDetails result = (CL_MerchantDetails) msg.obj;

				act.shopPic = result.getshopPic();
				act.shopName = result.getshopName();
				act.shopType = "商户类型：" + result.getshopType();
				act.shopAddress = "商户地址：" + result.getshopAddress();
				act.scaleType = "商户规模：" + result.getscaleType();
				act.serviceType = "服务态度：" + result.getserviceType();
				act.operHour = "营业时间：" + result.getoperHour();
				act.priceType = "商户价位：" + result.getpriceType();
				act.decorationType = "商户装修：" + result.getdecorationType();
				act.merchantStatus = "营业状态：" + result.getmerchantStatus();
				act.shopTel = result.getshopTel();
				act.description = "简介：" + result.getdescription();

				String gpsString = result.getshopGPS();
				if (!gpsString.equals("")) {
					// The code reads the string as "longitude,latitude": part 1 becomes the
					// latitude and part 0 the longitude, each scaled to microdegrees; "116.4,39.9"
					// gives roughly (39900000, 116400000).
					String[] gpsParts = gpsString.split(",");
					act.shopGeoPoint = new GeoPoint(
							(int) (Float.parseFloat(gpsParts[1]) * 1e6),
							(int) (Float.parseFloat(gpsParts[0]) * 1e6));
					DecimalFormat df = new DecimalFormat("#0.000");
					// The distance in metres is divided by 1000 and shown to three decimals: 2500
					// m gives "距离：2.500km".
					Double distanceKm = DistanceUtil.getDistance(act.nowGeoPoint,
							act.shopGeoPoint) / 1000.00;
					act.shopGPS = "距离：" + df.format(distanceKm) + "km";
				} else {
					act.shopGPS = "距离：未知";
				}
				act.mBar.setVisibility(View.GONE);
				// Items are requested only once the details are stored, starting from pageMoreNum,
				// which is 1 on entry.
				act.loadSerList(Integer.toString(act.pageMoreNum));
				break;
			case 1:
				// The refresh toast appears only when a pull-down reloaded page 1.
				if (act.pageMoreNum == 1 && act.moreorback == 0) {
					ToastUtil.showShortToast(act, "刷新成功");
				}
				if (act.isFirst) {
					act.isFirst = false;
				} else {
					// For any later reply, stop the pull animations and move pageMoreNum to the
					// page just received.
					act.onLoad();
					act.initMB();
				}
				SerListData serDatas = (SerListData) msg.obj;
				// Each page replaces the previous arrays and a new adapter is set, so the list
				// shows one page at a time rather than appending.
				act.keyNumSer = serDatas.getkeyNum();
				act.itemNameSer = serDatas.getitemName();
				act.itemNumSer = serDatas.getitemNum();
				act.itemTypeSer = serDatas.getitemType();
				act.itemPriceSer = serDatas.getitemPrice();
				act.itemUnitSer = serDatas.getitemUnit();
				act.maxCountSer = serDatas.getmaxCount();
				act.itemPicSer = serDatas.getitemPic();

				act.myAdapter = act.new MyAdapter(act, act.getData());
				act.mListView.setAdapter(act.myAdapter);
				act.mListView.setVisibility(View.VISIBLE);
				act.mListBar.setVisibility(View.GONE);
				break;
			case 2:
				// Reply 2 means the requested page was empty; pageMoreNum stays unchanged because
				// initMB is not called here.
				if (!act.isFirst) {
					act.onLoad();
					ToastUtil.showLongToast(act, "已是最后一页");
				} else {
					act.isFirst = false;
					ToastUtil.showLongToast(act, "没有服务和商品");
					// With no items, getData returns an empty list, so the adapter shows only the
					// shop header row, and both pulls are turned off.
					act.myAdapter = act.new MyAdapter(act, act.getData());
					act.mListView.setAdapter(act.myAdapter);
					act.mListView.setVisibility(View.VISIBLE);
					act.mListView.setPullLoadEnable(false);
					act.mListView.setPullRefreshEnable(false);
				}
				act.mListBar.setVisibility(View.GONE);
				break;
			case MSG.FAIL:
				ToastUtil.showLongToast(act, "没有数据");
				// Only the details progress bar is hidden; no item page is requested in this case.
				act.mBar.setVisibility(View.GONE);
				break;
			}
		}
	}

	private void initBasic() {
		// The starting intent must carry extras with "keyNum" and "title"; without extras,
		// getExtras returns null and this line throws.
		Bundle bundle = getIntent().getExtras();
		keyNum = bundle.getString("keyNum");
		System.out.println("--->>>" + keyNum);
		titleTV = (TextView) findViewById(R.id.ct_title);
		isLikeIV = (ImageView) findViewById(R.id.is_like);
		titleTV.setText(bundle.getString("title"));

		ImageView iv_back = (ImageView) findViewById(R.id.ct_arrow);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.ct_arrow:
					Cir_L_L_C_Cart.this.finish();
					break;
				}
			}
		});

		mBar = (ProgressBar) findViewById(R.id.proBar_cll);
		mListBar = (ProgressBar) findViewById(R.id.proBar_cll1);
		mListView = (XListView) findViewById(R.id.xListView);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		// The location doubles become strings, are parsed back as floats and scaled to
		// microdegrees, latitude first, the same order used for the shop point.
		String LocationLongitude = String.valueOf(APP.getLocationLongitude());
		String LocationLatitude = String.valueOf(APP.getLocationLatitude());
		nowGeoPoint = new GeoPoint(
				(int) (Float.parseFloat(LocationLatitude) * 1e6),
				(int) (Float.parseFloat(LocationLongitude) * 1e6));
	}

	// 下拉刷新，重新加载当前页的前一页数据
	@Override
	public void onRefresh() {
		// Page 1 has nothing before it, so it is reloaded and the pull header stopped at once;
		// otherwise the previous page is requested, and initMB steps back when it arrives.
		moreorback = 0;
		if (pageMoreNum == 1) {
			loadSerList(Integer.toString(pageMoreNum));
			onLoad();
		} else {
			loadSerList(Integer.toString(pageMoreNum - 1));
		}
	}

	// 从服务器加载下一页数据
	@Override
	public void onLoadMore() {
		moreorback = 1;
		// Example: while showing page 2, pull-up asks for page 3; pageMoreNum becomes 3 only if
		// reply 1 comes back and stays 2 on reply 2.
		loadSerList(Integer.toString(pageMoreNum + 1));
	}

	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		if (itemNameSer == null) {
			return list;
		}

		// Goods are gathered in a first pass and services in a second, so goods always come first
		// and items of any other type are dropped; the group labels in getView rely on this order.
		for (int i = 0; i < itemNameSer.length; i++) {
			if ("商品".equals(itemTypeSer[i])) {
				map = new HashMap<String, Object>();
				map.put("itemType", itemTypeSer[i]);
				map.put("itemPic", itemPicSer[i]);
				map.put("keyNum", keyNumSer[i]);
				map.put("itemName", itemNameSer[i]);
				map.put("itemNum", itemNumSer[i]);
				map.put("itemPrice", itemPriceSer[i]);
				map.put("itemUnit", itemUnitSer[i]);
				list.add(map);
			}
		}

		for (int i = 0; i < itemNameSer.length; i++) {
			if ("服务".equals(itemTypeSer[i])) {
				map = new HashMap<String, Object>();
				map.put("itemType", itemTypeSer[i]);
				map.put("itemPic", itemPicSer[i]);
				map.put("keyNum", keyNumSer[i]);
				map.put("itemName", itemNameSer[i]);
				map.put("itemNum", itemNumSer[i]);
				map.put("itemPrice", itemPriceSer[i]);
				map.put("itemUnit", itemUnitSer[i]);
				list.add(map);
			}
		}
		return list;
	}

	/**
	 * xlistview 刷新和加载完成后执行的方法
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		// Stamps the current time into the list header; called both from the handler and directly
		// by onRefresh on page 1.
		mListView.setRefreshTime(getDate());
	}

	/**
	 * 得到现在的日期，方便刷新显示最新更新时间。
	 */
	public String getDate() {
		// "E" prints the weekday name in the default locale; a new formatter is built on each
		// call.
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"E yyyy-MM-dd HH:mm:ss ");
		String date = sDateFormat.format(new Date());
		return date;
	}

	/**
	 * 在刷新和更多的操作中，实时初始化moreorback和pageMoreNum
	 */
	private void initMB() {
		switch (moreorback) {
		case 0:
			// Never drops below page 1; refreshing from page 3 brings pageMoreNum to 2.
			if (pageMoreNum > 1) {
				pageMoreNum = pageMoreNum - 1;
			}
			break;
		case 1:
			pageMoreNum = pageMoreNum + 1;
			break;
		}
	}

	// 服务和商品列表点击监听
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		List<Map<String, Object>> list = getData();
		// The code treats position 1 as the shop header row and maps position p to list entry p -
		// 2, assuming one list view row ahead of the adapter's rows; getData rebuilds the same
		// order the adapter shows.
		if (position == 1) {
			return;
		}

		Bundle bundle = new Bundle();
		bundle.putString("title", (String) list.get(position - 2).get(
				"itemName"));
		bundle.putString("itemPic", (String) list.get(position - 2).get(
				"itemPic"));
		bundle.putString("keyNum", (String) list.get(position - 2).get("keyNum"));
		bundle.putString("itemNum", (String) list.get(position - 2).get(
				"itemNum"));
		bundle.putString("itemType", (String) list.get(position - 2).get(
				"itemType"));
		bundle.putString("itemPrice", (String) list.get(position - 2).get(
				"itemPrice"));
		bundle.putString("itemUnit", (String) list.get(position - 2).get(
				"itemUnit"));
		// The merchant key travels as shopKeyNum because keyNum in this bundle already holds the
		// item's own key.
		bundle.putString("shopKeyNum", keyNum);

		Intent intent = new Intent(Cir_L_L_C_Cart.this, SerOrCart_P.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private class MyAdapter extends BaseAdapter {
		private Context context;
		private List<Map<String, Object>> list;
		private DisplayImageOptions options;// ImageLoader的Options

		public MyAdapter(Context context, List<Map<String, Object>> list) {
			this.context = context;
			this.list = list;
			// Pending, empty-URI and failed loads each show their own drawable; images are cached
			// in memory and on disc and drawn with a corner radius of 5.
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.ic_stub)
					.showImageForEmptyUri(R.drawable.ic_empty)
					.showImageOnFail(R.drawable.ic_error).cacheInMemory()
					.cacheOnDisc()
					.displayer(new RoundedBitmapDisplayer(5)) // 设置成圆角图片
					.build();
		}

		@Override
		public int getCount() {
			// One extra row for the shop header at position 0.
			return list.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return position == 0 ? null : list.get(position - 1);
		}

		@Override
		public long getItemId(int position) {
			return position + 1;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Separate view types keep the header view from being recycled as an item row, and an
			// item row from being recycled as the header.
			return position == 0 ? 0 : 1;
		}

		/**
		 * The adapter has one extra row: row 0 is the shop header and list entry i is drawn at row
		 * i + 1, so every list lookup below uses position - 1. The header, of its own view type, is
		 * filled when inflated; an item row is filled on every call, a recycled one too.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null || position > 0) {
				if (position == 0) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.cir_cart_top, null);
					shopPicIV = (ImageView) convertView
							.findViewById(R.id.shop_img);
					shopNameTV = (TextView) convertView
							.findViewById(R.id.shopName);
					shopTypeTV = (TextView) convertView
							.findViewById(R.id.shopType);
					shopAddressTV = (TextView) convertView
							.findViewById(R.id.shopAddress);
					shopGPSTV = (TextView) convertView
							.findViewById(R.id.shopDis);
					scaleTypeTV = (TextView) convertView
							.findViewById(R.id.scaleType);
					serviceTypeTV = (TextView) convertView
							.findViewById(R.id.serviceType);
					operHourTV = (TextView) convertView
							.findViewById(R.id.operHour);
					priceTypeTV = (TextView) convertView
							.findViewById(R.id.priceType);
					decorationTypeTV = (TextView) convertView
							.findViewById(R.id.decorationType);
					merchantStatusTV = (TextView) convertView
							.findViewById(R.id.merchantStatus);
					shopTelTV = (TextView) convertView.findViewById(R.id.shopTel);
					descriptionTV = (TextView) convertView
							.findViewById(R.id.description);
					callTel = (ImageView) convertView.findViewById(R.id.callTel);
					commentIV = (ImageView) convertView
							.findViewById(R.id.commentIV);

					// The header's views are stored in the activity's fields; the call button and
					// addCallLog later read shopTelTV from there.
					ImageLoader.getInstance().displayImage(shopPic, shopPicIV,
							options);
					shopNameTV.setText("商户名称：" + shopName);
					shopTypeTV.setText(shopType);
					shopAddressTV.setText(shopAddress);
					shopGPSTV.setText(shopGPS);
					scaleTypeTV.setText(scaleType);
					serviceTypeTV.setText(serviceType);
					operHourTV.setText(operHour);
					priceTypeTV.setText(priceType);
					decorationTypeTV.setText(decorationType);
					merchantStatusTV.setText(merchantStatus);
					shopTelTV.setText(shopTel);
					descriptionTV.setText(description);

					callTel.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// An empty number opens a dialog instead; otherwise the call is logged
							// first and then dialled with ACTION_CALL.
							String tel = shopTelTV.getText().toString();
							if (tel != null && !tel.equals("")) {
								addCallLog();
								// 拨打电话
								Intent intent = new Intent(Intent.ACTION_CALL,
										Uri.parse("tel:" + tel));
								Cir_L_L_C_Cart.this.startActivity(intent);
							} else {
								UIDialog.showConfirmDialog(
										Cir_L_L_C_Cart.this, "无效号码");
							}
						}
					});
					commentIV.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							// These are the labelled strings built in the handler, and shopGPS is
							// the distance text, not coordinates.
							bundle.putString("shopName", shopName);
							bundle.putString("shopType", shopType);
							bundle.putString("shopGPS", shopGPS);
							bundle.putString("scaleType", scaleType);
							bundle.putString("serviceType", serviceType);
							bundle.putString("shopPic", shopPic);
							bundle.putString("keyNum", keyNum);

							Intent intent = new Intent(Cir_L_L_C_Cart.this,
									CLL_Cart_Comment.class);// 店铺评论界面
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});
				} else {
					// A recycled item view is reused as it is; every field, the group label
					// included, is set again below.
					if (convertView == null)
						convertView = LayoutInflater.from(context).inflate(
								R.layout.ser_list_item, null);

					ImageView itemImg = (ImageView) convertView
							.findViewById(R.id.item_img);
					TextView itemName = (TextView) convertView
							.findViewById(R.id.itemName);
					TextView itemPrice = (TextView) convertView
							.findViewById(R.id.itemPrice);
					TextView itemUnit = (TextView) convertView
							.findViewById(R.id.itemUnit);
					TextView itemTop = (TextView) convertView
							.findViewById(R.id.item_top);

					// Goods come before services in the list, so each group label is shown once,
					// above the first row of its group: the row whose type differs from the row above.
					boolean isTop = position == 1 || !list.get(position - 1).get("itemType")
							.equals(list.get(position - 2).get("itemType"));
					// Hidden first because a recycled view may still show the label of the row it
					// was used for.
					itemTop.setVisibility(View.GONE);
					if (isTop
							&& "商品".equals(list.get(position - 1).get("itemType"))) {
						itemTop.setVisibility(View.VISIBLE);
						itemTop.setText("商品：");
					}
					if (isTop
							&& "服务".equals(list.get(position - 1).get("itemType"))) {
						itemTop.setVisibility(View.VISIBLE);
						itemTop.setText("服务：");
					}
					itemName.setText((String) list.get(position - 1).get(
							"itemName"));
					itemPrice.setText("价格："
							+ (String) list.get(position - 1).get("itemPrice"));
					itemUnit.setText("计价单位："
							+ (String) list.get(position - 1).get("itemUnit"));
					ImageLoader.getInstance().displayImage(
							(String) list.get(position - 1).get("itemPic"),
							itemImg, options);
				}
			}
			return convertView;
		}
	}
}
