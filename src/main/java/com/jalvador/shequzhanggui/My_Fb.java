/*
 * Lists the user's posts one page at a time in an XListView, filtered by a status chosen in a
 * spinner. Each load runs ThreadInfoList on a background thread with the current filter and a page
 * number. MsgHandler then replaces the whole adapter with the returned page. Pull-to-refresh
 * requests the previous page and load-more the next one; moreorback records which direction was
 * asked for. initMB moves pageMoreNum only after such a request succeeds, so a failed request
 * leaves the page where it was.
 */
package com.jalvador.shequzhanggui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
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

public class My_Fb extends BaseActivity implements XListView.IXListViewListener {

	private ImageView iv_back;
	private ProgressBar mBar;
	private Spinner mSpinner;
	/**
	 * Status filter sent with each request; the empty string stands for 全部. loadData copies the
	 * current value into the request bundle.
	 */
	private String InfoStatus = "";

	private SimpleAdapter adapter;
	/**
	 * Cleared by the first successful reply, set again by a filter change. Later successes are
	 * treated as refresh or load-more results, which stop the XListView indicators and move the page.
	 */
	private boolean isFirst = true;
	private XListView mListView;
	// 加载更多数据
	private int pageMoreNum = 1;
	/**
	 * Direction of the pending page move: 1 for load-more, 0 for refresh or a new filter. initMB
	 * reads it after a successful non-first reply.
	 */
	private int moreorback = 1;

	/**
	 * Parallel arrays from the last page reply. getData takes its row count from remark, so the
	 * arrays it reads must be at least that long.
	 */
	private String[] keyNum;
	private String[] infoType;
	private String[] remark;
	private String[] backRemark;
	private String[] backTime;
	private String[] infoStatus;
	private String[] creTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_fb_layout);
		handler = new MsgHandler(this);
		initBasic();
		loadData(Integer.toString(pageMoreNum));
	}

	private void loadData(String pageNum) {
		Bundle bundle = new Bundle();
		bundle.putString("action", "GetInfoList");
		bundle.putString("InfoStatus", InfoStatus);
		bundle.putString("pageNum", pageNum);
		ThreadInfoList threadInfoList = new ThreadInfoList(this, bundle);
		threadInfoList.start();
	}

	private void initBasic() {
		TextView textview = (TextView) findViewById(R.id.ct_title);
		textview.setText("我的发布");
		mBar = (ProgressBar) findViewById(R.id.proBar_vt3);
		mListView = (XListView) findViewById(R.id.xListView);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		iv_back = (ImageView) findViewById(R.id.ct_arrow);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.ct_arrow) {
					finish();
				}
			}
		});
		mSpinner = (Spinner) findViewById(R.id.m_spinner);
		// Positions 1 to 4 select the status strings sent as InfoStatus, and position 0 selects
		// the empty filter; the indices must stay in step with the if-chain below.
		ArrayAdapter<String> sAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, new String[] {
						"全部", "已回复", "未回复", "已处理", "未处理" });
		sAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinner.setAdapter(sAdapter);
		mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// A new filter restarts at page 1; its reply counts as a first load, so the page stays 1.
				pageMoreNum = 1;
				moreorback = 0;
				TextView tView = (TextView) view;
				tView.setTextColor(getResources().getColor(R.color.white));
				// The spinner's first selection is 全部, which onCreate has loaded already.
				if (position == 0 && "".equals(InfoStatus)) {
					return;
				}
				isFirst = true;
				if (position == 0) {
					InfoStatus = "";
					loadData(String.valueOf(pageMoreNum));
				} else if (position == 1) {
					InfoStatus = "已回复";
					loadData(String.valueOf(pageMoreNum));
				} else if (position == 2) {
					InfoStatus = "未回复";
					loadData(String.valueOf(pageMoreNum));
				} else if (position == 3) {
					InfoStatus = "已处理";
					loadData(String.valueOf(pageMoreNum));
				} else if (position == 4) {
					InfoStatus = "未处理";
					loadData(String.valueOf(pageMoreNum));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * 初始化adapter
	 */
	private void initAdapter() {
		adapter = new SimpleAdapter(this, getData(), R.layout.my_fb,
				new String[] { "remark", "infoType", "backRemark", "backTime",
						"creTime" }, new int[] { R.id.remark, R.id.info_type,
						R.id.back_remark, R.id.back_time, R.id.cre_time });
	}

	/**
	 * 读取数据
	 * 
	 * @return
	 */
	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < remark.length; i++) {
			map = new HashMap<String, Object>();
			map.put("remark", remark[i]);
			map.put("infoType", "(" + infoType[i] + ")");
			map.put("backRemark", "回复：" + backRemark[i]);
			map.put("backTime", backTime[i]);
			map.put("creTime", creTime[i]);
			list.add(map);
		}
		return list;
	}

	private static class MsgHandler extends Handler {
		My_Fb act;

		public MsgHandler(My_Fb act) {
			this.act = act;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MyListData result;
			switch (msg.what) {
			case MSG.SUCCESS:
				if (act.isFirst) {
					act.isFirst = false;
				} else {
					// Later replies come from refresh or load-more: the pull indicators stop and
					// initMB moves the page. For example, page 2 followed by a successful
					// load-more becomes page 3.
					act.onLoad();
					act.initMB();
				}
				result = (MyListData) msg.obj;
				act.keyNum = result.getkeyNum();
				act.infoType = result.getinfoType();
				act.remark = result.getremark();
				act.backRemark = result.getbackRemark();
				act.backTime = result.getbackTime();
				act.infoStatus = result.getinfoStatus();
				act.creTime = result.getcreTime();
				// Each reply replaces the previous rows rather than appending to them, so only one
				// page is on screen at a time.
				act.initAdapter();
				act.mListView.setAdapter(act.adapter);
				act.mListView.setVisibility(View.VISIBLE);
				act.mBar.setVisibility(View.GONE);
				break;
			// A failed load leaves pageMoreNum unchanged. On a first load (of the screen or of a
			// filter) the text is 没有内容 and the list is hidden, afterwards 已是最后一页.
			case MSG.FAIL:
				if (act.isFirst != true) {
					act.onLoad();
					ToastUtil.showLongToast(act, "已是最后一页");
				} else {
					ToastUtil.showLongToast(act, "没有内容");
					act.mListView.setVisibility(View.GONE);
				}
				act.mBar.setVisibility(View.GONE);
				break;
			}
		}
	}

	private class ThreadInfoList extends Thread {
		Bundle bundle;
		BaseActivity activity;

		public ThreadInfoList(BaseActivity activity, Bundle bundle) {
			this.bundle = bundle;
			this.activity = activity;
		}

		@Override
		public void run() {
			super.run();
			if (!NetUtil.isNetworkConnected(activity)) {
				Message err = activity.errHandler.obtainMessage();
				activity.errHandler.sendMessage(err);
				// Without network both handlers are told: errHandler for its notice, and handler
				// with FAIL so the progress bar hides and the pull indicators stop.
				activity.handler.sendEmptyMessage(MSG.FAIL);
			} else {
				Message msg = activity.handler.obtainMessage();
				msg.what = MSG.FAIL;
				String action = bundle.getString("action");
				String InfoStatus = bundle.getString("InfoStatus");
				String pageNum = bundle.getString("pageNum");
				String pageCount = MSG.PAGECOUNT;
				MyListData result = ServerAPI.getInfoList(action,
						APP.getLoginName(activity), APP.getPassword(activity),
						pageNum, pageCount, InfoStatus);
				// Any other getMsg() value keeps FAIL. The result is attached either way, but the
				// FAIL case does not read it.
				if ("1".equals(result.getMsg())) {
					msg.what = MSG.SUCCESS;
				}
				msg.obj = result;
				activity.handler.sendMessage(msg);
			}
		}
	};

	/**
	 * 刷新数据
	 */
	@Override
	public void onRefresh() {
		// Refresh steps one page back: on page 3 it requests page 2, and a success brings
		// pageMoreNum to 2. On page 1 it reloads page 1, stops the indicators and shows 刷新成功
		// before the reply arrives. initMB then keeps the page at 1.
		moreorback = 0;
		if (pageMoreNum == 1) {
			loadData(Integer.toString(pageMoreNum));
			ToastUtil.showShortToast(this, "刷新成功");
			onLoad();
		} else {
			loadData(Integer.toString(pageMoreNum - 1));
		}
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		// Requests the page after the current one without changing pageMoreNum yet. On page 1 it
		// asks for 2, and only a success sets pageMoreNum to 2.
		moreorback = 1;
		loadData(Integer.toString(pageMoreNum + 1));
	}

	private void onLoad() {
		// Ends both pull indicators and stamps the refresh time from getDate. Called from refresh,
		// from later successes and from later failures.
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(getDate());
	}

	/**
	 * 获取目前的时间
	 * 
	 * @return
	 */
	public String getDate() {
		// Default-locale short weekday name, then date and time, with a trailing space.
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"E yyyy-MM-dd HH:mm:ss ");
		String date = sDateFormat.format(new Date());
		return date;
	}

	/**
	 * 更新页码
	 */
	private void initMB() {
		// Going back stops at 1. Any moreorback value other than 0 or 1 leaves the page unchanged.
		switch (moreorback) {
		case 0:
			if (pageMoreNum > 1) {
				pageMoreNum--;
			}
			break;
		case 1:
			pageMoreNum++;
			break;
		}
	}
}
