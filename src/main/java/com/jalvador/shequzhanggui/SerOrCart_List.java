/*
 * Shows one page at a time of a shop's items of a single type in a pull-to-refresh list, and adds
 * a tapped item to the shopping list. onCreate reads the type and shop key from the intent, then
 * loadSerList starts ThreadSerList for page 1. MsgHandler takes message 1, a SerListData page: it
 * swaps in the parallel arrays and rebuilds the adapter from getData. Message 2 means there are no
 * more pages. Pull gestures only request a neighbouring page; pageMoreNum moves, through
 * moreorback and initMB, only after a later page arrives. Tapping a row caches the item,
 * broadcasts a refresh and closes the screen.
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
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalvador.shequzhanggui.data.SerListData;
import com.jalvador.shequzhangguicontext.APP;
import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.thread.ThreadSerList;
import com.jalvador.util.ToastUtil;
import com.jalvador.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SerOrCart_List extends BaseActivity implements XListView.IXListViewListener,AdapterView.OnItemClickListener{
	private ImageView backIV;
	private TextView titleTV;
	private XListView mListView;
	private ProgressBar mBar;
	/**
	 * Stays true until the first reply, which answers onCreate's load rather than a pull gesture,
	 * so that reply neither stops the list's pull indicators nor moves the page counter.
	 */
	private boolean isFirst = true;
	private String itemType;
	private String shopKeyNum;
	
	/**
	 * The page last shown, starting at 1. onLoadMore asks for pageMoreNum+1 and onRefresh for
	 * pageMoreNum-1 (or for 1 again), but only initMB changes the value.
	 */
	private int pageMoreNum = 1;
	/**
	 * Direction of the pending pull, 0 for refresh and 1 for load more; initMB reads it when
	 * message 1 arrives.
	 */
	private int moreorback = 1;
	
	/**
	 * Parallel arrays of the last received page, each replaced whole by every message 1; index i
	 * in each array describes the same item.
	 */
	private String[] keyNumSer;
	private String[] itemNameSer;
	private String[] itemNumSer;	
	private String[] itemTypeSer;
	private String[] itemPriceSer;
	private String[] itemUnitSer;
	private String[] maxCountSer ;
	private String[] itemPicSer;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.vil_title3);
		handler = new MsgHandler(this);
		initBasic();
		loadSerList(Integer.toString(pageMoreNum));
	}
	
	
	/**
	 * Sends the page number as text, the page size from MSG.PAGECOUNT and the shop key read in
	 * initBasic, so initBasic must run first.
	 */
	private void loadSerList(String pageNum) {
		Bundle bundle = new Bundle();
		bundle.putString("action", "GetItemList");
		bundle.putString("pageNum", pageNum);
		bundle.putString("pageCount", MSG.PAGECOUNT);
		bundle.putString("keyNum", shopKeyNum);
		ThreadSerList thread = new ThreadSerList(this,bundle);
		thread.start();	
	}
	
	
	
	private class MyAdapter extends BaseAdapter{
		private List<Map<String, Object>> list;
		private Context context;
		public MyAdapter(Context context,List<Map<String, Object>> data){
			this.context = context;
			this.list = data;
		}

		@Override
		public int getCount() {
			return this.list.size();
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
			// A new row view is inflated on every call, and convertView is not reused.
			convertView = LayoutInflater.from(context).inflate(R.layout.ser_list_item1, null);
			if (convertView != null) {
				ImageView itemImg = (ImageView)convertView.findViewById(R.id.item_img);
				TextView itemName = (TextView)convertView.findViewById(R.id.itemName);
				TextView itemPrice = (TextView)convertView.findViewById(R.id.itemPrice);
				TextView itemUnit = (TextView)convertView.findViewById(R.id.itemUnit);
				TextView itemTop = (TextView)convertView.findViewById(R.id.item_top);
				
				
				itemName.setText((String)list.get(position).get("itemName"));
				itemPrice.setText((String)list.get(position).get("itemPrice"));
				itemUnit.setText((String)list.get(position).get("itemUnit"));
				
				ImageLoader.getInstance().displayImage((String)list.get(position).get("itemPic"), itemImg, optionsBA);
							
			}
			return convertView;
		}
	}

	
	/**
	 * Builds rows only for items whose type equals itemType, so a page can yield fewer rows than
	 * items, or none. It returns an empty list while no data has arrived.
	 */
	private List<Map<String,Object>> getData(){
		List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
		Map<String,Object> map = new HashMap<String,Object>();
		if (itemNameSer!= null) {
			for (int i = 0; i < itemNameSer.length; i++) {
				//根据类型同步列表
				if (itemType.equals(itemTypeSer[i])) {
					map = new HashMap<String, Object>();
					map.put("itemType", itemTypeSer[i]);
					map.put("keyNum", keyNumSer[i]);
					map.put("itemName", itemNameSer[i]);
					map.put("itemPic", itemPicSer[i]);
					// Price and unit get display labels here, while the cart later takes the raw
					// values from the arrays.
					map.put("itemPrice", "价格："+itemPriceSer[i]);
					map.put("itemUnit", "计价单位："+itemUnitSer[i]);
					list.add(map);
					
				}
			}
		}
		return list;
	}
	
	@Override
	public void onRefresh() {
		// At page 1 there is no earlier page, so page 1 is reloaded, and the toast and the
		// indicator stop happen at once, before any reply. From page 3 it asks for page 2.
		moreorback = 0;
		if (pageMoreNum == 1) {
			loadSerList(Integer.toString(pageMoreNum));
			ToastUtil.showShortToast(this, "刷新成功");
			onLoad();
		}else {
			loadSerList(Integer.toString(pageMoreNum-1));			
		}
	}

	
	@Override
	public void onLoadMore() {
		moreorback = 1;
		// From page 2 it asks for page 3. pageMoreNum becomes 3 only when message 1 arrives;
		// message 2 leaves it at 2.
		loadSerList(Integer.toString(pageMoreNum+1));
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(getDate());
	}
	
	public String getDate() {
		// The pattern gives the day-of-week name, the date and the time, followed by a space, in
		// the default locale.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("E yyyy-MM-dd HH:mm:ss ");
		String date = sDateFormat.format(new java.util.Date());
		return date;
	}
	
	private static class MsgHandler extends Handler{
		/**
		 * Holds the activity so the static handler can read and write its private fields.
		 */
		SerOrCart_List act;
		public MsgHandler(SerOrCart_List act) {
			this.act = act;
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);		
			switch (msg.what) {	
				case 1:
					if (act.isFirst == true) {
						act.isFirst = false;
					}else {
						// Stops the pull indicators, then moves pageMoreNum in the direction
						// recorded in moreorback.
						act.onLoad();
						act.initMB();			//方法内需要进行moreorback参数的等级判断
					}
					SerListData datas = (SerListData)msg.obj;
					act.keyNumSer = datas.getkeyNum();
					act.itemNameSer = datas.getitemName();
					act.itemNumSer = datas.getitemNum();
					act.itemTypeSer = datas.getitemType();
					act.itemPriceSer = datas.getitemPrice();
					act.itemUnitSer = datas.getitemUnit();
					act.maxCountSer = datas.getmaxCount();
					act.itemPicSer = datas.getitemPic();
					// Each reply replaces the adapter, so the list shows only the newest page
					// instead of appending to the old rows.
					MyAdapter myAdapter = act.new MyAdapter(act, act.getData());
					act.mListView.setAdapter(myAdapter);
					act.mListView.setVisibility(View.VISIBLE);
					act.mBar.setVisibility(View.GONE);
					break;
				// No further page: the counter stays where it was, so the next pull asks for the
				// same page again.
				case 2:
						if (act.isFirst != true) {
							act.onLoad();
						}
						ToastUtil.showLongToast(act, "已是最后一页");
						act.mBar.setVisibility(View.GONE);
					break;
				default:
					break;
			}
		}
	}
	
	
	/**
	 * 根据 moreorback 调整当前页数 pageMoreNum：
	 * moreorback 0：刷新，页数减一，且不小于1
	 * moreorback 1：加载更多，页数加一
	 */
	private void initMB(){
		switch (moreorback) {
			case 0:
				if (pageMoreNum>1) {	//刷新 current-- 且>=1
					pageMoreNum --;
				}
				break;
			case 1:
				pageMoreNum += 1;
				break;
			default:
				break;
		}
	}
	
	
	private void initBasic() {
		Bundle b = getIntent().getExtras();
		itemType = b.getString("itemType");
		shopKeyNum = b.getString("shopKeyNum");
		titleTV = (TextView)findViewById(R.id.ct_title);
		backIV = (ImageView)findViewById(R.id.ct_arrow);
		mBar = (ProgressBar)findViewById(R.id.proBar_vt3);
		mListView = (XListView)findViewById(R.id.xListView);
		titleTV.setText(itemType+"列表");	
		
		backIV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Turns on the load-more footer; this activity receives both pull callbacks and row taps.
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);		
		mListView.setOnItemClickListener(this);
	}


	/**
	 * The tapped position is lowered by one before it indexes getData, so position 1 is the first
	 * filtered row. indexOf then finds the first array entry with that keyNum, and that entry
	 * supplies the raw values stored in the cart.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The rows are filtered by itemType, so the tapped row's item is looked up in the arrays.
		int i = Arrays.asList(keyNumSer).indexOf(getData().get(position-1).get("keyNum"));
		//加入购物清单Cache
		APP.setAddListCarkeyNum(this, keyNumSer[i], itemNumSer[i], itemNameSer[i], itemPicSer[i], itemPriceSer[i], itemUnitSer[i]);
		//设置当前购物最后对象key值
		APP.setnowCarItemKeynum(keyNumSer[i]);
		//刷新购物清单底部栏的内容
		Intent intent = new Intent();
		intent.setAction("action.refreshMyListCar");
		sendBroadcast(intent);
		finish();
	}

	
}
