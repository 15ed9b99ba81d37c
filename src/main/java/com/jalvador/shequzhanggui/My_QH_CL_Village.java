/*
 * Shows one page at a time of the communities in the city named in the launching intent, and lets
 * the user search them by name and pick one. loadList packs the query into a Bundle and starts
 * ThreadCommunityList, which calls the server off the main thread and posts either SUCCESS with a
 * VillagesData or FAIL to MsgHandler. On SUCCESS the handler replaces the parallel arrays and
 * rebuilds the adapter, and initMB moves pageMoreNum only once a requested page has arrived.
 * Picking a community either makes it current and opens Tabhost on first use, or asks to add it
 * through ThreadAddCommunity.
 */
package com.jalvador.shequzhanggui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.jalvador.shequzhanggui.data.ServerAPI;
import com.jalvador.shequzhanggui.data.VillagesData;
import com.jalvador.shequzhangguicontext.APP;
import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.thread.ThreadAddCommunity;
import com.jalvador.util.NetUtil;
import com.jalvador.util.ToastUtil;
import com.jalvador.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as both the pull listener and the item click listener of the XListView; both are wired in
 * initBasic.
 */
public class My_QH_CL_Village extends BaseActivity implements XListView.IXListViewListener,AdapterView.OnItemClickListener {
	private XListView mListView;
	private String CityName;// 城市名称
	private String CommunityName;// 小区名称

	/**
	 * Read again from the first_pref preferences on each item click; it stays true until setGuided
	 * stores false.
	 */
	boolean isFirstIn = false;// 是否是第一次使用
	/**
	 * Stays true until the first SUCCESS. Until then the first answer skips onLoad and initMB, and
	 * a FAIL is reported as the city having no communities.
	 */
	private boolean isFirst = true;// 是否第一次加载小区列表数据
	/**
	 * Page number of the list now shown, starting at 1; only initMB changes it, and only after a
	 * page has arrived.
	 */
	private int pageMoreNum = 1;
	/**
	 * Direction of the pending request: 1 for the next page, 0 for refresh or search. initMB reads
	 * it to decide whether pageMoreNum goes up or down.
	 */
	private int moreorback = 1;
	private ImageView iv_back;

	/**
	 * Parallel arrays from the last successful answer, indexed by community; getData and
	 * onItemClick read them all at indexes taken from communityNameV.
	 */
	private String[] keyNumV;// 小区ID
	private String[] communityNameV;// 小区名称
	private String[] communityTypeV;// 小区类型id
	private String[] communityAddressV;// 小区地址
	private String[] gPSV;// 经纬度 
	private String[] picV;// 小区图片
	private ProgressBar mBar;

	private Button titleButton;
	private EditText searchVillageET;

	/**
	 * Set by the search button and cleared by the next SUCCESS, or by a FAIL after the first
	 * success, so a failed search gets its own toast.
	 */
	private boolean isSearch = false;// 是否搜索

	/** 初始化 **/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		CommunityName = "";
		setContentView(R.layout.vil_title3);
		// The handler must exist before the first loadList, because the worker thread posts its
		// answer to it.
		handler = new MsgHandler(this);
		initBasic();
		titleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A search restarts at page 1 and hides the list until the answer arrives; its answer
				// counts as a refresh, so the page stays 1.
				isSearch = true;
				mBar.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
				pageMoreNum = 1;
				moreorback = 0;
				CommunityName = searchVillageET.getText().toString();
				loadList(Integer.toString(pageMoreNum));
			}
		});

		// Initial load of page 1; this is the answer that isFirst singles out.
		loadList(Integer.toString(pageMoreNum));
	}

	/**
	 * Every request carries the city and the current search text, so paging after a search stays
	 * within the search results.
	 */
	private void loadList(String pageNum) {
		Bundle bundle = new Bundle();
		bundle.putString("action", "GetCommunityList");
		bundle.putString("pageNum", pageNum);
		bundle.putString("pageCount", MSG.PAGECOUNT);
		bundle.putString("CityName", CityName);
		bundle.putString("CommunityName", CommunityName);
		// The request runs on a new thread, and its result comes back only through MsgHandler.
		ThreadCommunityList thread = new ThreadCommunityList(My_QH_CL_Village.this, bundle);
		thread.start();
	}

	/**
	 * Turns the parallel arrays into one map per row with the keys name, address and itemPic,
	 * which MyAdapter reads back; before any data arrives it returns an empty list.
	 */
	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map;
		map = new HashMap<String, Object>();
		if (communityNameV != null) {
			for (int i = 0; i < communityNameV.length; i++) {
				map = new HashMap<String, Object>();
				map.put("name", communityNameV[i]);
				map.put("address", communityAddressV[i]);
				map.put("itemPic", picV[i]);
				list.add(map);
			}
			return list;
		} else {
			return list;
		}
	}

	/**
	 * Pull-down steps back one page: on page 3 it asks for page 2, and initMB lowers pageMoreNum
	 * to 2 once that page arrives. On page 1 it reloads page 1 and stops the header at once, so
	 * the toast shows before the answer comes.
	 */
	@Override
	public void onRefresh() {
		moreorback = 0;
		if (pageMoreNum == 1) {
			loadList(Integer.toString(pageMoreNum));
			ToastUtil.showShortToast(this, "刷新成功");
			onLoad();
		} else {
			loadList(Integer.toString(pageMoreNum - 1));
		}
	}

	@Override
	public void onLoadMore() {
		// On page 2 this asks for page 3. pageMoreNum becomes 3 only on SUCCESS; a FAIL leaves it
		// at 2 and shows the last-page toast.
		moreorback = 1;
		// 加载下一页
		loadList(Integer.toString(pageMoreNum + 1));
	}

	/**
	 * Ends both the refresh header and the load-more footer and stamps the refresh time;
	 * MsgHandler calls it for every answer after the first success.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(getDate());
	}

	/**
	 * Formats the current time with the day-of-week name first, in the default locale, for the
	 * list header.
	 */
	public String getDate() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"E yyyy-MM-dd HH:mm:ss ");
		String date = sDateFormat.format(new java.util.Date());
		return date;
	}

	/**
	 * Applies the page move once the answer has arrived. A decrement never goes below 1, so a
	 * refresh or search on page 1 keeps the page at 1.
	 */
	private void initMB() {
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

	private void initBasic() {
		// Throws if the intent carries no extras, so callers must pass CityName.
		CityName = getIntent().getExtras().getString("CityName");
		TextView t = (TextView) findViewById(R.id.ct_title);
		// The title uses the static My_QH_CityList.cityString, while requests use the CityName
		// extra.
		t.setText("选择小区-" + My_QH_CityList.cityString);

		iv_back = (ImageView) findViewById(R.id.ct_arrow);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.ct_arrow) {
					My_QH_CL_Village.this.finish();
				}
			}
		});
		titleButton = (Button) findViewById(R.id.right_bt);
		titleButton.setText("搜索");
		titleButton.setVisibility(View.VISIBLE);

		searchVillageET = (EditText) findViewById(R.id.searchET);
		searchVillageET.setVisibility(View.VISIBLE);
		searchVillageET.setHint("输入小区名称（空为所有小区）");

		mBar = (ProgressBar) findViewById(R.id.proBar_vt3);

		mListView = (XListView) findViewById(R.id.xListView);
		// Enables the footer that triggers onLoadMore.
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		// Defaults to true when the flag was never stored, so the first pick after installing
		// takes the first-use path.
		isFirstIn = this.getSharedPreferences("first_pref", Context.MODE_PRIVATE).getBoolean("isFirstIn", true);
		if (isFirstIn) {
			// 第一次进入时点了小区也当做添加
			APP.setNowVillageName(this, communityNameV[position - 1]);
			APP.setNowVillageGPS(this, gPSV[position - 1]);
			APP.setNowCommunityKeyNum(this, keyNumV[position - 1]);
			APP.setNowallPathText(this, "→→" + CityName);

			// Cleared before leaving, so later clicks go through the add dialog instead.
			setGuided();
			Intent intent = new Intent(My_QH_CL_Village.this, Tabhost.class);
			startActivity(intent);
			My_QH_CL_Village.this.finish();
			// Also closes the My_QH_CityList screen through its static instance.
			My_QH_CityList.instance.finish();

		} else {
			new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage("确定要添加" + communityNameV[position - 1] + "吗？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Only the community key is sent; the result comes back as
									// ADD_SUCCESS or ADD_FAIL in MsgHandler.
									final Bundle bundle = new Bundle();
									bundle.putString("action", "AddCommunity");
									bundle.putString("CommunityKeyNum", keyNumV[position - 1]);

									ThreadAddCommunity threadAddCommunity = new ThreadAddCommunity(My_QH_CL_Village.this, bundle);
									threadAddCommunity.start();
								}
							}).setNegativeButton("取消", null).show();
		}
	}

	private void setGuided() {
		SharedPreferences preferences = getSharedPreferences("first_pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// 存入数据
		editor.putBoolean("isFirstIn", false);
		// 提交修改
		editor.commit();
	}

	/**
	 * Static, so it reaches the activity only through act. It is created in onCreate on the main
	 * thread, so it runs there and may touch views.
	 */
	private static class MsgHandler extends Handler {
		My_QH_CL_Village act;

		public MsgHandler(My_QH_CL_Village act) {
			this.act = act;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG.SUCCESS:
				// The first answer only clears isFirst, because no pull gesture is running and
				// pageMoreNum already matches the page.
				if (act.isFirst) {
					act.isFirst = false;
				} else {
					act.onLoad();
					act.initMB();
				}
				act.isSearch = false;
				// Each answer replaces the arrays and the adapter, so the list shows only the page
				// just fetched and never adds pages together.
				VillagesData villagesData = (VillagesData) msg.obj;
				act.keyNumV = villagesData.getkeyNum();
				act.communityNameV = villagesData.getcommunityName();
				act.communityTypeV = villagesData.getcommunityType();
				act.communityAddressV = villagesData.getcommunityAddress();
				act.gPSV = villagesData.getgPS();
				act.picV = villagesData.getpic();

				MyAdapter myAdapter = act.new MyAdapter(act, act.getData());
				act.mListView.setAdapter(myAdapter);
				act.mListView.setVisibility(View.VISIBLE);
				act.mBar.setVisibility(View.GONE);
				break;
			case MSG.FAIL:
				if (act.isFirst) {
					ToastUtil.showLongToast(act, "该城市没有小区");
				} else {
					act.onLoad();
					if (act.isSearch) {
						ToastUtil.showLongToast(act, "没有该小区");
						act.isSearch = false;
					} else {
						ToastUtil.showLongToast(act, "已是最后一页");
					}
				}
				act.mBar.setVisibility(View.GONE);
				break;
			case MSG.ADD_SUCCESS:
				ToastUtil.showLongToast(act, "添加成功");
				// My_Qh listens for this action.addVillage broadcast and reloads its grid of the
				// user's communities.
				Intent intent = new Intent();
				intent.setAction("action.addVillage");
				act.sendBroadcast(intent);
				break;
			case MSG.ADD_FAIL:
				// The text that came with ADD_FAIL is shown as it is.
				String result = (String) msg.obj;
				ToastUtil.showLongToast(act, result);
				break;
			}
		}
	}

	private class MyAdapter extends BaseAdapter {
		private Context context;
		private List<Map<String, Object>> list;

		public MyAdapter(Context context, List<Map<String, Object>> list) {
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
			// Fills each row from the maps built by getData; the image loads asynchronously with
			// the options below.
			View view = LayoutInflater.from(context).inflate(
					R.layout.my_qh_cl_village, null);
			if (view != null) {
				ImageView itemPicIV = (ImageView) view
						.findViewById(R.id.item_img);
				TextView nameTV = (TextView) view.findViewById(R.id.name);
				TextView addressTV = (TextView) view.findViewById(R.id.address);

				nameTV.setText((String) list.get(position).get("name"));
				addressTV.setText((String) list.get(position).get("address"));
				ImageLoader.getInstance().displayImage(
						(String) list.get(position).get("itemPic"), itemPicIV,
						options);
			}

			return view;
		}
	}

	/**
	 * Stub image while loading, default image for an empty URI, error image on failure, memory and
	 * disk caching, and corners rounded with radius 5.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.ic_stub).showImageForEmptyUri(R.drawable.village_default)
			.showImageOnFail(R.drawable.ic_error).cacheInMemory().cacheOnDisc()
			.displayer(new RoundedBitmapDisplayer(5)).build();

	/**
	 * Runs one list request off the main thread and answers with one message to the activity's
	 * handler.
	 */
	private class ThreadCommunityList extends Thread {
		Bundle bundle;
		BaseActivity activity;

		public ThreadCommunityList(BaseActivity activity, Bundle bundle) {
			this.bundle = bundle;
			this.activity = activity;
		}

		@Override
		public void run() {
			super.run();
			// Without a network errHandler is told, and this handler gets -1 as for no data, so
			// page state and the list stay unchanged and the loading ends.
			if (!NetUtil.isNetworkConnected(activity)) {
				Message err = activity.errHandler.obtainMessage();
				activity.errHandler.sendMessage(err);
				activity.handler.sendEmptyMessage(MSG.FAIL);
				return;
			}
			Message msg = activity.handler.obtainMessage();
			// FAIL is the default, so any answer whose msg is not "1", including null, is reported
			// as FAIL with no data.
			msg.what = MSG.FAIL;
			String action = bundle.getString("action");
			String pageNum = bundle.getString("pageNum");
			String pageCount = bundle.getString("pageCount");
			String CityName = bundle.getString("CityName");
			String CommunityName = bundle.getString("CommunityName");

			VillagesData result = ServerAPI.getCommunityList(action, APP.getLoginName(activity), APP.getPassword(activity), pageNum, pageCount, CityName, CommunityName);
			if ("1".equals(result.getMsg())) {
				msg.what = MSG.SUCCESS;
				msg.obj = result;
			}

			activity.handler.sendMessage(msg);

		}
	}
}
