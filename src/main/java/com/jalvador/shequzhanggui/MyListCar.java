/*
 * Shows a shopping cart for one shop, lets the user edit item counts or delete rows, and submits
 * the cart as an order. The field list holds every row: getAdapterData appends to it, MyAdapter
 * reads and edits that same object, and ThreadAddOrder and MsgHandler read it at submit time.
 * Submit starts ThreadAddOrder on a background thread, which turns the rows into XML, calls
 * ServerAPI.addOrder and posts the result to handler. MsgHandler then totals the cart and opens
 * Order_Payment. An "action.refreshMyListCar" broadcast appends the current cart item and rebuilds
 * the adapter.
 */
package com.jalvador.shequzhanggui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalvador.shequzhanggui.data.CarWashData;
import com.jalvador.shequzhanggui.data.MyListData;
import com.jalvador.shequzhanggui.data.ServerAPI;
import com.jalvador.shequzhangguicontext.APP;
import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.util.NetUtil;
import com.jalvador.util.ToastUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyListCar extends BaseActivity {
	private String itemType, shopKeyNum, itemPrice, itemUnit, itemName;
	private String merchantKeyNum, itemNum, itemPic;
	private TextView titleTV;
	private ImageView backIV;
	private ListView mListView;
	private Button continueAdd;
	private Button submit;
	private EditText address;
	private SimpleAdapter adapter;
	/**
	 * Each row map holds String values under itemKeyNum, itemNum, itemName, itemPic, itemPrice,
	 * itemUnit and itemCount; the casts to String elsewhere rely on this.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private String OrderKeyNum1;// 从服务器获取（需要传给订单支付页面）
	private String OrderKeyNum;// 从订单列表访问服务器获取
	private String OrderNum1;// 从服务器获取（需要传给订单支付页面）
	private String OrderType = "购物";
	HashMap<Integer, String> hashMap = new HashMap<Integer, String>();
	private String maxCount, remark, creRealName;
	private MyAdapter myAdapter;
	/**
	 * Points at the most recently created instance, since onCreate overwrites it each time.
	 */
	public static MyListCar instance = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mylistcar);
		instance = this;
		// Must be assigned before any ThreadAddOrder runs, because the thread posts its result
		// through activity.handler.
		handler = new MsgHandler(this);
		IntentFilter filter = new IntentFilter();//消息广播接受者  
		filter.addAction("action.refreshMyListCar");//只有持有相同的action的接受者才能接收此广播  
		// This registration is paired with unregisterReceiver in onDestroy; dropping either side
		// leaves the receiver unbalanced.
		registerReceiver(mRefreshBroadcastReceiver, filter);//注册广播接受者  
		
		// Runs before the listeners below because it assigns continueAdd, submit and mListView.
		initBasic();

		// 继续添加按钮
		continueAdd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Passes itemType and shopKeyNum on, so the next list stays on the same shop and
				// item type.
				Bundle bundle = new Bundle();
				bundle.putString("itemType", itemType);
				bundle.putString("shopKeyNum", shopKeyNum);
				Intent toSer = new Intent(MyListCar.this, SerOrCart_List.class);
				toSer.putExtras(bundle);
				startActivity(toSer);

			}
		});
		// 提交服务器按钮
		submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Counts adapter rows, so an order is only sent when at least one row remains
				// after long-press deletions.
				if (mListView.getCount() >= 1) {
				new AlertDialog.Builder(MyListCar.this)
						.setTitle("提示")
						.setMessage("确定提交订单吗？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// 提交订单
										Bundle bundle = new Bundle();
										// ThreadAddOrder reads this value and passes it to
										// ServerAPI.addOrder as the action.
										bundle.putString("action", "AddOrder");
										ThreadAddOrder threadAddOrder = new ThreadAddOrder(
												MyListCar.this, bundle);
										// Network work runs off the UI thread, and its result
										// comes back through MsgHandler.
										threadAddOrder.start();

									}
								}).setNegativeButton("取消", null).show();
				}else {
					ToastUtil.showShortToast(MyListCar.this, "不能为空");
				}
			}
		});
		// The adapter receives the activity's own list object, so count edits and deletions made
		// in the adapter are what the thread submits.
		myAdapter = new MyAdapter(this, getAdapterData());
		mListView.setAdapter(myAdapter);
	}

	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {  
         @Override  
         public void onReceive(Context context, Intent intent) {  
        	 if(intent.getAction().equals("action.refreshMyListCar")){
        		 reFreshMyListCar();
        	 }
                 
         }  
	};
	private static String xmlText(String value) {
		// TextUtils.htmlEncode escapes &, <, >, and both quote characters so values can go inside
		// XML tags; a null value stays null and is concatenated as the text "null".
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	private void reFreshMyListCar() {
		// getAdapterData appends another row to the existing list, so each refresh adds one row;
		// the new adapter starts with index -1.
		myAdapter = new MyAdapter(this, getAdapterData());
		mListView.setAdapter(myAdapter);
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mRefreshBroadcastReceiver);
	}
	/**
	 * Each of the six preference files is keyed by APP.getnowCarItemKeynum(). Missing values
	 * become "未知", and a missing picture becomes "". itemCount starts at "1", so a row never
	 * drawn still has a count; MyTextWatcher stores what the user types.
	 */
	private List<Map<String, Object>> getAdapterData() {
		Map<String, Object> map = new HashMap<String, Object>();
		SharedPreferences sPkeyNum= getSharedPreferences("shoppingCartkeyNum",Context.MODE_PRIVATE);
		SharedPreferences sPItemNum= getSharedPreferences("shoppingCartitemNum",Context.MODE_PRIVATE);
		SharedPreferences sPName= getSharedPreferences("shoppingCartitemName",Context.MODE_PRIVATE);
		SharedPreferences sPPic= getSharedPreferences("shoppingCartitemPic",Context.MODE_PRIVATE);
		SharedPreferences sPPrice= getSharedPreferences("shoppingCartitemPrice",Context.MODE_PRIVATE);
		SharedPreferences sPUnit= getSharedPreferences("shoppingCartitemUnit",Context.MODE_PRIVATE);
		// Every lookup uses the key that APP.getnowCarItemKeynum() returns at this moment.
		map.put("itemKeyNum", sPkeyNum.getString(APP.getnowCarItemKeynum(), "未知"));
		map.put("itemNum", sPItemNum.getString(APP.getnowCarItemKeynum(), "未知"));
		map.put("itemName", sPName.getString(APP.getnowCarItemKeynum(), "未知"));
		map.put("itemPic", sPPic.getString(APP.getnowCarItemKeynum(), ""));
		map.put("itemPrice", sPPrice.getString(APP.getnowCarItemKeynum(), "未知"));
		map.put("itemUnit", sPUnit.getString(APP.getnowCarItemKeynum(), "未知"));
		map.put("itemCount", "1");
		list.add(map);
		return list;
	}

	private void initBasic() {
		// 接收传过来的值
		Bundle bundle = this.getIntent().getExtras();
		// Assumes the launching Intent carries extras; a null bundle throws here.
		itemType = bundle.getString("itemType");
		itemName = bundle.getString("itemName");
		itemPrice = bundle.getString("itemPrice");
		itemUnit = bundle.getString("itemUnit");
		shopKeyNum = bundle.getString("shopKeyNum");
		
		titleTV = (TextView) findViewById(R.id.ct_title);
		backIV = (ImageView) findViewById(R.id.ct_arrow);
		
		mListView = (ListView) findViewById(R.id.listView1);
		continueAdd = (Button) findViewById(R.id.continueadd);
		submit = (Button) findViewById(R.id.submit);
		address=(EditText) findViewById(R.id.address);
		
		titleTV.setText("订单列表");
		backIV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// ThreadAddOrder reads whatever this field holds at submit time, so user edits replace
		// this prefilled address.
		address.setText(APP.getUserLinkAddress());				
	}

	/**
	 * Created in onCreate with the default constructor, so it is bound to the main thread's looper
	 * and can touch views.
	 */
	private static class MsgHandler extends Handler {
		MyListCar act;

		public MsgHandler(MyListCar act) {
			this.act = act;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			CarWashData result = (CarWashData) msg.obj;
			switch (msg.what) {
			case MSG.SUCCESS:
				// The order key and number come from the addOrder result, not from the
				// GetOrderList lookup.
				act.OrderKeyNum1 = result.getOrderKeyNum();
				act.OrderNum1 = result.getOrderNum();
				// Kept as a String and reparsed each pass, summed in decimal. Example: rows (12.5,
				// "2") and (3, "1") give "28.0", (1.1, "3") gives "3.3", and the body is "A(2)+B(1)".
				String totalMoney = "0";
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < act.list.size(); i++) {
					// A price that BigDecimal cannot parse, such as the "未知" default, or a count
					// that Integer.valueOf cannot parse, throws here.
					totalMoney = String.valueOf(new BigDecimal(totalMoney).add(
							new BigDecimal((String) act.list.get(i).get(
									"itemPrice")).multiply(new BigDecimal(
							Integer.valueOf((String) act.list.get(i).get(
									"itemCount"))))).doubleValue());
					// Puts "+" only between entries, so one row gives "A(2)" with no separator.
					if (i > 0) {
						sb.append("+");
					}
					sb.append((String) act.list.get(i).get("itemName") + "("
							+ (String) act.list.get(i).get("itemCount") + ")");
				}
				String AlipayBody = sb.toString();
				Bundle bundle = new Bundle();
				bundle.putString("totalMoney", totalMoney);
				bundle.putString("OrderKeyNum", act.OrderKeyNum1);
				bundle.putString("OrderNum", act.OrderNum1);
				bundle.putString("AlipayBody", AlipayBody);
				Intent intent = new Intent(act, Order_Payment.class);
				intent.putExtras(bundle);
				act.startActivity(intent);
				// Finishing removes the cart from the back stack once payment opens.
				act.finish();
				break;

			case MSG.FAIL:
				// On failure the cart stays open, so the user can submit again.
				ToastUtil.showLongToast(act, "添加订单失败！");
			}

		}
	}
	private class MyAdapter extends BaseAdapter {
		public Map<String, String> editorValue = new HashMap<String, String>();
		/**
		 * Position of the count field touched last, or -1 for none; getView uses it to give that
		 * field focus again after rows are rebuilt.
		 */
		private Integer index = -1;
		private Context context;
		private List<Map<String, Object>> list;

		public MyAdapter(final Context context,
				final List<Map<String, Object>> list) {
			this.context = context;
			this.list = list;
			init();
		}

		private void init() {
			editorValue.clear();
		}
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(final int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(final int position) {
			return position;
		}

		
		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {


			ViewHolder holder = null;
			// A new row view gets its listeners once; a recycled one only has its position tag
			// updated below.
			if (convertView == null) {

				convertView = LayoutInflater.from(context).inflate(
						R.layout.ser_list_item2, null);
				// 绑定控键
				convertView
						.setOnLongClickListener(new View.OnLongClickListener() {
							// 长按控件事件
							public boolean onLongClick(View v) {
								new AlertDialog.Builder(MyListCar.this)
										.setTitle("系统提示")//提示框标题
										.setMessage("确定要删除吗？")//提示内容
										.setPositiveButton("删除",//提示框的两个按钮   
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												// 删除
												list.remove(((Integer) ((ViewHolder) v.getTag()).itemCount.getTag()).intValue());
												myAdapter.notifyDataSetChanged();

											}
										}).setNegativeButton("取消", null).show();
								// Returning false leaves the long click unconsumed.
								return false;
							}
						});

				holder = new ViewHolder();
				holder.itemImg = (ImageView) convertView.findViewById(R.id.item_img);
				holder.itemName = (TextView) convertView
						.findViewById(R.id.itemName);
				holder.itemPrice = (TextView) convertView
						.findViewById(R.id.itemPrice);
				holder.itemUnit = (TextView) convertView
						.findViewById(R.id.itemUnit);
				holder.itemTop = (TextView) convertView
						.findViewById(R.id.item_top);
				holder.itemCount = (EditText)convertView
						.findViewById(R.id.item_count);
				// 如果选的是服务，隐藏输入数量，默认是1
				if ("服务".equals(itemType)) {
					holder.itemCount.setVisibility(View.GONE);
				}
				// The row position is kept in this tag, where the touch listener, MyTextWatcher
				// and deletion read it.
				holder.itemCount.setTag(Integer.valueOf(position));
				
				holder.itemCount.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_UP) {
							// Recording only on ACTION_UP and returning false lets the EditText
							// handle the touch as usual.
							index = (Integer) v.getTag();
						}
						return false;
					}
				});

				// Writes typed text into the row named by the holder's current tag. Empty text is
				// skipped, so clearing the field keeps the last count: typing "3" in row 0 stores
				// "3", and deleting it leaves "3".
				class MyTextWatcher implements TextWatcher {
					private ViewHolder mHolder;
					public MyTextWatcher(ViewHolder holder) {
						mHolder = holder;
					}

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						if (s != null && !"".equals(s.toString())) {
							int position = (Integer) mHolder.itemCount.getTag();
							list.get(position).put("itemCount", s.toString());
						}
					}
				}

				holder.itemCount.addTextChangedListener(new MyTextWatcher(holder));
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
				// The tag must change before setText below, or the watcher would write this row's
				// count into the row the view showed previously.
				holder.itemCount.setTag(Integer.valueOf(position));
			}
			holder.itemName.setText((String) list.get(position).get("itemName"));
			holder.itemPrice.setText("价格："
					+ (String) list.get(position).get("itemPrice"));
			holder.itemUnit.setText("计价单位：" + (String) list.get(position).get("itemUnit"));
			ImageLoader.getInstance().displayImage((String) list.get(position).get(
					"itemPic"), holder.itemImg, optionsBA);
			// 配置已放在BaseActivity
			Object value = list.get(position).get("itemCount");
			// setText fires MyTextWatcher, which stores the shown value under itemCount.
			if (value == null || "".equals(value)) {
				holder.itemCount.setText("1");
			}else {
				holder.itemCount.setText(value.toString());
			}
			
			// Focus is cleared on every bound row and given back only to the touched one, so the
			// field being typed in keeps focus after the list rebuilds.
			holder.itemCount.clearFocus();
			if (index != -1 && index == position) {	
				holder.itemCount.requestFocus();
				
			}
			return convertView;
		}
	}

	static class ViewHolder {
		ImageView itemImg;
		TextView itemName;
		TextView itemPrice;
		TextView itemUnit;
		TextView itemTop;
		EditText itemCount;
	}

	/**
	 * Builds one <row> per list entry and posts the server result to activity.handler. Example:
	 * price "12.5", count "2" gives <ItemMoney>25.0</ItemMoney> (in decimal, so "1.1", "3" gives
	 * 3.3), which is written unescaped.
	 */
	private class ThreadAddOrder extends Thread {
		Bundle bundle;		
		BaseActivity activity;
	
		public ThreadAddOrder(final BaseActivity activity,final Bundle bundle) {
			this.bundle = bundle;
			this.activity = activity;
		}

		@Override
		public void run() {
			super.run();
			// Offline, an empty message goes to errHandler and no request is made.
			if (NetUtil.isNetworkConnected(activity)) {
				Message msg = activity.handler.obtainMessage();
				// Stays FAIL unless the server replies "1".
				msg.what = MSG.FAIL;
				String action = bundle.getString("action");
				String MerchantKeyNum = shopKeyNum;

				// 将订单子项拼成XML字符串
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < list.size(); i++) {
					String s = "<row>" + "<ItemKeyNum>"
							+ xmlText((String) list.get(i).get("itemKeyNum"))
							+ "</ItemKeyNum>" + "<ItemNum>"
							+ xmlText((String) list.get(i).get("itemNum")) + "</ItemNum>"
							+ "<ItemName>" + // （指服务或商品名称）
							xmlText((String) list.get(i).get("itemName")) + "</ItemName>"
							+ "<ItemPrice>"
							+ xmlText((String) list.get(i).get("itemPrice"))
							+ "</ItemPrice>" + "<ItemUnit>"
							+ xmlText((String) list.get(i).get("itemUnit"))
							+ "</ItemUnit>" + "<ItemCount>"
							+ xmlText((String)list.get(i).get("itemCount"))
							+ "</ItemCount>" + "<ItemMoney>"
							+ new BigDecimal((String) list.get(i).get("itemPrice")).multiply(new BigDecimal(Integer.valueOf((String) list.get(i).get("itemCount")))).doubleValue()
							+ "</ItemMoney>" + "</row>";
					sb.append(s);
				}
				String ItemList = sb.toString();
				// The string is empty only when the list is, and then nothing is posted to
				// handler.
				if ("".equals(ItemList)) {
					ToastUtil.showLongToast(
							MyListCar.this, "获取订单数据失败！");
				} else {
					// The order type is always "购物", and the address comes from the EditText as it
					// reads now.
					CarWashData result = ServerAPI.addOrder(action, APP.getLoginName(activity),APP.getPassword(activity),
							"购物", address.getText().toString(), ItemList,
							MerchantKeyNum);
					if ("1".equals(result.getMsg())) {
						msg.what = MSG.SUCCESS;
						// 用getOrderList获取订单主键键值
						MyListData resultDD = ServerAPI.myYY("GetOrderList",
								APP.getLoginName(activity), APP.getPassword(activity), APP
										.getNowCommunityKeyNum(activity), "1",
								"1", OrderType, "1");
						// Takes the first key from a one-item GetOrderList page and keeps it in
						// OrderKeyNum, which the payment bundle does not use.
						OrderKeyNum = resultDD.getkeyNum()[0];
					}
					// The result object is attached whether the order succeeded or not.
					msg.obj = result;
					activity.handler.sendMessage(msg);
				}

			} else {
				Message err = activity.errHandler.obtainMessage();
				activity.errHandler.sendMessage(err);
			}
		}
	}
}
