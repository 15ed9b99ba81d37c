/*
 * Shows one news item with its comment list, pages through comments with pull-to-refresh and
 * load-more, and posts new comments. onCreate reads NewskeyNum from the intent, then starts
 * ThreadNewsP for the item and ThreadPostList for comment page 1. Replies go through
 * ThreadAddNewsBack. Each thread posts a message code to the shared handler, and MsgHandler fills
 * the header, rebuilds the adapter from the parallel comment arrays, or shows a toast. Paging
 * state lives in isFirst, pageMoreNum and moreorback, and the page number only moves once a
 * request for another page succeeds, in initMB.
 */
package com.jalvador.shequzhanggui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalvador.shequzhanggui.data.ServerAPI;
import com.jalvador.shequzhanggui.data.VilNeiData;
import com.jalvador.shequzhanggui.data.VilNewsData;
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

public class Vil_News_P extends BaseActivity implements IXListViewListener{
	
	
	private TextView hostpostTitleTV;// 新闻标题
	private TextView hostremarkTV;// 新闻内容
	private TextView hostpostTimeTV;// 新闻时间
	private TextView hostNameTV;
	private EditText reRemarkET;
	private Button replayBT;
	private ImageView hostNewsImg;
	
	private ImageView iv_back;
	
	
	private String NewskeyNum;
	private String NewsPTitle;
	private String NewsPremark;
	private String NewsPTime;
	private String NewsPImg;
	private ProgressBar mBar;
	
	// 评论列表
	private String[] keyNum;
	private String[] parentKeyNum;
	private String[] postTitle;
	private String[] remark;
	private String[] postTime;
	private String[] nickName;
	private String[] realName;
	
	private XListView mListView;
	private MyAdapter myAdapter;
	/**
	 * True until the first successful comment load. It decides how MsgHandler treats FAIL and
	 * whether SUCCESS calls onLoad and initMB.
	 */
	private boolean isFirst=true;
	/**
	 * One-based number of the comment page now shown; requests for other pages are computed from
	 * it.
	 */
	private int pageMoreNum=1;
	/**
	 * 1 after load-more and 0 after refresh; initMB reads it to decide which way pageMoreNum
	 * moves.
	 */
	private int moreorback=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.vil_news_p);
		// Assigned before the load threads start, since they post to the inherited handler field.
		handler = new MsgHandler(this);
		// Must run before loadNewsP and loadData, because it reads NewskeyNum, which both requests
		// send.
		initBasic(); 
		loadNewsP();
		loadData(Integer.toString(pageMoreNum));
		replayBT.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// Only an empty comment is rejected; the text is not trimmed.
				if(!"".equals(reRemarkET.getText().toString()))
				{
					Bundle b = new Bundle();
					b.putString("action", "AddNewsBack");
					b.putString("ParentKeyNum", NewskeyNum);
					b.putString("Remark", reRemarkET.getText().toString());
					ThreadAddNewsBack t = new ThreadAddNewsBack(Vil_News_P.this, b);
					t.start();
				}else
				{
					ToastUtil.showShortToast(Vil_News_P.this, "评论内容不能为空");
				}
				
			}
		});
		
	}
	
	private void loadNewsP() {
		Bundle bundle = new Bundle();
		bundle.putString("action", "GetNews");
		bundle.putString("KeyNum", NewskeyNum);
		ThreadNewsP thread = new ThreadNewsP(this, bundle);
		thread.start();
	}

	
	private void loadData(String pageNum) {
		Bundle bundle = new Bundle();
		bundle.putString("action", "GetNewsBackList");
		bundle.putString("ParentKeyNum", NewskeyNum);
		bundle.putString("pageNum", pageNum);
		ThreadPostList thread = new ThreadPostList(this, bundle);
		thread.start();

	}
	private void initBasic() {

		// The starting intent must carry extras, since getExtras returns null when there are none.
		NewskeyNum=getIntent().getExtras().getString("NewskeyNum");
		
		TextView tv = (TextView) findViewById(R.id.ct_title);
		tv.setText("新闻详情");
		iv_back = (ImageView) findViewById(R.id.ct_arrow);
		iv_back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(v.getId()==R.id.ct_arrow)
				{
					Vil_News_P.this.finish();
				}
			}
		});
		
		hostpostTitleTV = (TextView) findViewById(R.id.host_postTitle);
		hostremarkTV = (TextView) findViewById(R.id.host_remark);
		hostpostTimeTV= (TextView) findViewById(R.id.host_postTime);
		replayBT=(Button) findViewById(R.id.host_replay);
		reRemarkET=(EditText) findViewById(R.id.host_re_remark);
		hostNewsImg=(ImageView) findViewById(R.id.news_img);
		mBar = (ProgressBar) findViewById(R.id.proBar_vt3);
		mListView=(XListView) findViewById(R.id.xListView);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		
	}
	
	/**
	 * Builds one map per postTitle index, reading realName, remark and postTime at the same index,
	 * so those arrays must be at least as long. If nothing has loaded, it returns an empty list,
	 * which gives an empty adapter.
	 */
	private List<Map<String, Object>> getData()
	{
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		if(postTitle!=null)
		{
			for (int i = 0; i < postTitle.length; i++) 
			{
				map = new HashMap<String, Object>();
				map.put("postTitle", postTitle[i]);
				map.put("realName", realName[i]);
				map.put("remark", remark[i]);
				map.put("postTime", postTime[i]);
				list.add(map);
			}
			
			return list;
		}else
		{
			return list;
		}
	}
	public class MyAdapter extends BaseAdapter{
		List<Map<String, Object>> list;
		Context c;
		/**
		 * Private, so only this activity, through MsgHandler, creates adapters.
		 */
		private MyAdapter(Context c,List<Map<String, Object>> list) {
			this.c=c;
			this.list=list;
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
			View view=convertView;
			ViewHolder holder;
			// Only a newly inflated row looks up its views and sets visibility: the count is shown
			// and the title hidden. Recycled rows reuse the holder stored in the tag.
			if(convertView==null)
			{
				view=LayoutInflater.from(c).inflate(R.layout.vil_nei_listitem1, null);
				holder=new ViewHolder();
				view.setTag(holder);
				holder.postTitleTV=(TextView) view.findViewById(R.id.postTitle);
				holder.postNameTV=(TextView) view.findViewById(R.id.name);
				holder.itemCountTV=(TextView) view.findViewById(R.id.item_count);
				holder.remarkTV=(TextView) view.findViewById(R.id.remark);
				holder.postTimeTV=(TextView) view.findViewById(R.id.postTime);
				holder.itemCountTV.setVisibility(View.VISIBLE);
				holder.postTitleTV.setVisibility(View.GONE);	
			}else
			{
				holder=(ViewHolder) view.getTag();
			}
			holder.postTitleTV.setText((String) list.get(position).get("postTitle"));
			holder.postNameTV.setText("评  论  人："+list.get(position).get("realName"));
			// One-based row number: position 0 shows "1". Numbering restarts on each page because
			// the list holds only the current page.
			holder.itemCountTV.setText(String.valueOf(position+1));
			holder.remarkTV.setText("评论内容："+list.get(position).get("remark"));
			holder.postTimeTV.setText((String) list.get(position).get("postTime"));
			return view;
		}
		
	}
	static class ViewHolder{
		TextView  postTitleTV,postNameTV,itemCountTV,remarkTV,postTimeTV;
	}
	
	//评论列表、新闻详情和发表评论结果的handler
		private static class MsgHandler extends Handler {
			Vil_News_P act;

			public MsgHandler(Vil_News_P act) {
				this.act = act;
			}

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MSG.FAIL:
					// After the first load, a failed fetch is treated as having no page there. It
					// stops the indicators and shows a toast, and pageMoreNum stays the same
					// because initMB is skipped. A failure on the first load shows an empty list
					// and turns off load-more.
					if(!act.isFirst)
					{
						act.onLoad();
						ToastUtil.showLongToast(act, "已是最后一页");
					}else
					{
						ToastUtil.showLongToast(act, "没有评论");
						act.myAdapter= act.new MyAdapter(act, act.getData());
						act.mListView.setAdapter(act.myAdapter);
						act.mListView.setVisibility(View.VISIBLE);
						act.mListView.setPullLoadEnable(false);
					}
					act.mBar.setVisibility(View.GONE);
					break;
				case MSG.SUCCESS:
					// The refresh toast appears only when a refresh lands on page 1.
					if(act.pageMoreNum==1&&act.moreorback==0)
					{
						ToastUtil.showShortToast(act, "刷新成功");
					}
					// The first success only clears isFirst. Later successes stop the indicators
					// and call initMB to commit the page change. For example, on page 2 load-more
					// asks for page 3; success moves pageMoreNum to 3, while failure leaves it at
					// 2.
					if(act.isFirst)
					{
						act.isFirst=false;
					}else
					{
						act.onLoad();
						act.initMB();
					}
					VilNeiData result = (VilNeiData) msg.obj;
					act.keyNum=result.getkeyNum();
					act.parentKeyNum=result.getparentKeyNum();
					act.postTitle=result.getpostTitle();
					act.remark=result.getremark();
					act.postTime=result.getpostTime();
					act.realName=result.getrealName();
					act.nickName=result.getnickName();
					act.myAdapter= act.new MyAdapter(act, act.getData());
					act.mListView.setAdapter(act.myAdapter);
					act.mListView.setVisibility(View.VISIBLE);
					act.mBar.setVisibility(View.GONE);
					break;
				case MSG.NEWSP_SUCCESS://newP成功的handler
					VilNewsData resultP = (VilNewsData) msg.obj;
					act.NewsPTitle=resultP.getTitle();
					act.NewsPImg=resultP.getImg();
					act.NewsPremark=resultP.getRemark();
					act.NewsPTime=resultP.getTime();
					act.hostpostTitleTV.setText(act.NewsPTitle);
					act.hostpostTimeTV.setText(act.NewsPTime);
					act.hostremarkTV.setText(act.NewsPremark);
					// Universal Image Loader fetches the image URL asynchronously into
					// hostNewsImg, using the inherited display options.
					ImageLoader.getInstance().displayImage(act.NewsPImg,act.hostNewsImg, act.optionsBA);
					break;
				case MSG.FAIL1:
					//新闻评论失败的handler
					ToastUtil.showShortToast(act, "评论失败！");
					break;
				case MSG.SUCCESS1:
					//新闻评论成功的handler
					ToastUtil.showShortToast(act, "评论成功！");
					// Only the input is cleared; the comment list is not reloaded here.
					act.reRemarkET.setText("");
					break;
				}

			}
		}
		
		/**
		 * 刷新
		 */
		public void onRefresh() {
			// On page 1 it reloads page 1 and stops the refresh indicator at once. Otherwise it
			// asks for the previous page: from page 3 it requests "2", and initMB lowers
			// pageMoreNum to 2 when that succeeds.
			moreorback=0;
			if(pageMoreNum==1)
			{
				loadData(Integer.toString(pageMoreNum));
				onLoad();
			}else
			{
				loadData(Integer.toString(pageMoreNum-1));
			}

		}

		/**
		 * 加载更多
		 */
		public void onLoadMore() {
			// Asks for the next page; pageMoreNum changes only if the response is a success.
			moreorback=1;
			loadData(Integer.toString(pageMoreNum+1));

		}
		
		/**
		 * Ends both pull animations and stamps the header with the current time.
		 */
		private void onLoad() {
			mListView.stopRefresh();
			mListView.stopLoadMore();
			mListView.setRefreshTime(getDate());
		}

		public String getDate() {
			// Weekday name followed by date and time, formatted in the default locale, with a
			// trailing space.
			SimpleDateFormat sDateFormat = new SimpleDateFormat(
					"E yyyy-MM-dd HH:mm:ss ");
			String date = sDateFormat.format(new Date());
			return date;
		}
		
		/**
		 * Commits the page move after a successful non-first load. Refresh steps back but never
		 * below 1, and load-more steps forward.
		 */
		private void initMB() {
			switch(moreorback)
			{
				case 0:
					if(pageMoreNum>1)
					{
						pageMoreNum=pageMoreNum-1;
					}
					break;
				case 1:
					pageMoreNum=pageMoreNum+1;
					break;
			}
		}
	public class ThreadPostList extends Thread{
		Bundle bundle;
		BaseActivity c;
		public ThreadPostList(BaseActivity c,Bundle bundle) {
			this.bundle=bundle;
			this.c=c;
		}
		@Override
		public void run() {
			super.run();
			if (!NetUtil.isNetworkConnected(c)) {
				Message err = c.errHandler.obtainMessage();
				c.errHandler.sendMessage(err);
			} else {
				Message msg = c.handler.obtainMessage();
				// Starts as FAIL; only a result whose getMsg is "1" becomes SUCCESS. The result is
				// attached either way, but the FAIL branch does not read it.
				msg.what = MSG.FAIL;
				String action=bundle.getString("action");
				String ParentKeyNum=bundle.getString("ParentKeyNum");
				String pageNum=bundle.getString("pageNum");
				// Page size comes from a shared constant, not from this activity.
				String pageCount=MSG.PAGECOUNT;
				VilNeiData result = ServerAPI.getNewsBackList(action, APP.getLoginName(c), APP.getPassword(c), pageNum, pageCount,ParentKeyNum);
				if ("1".equals(result.getMsg())) {
					msg.what = MSG.SUCCESS;
				} 
				msg.obj = result;
				c.handler.sendMessage(msg);
			}
			
		}
	}
	public class ThreadAddNewsBack extends Thread{
		Bundle bundle;
		BaseActivity c;
		public ThreadAddNewsBack(BaseActivity c,Bundle bundle) {
			this.bundle=bundle;
			this.c=c;
		}
		@Override
		public void run() {
			super.run();
			if (!NetUtil.isNetworkConnected(c)) {
				Message err = c.errHandler.obtainMessage();
				c.errHandler.sendMessage(err);
			} else {
				Message msg = c.handler.obtainMessage();
				// FAIL1 and SUCCESS1 are separate codes, so results of posting a comment never
				// reach the list-paging branches of MsgHandler.
				msg.what = MSG.FAIL1;
				String action=bundle.getString("action");
				String ParentKeyNum=bundle.getString("ParentKeyNum");
				String Remark=bundle.getString("Remark");
				String result = ServerAPI.addNewsBack(action, APP.getLoginName(c), APP.getPassword(c), ParentKeyNum, Remark);
				if ("1".equals(result)) {
					msg.what = MSG.SUCCESS1;
				} 
				c.handler.sendMessage(msg);
				
			}
			
		}
	}
	public class ThreadNewsP extends Thread{
		Bundle bundle;
		BaseActivity c;
		public ThreadNewsP(BaseActivity c,Bundle bundle) {
			this.bundle=bundle;
			this.c=c;
		}
		@Override
		public void run() {
			super.run();
			if (!NetUtil.isNetworkConnected(c)) {
				Message err = c.errHandler.obtainMessage();
				c.errHandler.sendMessage(err);
			} else {
				Message msg = c.handler.obtainMessage();
				// NEWSP_FAIL has no case in MsgHandler, so a failed fetch leaves the header as it
				// was, with no toast.
				msg.what = MSG.NEWSP_FAIL;
				String action=bundle.getString("action");
				String KeyNum=bundle.getString("KeyNum");
				VilNewsData result = ServerAPI.getNewsP(action, APP.getLoginName(c), APP.getPassword(c), KeyNum);
				if ("1".equals(result.getMsg())) {
					msg.what = MSG.NEWSP_SUCCESS;
				} 
				msg.obj = result;
				c.handler.sendMessage(msg);
				
			}
			
		}
	}
}
