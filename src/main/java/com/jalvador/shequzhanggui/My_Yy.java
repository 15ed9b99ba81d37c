/*
 * Shows the logged-in user's repair requests as a paged list with pull-to-refresh. Each load runs
 * ThreadMyYY off the UI thread. That thread asks ServerAPI for one page using the stored login
 * name and password, then posts SUCCESS or FAIL to the activity's handler. MsgHandler copies the
 * returned parallel arrays into the fields, getData turns them into row maps in the shared list,
 * and MyAdapter renders that same list. isFirst, moreorback and pageMoreNum are set before a
 * request and read when its reply arrives; they decide whether rows are replaced or appended and
 * which page comes next.
 */
package com.jalvador.shequzhanggui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvador.shequzhanggui.data.MyListData;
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

public class My_Yy extends BaseActivity implements XListView.IXListViewListener {
	private XListView mListView;
	private ImageView iv_back;
	private ProgressBar mBar;
	/**
	 * Stays true until the first reply, success or failure, is handled; a first success skips the
	 * page bookkeeping in initMB and onLoad.
	 */
	private boolean isFirst = true;
	/**
	 * Last page loaded successfully: onLoadMore asks for the page after it, and initMB raises it
	 * only when that reply succeeds, so a failed load more asks for the same page next time.
	 */
	private int pageMoreNum = 1;
	/**
	 * 0 marks the pending request as a pull-down refresh, 1 as a load more (also the initial value
	 * for the first load); MsgHandler reads it to choose between replacing and appending rows.
	 */
	private int moreorback = 1;
	private MyAdapter myAdapter;
	/**
	 * Backing rows shared with MyAdapter by reference, so appends and clears made here appear
	 * after setAdapter or notifyDataSetChanged.
	 */
	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	// 《以下变量的命名和服务器端MyListData里面的参数一致》
	private String[] keyNum;
	private String[] repairNum;// 报修编号
	private String[] repairUnit;// 报修单位
	private String[] linkMan;// 联系人
	private String[] linkPhone;// 联系电话
	private String[] repairAddress;// 报修地址
	private String[] repairRemark;// 内容
	private String[] repairTime;// 提交时间
	private String[] repairStatus;// 状态
	private String[] tranTime;// 处理时间
	private String[] tranRemark;// 反馈内容

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.vil_title3);
		// Stored in the handler field that ThreadMyYY posts to, so replies reach MsgHandler.
		handler = new MsgHandler(this);
		initBasic();
		loadData(Integer.toString(pageMoreNum));
	}

	/**
	 * The reply arrives later through MsgHandler, so callers set moreorback and pageMoreNum before
	 * calling this.
	 */
	private void loadData(String pageNum) {
		Bundle bundle = new Bundle();
		bundle.putString("action", "GetRepairList");
		bundle.putString("pageNum", pageNum);
		ThreadMyYY thread = new ThreadMyYY(My_Yy.this, bundle);
		thread.start();
	}

	private void initBasic() {
		((TextView) (findViewById(R.id.ct_title))).setText("我的预约");
		mBar = (ProgressBar) findViewById(R.id.proBar_vt3);
		mListView = (XListView) findViewById(R.id.xListView);
		// 设置“加载更多”功能可见
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setDividerHeight(0);
		iv_back = (ImageView) findViewById(R.id.ct_arrow);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.ct_arrow) {
					My_Yy.this.finish();
				}
			}
		});
	}

	/**
	 * Appends one map per repairNum entry and reads the other arrays at the same index, so each
	 * must be at least as long as repairNum. It returns the shared list rather than a copy, so a
	 * refresh clears it first to avoid duplicates.
	 */
	private List<Map<String, Object>> getData() {
		Map<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < repairNum.length; i++) {
			map = new HashMap<String, Object>();
			map.put("repairNum", repairNum[i]);
			map.put("repairUnit", repairUnit[i]);
			map.put("linkMan", linkMan[i]);
			map.put("linkPhone", linkPhone[i]);
			map.put("repairAddress", repairAddress[i]);
			map.put("repairRemark", repairRemark[i]);
			map.put("repairTime", repairTime[i]);
			map.put("repairStatus", repairStatus[i]);
			map.put("tranTime", tranTime[i]);
			map.put("tranRemark", tranRemark[i]);
			list.add(map);
		}
		return this.list;
	}

	@Override
	public void onRefresh() {
		moreorback = 0;
		pageMoreNum = 1;
		loadData(Integer.toString(pageMoreNum));
		onLoad();
	}

	@Override
	public void onLoadMore() {
		moreorback = 1;
		loadData(Integer.toString(pageMoreNum + 1));
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(getDate());
	}

	/**
	 * Label for the list's last refresh: abbreviated weekday, date and 24-hour time in the default
	 * locale, with a trailing space.
	 */
	public String getDate() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"E yyyy-MM-dd HH:mm:ss ");
		String date = sDateFormat.format(new java.util.Date());
		return date;
	}

	/**
	 * Runs only for successful replies after the first. For a refresh, onRefresh has already set
	 * pageMoreNum to 1, so case 0 leaves it; for load more it rises, e.g. 1 to 2 once page 2
	 * arrives.
	 */
	private void initMB() {
		switch (moreorback) {
		case 0:// 向下刷新[PageMoreNum]的值为1
			if (pageMoreNum > 1) {
				pageMoreNum--;
			}
			break;
		case 1:// 向上查看更多[PageMoreNum]
			pageMoreNum++;
			break;
		default:
			break;
		}
	}

	/**
	 * Static, with an explicit activity reference. It is built in onCreate on the main thread, so
	 * its messages run there and may touch views.
	 */
	private static class MsgHandler extends Handler {
		My_Yy act;

		public MsgHandler(My_Yy act) {
			this.act = act;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG.SUCCESS:// 请求数据成功
				if (act.isFirst) {// 第一次
					act.isFirst = false;
				} else {
					act.initMB();
					act.onLoad();
				}
				if (act.moreorback == 0) { // 向下刷新的更新数据
					// Clears the shared list in place, so the adapter's reference to it stays
					// valid.
					act.list.removeAll(act.list);
					ToastUtil.showShortToast(act, "刷新成功");
				}

				MyListData result = (MyListData) msg.obj;
				// 获得详细参数
				act.keyNum = result.getkeyNum();
				act.repairNum = result.getrepairNum();
				act.repairUnit = result.getrepairUnit();
				act.linkMan = result.getlinkMan();
				act.linkPhone = result.getlinkPhone();
				act.repairAddress = result.getrepairAddress();
				act.repairRemark = result.getrepairRemark();
				act.repairTime = result.getrepairTime();
				act.repairStatus = result.getrepairStatus();
				act.tranTime = result.gettranTime();
				act.tranRemark = result.gettranRemark();
				// 加载更多时沿用已绑定到列表的适配器
				if (act.myAdapter == null || act.pageMoreNum == 1) {
					// getData appends to list and returns it, so the new adapter wraps the same
					// list object.
					act.myAdapter = act.new MyAdapter(act, act.getData());
				} else {
					act.getData();
				}
				// Page 1 (first load or refresh) binds the adapter and swaps the progress bar for
				// the list; later pages only notify the adapter, which already sees the appended
				// rows.
				if (act.pageMoreNum == 1) {
					act.mListView.setAdapter(act.myAdapter);
					act.mListView.setVisibility(View.VISIBLE);
					act.mBar.setVisibility(View.GONE);
				} else {
					act.myAdapter.notifyDataSetChanged();
				}
				break;
			case MSG.FAIL:// 请求数据失败或没有数据
				// A failed refresh keeps the current rows and returns before the progress bar is
				// hidden.
				if(act.moreorback==0){
					ToastUtil.showLongToast(act, "刷新失败");
					break;
				}
				// A failed load more is taken as running past the last page; a failure before any
				// success means the user has no requests.
				if (!act.isFirst) {
					ToastUtil.showLongToast(act, "已是最后一页");
					act.onLoad();
				} else {
					act.isFirst = false;
					ToastUtil.showLongToast(act, "没有内容！");
				}
				act.mBar.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	}

	// [1]*********************************************** Adapter
	public class MyAdapter extends BaseAdapter {
		Context c;
		/**
		 * The activity's own list, so getCount follows later appends and clears without a new
		 * adapter.
		 */
		List<Map<String, Object>> list;

		private MyAdapter(Context c, List<Map<String, Object>> list) {
			this.c = c;
			this.list = list;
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
			ViewHolder holder = null;
			// Only a new row inflates the layout and looks up its ten TextViews; recycled rows
			// reuse the holder stored as the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(this.c).inflate(
						R.layout.my_yy, null);
				holder = new ViewHolder();
				convertView.setTag(holder);
				holder.repairNumTV = (TextView) convertView
						.findViewById(R.id.repairNum);
				holder.repairUnitTV = (TextView) convertView
						.findViewById(R.id.repairUnit);
				holder.linkManTV = (TextView) convertView
						.findViewById(R.id.linkMan);
				holder.linkPhoneTV = (TextView) convertView
						.findViewById(R.id.linkPhone);
				holder.repairAddressTV = (TextView) convertView
						.findViewById(R.id.repairAddress);
				holder.repairRemarkTV = (TextView) convertView
						.findViewById(R.id.repairRemark);
				holder.repairTimeTV = (TextView) convertView
						.findViewById(R.id.repairTime);
				holder.repairStatusTV = (TextView) convertView
						.findViewById(R.id.repairStatus);
				holder.tranTimeTV = (TextView) convertView
						.findViewById(R.id.tranTime);
				holder.tranRemarkTV = (TextView) convertView
						.findViewById(R.id.tranRemark);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Each value gets a label prefix; a missing map value is concatenated as the text
			// null.
			holder.repairNumTV.setText("编号：" + (String) list.get(position).get("repairNum"));
			holder.repairUnitTV.setText("单位：" + (String) list.get(position).get("repairUnit"));
			holder.linkManTV.setText("姓名：" + (String) list.get(position).get("linkMan"));
			holder.linkPhoneTV.setText("电话：" + (String) list.get(position).get("linkPhone"));
			holder.repairAddressTV.setText("地点："
					+ (String) list.get(position).get("repairAddress"));
			holder.repairRemarkTV.setText("内容：" + (String) list.get(position).get("repairRemark"));
			holder.repairTimeTV.setText("提交时间：" + (String) list.get(position).get("repairTime"));
			holder.repairStatusTV.setText("状态：" + (String) list.get(position).get("repairStatus"));
			holder.tranTimeTV.setText("处理时间：" + (String) list.get(position).get("tranTime"));
			holder.tranRemarkTV.setText("反馈：" + (String) list.get(position).get("tranRemark"));
			return convertView;
		}
	}

	/**
	 * One per inflated row, kept as the row's tag so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TextView repairNumTV;
		TextView repairUnitTV;
		TextView linkManTV;
		TextView linkPhoneTV;
		TextView repairAddressTV;
		TextView repairRemarkTV;
		TextView repairTimeTV;
		TextView repairStatusTV;
		TextView tranTimeTV;
		TextView tranRemarkTV;
	}

	// [2]*******************************Thread
	public class ThreadMyYY extends Thread {
		/**
		 * Carries action and pageNum from loadData.
		 */
		Bundle bundle;
		BaseActivity c;

		public ThreadMyYY(BaseActivity c, Bundle b) {
			this.bundle = b;
			this.c = c;
		}

		@Override
		public void run() {
			super.run();
			// Without a network errHandler is told, and the list handler gets -1 as for no data.
			if (!NetUtil.isNetworkConnected(c)) {
				Message err = c.errHandler.obtainMessage();
				c.errHandler.sendMessage(err);
				c.handler.sendEmptyMessage(MSG.FAIL);
			} else {
				// 以下交互
				Message msg = c.handler.obtainMessage();
				// Starts as FAIL, so any reply whose msg is not 1 reports failure.
				msg.what = MSG.FAIL;
				String action = bundle.getString("action");
				String pageNum = bundle.getString("pageNum");
				String pageCount = MSG.PAGECOUNT;
				MyListData result = ServerAPI.myYyR(action,
						APP.getLoginName(c), APP.getPassword(c), pageNum,
						pageCount);
				// Only the string 1 counts as success; the whole MyListData travels in msg.obj for
				// MsgHandler to unpack.
				if ("1".equals(result.getMsg())) {
					msg.what = MSG.SUCCESS;
					msg.obj = result;
				}
				c.handler.sendMessage(msg);
			}
		}
	}

}
