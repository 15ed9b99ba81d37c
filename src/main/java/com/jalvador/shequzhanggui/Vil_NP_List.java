/*
 * Shows a paged list of notices of one fixed type, and each row opens its URL in MyWebView.
 * onCreate requests page 1 on a background thread, whose reply reaches MsgHandler as a Message
 * carrying VilNoticeData. The handler replaces the title, type, time and URL arrays and rebuilds
 * the SimpleAdapter. Refresh and load-more store a direction in moreorback, and initMB moves
 * pageMoreNum only after a successful reply. A successful first load, or a refresh on page 1,
 * broadcasts action.refreshAppNotice.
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

import com.jalvador.shequzhanggui.data.VilNoticeData;
import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.thread.ThreadNGVilNotice;
import com.jalvador.util.ToastUtil;
import com.jalvador.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Vil_NP_List extends BaseActivity implements AdapterView.OnItemClickListener,
	XListView.IXListViewListener {

    /**
     * Parallel arrays from the latest reply, one entry per notice, replaced together.
     */
    private String[] noticeTitles;
    private String[] noticeTypes;
    private String[] noticeTimes;
    private String[] noticeUrls;
    private SimpleAdapter adapter;
    /**
     * Only a successful reply clears this flag, so after a failed first load the next success is
     * still treated as the first.
     */
    private boolean isFirst = true;
    private XListView mListView;
    private ProgressBar mBar;

    private int pageMoreNum = 1;
    private int moreorback = 1;

    private String titleString = "客户端公告";
    /**
     * Sent with every request to choose which notices the server returns.
     */
    private String NoticeType = "客户端公告";

    private ImageView iv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.vil_title3);
	// Created before loadData starts the thread that posts to it.
	handler = new MsgHandler(this);

	initBasic();
	loadData(Integer.toString(pageMoreNum));
    }

    private void loadData(String pageNum) {
	Bundle bundle = new Bundle();
	bundle.putString("NoticeType", NoticeType);
	bundle.putString("pageNum", pageNum);
	bundle.putString("pageCount", MSG.PAGECOUNT);
	ThreadNGVilNotice thread = new ThreadNGVilNotice(this, bundle);
	thread.start();
    }

    @Override
    public void onRefresh() {
	moreorback = 0;
	// On page 1 it re-fetches page 1 and stops the indicator at once; otherwise it requests the
	// previous page.
	if (pageMoreNum == 1) {
	    loadData(Integer.toString(pageMoreNum));
	    onLoad();
	} else {
	    loadData(Integer.toString(pageMoreNum - 1));
	}
    }

    @Override
    public void onLoadMore() {
	moreorback = 1;
	loadData(Integer.toString(pageMoreNum + 1));
    }

    private void initAdapter() {
	// Maps row keys to view ids; img carries a drawable resource id rather than text.
	adapter = new SimpleAdapter(this, getData(), R.layout.vil_not_list,
		new String[] { "title", "time", "img", "type" },
		new int[] { R.id.itemTitle, R.id.itemTime, R.id.itemArrow,
			R.id.itemType });
    }

    private void initBasic() {
	TextView t = (TextView) findViewById(R.id.ct_title);
	t.setText(titleString);
	iv_back = (ImageView) findViewById(R.id.ct_arrow);
	iv_back.setOnClickListener(new View.OnClickListener() {
	    public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ct_arrow) {
		    Vil_NP_List.this.finish();
		}
	    }
	});

	mBar = (ProgressBar) findViewById(R.id.proBar_vt3);
	mListView = (XListView) findViewById(R.id.xListView);
	mListView.setPullLoadEnable(true);

	mListView.setXListViewListener(this);
	mListView.setOnItemClickListener(this);

    }

    private List<Map<String, Object>> getData() {
	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	Map<String, Object> map = new HashMap<String, Object>();
	for (int i = 0; i < noticeTitles.length; i++) {
	    map = new HashMap<String, Object>();
	    map.put("title", noticeTitles[i]);
	    // Type and time get display prefixes here rather than in the layout.
	    map.put("type", "类型：" + noticeTypes[i]);
	    map.put("time", "时间：" + noticeTimes[i]);
	    map.put("img", R.drawable.gray_right_arrow);
	    list.add(map);
	}
	return list;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position,
	    long id) {
	Bundle bundle = new Bundle();
	bundle.putString("title", "详 情");
	// List positions are offset by one from the array indexes.
	bundle.putString("uri", noticeUrls[position - 1]);
	Intent intent = new Intent(this, MyWebView.class);
	intent.putExtras(bundle);
	startActivity(intent);
    }

    private static class MsgHandler extends Handler {
	Vil_NP_List act;

	public MsgHandler(Vil_NP_List act) {
	    super();
	    this.act = act;
	}

	@Override
	public void handleMessage(Message msg) {
	    super.handleMessage(msg);
	    // Once the first load has succeeded, every message stops the indicators, whatever its what
	    // value is.
	    if (!act.isFirst) {
		act.onLoad();
	    }
	    // The payload is cast before the switch but read only in the SUCCESS branch.
	    VilNoticeData datas = (VilNoticeData) msg.obj;
	    switch (msg.what) {
	    case MSG.SUCCESS: {
		// pageMoreNum is checked before initMB, so this fires only for a refresh started on page
		// 1.
		if ((act.moreorback == 0) && (act.pageMoreNum == 1)) {
		    ToastUtil.showShortToast(act, "刷新成功");
		    
		    Intent intent = new Intent();
		    intent.setAction("action.refreshAppNotice");
		    act.sendBroadcast(intent);
		}
		if (act.isFirst) {
		    act.isFirst = false;
		    
		    Intent intent = new Intent();
		    intent.setAction("action.refreshAppNotice");
		    act.sendBroadcast(intent);
		} else {
		    // Applies the page move recorded by onRefresh or onLoadMore.
		    act.initMB();
		}

		act.noticeTitles = datas.getNoticeTitle();
		act.noticeTypes = datas.getNoticeType();
		act.noticeTimes = datas.getNoticeTime();
		act.noticeUrls = datas.getUrl();
		act.initAdapter();

		act.mListView.setAdapter(act.adapter);
		act.mListView.setVisibility(View.VISIBLE);
		act.mBar.setVisibility(View.GONE);
		break;
	    }
	    case MSG.FAIL: {
		act.mBar.setVisibility(View.GONE);

		if (act.isFirst) {
		    // Before any success the failure means no notices; afterwards it marks the end of the
		    // pages, with pageMoreNum unchanged.
		    ToastUtil.showShortToast(act, "当前没有公告");
		} else {
		    ToastUtil.showShortToast(act, "已是最后一页!");
		}
		break;
	    }
	    default:
		break;
	    }
	}
    }

    private void onLoad() {
	mListView.stopRefresh();
	mListView.stopLoadMore();
	mListView.setRefreshTime(getDate());
    }

    public String getDate() {
	SimpleDateFormat sDateFormat = new SimpleDateFormat(
		"E yyyy-MM-dd HH:mm:ss ");
	String date = sDateFormat.format(new Date());
	return date;
    }

    private void initMB() {
	switch (moreorback) {
	case 0:
	    // Keeps the page from dropping below 1.
	    if (pageMoreNum > 1) {
		pageMoreNum--;
	    }
	    break;
	case 1:
	    pageMoreNum++;
	    break;
	default:
	    break;
	}
    }
}
