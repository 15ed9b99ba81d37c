/*
 * Shows one order's details. onCreate reads the order key from the launching intent, then starts
 * two background loads: one for the order's item list and one for the order header. MsgHandler
 * takes their replies and fills the ListView and the text views on the main thread. The pay button
 * combines the item arrays with the total from the header reply and passes them to Order_Payment,
 * so it only has data once both replies are in. Deleting asks for confirmation first, then runs an
 * UpOrderShow request on its own thread.
 */
package com.jalvador.shequzhanggui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.jalvador.shequzhanggui.data.MyListData;
import com.jalvador.shequzhanggui.data.OrderListData;
import com.jalvador.shequzhanggui.data.ServerAPI;
import com.jalvador.shequzhangguicontext.APP;
import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.thread.ThreadMyDD_P;
import com.jalvador.thread.UpOrderShowThread;
import com.jalvador.util.NetUtil;
import com.jalvador.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class My_Dingdan_P extends BaseActivity {

	private ProgressBar mBar;
	private ImageView iv_back;
	private Button titleButton, titleButton2;
	// listView
	private ListView mListView;
	private SimpleAdapter adapter;
	public static My_Dingdan_P instance = null;
	/**
	 * Parallel arrays from the item-list reply: index i in each array describes the same line
	 * item. getData takes its row count from itemNum, so the other three arrays must be at least
	 * as long.
	 */
	private String[] itemNum;
	private String[] itemName;
	private String[] itemCount;
	private String[] itemPrice;

	// 地址、订单编号、订单状态、金额、订单时间
	private TextView address, dingdanNum, dingdanStatus, dingdanTime, money;
	// 传递的数值
	private String orderNum, orderType, orderStatus, orderTime, sumMoney,
			OrderKeyNum;
	/**
	 * Set only by an ORDER_SUCCESS reply, so totalMoney stays null until the header has loaded,
	 * and the pay button checks for that.
	 */
	private String orderStatus1, totalMoney;// 订单状态、总价格

	// 加载更多数据
	private int pageMoreNum = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_dingdan_p);
		instance = this;
		handler = new MsgHandler(this);
		// initBasic must run before both loads, because each request reads OrderKeyNum, which
		// initBasic takes from the intent extras.
		initBasic();
		loadData(Integer.toString(pageMoreNum));
		loadOrder();
		titleButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Waits for both replies: the list (message 0) and the order (message 2).
				if (itemName == null || totalMoney == null) {
					ToastUtil.showShortToast(My_Dingdan_P.this, "没有数据");
					return;
				}
				// Builds the payment description as name(count) joined by +. For example, names
				// {A, B} with counts {2, 1} give A(2)+B(1). itemCount is indexed up to itemName's
				// length, so the two arrays must match.
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < itemName.length; i++) {
					if (i > 0) {
						sb.append("+");
					}
					sb.append(itemName[i] + "(" + itemCount[i] + ")");
				}
				String AlipayBody = sb.toString();

				Bundle bundle = new Bundle();
				bundle.putString("totalMoney", totalMoney);
				bundle.putString("OrderKeyNum", OrderKeyNum);
				bundle.putString("OrderNum", orderNum);
				bundle.putString("AlipayBody", AlipayBody);
				Intent intent = new Intent(My_Dingdan_P.this,
						Order_Payment.class);
				intent.putExtras(bundle);
				startActivity(intent);
				// The detail screen closes once payment starts, so it is not left underneath the
				// payment screen.
				finish();
			}
		});
		titleButton2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(My_Dingdan_P.this).setTitle("提示")
						.setMessage("删除该订单！")
						.setPositiveButton("删除", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								DeleteOrder();
							}
						}).setNegativeButton("取消", null).show();
			}
		});
	}

	/**
	 * Asks the server to hide this order by sending ShowValue 0 with ViewType 1 for OrderKeyNum.
	 * The request runs on its own thread, so the dialog callback returns at once.
	 */
	private void DeleteOrder() {
		Bundle bundle = new Bundle();
		bundle.putString("action", "UpOrderShow");
		bundle.putString("OrderKeyNum", OrderKeyNum);
		bundle.putString("ShowValue", "0");
		bundle.putString("ViewType", "1");
		UpOrderShowThread thread = new UpOrderShowThread(this, bundle);
		thread.start();
	}

	/**
	 * 加载Order
	 */
	private void loadOrder() {
		Bundle bundle = new Bundle();
		bundle.putString("action", "GetOrder");
		bundle.putString("OrderKeyNum", OrderKeyNum);
		ThreadOrder_P thread = new ThreadOrder_P(this, bundle);
		thread.start();
	}

	private void loadData(String pageNum) {
		Bundle bundle = new Bundle();
		bundle.putString("action", "GetOrderItemList");
		bundle.putString("pageNum", pageNum);
		bundle.putString("pageCount", MSG.PAGECOUNT);
		bundle.putString("OrderKeyNum", OrderKeyNum);
		ThreadMyDD_P thread = new ThreadMyDD_P(this, bundle);
		thread.start();
	}

	/**
	 * Created in onCreate on the main thread, so the view updates made here run there;
	 * ThreadOrder_P posts messages to it rather than touching views itself.
	 */
	private static class MsgHandler extends Handler {
		My_Dingdan_P act;

		public MsgHandler(My_Dingdan_P act) {
			this.act = act;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 数据正常情况下
			case MSG.SUCCESS:
				MyListData datas = (MyListData) msg.obj;
				act.itemNum = datas.getitemNum();
				act.itemName = datas.getitemName();
				act.itemCount = datas.getitemCount();
				act.itemPrice = datas.getitemPrice();
				// The adapter is rebuilt from the new arrays on each list reply, not updated in
				// place.
				act.initAdapter();
				act.mListView.setAdapter(act.adapter);
				act.mListView.setVisibility(View.VISIBLE);
				act.mBar.setVisibility(View.GONE);
				break;
			// 数据不存在
			case MSG.ORDER_FAIL:
				ToastUtil.showShortToast(act, "没有数据");
				break;
			// 商品列表获取失败
			case MSG.FAIL:
				act.mBar.setVisibility(View.GONE);
				ToastUtil.showShortToast(act, "没有数据");
				break;
			// 显示订单信息
			case MSG.ORDER_SUCCESS:
				OrderListData orderData = (OrderListData) msg.obj;
				act.address.setText("地址："	+ orderData.getOrderAddress() + "("
						+ orderData.getClientName() + "  "
						+ orderData.getLinkMan() + ")");
				act.dingdanNum.setText("订单编号：" + orderData.getOrderNum());
				// The header values come from the server reply, so totalMoney forwarded by the pay
				// button may differ from the sumMoney extra read in initBasic.
				act.orderStatus1 = orderData.getOrderStatus();
				act.dingdanStatus.setText("订单状态：" + orderData.getOrderStatus());
				act.dingdanTime.setText("下单时间："+orderData.getOrderTime());
				act.totalMoney = orderData.getSumMoney();
				act.money.setText("总 价 格：" + orderData.getSumMoney());
				break;
			// Expects a String result. A "1" means deleted: this screen closes and
			// My_Dingdan.instance has onRefresh called. A "-1" is turned into the failure text.
			// Any other string is shown as it is.
			case -100:
				String resultAdd =(String)msg.obj;
				if(resultAdd.equals("1")){
					resultAdd ="删除成功";
					act.finish();
					My_Dingdan.instance.onRefresh();
				}else if(resultAdd.equals("-1")){
					resultAdd ="删除失败";
				}
				ToastUtil.showShortToast(act, resultAdd);
				break;
			}
		}
	}

	private void initBasic() {
		// The launching intent must carry extras, because b is used without a null check.
		Bundle b = this.getIntent().getExtras();
		OrderKeyNum = b.getString("OrderKeyNum");
		orderNum = b.getString("orderNum");
		orderType = b.getString("orderType");
		orderStatus = b.getString("orderStatus");
		orderTime = b.getString("orderTime");
		sumMoney = b.getString("sumMoney");
		TextView textview = (TextView) findViewById(R.id.ct_title);
		textview.setText("订单详情");
		iv_back = (ImageView) findViewById(R.id.ct_arrow);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.ct_arrow) {
					finish();
				}
			}
		});
		titleButton = (Button) findViewById(R.id.right_bt);
		titleButton2 = (Button) findViewById(R.id.right_bt2);
		titleButton2.setVisibility(View.VISIBLE);
		titleButton2.setText("删除");
		// Pay is made visible only when the status extra is 待付款; for any other status its
		// visibility is left as the layout sets it.
		if ("待付款".equals(orderStatus)) {
			titleButton.setVisibility(View.VISIBLE);
		}
		titleButton.setText("支付");
		mListView = (ListView) findViewById(R.id.listView1);
		mBar = (ProgressBar) findViewById(R.id.proBar_dd);
		address = (TextView) findViewById(R.id.address);
		dingdanNum = (TextView) findViewById(R.id.dingdan_num);
		dingdanStatus = (TextView) findViewById(R.id.dingdan_status);
		dingdanTime = (TextView) findViewById(R.id.dingdan_time);
		money = (TextView) findViewById(R.id.money);
	}

	/**
	 * 初始化adapter
	 */
	private void initAdapter() {
		// The row key itemCount is bound to the view with id itemNum, so the item count is what
		// appears in that slot.
		adapter = new SimpleAdapter(this, getData(), R.layout.my_dd_plist,
				new String[] { "itemCount", "itemName", "itemPrice", },
				new int[] { R.id.itemNum, R.id.itemName, R.id.itemPrice });
	}

	/**
	 * 读取数据
	 * 
	 * @return
	 */
	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		// One map per item, so an empty itemNum array gives an empty list.
		for (int i = 0; i < itemNum.length; i++) {
			map = new HashMap<String, Object>();
			map.put("itemCount", itemCount[i]);
			map.put("itemName", itemName[i]);
			map.put("itemPrice", itemPrice[i]);
			list.add(map);
		}
		return list;
	}

	/**
	 * Fetches the order header on a background thread. It is static, so it holds only the activity
	 * passed in and reports through activity.handler.
	 */
	static class ThreadOrder_P extends Thread {
		Bundle bundle;
		BaseActivity activity;

		public ThreadOrder_P(BaseActivity activity, Bundle bundle) {
			this.bundle = bundle;
			this.activity = activity;
		}

		@Override
		public void run() {
			super.run();
			// Without network it posts an empty message to errHandler and nothing to handler, so
			// the header fields stay blank and totalMoney stays null.
			if (!NetUtil.isNetworkConnected(activity)) {
				Message err = activity.errHandler.obtainMessage();
				activity.errHandler.sendMessage(err);
			} else {
				Message msg = activity.handler.obtainMessage();
				// Defaults to ORDER_FAIL. Only a result whose getMsg() is "1" is upgraded to
				// ORDER_SUCCESS and carries the data object.
				msg.what = MSG.ORDER_FAIL;
				String action = bundle.getString("action");
				String OrderKeyNum = bundle.getString("OrderKeyNum");
				OrderListData result = ServerAPI.getOrder(action,
						APP.getLoginName(activity), APP.getPassword(activity),
						OrderKeyNum);
				if ("1".equals(result.getMsg())) {
					msg.what = MSG.ORDER_SUCCESS;
					msg.obj = result;
				}
				activity.handler.sendMessage(msg);
			}
		}
	};

}
