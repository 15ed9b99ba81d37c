/*
 * Shows a paged score history with pull-to-refresh and load-more. onCreate starts MyThread to
 * fetch the remaining score and requests page 1 through loadData, which hands an action bundle to
 * ThreadMyJF. MsgHandler takes the results; on success it swaps in the new arrays and rebuilds the
 * adapter. It also moves pageMoreNum through initMB according to moreorback, which onRefresh and
 * onLoadMore set before requesting, so the page counter changes only after a successful request.
 */
package com.jalvador.shequzhanggui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.jalvador.shequzhanggui.data.MyListData;
import com.jalvador.shequzhanggui.data.ServerAPI;
import com.jalvador.shequzhangguicontext.APP;
import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.thread.ThreadMyJF;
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
 * 我的积分详情页
 */
public class My_Jf extends BaseActivity implements IXListViewListener {

	private ImageView iv_back;

	private SimpleAdapter adapter;

	private XListView mListView;

	private TextView remainScoreTV;

	private String[] eventType;
	private String[] scoreTime;
	private String[] scoreValue;
	private String[] tranType;

	private ProgressBar mBar;

	// 判断是否第一次启动此界面
	private boolean isFirst = true;

	private int pageMoreNum = 1;

	// 用于判断刷新的内容 0为刷新,1为加载更多
	private int moreorback = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_jf_layout);

		// The handler must exist before MyThread starts, because that thread posts the score
		// message to it.
		handler = new MsgHandler(this);
		initBasic();

		MyThread thread = new MyThread();
		thread.start();
		loadData(Integer.toString(pageMoreNum));
	}

	private void loadData(String pageNum) {
		Bundle bundle = new Bundle();
		bundle.putString("action", "GetScoreList");
		bundle.putString("pageNum", pageNum);// 要获取的页码
		bundle.putString("pageCount", MSG.PAGECOUNT);

		ThreadMyJF thread = new ThreadMyJF(My_Jf.this, bundle);
		thread.start();
	}

	/**
	 * 初始化
	 */
	private void initBasic() {

		mBar = (ProgressBar) this.findViewById(R.id.proBar_vt3);

		remainScoreTV = (TextView) findViewById(R.id.remainScore);
		TextView title = (TextView) this.findViewById(R.id.ct_title);
		title.setText("积分详情");

		iv_back = (ImageView) this.findViewById(R.id.ct_arrow);
		iv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.ct_arrow:
					My_Jf.this.finish();
					break;
				}
			}
		});

		/** 下拉刷新 上拉加载 */
		mListView = (XListView) findViewById(R.id.xListView);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
	}

	@Override
	public void onRefresh() {
		moreorback = 0;
		if (pageMoreNum == 1) {
			loadData(Integer.toString(pageMoreNum));
			onLoad();// 为了让刷新时的加载时间不冲突
		} else {
			loadData(Integer.toString(pageMoreNum - 1));// 刷新是所刷新的内容
		}

	}

	@Override
	public void onLoadMore() {
		moreorback = 1;
		loadData(Integer.toString(pageMoreNum + 1));// 向后台请求数据
	}

	/**
	 * 填充适配器
	 */
	private void initAdapter() {
		/** 适配 */
		adapter = new SimpleAdapter(
				this,
				getData(),
				R.layout.my_jf,
				new String[] { "scoreValue", "eventType", "scoreTime" },// JF，物业直通操作类型==交易类型==交易时间，所见列表显示的内容和文件有差异
				new int[] { R.id.scoreValue, R.id.eventType, R.id.scoreTime });
	}

	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		// The row count follows scoreTime, so scoreValue and eventType must be at least as long.
		// Each value gets a leading plus sign, so 20 becomes +20.
		for (int i = 0; i < scoreTime.length; i++) {
			map = new HashMap<String, Object>();
			map.put("scoreValue", "+" + scoreValue[i]);// 积分/金额
			map.put("eventType", eventType[i]);// 操作类型：则领取礼品
			map.put("scoreTime", formatDate(scoreTime[i]));// 交易时间：2014-07-04
			list.add(map);
		}
		return list;
	}

	/**
	 * 实现加载停止,设置显示刷新的时间
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(getDate());
	}

	/**
	 * 返回精确时间
	 * 
	 * @return
	 */
	public String getDate() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"E yyyy-MM-dd HH:mm:ss ");
		String date = sDateFormat.format(new Date());
		return date;
	}

	/**
	 * 初始化页数
	 */
	private void initMB() {
		// Runs only after a success that is not the first. Case 0 steps back one page but never
		// below 1, and case 1 steps forward one page.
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

	private static class MsgHandler extends Handler {
		My_Jf act;

		public MsgHandler(My_Jf act) {
			this.act = act;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (!act.isFirst) {
				act.onLoad();
			}

			MyListData datas = (MyListData) msg.obj;

			switch (msg.what) {
			case MSG.SUCCESS:
				// This is checked before initMB changes the page. A refresh from page 2 therefore
				// shows no toast, even though it lands on page 1.
				if (act.moreorback == 0 && act.pageMoreNum == 1) {
					ToastUtil.showShortToast(act, "刷新成功");
				}
				// The first success only clears isFirst. The initial load keeps pageMoreNum at 1
				// even though moreorback starts at 1.
				if (act.isFirst) {
					act.isFirst = false;
				} else {
					act.initMB();
				}
				act.eventType = datas.geteventType();
				act.scoreTime = datas.getscoreTime();
				act.scoreValue = datas.getscoreValue();
				act.tranType = datas.gettranType();

				act.initAdapter();
				act.mListView.setAdapter(act.adapter);
				act.mListView.setVisibility(View.VISIBLE);
				act.mBar.setVisibility(View.GONE);
				break;
			case MSG.FAIL:
				ToastUtil.showShortToast(act, "已是最后一页!");
				break;
			// what 1 comes from MyThread. MSG.SUCCESS and MSG.FAIL must differ from 1, or this
			// switch would not compile.
			case 1:
				act.remainScoreTV.setText(APP.getMyRmainScore());
				break;
			}
		}

	}

	private class MyThread extends Thread {
		public void run() {
			if (!NetUtil.isNetworkConnected(My_Jf.this)) {
				Message err = errHandler.obtainMessage();
				errHandler.sendMessage(err);
			} else {
				// The message is sent only after myMoneyOrScore returns, so the handler reads
				// APP.getMyRmainScore after the request finishes. Without a network, errHandler
				// gets an empty message instead.
				Message msg = new Message();
				msg.what = 1;
				// 请求积分和剩余积分
				ServerAPI.myMoneyOrScore(APP.getLoginName(My_Jf.this),
						APP.getPassword(My_Jf.this));

				handler.sendMessage(msg);
				super.run();
			}
		}
	}

	private String formatDate(String time) {
		// Keeps the text before the first space, then parses it and reformats it as yyyy-MM-dd, so
		// a month written as 7 becomes 07. If parsing fails, the unparsed first token is returned.
		String[] pStrings = time.split(" ");
		String mDate = pStrings[0];
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
		try {
			mDate = dateformat.format(dateformat.parse(pStrings[0]));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mDate;
	}
}
