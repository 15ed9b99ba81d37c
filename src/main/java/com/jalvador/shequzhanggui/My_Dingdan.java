/*
 * Pages through the account's shopping orders in an XListView. loadData starts ThreadMyDingDan for
 * one page, and MsgHandler appends the returned rows to list, which backs the SimpleAdapter.
 * Pull-to-refresh sets moreorback to 0 and reloads page 1, clearing the list when the reply
 * arrives; load-more sets it to 1 and asks for pageMoreNum + 1, advancing pageMoreNum only after
 * that page succeeds. isFirst marks the initial load from onCreate, which neither advances the
 * page nor stops the list indicators.
 */
package com.jalvador.shequzhanggui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.jalvador.shequzhanggui.data.MyListData;
import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.thread.ThreadMyDingDan;
import com.jalvador.util.ToastUtil;
import com.jalvador.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的订单：分页列出本账号未删除(ShowValue为1)的购物订单，点一行打开订单详情(My_Dingdan_P)。
 * 订单详情删除订单后调用instance.onRefresh()重新加载。
 */
public class My_Dingdan extends BaseActivity implements XListView.IXListViewListener {
	/**
	 * Static handle set in onCreate to the most recently created instance.
	 */
	public static My_Dingdan instance = null;
	private XListView mListView;
	private ImageView iv_back;
	private ProgressBar mBar;
	/**
	 * True until the first reply of either kind has been handled.
	 */
	private boolean isFirst = true;
	// 最后加载成功的页码
	private int pageMoreNum = 1;
	// 0为刷新,1为加载更多
	private int moreorback = 1;
	private SimpleAdapter adapter;
	/**
	 * Each map holds the raw order fields forwarded to the detail screen plus the display strings
	 * numText and money.
	 */
	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_dingdan);
		instance = this;
		handler = new MsgHandler(this);
		initBasic();
		// moreorback starts at 1, but isFirst keeps this first page from incrementing pageMoreNum.
		loadData(Integer.toString(pageMoreNum));
	}

	private void loadData(String pageNum) {
		Bundle bundle = new Bundle();
		bundle.putString("action", "GetOrderList");
		bundle.putString("OrderType", "购物");
		bundle.putString("ShowValue", "1");
		bundle.putString("pageNum", pageNum);
		ThreadMyDingDan thread = new ThreadMyDingDan(My_Dingdan.this, bundle);
		thread.start();
	}

	private void initBasic() {
		((TextView) (findViewById(R.id.ct_title))).setText("我的订单");
		mBar = (ProgressBar) findViewById(R.id.proBar_vt3);
		// Binds numText, orderTime, orderStatus and money of each map to the four row views in
		// that order.
		adapter = new SimpleAdapter(this, list, R.layout.my_dd_list,
				new String[] { "numText", "orderTime", "orderStatus", "money" },
				new int[] { R.id.orderNum, R.id.orderTime, R.id.orderStatus, R.id.sumMoney });
		mListView = (XListView) findViewById(R.id.xListView);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 第0行是下拉刷新的头
				Map<String, Object> map = list.get(position - 1);
				Bundle bundle = new Bundle();
				bundle.putString("OrderKeyNum", (String) map.get("OrderKeyNum"));
				bundle.putString("orderNum", (String) map.get("orderNum"));
				bundle.putString("orderType", (String) map.get("orderType"));
				bundle.putString("orderStatus", (String) map.get("orderStatus"));
				bundle.putString("orderTime", (String) map.get("orderTime"));
				bundle.putString("sumMoney", (String) map.get("sumMoney"));
				Intent intent = new Intent(My_Dingdan.this, My_Dingdan_P.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		iv_back = (ImageView) findViewById(R.id.ct_arrow);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.ct_arrow) {
					My_Dingdan.this.finish();
				}
			}
		});
	}

	/**
	 * 把一页订单追加到list
	 */
	private void addData(MyListData result) {
		// The six arrays are read in parallel by index up to keyNum.length, so each must be at
		// least that long or the loop throws.
		String[] keyNum = result.getkeyNum();
		String[] orderNum = result.getorderNum();
		String[] orderType = result.getorderType();
		String[] orderTime = result.getorderTime();
		String[] orderStatus = result.getorderStatus();
		String[] sumMoney = result.getsumMoney();
		for (int i = 0; i < keyNum.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("OrderKeyNum", keyNum[i]);
			map.put("orderNum", orderNum[i]);
			map.put("orderType", orderType[i]);
			map.put("orderTime", orderTime[i]);
			map.put("orderStatus", orderStatus[i]);
			map.put("sumMoney", sumMoney[i]);
			// Display strings built from the raw fields; for example sumMoney 12.5 shows as ￥12.5.
			map.put("numText", "订单号：" + orderNum[i]);
			map.put("money", "￥" + sumMoney[i]);
			list.add(map);
		}
	}

	@Override
	public void onRefresh() {
		// Restarts at page 1; the old rows stay until the reply arrives and the handler clears
		// them.
		moreorback = 0;
		pageMoreNum = 1;
		loadData(Integer.toString(pageMoreNum));
		// Stops the pull indicators and stamps the time right away, before the reply arrives.
		onLoad();
	}

	@Override
	public void onLoadMore() {
		moreorback = 1;
		// pageMoreNum itself stays unchanged until that page arrives, so a failed load-more asks
		// for the same number again next time.
		loadData(Integer.toString(pageMoreNum + 1));
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		// E puts the weekday name in the default locale before the date and time.
		mListView.setRefreshTime(new SimpleDateFormat("E yyyy-MM-dd HH:mm:ss ")
				.format(new java.util.Date()));
	}

	private static class MsgHandler extends Handler {
		My_Dingdan act;

		public MsgHandler(My_Dingdan act) {
			this.act = act;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG.MY_DINGDAN:// 请求数据成功
				// The first reply answers onCreate's load, which started no pull, so onLoad is
				// skipped.
				if (act.isFirst) {
					act.isFirst = false;
				} else {
					// Example: with page 2 loaded, load-more requests 3 and only this success
					// moves pageMoreNum to 3; a refresh has already reset it to 1.
					if (act.moreorback == 1) {
						act.pageMoreNum++;
					}
					act.onLoad();
				}
				// Refresh replaces the rows, while load-more appends to them.
				if (act.moreorback == 0) {
					act.list.clear();
				}
				act.addData((MyListData) msg.obj);
				act.adapter.notifyDataSetChanged();
				act.mListView.setVisibility(View.VISIBLE);
				act.mBar.setVisibility(View.GONE);
				break;
			case MSG.FAIL:// 请求数据失败或没有数据
				if (act.moreorback == 0) {
					// 刷新后没有订单了（例如最后一个被删除）
					act.list.clear();
					act.adapter.notifyDataSetChanged();
					ToastUtil.showShortToast(act, "没有订单！");
				} else if (!act.isFirst) {
					ToastUtil.showShortToast(act, "已是最后一页");
					act.onLoad();
				} else {
					act.isFirst = false;
					ToastUtil.showShortToast(act, "没有订单！");
				}
				act.mBar.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	}
}
