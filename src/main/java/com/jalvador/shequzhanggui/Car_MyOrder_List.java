/*
 * Shows one page of the user's car-wash orders for a status passed in by the launching screen, and
 * opens either payment or the order's photos when a row is tapped. loadData starts a
 * ThreadCarOrderList, which calls ServerAPI off the main thread and posts a SUCCESS or FAIL
 * message to MsgHandler. On SUCCESS the handler replaces the parallel order arrays, rebuilds the
 * rows through getData, and sets a new MyAdapter, so each page replaces the rows shown rather than
 * adding to them. Pull-down and pull-up request the page before or after pageMoreNum, and initMB
 * moves pageMoreNum only once that page has arrived.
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

import com.jalvador.shequzhanggui.data.CarWashData;
import com.jalvador.shequzhanggui.data.ServerAPI;
import com.jalvador.shequzhangguicontext.APP;
import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.util.NetUtil;
import com.jalvador.util.ToastUtil;
import com.jalvador.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Car_MyOrder_List extends BaseActivity implements XListView.IXListViewListener {

	private ImageView iv_back;

	/**
	 * Status filter taken from the intent extras. It is sent to the server and also decides
	 * whether rows offer payment or photos.
	 */
	private String OrderStatus;

	private XListView mListView;
	/**
	 * True until the first server reply. That reply comes from onCreate rather than a pull
	 * gesture, so the handler skips onLoad and initMB for it and shows a different failure toast.
	 */
	private boolean isFirst = true;
	
	private ProgressBar mBar;

	/**
	 * Parallel arrays indexed by order, all replaced together by MsgHandler on SUCCESS; getData
	 * loops over orderNum's length.
	 */
	private String[] orderNum;
	private String[] orderType;
	private String[] orderTime;
	private String[] linkMan;
	private String[] linkPhone;
	private String[] carNum;
	private String[] carType;
	private String[] serviceType;
	private String[] priceMoney;
	private String[] scoreValue;
	private String[] orderStatus;
	private String[] keyNum;

	private MyAdapter myAdapter;

	// 分页
	private int pageMoreNum = 1;
	// 是下拉刷新还是上拉加载更多：0 下拉，1 上拉
	private int moreorback = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.vil_title3);

		handler = new MsgHandler(this);
		initBasic();
		// Loads page 1. pageMoreNum stays 1 because initMB is skipped for the first reply.
		loadData(Integer.toString(pageMoreNum));
	}

	/**
	 * Only sends the request; the page number passed here is not stored, and the result arrives
	 * later through MsgHandler.
	 */
	private void loadData(String pageNum) {
		Bundle b_dingdan = new Bundle();
		b_dingdan.putString("action", "GetCarOrderList");
		b_dingdan.putString("OrderStatus", OrderStatus);
		b_dingdan.putString("pageNum", pageNum);
		ThreadCarOrderList threadCarOrderList = new ThreadCarOrderList(this,
				b_dingdan);
		threadCarOrderList.start();
	}

	private void initBasic() {
		// Expects extras holding "OrderStatus" and "title".
		Bundle b = this.getIntent().getExtras();
		OrderStatus = b.getString("OrderStatus");
		TextView titleTV = (TextView) this.findViewById(R.id.ct_title);
		titleTV.setText(b.getString("title"));

		// 获取ProgressBar
		mBar = (ProgressBar) findViewById(R.id.proBar_vt3);

		mListView = (XListView) this.findViewById(R.id.xListView);

		// 启用上拉加载更多
		mListView.setPullLoadEnable(true);
		// 设置用户自己处理的Listener
		mListView.setXListViewListener(this);

		// Example outside 待付款 with statuses [待付款, 已完成, 已完成]: the rows hold indices 1 and 2, so
		// tapping position 1 reads list row 0, whose index is 1, and sends keyNum[1].
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				Intent intent;
				// Row position p is list row p - 1; outside 待付款 that row keeps its order's index
				// in the arrays, since rows were dropped.
				if ("待付款".equals(OrderStatus)) {
					// 状态为待付款的时候跳转到支付界面

					APP.setNowNameCW(linkMan[position - 1]);
					// Stores the payer name, amount and score in APP for the payment flow, next to
					// the extras put in the bundle.
					APP.setNowPayMoneyCW(priceMoney[position - 1]);
					APP.setNowPayScoreCW(scoreValue[position - 1]);

					bundle.putString("OrderKeyNum", keyNum[position - 1]);

					bundle.putString("OrderNum", orderNum[position - 1]);

					bundle.putString("OrderType", "洗车");

					// Uses the same "carNum-carType-serviceType" body format as Car_OrderSuccess.
					bundle.putString("AlipayBody", carNum[position - 1] + "-"
							+ carType[position - 1] + "-"
							+ serviceType[position - 1]);
					intent = new Intent(Car_MyOrder_List.this,
							Car_Payment.class);
				} else {
					// 其他状态的时候跳转到订单照片界面
					bundle.putString("OrderKeyNum", keyNum[(Integer) myAdapter.list
							.get(position - 1).get("index")]);
					intent = new Intent(Car_MyOrder_List.this,
							Car_MyOrder_ItemPic.class);
				}
				intent.putExtras(bundle);
				startActivity(intent);
			}

		});

		iv_back = (ImageView) this.findViewById(R.id.ct_arrow);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.ct_arrow) {
					finish();
				}
			}
		});

	}

	/**
	 * Renders the rows built by getData. Values already carry their labels, and rows have an
	 * "index" key only outside 待付款.
	 */
	public class MyAdapter extends BaseAdapter {
		Context c;
		List<Map<String, Object>> list;

		private MyAdapter(Context c, List<Map<String, Object>> list) {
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder holder;
			// Recycled views keep their ViewHolder in the tag, so the view lookups happen only
			// when a row view is first inflated.
			if (view == null) {
				LayoutInflater inflater = LayoutInflater.from(c);
				view = inflater.inflate(R.layout.car_myorder_item, null);
				holder = new ViewHolder();
				view.setTag(holder);

				holder.payButtonIV = (ImageView) view
						.findViewById(R.id.payButton);

				holder.orderNumTV = (TextView) view.findViewById(R.id.orderNum);
				holder.orderTimeTV = (TextView) view
						.findViewById(R.id.orderTime);
				holder.linkManTV = (TextView) view.findViewById(R.id.linkMan);
				holder.linkPhoneTV = (TextView) view
						.findViewById(R.id.linkPhone);
				holder.carNumTV = (TextView) view.findViewById(R.id.carNum);
				holder.carTypeTV = (TextView) view.findViewById(R.id.carType);
				holder.serviceTypeTV = (TextView) view
						.findViewById(R.id.serviceType);
				holder.priceMoneyTV = (TextView) view
						.findViewById(R.id.priceMoney);
				holder.scoreValueTV = (TextView) view
						.findViewById(R.id.scoreValue);
				holder.orderStatusTV = (TextView) view
						.findViewById(R.id.orderStatus);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			// The button image depends on the screen's status, not the row's. Both branches set it
			// visible because a recycled view could otherwise keep an older state.
			if ("待付款".equals(OrderStatus)) {
				// 待付款的时候显示支付按钮
				holder.payButtonIV.setImageResource(R.drawable.car_button_pay);
				holder.payButtonIV.setVisibility(View.VISIBLE);
			} else {
				// 其他状态显示记录照片按钮
				holder.payButtonIV.setImageResource(R.drawable.car_button_pic);
				holder.payButtonIV.setVisibility(View.VISIBLE);

			}

			holder.orderNumTV.setText(list.get(position).get("orderNum")
					.toString());
			holder.orderTimeTV.setText(list.get(position).get("orderTime")
					.toString());
			holder.linkManTV.setText(list.get(position).get("linkMan")
					.toString());
			holder.linkPhoneTV.setText(list.get(position).get("linkPhone")
					.toString());
			holder.carNumTV.setText(list.get(position).get("carNum").toString());
			holder.carTypeTV
					.setText(list.get(position).get("carType").toString());
			holder.serviceTypeTV.setText(list.get(position).get("serviceType")
					.toString());
			holder.priceMoneyTV.setText(list.get(position).get("priceMoney")
					.toString());
			holder.scoreValueTV.setText(list.get(position).get("scoreValue")
					.toString());
			holder.orderStatusTV.setText(list.get(position).get("orderStatus")
					.toString());

			return view;
		}

	}

	/**
	 * In 待付款 every order becomes a row, and row i matches array index i. Otherwise orders whose
	 * own status is 待付款 are skipped, and each kept row stores its array index under "index". Empty
	 * arrays yield an empty list.
	 */
	private List<Map<String, Object>> getData() {

		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();

		for (int i = 0; i < orderNum.length; i++) {

			if ("待付款".equals(OrderStatus)) {
				// 待付款状态的时候界面显示全部
				map = new HashMap<String, Object>();

				map.put("orderNum", "编号：" + orderNum[i]);
				map.put("orderTime", "下单时间：" + orderTime[i]);
				map.put("linkMan", "联系人：" + linkMan[i]);
				map.put("linkPhone", "联系方式：" + linkPhone[i]);
				map.put("carNum", "车牌号：" + carNum[i]);
				map.put("carType", "车型：" + carType[i]);
				map.put("serviceType", "服务类型：" + serviceType[i]);
				map.put("priceMoney", "金额：" + priceMoney[i]);
				map.put("scoreValue", "积分：" + scoreValue[i]);
				map.put("orderStatus", "状态：" + orderStatus[i]);

				list.add(map);

			} else {

				if (!"待付款".equals(orderStatus[i])) {
					// 在其他状态下的界面只显示不是待付款的其他状态的信息
					map = new HashMap<String, Object>();

					map.put("orderNum", "编号：" + orderNum[i]);
					map.put("orderTime", "下单时间：" + orderTime[i]);
					map.put("linkMan", "联系人：" + linkMan[i]);
					map.put("linkPhone", "联系方式：" + linkPhone[i]);
					map.put("carNum", "车牌号：" + carNum[i]);
					map.put("carType", "车型：" + carType[i]);
					map.put("serviceType", "服务类型：" + serviceType[i]);
					map.put("priceMoney", "金额：" + priceMoney[i]);
					map.put("scoreValue", "积分：" + scoreValue[i]);
					map.put("orderStatus", "状态：" + orderStatus[i]);
					map.put("index", i);

					list.add(map);
				}
			}
		}
		return list;
	}

	/**
	 * With pageMoreNum 3, this loads page 2, and on SUCCESS initMB lowers pageMoreNum to 2. On
	 * page 1 it reloads page 1, showing the toast and stopping the indicator at once; the reply's
	 * onLoad then runs again.
	 */
	@Override
	public void onRefresh() {
		// 下拉刷新
		moreorback = 0;
		if (pageMoreNum == 1) {// 已是第一页时重新加载第一页
			loadData(Integer.toString(pageMoreNum));
			ToastUtil.showShortToast(this, "刷新成功");
			onLoad();
		} else {
			loadData(Integer.toString(pageMoreNum - 1));
		}
	}

	/**
	 * With pageMoreNum 2, this requests page 3, and only a SUCCESS reply moves pageMoreNum to 3;
	 * FAIL leaves it at 2.
	 */
	@Override
	public void onLoadMore() {
		// 上拉加载
		moreorback = 1;
		loadData(Integer.toString(pageMoreNum + 1));
	}

	/**
	 * Stops both indicators, whichever gesture started the load, and stamps the refresh time.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(getDate());
	}

	/**
	 * "E" gives the weekday name in the default locale, and the pattern ends in a space.
	 */
	public String getDate() {// 获取当前时间
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"E yyyy-MM-dd HH:mm:ss ");
		String date = sDateFormat.format(new Date());
		return date;
	}

	/**
	 * Commits the page move chosen by the last gesture. It runs only after a successful reply that
	 * is not the first. Moving back never goes below page 1.
	 */
	private void initMB() {
		switch (moreorback) {
		case 0:
			if (pageMoreNum > 1)
				pageMoreNum -= 1;
			break;
		case 1:

			pageMoreNum += 1;
			break;
		default:
			break;
		}
	}

	/**
	 * Created in onCreate, so messages are handled on the main thread, where the views and arrays
	 * of act can be changed.
	 */
	private static class MsgHandler extends Handler {
		Car_MyOrder_List act;

		public MsgHandler(Car_MyOrder_List act) {
			this.act = act;
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG.SUCCESS:
				if (act.isFirst) {
					act.isFirst = false;
				} else {
					act.onLoad();
					act.initMB();
				}
				// The arrays and the adapter are replaced on every success, so the rows shown are
				// only the page just loaded.
				CarWashData result = (CarWashData) msg.obj;
				act.keyNum = result.getkeyNumA();
				act.orderNum = result.getorderNumA();
				act.orderType = result.getorderTypeA();
				act.orderTime = result.getorderTimeA();
				act.linkMan = result.getlinkManA();
				act.linkPhone = result.getlinkPhoneA();
				act.carNum = result.getcarNumA();
				act.carType = result.getcarTypeA();
				act.serviceType = result.getserviceTypeA();
				act.priceMoney = result.getpriceMoneyA();
				act.scoreValue = result.getscoreValueA();
				act.orderStatus = result.getorderStatusA();

				act.myAdapter = act.new MyAdapter(act, act.getData());
				act.mListView.setAdapter(act.myAdapter);
				act.mListView.setVisibility(View.VISIBLE);
				act.mBar.setVisibility(View.GONE);
				break;
			// FAIL also covers no network and a reply whose msg is not "1". The page number is
			// left unchanged.
			case MSG.FAIL:
				if(!act.isFirst){
					act.onLoad();
					ToastUtil.showLongToast(act, "已是最后一页");
				}else{
					act.isFirst = false;
					ToastUtil.showLongToast(act, "没有内容");
				}
				act.mBar.setVisibility(View.GONE);
				break;
			}
		}
	}

	/**
	 * Runs the blocking server call off the main thread and reports only through the activity's
	 * handler and errHandler.
	 */
	public class ThreadCarOrderList extends Thread {
		Bundle bundle;
		BaseActivity c;

		public ThreadCarOrderList(BaseActivity c, Bundle bundle) {
			this.bundle = bundle;
			this.c = c;
		}

		public void run() {
			super.run();

			// With no network errHandler hears about it, and this handler gets -1 as for no data.
			if (!NetUtil.isNetworkConnected(c)) {
				Message err = c.errHandler.obtainMessage();
				c.errHandler.sendMessage(err);
				c.handler.sendEmptyMessage(MSG.FAIL);
			} else {
				// Starts as FAIL and becomes SUCCESS only when the server's msg is "1". The result
				// is attached either way.
				Message msg = c.handler.obtainMessage();
				msg.what = MSG.FAIL;

				String action = bundle.getString("action");
				String OrderStatus = bundle.getString("OrderStatus");
				String pageNum = bundle.getString("pageNum");
				String pageCount = MSG.PAGECOUNT;

				CarWashData result = ServerAPI.getCarOrderList(action,
						APP.getLoginName(c), APP.getPassword(c), pageNum,
						pageCount, OrderStatus);
				if ("1".equals(result.getMsg())) {
					msg.what = MSG.SUCCESS;
				}

				msg.obj = result;

				c.handler.sendMessage(msg);
			}
		}
	}

	static class ViewHolder {
		ImageView payButtonIV;
		TextView orderNumTV, orderTimeTV, linkManTV, linkPhoneTV, carNumTV,
				carTypeTV, serviceTypeTV, priceMoneyTV, scoreValueTV,
				orderStatusTV;

	}

}
