/*
 * Shows one page at a time of articles of a single type, whose title and type key arrive as intent
 * extras. loadData hands a request bundle to MyThread, which queries ServerAPI off the main thread
 * and posts SUCCESS or FAIL to MsgHandler, and the handler rebuilds the adapter from the returned
 * titles, times and URLs. Pull-to-refresh asks for the previous page and load-more for the next
 * one. moreorback records which of the two was asked, so that initMB moves pageMoreNum only after
 * a page has really arrived.
 */
package com.jalvador.shequzhanggui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.jalvador.shequzhanggui.data.ArtListData;
import com.jalvador.shequzhanggui.data.ServerAPI;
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

public class Vil_Ser_List extends BaseActivity implements OnItemClickListener,
		IXListViewListener {
	private ProgressBar mBar;
	private SimpleAdapter adapter;
	private XListView mListView;
	private boolean isFirst = true;
	/**
	 * pageMoreNum is the page now on screen, starting at 1. moreorback is 0 after a refresh and 1
	 * after a load-more, and it starts at 1 so the first load never shows the refresh toast.
	 */
	private int pageMoreNum = 1, moreorback = 1;
	private String titleString, ArtTypeKeyNum;
	private String[] ArtTitle, ArtTime, Url;
	private ImageView iv_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.vil_ser_p);
		handler = new MsgHandler(this);
		initBasic();
		loadData(Integer.toString(pageMoreNum));
	}

	private void loadData(String pageNum) {
		Bundle bundle = new Bundle();
		bundle.putString("action", "GetArtList");
		bundle.putString("ArtTypeKeyNum", ArtTypeKeyNum);
		bundle.putString("pageNum", pageNum);
		bundle.putString("pageCount", MSG.PAGECOUNT);
		bundle.putString("ModelNum", "0");
		MyThread thread = new MyThread(Vil_Ser_List.this, bundle);
		thread.start();

	}

	/** 刷新 */
	@Override
	public void onRefresh() {
		// A refresh steps back one page instead of reloading: from page 3 it asks for page 2. On
		// page 1 it reloads page 1 and stops the header at once, because there is no earlier page.
		moreorback = 0;
		if (pageMoreNum == 1) {
			loadData(Integer.toString(pageMoreNum));
			onLoad();
		} else {
			loadData(Integer.toString(pageMoreNum - 1));
		}
	}

	/** 加载 */
	@Override
	public void onLoadMore() {
		moreorback = 1;
		// The counter is not advanced here. initMB raises it in the handler only when the server
		// returns the page, so a failed load leaves pageMoreNum unchanged.
		loadData(Integer.toString(pageMoreNum + 1));
	}

	/** 初始化Adapter */
	private void initAdapter() {
		// A new adapter is built from the current arrays on each success, so the list holds only
		// the latest page and does not append to earlier ones.
		adapter = new SimpleAdapter(Vil_Ser_List.this, getData(),
				R.layout.vil_ser_item, new String[] { "title", "time" },
				new int[] { R.id.title, R.id.time });

	}

	private void initBasic() {
		Bundle b = getIntent().getExtras();
		titleString = b.getString("title");
		ArtTypeKeyNum = b.getString("ArtTypeKeyNum");
		TextView t = (TextView) findViewById(R.id.ct_title);
		t.setText(titleString);
		iv_back = (ImageView) findViewById(R.id.ct_arrow);

		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.ct_arrow) {
					finish();
				}
			}
		});
		mBar = (ProgressBar) findViewById(R.id.proBar_vt3);
		mListView = (XListView) findViewById(R.id.xListView);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(Vil_Ser_List.this);
		mListView.setOnItemClickListener(this);
	}

	/** 初始化数据 */
	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < ArtTitle.length; i++) {
			map = new HashMap<String, Object>();
			map.put("title", ArtTitle[i]);
			map.put("time", "时间：" + ArtTime[i]);
			list.add(map);
		}

		return list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		bundle.putString("title", "详 情");
		// The position is lowered by one before indexing, so the first data row, reported as
		// position 1, opens Url[0].
		bundle.putString("uri", Url[position - 1]);
		Intent intent = new Intent(Vil_Ser_List.this, MyWebView.class);
		intent.putExtras(bundle);
		startActivity(intent);

	}

	/** 停止刷新或加载 */
	private void onLoad() {

		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(getDate());
	}

	@SuppressLint("SimpleDateFormat")
	public String getDate() {
		// The pattern gives the weekday name, the date and the 24-hour time, with a trailing
		// space; the weekday follows the device's default locale.
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"E yyyy-MM-dd HH:mm:ss ");
		String date = sDateFormat.format(new Date());
		return date;
	}

	private void initMB() {
		// Applies the pending move after a successful page. Case 0 steps back but never below 1,
		// and case 1 steps forward. Example: on page 2 a refresh loads page 1, and this sets
		// pageMoreNum to 1.
		switch (moreorback) {
		case 0:
			if (pageMoreNum != 1) {
				pageMoreNum = pageMoreNum - 1;
			}

			break;
		case 1:
			pageMoreNum = pageMoreNum + 1;
			break;

		default:
			break;
		}
	}

	private static class MsgHandler extends Handler {
		Vil_Ser_List act;

		public MsgHandler(Vil_Ser_List act) {
			this.act = act;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Once the first page has loaded, every reply stops the header and footer animations,
			// whether it succeeded or not.
			if (!act.isFirst) {
				act.onLoad();
			}
			ArtListData datas = (ArtListData) msg.obj;
			switch (msg.what) {
			case MSG.FAIL:
				act.mBar.setVisibility(View.GONE);
				act.mListView.setVisibility(View.VISIBLE);
				// A FAIL before any page has loaded is shown as an empty category; a later FAIL is
				// shown as having run past the last page.
				if (act.isFirst) {
					ToastUtil.showShortToast(act, "当前没有内容");
				} else {

					ToastUtil.showShortToast(act, "已是最后一页!");
				}

				break;
			case MSG.SUCCESS:
				// pageMoreNum still holds the old page here. So the toast appears only for a
				// refresh made on page 1, not for one that moves back to page 1 from page 2.
				if (act.moreorback == 0 && act.pageMoreNum == 1) {
					ToastUtil.showShortToast(act, "刷新成功");
				}

				// The first success leaves pageMoreNum at 1, because that load was neither a
				// refresh nor a load-more.
				if (act.isFirst) {
					act.isFirst = false;
				} else {
					act.initMB();
				}
				act.ArtTitle = datas.getArtTitle();
				act.ArtTime = datas.getArtTime();
				act.Url = datas.getUrl();
				act.initAdapter();
				act.mListView.setAdapter(act.adapter);
				act.mListView.setVisibility(View.VISIBLE);
				act.mBar.setVisibility(View.GONE);

				break;

			default:
				break;
			}
		}
	}

	private class MyThread extends Thread {
		Bundle bundle;
		BaseActivity context;

		public MyThread(BaseActivity context, Bundle bundle) {
			this.bundle = bundle;
			this.context = context;
		}

		@Override
		public void run() {
			super.run();
			if (!NetUtil.isNetworkConnected(context)) {
				// Without a network errHandler is told, and this screen's handler gets -1.
				Message err = context.errHandler.obtainMessage();
				context.errHandler.sendMessage(err);
				context.handler.sendEmptyMessage(MSG.FAIL);
			} else {
				Message msg = context.handler.obtainMessage();
				// The message starts as FAIL and becomes SUCCESS only when the server's msg equals
				// "1". Any other reply reaches the handler as a failure with no payload.
				msg.what = MSG.FAIL;

				String action = bundle.getString("action");
				String pageNum = bundle.getString("pageNum");
				String pageCount = bundle.getString("pageCount");
				String ArtTypeKeyNum = bundle.getString("ArtTypeKeyNum");
				String ModelNum = bundle.getString("ModelNum");
				ArtListData result = ServerAPI.getArtList(action,
						APP.getLoginName(context), APP.getPassword(context),
						pageNum, pageCount, ArtTypeKeyNum, ModelNum);
				if ("1".equals(result.getMsg())) {
					msg.what = MSG.SUCCESS;
					msg.obj = result;
				}
				context.handler.sendMessage(msg);

			}

		}
	}
}
