/*
 * Shows one merchant's details and a paged list of its comments, and lets the user post a new
 * comment. Network calls run on worker threads: ThreadShopComment fetches one page and
 * ThreadAddMerchantComment posts a comment. Each reports back through the activity's handlers as
 * SUCCESS/FAIL or ADD_SUCCESS/ADD_FAIL, and MsgHandler applies the result on the UI thread. The
 * pull gestures and the handler share the paging state: onRefresh and onLoadMore request a
 * neighbouring page and set moreorback, but pageMoreNum only moves, in initMB, once that page
 * arrives. Each successful reply replaces the whole adapter, so the list holds one page at a time.
 */
package com.jalvador.shequzhanggui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalvador.shequzhanggui.data.ServerAPI;
import com.jalvador.shequzhanggui.data.VilNeiData;
import com.jalvador.shequzhangguicontext.APP;
import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.util.NetUtil;
import com.jalvador.util.ToastUtil;
import com.jalvador.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CLL_Cart_Comment extends BaseActivity implements XListView.IXListViewListener {

	private ImageView backIV, shopPicIV;
	private XListView mListView;
	private ProgressBar mBar;
	private TextView titleTV, shopNameTV, shopTypeTV, shopGPSTV, scaleTypeTV,
			serviceTypeTV;
	private Button commentBT;
	private EditText commentET;

	/**
	 * Parallel arrays from the last successful page, where index i in each is the same comment;
	 * commentKeyNum's length sets how many rows are built.
	 */
	private String[] commentKeyNum, commentName, commentRemark, commentTime;

	private String ShopName, ShopType, ShopGPS, ScaleType, ServiceType,
			ShopPic, KeyNum;
	/**
	 * True until the first page arrives, and set again after a post; while true, a reply neither
	 * moves the page counter nor stops the pull indicators.
	 */
	private boolean isFirst = true;
	/**
	 * pageMoreNum is the page now shown, starting at 1; moreorback records the last gesture (0 =
	 * refresh back, 1 = load more) so initMB knows which way to move.
	 */
	private int pageMoreNum = 1, moreorback = 1;

	static class ViewHolder {
		TextView postTitleTV, commentNameTV, itemCountTV, commentRemarkTV,
				commentTimeTV;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cll_cart_comment);
		// The handler must exist before any worker thread starts, because the threads post to it.
		handler = new MsgHandler(this);
		// initBasic must run first: it reads KeyNum and finds the views that loadData and the
		// handler use.
		initBasic();
		loadData(Integer.toString(pageMoreNum));
		commentBT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blank text only shows a toast; nothing is sent.
				if (!"".equals(commentET.getText().toString())) {
					Bundle bundle = new Bundle();
					bundle.putString("action", "AddMerchantComment");
					bundle.putString("MerchantKeyNum", KeyNum);
					bundle.putString("Remark", commentET.getText().toString());
					ThreadAddMerchantComment threadAdd = new ThreadAddMerchantComment(
							CLL_Cart_Comment.this, bundle);
					threadAdd.start();
				} else {
					ToastUtil.showShortToast(CLL_Cart_Comment.this, "评论内容不能为空");
				}

			}
		});

	}

	/**
	 * Runs the request off the UI thread; the reply comes back as a MSG.SUCCESS or MSG.FAIL
	 * message to MsgHandler.
	 */
	private void loadData(String page) {
		Bundle bundle = new Bundle();
		bundle.putString("action", "GetMerchantCommentList");
		bundle.putString("pageNum", page);
		bundle.putString("pageCount", MSG.PAGECOUNT);
		bundle.putString("MerchantKeyNum", KeyNum);
		ThreadShopComment thread = new ThreadShopComment(this, bundle);
		thread.start();
	}

	@Override
	public void onRefresh() {
		// Refresh steps one page back, with 1 as the floor. For example, with pageMoreNum 3 it
		// requests page 2, and initMB lowers the counter to 2 only if that page arrives.
		moreorback = 0;
		if (pageMoreNum == 1)
			loadData(Integer.toString(pageMoreNum));
		else
			loadData(Integer.toString(pageMoreNum - 1));
	}

	@Override
	public void onLoadMore() {
		// Requests the next page, e.g. 2 → 3. If the server has no such page, FAIL leaves the
		// counter unchanged.
		moreorback = 1;
		loadData(Integer.toString(pageMoreNum + 1));
	}

	public class MyAdapter extends BaseAdapter {
		Context context;
		List<Map<String, Object>> list;

		private MyAdapter(Context context, List<Map<String, Object>> list) {
			this.context = context;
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
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.vil_nei_listitem1, null);
				holder = new ViewHolder();
				convertView.setTag(holder);
				holder.postTitleTV = (TextView) convertView
						.findViewById(R.id.postTitle);
				holder.commentNameTV = (TextView) convertView
						.findViewById(R.id.name);
				holder.itemCountTV = (TextView) convertView
						.findViewById(R.id.item_count);
				holder.commentRemarkTV = (TextView) convertView
						.findViewById(R.id.remark);
				holder.commentTimeTV = (TextView) convertView
						.findViewById(R.id.postTime);
				// Visibility is set only when a row is inflated; recycled rows keep these settings
				// through their holder.
				holder.itemCountTV.setVisibility(View.VISIBLE);
				holder.postTitleTV.setVisibility(View.GONE);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.commentNameTV.setText("评  论  人："
					+ (String) list.get(position).get("commentName"));
			// Numbering starts at 1 for each page, because the adapter holds only the current
			// page.
			holder.itemCountTV.setText(String.valueOf(position + 1));
			holder.commentRemarkTV.setText("评论内容："
					+ (String) list.get(position).get("commentRemark"));
			holder.commentTimeTV.setText((String) list.get(position).get(
					"commentTime"));

			return convertView;
		}
	}

	public class ThreadShopComment extends Thread {
		Bundle bundle;
		BaseActivity activity;

		public ThreadShopComment(BaseActivity activity, Bundle bundle) {
			this.bundle = bundle;
			this.activity = activity;
		}

		@Override
		public void run() {
			super.run();
			// With no network it signals errHandler and also sends FAIL, so the handler still
			// hides the progress bar.
			if (!NetUtil.isNetworkConnected(activity)) {
				Message err = activity.errHandler.obtainMessage();
				activity.errHandler.sendMessage(err);
				activity.handler.sendEmptyMessage(MSG.FAIL);
				return;
			}
			Message msg = activity.handler.obtainMessage();
			msg.what = MSG.FAIL;
			String action = bundle.getString("action");
			String pageNum = bundle.getString("pageNum");
			String pageCount = bundle.getString("pageCount");
			String MerchantKeyNum = bundle.getString("MerchantKeyNum");
			VilNeiData result = ServerAPI.GetMerchantCommentList(action,
					APP.getLoginName(activity), APP.getPassword(activity),
					pageNum, pageCount, MerchantKeyNum);
			// Only a result whose message is exactly "1" counts as success; anything else goes out
			// as the preset FAIL.
			if ("1".equals(result.getMsg())) {
				msg.what = MSG.SUCCESS;
				msg.obj = result;
			}
			activity.handler.sendMessage(msg);
		}
	}

	public class ThreadAddMerchantComment extends Thread {
		Bundle bundle;
		BaseActivity activity;

		public ThreadAddMerchantComment(BaseActivity activity, Bundle bundle) {
			this.bundle = bundle;
			this.activity = activity;
		}

		@Override
		public void run() {
			super.run();
			// Unlike the list thread, no ADD_FAIL is sent here, so the handler gets no message and
			// only errHandler reacts.
			if (!NetUtil.isNetworkConnected(activity)) {
				Message err = activity.errHandler.obtainMessage();
				activity.errHandler.sendMessage(err);
				return;
			}
			Message msg = activity.handler.obtainMessage();
			// ADD_FAIL means failure and ADD_SUCCESS means success. Only the exact result "1"
			// counts as success.
			msg.what = MSG.ADD_FAIL;
			String action = bundle.getString("action");
			String Remark = bundle.getString("Remark");
			String MerchantKeyNum = bundle.getString("MerchantKeyNum");
			String result = ServerAPI.AddMerchantComment(action,
					APP.getLoginName(activity), APP.getPassword(activity),
					MerchantKeyNum, Remark);
			if ("1".equals(result)) {
				msg.what = MSG.ADD_SUCCESS;
			}
			activity.handler.sendMessage(msg);
		}
	}

	private static class MsgHandler extends Handler {

		CLL_Cart_Comment act;

		public MsgHandler(CLL_Cart_Comment act) {
			this.act = act;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Stops the pull-to-refresh and load-more indicators, but only once the first page has
			// come in.
			if (!act.isFirst)
				act.onLoad();
			switch (msg.what) {
			case MSG.SUCCESS:
				VilNeiData result = (VilNeiData) msg.obj;
				// This test runs before initMB, so the "refreshed" toast appears when a refresh
				// request began on page 1 or page 2.
				if (act.pageMoreNum == 1 && act.moreorback == 0)
					ToastUtil.showShortToast(act, "刷新成功");
				// The first reply is page 1, which pageMoreNum already holds; later replies move
				// the counter in the direction of the gesture.
				if (act.isFirst)
					act.isFirst = false;
				else
					act.initMB();
				act.commentKeyNum = result.getkeyNum();
				act.commentName = result.getrealName();
				act.commentRemark = result.getremark();
				act.commentTime = result.getpostTime();
				// A new adapter is built every time, so the previous page's rows are replaced, not
				// added to.
				MyAdapter myAdapter = act.new MyAdapter(act,
						act.getAdapterData());
				act.mListView.setAdapter(myAdapter);
				act.mListView.setVisibility(View.VISIBLE);
				act.mBar.setVisibility(View.GONE);
				break;
			case MSG.FAIL:
				act.mBar.setVisibility(View.GONE);
				// On the first load, FAIL reads as "no comments"; later it means the requested
				// page did not arrive.
				if (act.isFirst)
					ToastUtil.showLongToast(act, "没有评论");
				else
					ToastUtil.showLongToast(act, "已是最后一页");
				break;
			case MSG.ADD_SUCCESS:
				// After a successful post, the list reloads from page 1 so the new comment can
				// appear; as on the first load, its reply leaves the page counter at 1.
				act.pageMoreNum = 1;
				act.isFirst = true;
				act.mBar.setVisibility(View.VISIBLE);
				act.loadData(Integer.toString(act.pageMoreNum));
				act.commentET.setText("");
				InputMethodManager imm = (InputMethodManager) act
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				ToastUtil.showLongToast(act, "评论成功");
				break;
			case MSG.ADD_FAIL:
				ToastUtil.showLongToast(act, "评论失败");
				break;
			default:
				break;
			}
		}
	}

	private List<Map<String, Object>> getAdapterData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		// Only the name, text and time go into each row map; the other arrays must be at least as
		// long as commentKeyNum.
		for (int i = 0; i < this.commentKeyNum.length; i++) {
			map = new HashMap<String, Object>();
			map.put("commentName", this.commentName[i]);
			map.put("commentRemark", this.commentRemark[i]);
			map.put("commentTime", this.commentTime[i]);
			list.add(map);
		}
		return list;
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(getDate());
	}

	/**
	 * The pattern gives the weekday, date and 24-hour time, with a trailing space. It is shown as
	 * the list's last-refresh label.
	 */
	@SuppressLint("SimpleDateFormat")
	public String getDate() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"E yyyy-MM-dd HH:mm:ss ");
		String date = sDateFormat.format(new java.util.Date());
		return date;
	}

	/**
	 * Applies a gesture's page move only after its page has loaded. Refresh lowers the counter but
	 * never below 1, and load more raises it.
	 */
	private void initMB() {
		switch (moreorback) {
		case 0:
			if (pageMoreNum > 1)
				pageMoreNum--;
			break;
		case 1:
			pageMoreNum++;
			break;
		default:
			break;
		}
	}

	private void initBasic() {
		// The launching intent must carry these extras; keyNum identifies the merchant in every
		// request.
		Bundle b = this.getIntent().getExtras();
		ShopName = b.getString("shopName");
		ShopType = b.getString("shopType");
		ShopGPS = b.getString("shopGPS");
		ScaleType = b.getString("scaleType");
		ServiceType = b.getString("serviceType");
		ShopPic = b.getString("shopPic");
		KeyNum = b.getString("keyNum");

		titleTV = (TextView) findViewById(R.id.ct_title);
		backIV = (ImageView) findViewById(R.id.ct_arrow);
		titleTV.setText("评论详情");
		backIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		shopNameTV = (TextView) findViewById(R.id.merchant_name);
		shopTypeTV = (TextView) findViewById(R.id.merchant_type);
		shopGPSTV = (TextView) findViewById(R.id.merchant_dis);
		scaleTypeTV = (TextView) findViewById(R.id.merchant_scale);
		serviceTypeTV = (TextView) findViewById(R.id.merchant_attitude);
		shopPicIV = (ImageView) findViewById(R.id.merchant_img);
		shopNameTV.setText(ShopName);
		shopTypeTV.setText(ShopType);
		shopGPSTV.setText(ShopGPS);
		scaleTypeTV.setText(ScaleType);
		serviceTypeTV.setText(ServiceType);

		ImageLoader.getInstance().displayImage(ShopPic, shopPicIV, optionsBA);

		mBar = (ProgressBar) findViewById(R.id.mProBar);
		mListView = (XListView) findViewById(R.id.xListView);
		commentBT = (Button) findViewById(R.id.commentBT);
		commentET = (EditText) findViewById(R.id.commentET);

		// This activity receives the list's refresh and load-more callbacks.
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
	}
}
