/*
 * Lists the user's favorited goods a page at a time and lets a row be opened or, after a confirm
 * dialog, deleted. Page and delete requests run on ThreadMySC and ThreadDeleteLike; MsgHandler
 * takes their result messages, replaces three parallel arrays and rebuilds the adapter.
 * pageMoreNum moves only when a request succeeds, in the direction moreorback records, and isFirst
 * marks loads that have no pull gesture to finish and no page shift.
 */
package com.jalvador.shequzhanggui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;

import com.jalvador.shequzhanggui.data.MyListData;
import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.thread.ThreadDeleteLike;
import com.jalvador.thread.ThreadMySC;
import com.jalvador.util.ToastUtil;
import com.jalvador.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class My_Sc1 extends BaseActivity implements XListView.IXListViewListener,AdapterView.OnItemClickListener{
	private XListView mListView;
	private ProgressBar mBar;
	private SimpleAdapter adapter;

	/**
	 * These are filled together from one result and indexed alike: SKeyNum is sent to delete a
	 * row, likeSKeyNum to open it, and likeSName is its title.
	 */
	private String[] SKeyNum;
	private String[] likeSKeyNum;
	private String[] likeSName;
	
	private boolean isFirst = true;
	/**
	 * pageMoreNum is the page on screen; moreorback is 0 when the pending request is for the
	 * previous page and 1 for the next.
	 */
	private int pageMoreNum =1,moreorback =1;//起始页为1

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vil_title2);
		handler = new MsgHandler(this);
		initBasic();
		loadData(Integer.toString(pageMoreNum));
	}
	
	private void loadData(String pageNum){
		Bundle bundle=new Bundle();
		bundle.putString("action","GetLikeList");
		bundle.putString("pageNum",pageNum);
		bundle.putString("pageCount",MSG.PAGECOUNT);
		bundle.putString("LikeType", "商品");
		
		ThreadMySC t=new ThreadMySC(this, bundle);
		t.start();
	}
	
	private void initBasic() {	
		mBar=(ProgressBar) findViewById(R.id.proBar_vt2);
		mListView=(XListView)findViewById(R.id.xListView);
		
		mListView.setPullLoadEnable(true);//设置加载更多
		
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// List positions run one past the array index, so position - 1 picks the entry;
				// returning true consumes the long press so no item click follows.
				new AlertDialog.Builder(My_Sc1.this).setTitle("提示")
				.setMessage("确定要删除" + likeSName[(position) - 1] + "吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Bundle bundle = new Bundle();
						bundle.putString("action", "DeleteLike");
						bundle.putString("keyNum", SKeyNum[(position) - 1]);
						ThreadDeleteLike t=new ThreadDeleteLike(My_Sc1.this, bundle);
						t.start();						
					}
				}).setNegativeButton("取消", null).show();
				
				return true;
			}
		});
	}
	
	private void initAdapter(){
		adapter=new SimpleAdapter(this, getData(), R.layout.my_sc, new String[]{"title","img"}, new int[]{R.id.my_sc_textView1,R.id.my_sc_imageView1});
	}
	
	/**
	 * Reads likeSName, so it only works once a SUCCESS message has set it; an empty array gives an
	 * empty list.
	 */
	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		Map<String, Object> map = new HashMap<String, Object>();
		
		for (int i = 0; i < likeSName.length ; i++) {
			map=new HashMap<String, Object>();
			map.put("title", likeSName[i]);
			map.put("img", R.drawable.gray_right_arrow);
			list.add(map);
		}		

		return list;
	}
	
	// 下拉刷新，加载上一页
	public void onRefresh() {
		// On page 1 nothing is requested, so the pull indicator is stopped here; on page 3 it asks
		// for page 2, and pageMoreNum stays 3 until success.
		moreorback = 0;
		if (pageMoreNum == 1) {
			ToastUtil.showShortToast(this, "当前已是第一页");
			onLoad();
		} else{
			loadData(Integer.toString(pageMoreNum - 1));
		}
	}

	// 向上拉，加载下一页
	public void onLoadMore() {
		moreorback = 1;
		loadData(Integer.toString(pageMoreNum + 1));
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
	/**
	 * Commits a successful page move: 0 steps back, 1 steps forward.
	 */
	private void initMB() {
		switch (moreorback) {
		case 0:
			pageMoreNum--;
			break;
		case 1:
			pageMoreNum++;
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Bundle bundle=new Bundle();
		bundle.putString("title", likeSName[position-1]);
		bundle.putString("keyNum", likeSKeyNum[position-1]);
		
		Intent intent=new Intent(My_Sc1.this,SerOrCart_P.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	private static class MsgHandler extends Handler {
		    My_Sc1 act;
	        public MsgHandler(My_Sc1 act) {
	            this.act = act;
	        }
	        @Override
	        public void handleMessage(Message msg) {
	        	super.handleMessage(msg);
	        	// Later results follow a pull gesture whose indicator must be stopped; the first
	        	// load started none.
	        	if (act.isFirst){
	        		
				}else {
					act.onLoad();
				}
	        	MyListData datas = (MyListData) msg.obj;
	        	switch (msg.what) {
	        	case MSG.FAIL:
	        		// A first load, or the reload after a delete, that finds no page shows no rows.
	        		if (act.isFirst) {
	        			act.isFirst = false;
	        			act.mListView.setAdapter(null);
	        			act.mBar.setVisibility(View.GONE);
	        		}
	        		ToastUtil.showShortToast(act, "已是最后一页！");
	        		break;
	        	case MSG.SUCCESS:
	        		// A first load keeps the requested page number; later ones shift it, e.g. page
	        		// 2 with moreorback 1 becomes 3.
	        		if (act.isFirst){
	        			act.isFirst = false;
	        		}else {
	        			act.initMB();
	        		}
	        		act.SKeyNum = datas.getkeyNum();
	        		act.likeSKeyNum = datas.getlikeKeyNum();
	        		act.likeSName = datas.getlikeName();
	        		
	        		act.initAdapter();
	        		// Each success replaces the adapter, so the list shows only the newest page
	        		// rather than appending to it.
	        		act.mListView.setAdapter(act.adapter);
	        		act.mListView.setVisibility(View.VISIBLE);
	        		act.mBar.setVisibility(View.GONE);
	        		break;
	        	case MSG.DELETE_NO:
	        		ToastUtil.showShortToast(act, "删除失败！");
	        		break;
	        	case MSG.DELETE_YES:
	        		// Reloads the current page as a first load, so the result neither shifts
	        		// pageMoreNum nor calls onLoad.
	        		act.isFirst = true;
	        		act.loadData(Integer.toString(act.pageMoreNum));	        		
        			ToastUtil.showShortToast(act, "删除成功！");
	        		break;
	        	}
	        }
	    }
}
