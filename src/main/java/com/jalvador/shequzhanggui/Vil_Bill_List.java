/*
 * Shows one bill type's bills a page at a time in a pull-to-refresh list, and opens the payment
 * screen for unpaid ones. onCreate reads the type key and name from the launching intent, then
 * loadData starts a ThreadBillList that calls ServerAPI.getBillList off the UI thread and posts
 * the VillBillData reply to MsgHandler. The handler overwrites the parallel arrays, rebuilds the
 * row maps through getData and sets a new MyAdapter, so the list shows only the last page fetched.
 * The pull gestures set moreorback before the request, and initMB reads it to move pageMoreNum
 * only after a successful reply that is not the first load.
 */
package com.jalvador.shequzhanggui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvador.shequzhanggui.data.ServerAPI;
import com.jalvador.shequzhanggui.data.VillBillData;
import com.jalvador.shequzhangguicontext.APP;
import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.util.NetUtil;
import com.jalvador.util.ToastUtil;
import com.jalvador.view.XListView;
import com.jalvador.view.XListView.IXListViewListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 子账单选择列表界面
 *
 */
public class Vil_Bill_List extends BaseActivity implements IXListViewListener {

	private XListView mListView;
	private ProgressBar mBar;
	private ImageView iv_back;
	private MyAdapter myAdapter;
	/**
	 * Parallel arrays where index i of each describes the same bill; getData walks billNum's
	 * length, and the row click reads keyNum, billNum, sumMoney and remark at the row position.
	 */
	private String[] keyNum, billNum, cellPhone, remark, billStatus, sumMoney, billTypeNum, creTime;
	private String BillTypeKeyNum;
	private String BillTypeName;
	/**
	 * Stays true until the first successful reply; while true, the handler skips onLoad and
	 * initMB, so the initial page-1 load does not advance pageMoreNum.
	 */
	private boolean isFirst = true;
	/**
	 * Page now on screen, starting at 1; only initMB changes it, after a successful reply.
	 */
	private int pageMoreNum=1;
	/**
	 * 1 means load more and 0 means refresh or go back a page; set by the pull callbacks and read
	 * later by initMB and the refresh toast.
	 */
	private int moreorback=1;
	
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.vil_title3);
		handler = new MsgHandler(this);
		initBasic();		
		// initBasic must run first because it sets BillTypeKeyNum, which loadData puts into the
		// request.
		loadData(Integer.toString(pageMoreNum));
	}

	private void loadData(String pageNum) {
		Bundle bundle = new Bundle();
		bundle.putString("action", "GetBillList");
		bundle.putString("BillTypeKeyNum", BillTypeKeyNum);
		bundle.putString("pageNum", pageNum);
		ThreadBillList threadBillList = new ThreadBillList(this, bundle);
		threadBillList.start();
	}

	private void initBasic() {
		Bundle b = getIntent().getExtras();
		// Both extras are expected from the launching intent; the key is sent with every page
		// request and the name is used in the title and the payment text.
		BillTypeKeyNum = b.getString("keyNum");
		BillTypeName = b.getString("billTypeName");
		TextView t = (TextView) findViewById(R.id.ct_title);
		t.setText(BillTypeName+"账单");
		mBar = (ProgressBar) findViewById(R.id.proBar_vt3);
		mListView = (XListView) findViewById(R.id.xListView);
		// Enables the footer pull that calls onLoadMore.
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		iv_back = (ImageView) findViewById(R.id.ct_arrow);
		iv_back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (v.getId() == R.id.ct_arrow) {
					Vil_Bill_List.this.finish();
				}
			}
		});
	}

	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		// billNum, cellPhone, remark and creTime get their labels here, while sumMoney and
		// billStatus stay raw because getView adds their labels and compares the status text and
		// the payment screen needs the bare amount.
		for (int i = 0; i < billNum.length; i++) {
			map = new HashMap<String, Object>();
			map.put("billNum", "编号：" + billNum[i]);
			map.put("cellPhone", "电话：" + cellPhone[i]);
			map.put("sumMoney", sumMoney[i]);
			map.put("remark", "说明：" + remark[i]);
			map.put("billStatus", billStatus[i]);
			map.put("creTime", "时间：" + creTime[i]);
			list.add(map);
		}
		return list;
	}

	/**
	 * On page 1 this reloads page 1; the reply stops the header. On later pages it asks for the
	 * previous page, and pageMoreNum drops only when that reply succeeds.
	 */
	public void onRefresh() {
		moreorback=0;
		if (pageMoreNum==1)
		{
			loadData(Integer.toString(pageMoreNum));	//直接调用最新数据
		}
		else
		{
			loadData(Integer.toString(pageMoreNum-1));	//减1页
		}
	}

	public void onLoadMore() {
		moreorback=1;
		// While page 2 is shown this asks for page 3; pageMoreNum becomes 3 only if the reply is
		// SUCCESS, and a FAIL reply shows "已是最后一页" and leaves it at 2.
		loadData(Integer.toString(pageMoreNum+1));		//加一页
	}

	/**
	 * Stops both the header and the footer animation, since either gesture may have started the
	 * request.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(getDate());
	}

	public String getDate() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"E yyyy-MM-dd HH:mm:ss ");
		String date = sDateFormat.format(new java.util.Date());
		return date;
	}
	
	private void initMB(){
		// Example: with page 3 shown, a refresh fetched page 2, so the count drops to 2; on page 1
		// a refresh reloads page 1 and the count stays 1.
		switch (moreorback) {
		case 0://刷新
			if(pageMoreNum>1) pageMoreNum--;//刷新或回退一页
			break;
		case 1://加载更多页
			pageMoreNum++;
			break;		
		default:
			break;	
		}
	}
	
	private static class MsgHandler extends Handler {
		Vil_Bill_List act;
		public MsgHandler(Vil_Bill_List act) {
			this.act = act;
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {	
			case MSG.FAIL://数据空
				// On the first load an empty reply only shows a toast; on later loads it also ends
				// the pull animation.
				if (act.isFirst) {
					ToastUtil.showLongToast(act, "没有内容");
				} else {
					act.onLoad();					
					ToastUtil.showLongToast(act, "已是最后一页");
				}
				act.mBar.setVisibility(View.GONE);
				break;
			case MSG.SUCCESS:
				if(act.isFirst) {
					act.isFirst = false;
				} else {
					act.onLoad();
					// Checked before initMB runs, so pageMoreNum is still the page shown before
					// the request; the toast appears only when a refresh reloaded page 1.
					if (act.moreorback == 0 && act.pageMoreNum == 1) {
						ToastUtil.showShortToast(act, "刷新成功");
					}
					act.initMB();//正确后在调整页数
				}
				VillBillData result = (VillBillData) msg.obj;
				act.keyNum = result.getkeyNum();
				act.billNum = result.getbillNum();
				act.cellPhone = result.getcellPhone();
				act.remark = result.getremark();
				act.billStatus = result.getbillStatus();
				act.sumMoney = result.getsumMoney();
				act.billTypeNum = result.getbillTypeNum();
				act.creTime = result.getcreTime();
				// A new adapter is built on each reply, so rows are replaced rather than appended.
				act.myAdapter = act.new MyAdapter(act, act.getData());
				act.mListView.setAdapter(act.myAdapter);
				act.mListView.setVisibility(View.VISIBLE);
				act.mBar.setVisibility(View.GONE);
				break;
			}
		}
	}
	public class MyAdapter extends BaseAdapter {
		Context c;
		List<Map<String, Object>> list;

		private MyAdapter(Context context, List<Map<String, Object>> l) {
			c = context;
			list = l;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			final int p = position;
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(c).inflate(
						R.layout.vil_bill_listitem, null);
				holder = new ViewHolder();
				convertView.setTag(holder);
				holder.payButtonIV = (ImageView) convertView
						.findViewById(R.id.payButton);
				holder.billNumTV = (TextView) convertView
						.findViewById(R.id.billNum);
				holder.cellPhoneTV = (TextView) convertView
						.findViewById(R.id.cellPhone);
				holder.sumMoneyTV = (TextView) convertView
						.findViewById(R.id.sumMoney);
				holder.remarkTV = (TextView) convertView
						.findViewById(R.id.remark);
				holder.billStatusTV = (TextView) convertView
						.findViewById(R.id.billStatus);
				holder.creTimeTV = (TextView) convertView
						.findViewById(R.id.creTime);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Only the status 待付款 shows the pay icon and a click handler; other rows clear the
			// listener because convertView is reused, and a listener left from an unpaid row would
			// otherwise stay on it.
			if ("待付款".equals((String) list.get(position).get("billStatus"))) {
				holder.payButtonIV.setVisibility(View.VISIBLE);
				// The listener keeps p and reads the activity's arrays at click time, so it
				// depends on those arrays still matching the list this adapter was built from.
				convertView.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// Payment details go into APP's shared state before Car_Payment starts;
						// the score is set to empty for a bill.
						APP.setNowNameCW(APP.getRealName(c));
						APP.setNowPayMoneyCW(
								(String) list.get(p).get("sumMoney"));
						APP.setNowPayScoreCW("");
						Bundle bundle = new Bundle();
						bundle.putString("OrderKeyNum", keyNum[p]);
						bundle.putString("OrderNum", billNum[p]);
						bundle.putString("OrderType", "账单");
						// Joins type name, amount and "说明" plus remark with hyphens; for name 水费,
						// amount 30 and remark X it gives 水费-30-说明X.
						bundle.putString("AlipayBody", BillTypeName+"-"+ sumMoney[p] + "-"
								+ "说明" + remark[p]);
						Intent intent = new Intent(Vil_Bill_List.this,
								Car_Payment.class);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
			} else {
				holder.payButtonIV.setVisibility(View.GONE);
				convertView.setOnClickListener(null);
			}
			holder.billNumTV.setText((String) list.get(position).get("billNum"));
			holder.cellPhoneTV
					.setText((String) list.get(position).get("cellPhone"));
			holder.sumMoneyTV.setText("金额："
					+ (String) list.get(position).get("sumMoney"));
			holder.remarkTV.setText((String) list.get(position).get("remark"));
			holder.billStatusTV.setText("状态："
					+ (String) list.get(position).get("billStatus"));
			holder.creTimeTV.setText((String) list.get(position).get("creTime"));
			return convertView;
		}
	}

	static class ViewHolder {
		ImageView payButtonIV;
		TextView billNumTV;
		TextView cellPhoneTV;
		TextView sumMoneyTV;
		TextView remarkTV;
		TextView billStatusTV;
		TextView creTimeTV;
	}

	public class ThreadBillList extends Thread {
		Bundle bundle;
		BaseActivity c;

		public ThreadBillList(BaseActivity c, Bundle bundle) {
			this.bundle = bundle;
			this.c = c;
		}

		public void run() {
			super.run();

			// Without a network the reply goes to errHandler, and the list handler gets -1.
			if (!NetUtil.isNetworkConnected(c)) {		//无网络
				Message err = c.errHandler.obtainMessage();
				c.errHandler.sendMessage(err);
				c.handler.sendEmptyMessage(MSG.FAIL);
			} else {
				// The message starts as FAIL and becomes SUCCESS only when the reply's msg is "1";
				// the result is attached in both cases, but the handler reads it only on SUCCESS.
				Message msg = c.handler.obtainMessage();
				msg.what = MSG.FAIL;
				String action = bundle.getString("action");
				String BillTypeKeyNum = bundle.getString("BillTypeKeyNum");
				String pageNum = bundle.getString("pageNum");
				// Page size comes from MSG.PAGECOUNT, and pageNum from loadData.
				String pageCount=MSG.PAGECOUNT;
				VillBillData result = ServerAPI.getBillList(action,
						APP.getLoginName(c), APP.getPassword(c), pageNum,pageCount,
						BillTypeKeyNum);
				if ("1".equals(result.getMsg())) {
					msg.what = MSG.SUCCESS;
				}
				msg.obj = result;
				c.handler.sendMessage(msg);
			}
		}
	}
}
