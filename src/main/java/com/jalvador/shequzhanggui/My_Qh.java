/*
 * Shows the user's saved communities as a grid, marks the current one, and lets the user switch
 * to, delete or add a community. loadData starts ThreadNGChooseVillage; MsgHandler fills the
 * parallel arrays on MY_CHOOSEVILLAGE, rebuilds MyAdapter and always puts the add tile in the last
 * cell. Adding goes through a popup to My_QH_CityList, and the action.addVillage broadcast sent
 * after a successful add triggers another loadData through the registered receiver. Deletes run on
 * ThreadDeleteCommunity and reload the grid on DELETE_YES.
 */
package com.jalvador.shequzhanggui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.jalvador.shequzhanggui.data.VillagesData;
import com.jalvador.shequzhangguicontext.APP;
import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.thread.ThreadDeleteCommunity;
import com.jalvador.thread.ThreadNGChooseVillage;
import com.jalvador.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class My_Qh extends BaseActivity implements View.OnClickListener{
	private ImageView iv_back;//返回键
	
	private ProgressBar mBar;
	private GridView mGridView;
	private MyAdapter myAdapter;
	
	//赋值给dialog
	private String[] keyNumD;
	/**
	 * Parallel arrays from the last MY_CHOOSEVILLAGE answer, indexed by grid position. keyNumD is
	 * the key sent for deletion; orgKeyNum, communityKeyNum and the others are stored as the
	 * current community on selection.
	 */
	private String[] orgKeyNum;
	private String[] communityKeyNum;
	private String[] communityName;
	private String[] communityAddress;
	private String[] communityGPS;
	private String[] pic;
	private String[] allPathText;
	
	//添加用
	My_Qh_PopupWindow menuWindow; 
	
	/** 初始化 **/
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_qh);
		handler=new MsgHandler(this);
		
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("action.addVillage");
		// Registered here and unregistered in onDestroy, so an add triggers a reload only while
		// this activity exists.
		registerReceiver(mRefreshBroadcastReceiver, intentFilter);
		initBasic();
		loadData();
	};
	
	private BroadcastReceiver mRefreshBroadcastReceiver=new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action=intent.getAction();
			if (action.equals("action.addVillage"))
			{
				reFreshList();
			}
		}
	};
	
	private void reFreshList(){
		loadData();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(mRefreshBroadcastReceiver);
	}

	/**
	 * The same call serves the first load, the add broadcast and a successful delete, and each
	 * time the whole grid is replaced.
	 */
	private void loadData(){
		Bundle bundle = new Bundle();
		ThreadNGChooseVillage threadNGChooseVillage = new ThreadNGChooseVillage(My_Qh.this,bundle);
		threadNGChooseVillage.start();
	}
	
	private void initBasic() {
		TextView t = (TextView) findViewById(R.id.ct_title);
		t.setText("小区切换");
		iv_back = (ImageView) findViewById(R.id.ct_arrow);
		iv_back.setOnClickListener(this);
		
		mBar = (ProgressBar) findViewById(R.id.m_proBar);
		mGridView = (GridView) findViewById(R.id.gridView1);
	}
	
	// gridview 数据，最后一项为添加按钮
	private List<Map<String, Object>> getAdapterData() {
		// Position i holds community i, so grid positions index the arrays directly. With 3
		// communities the list has 4 entries and position 3 is the add tile; with no data it holds
		// only the empty add entry.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map;
		map = new HashMap<String, Object>();
		if (communityName != null) {
			for (int i = 0; i < communityName.length; i++) {
				map = new HashMap<String, Object>();
				map.put("communityName", communityName[i]);
				map.put("pic", pic[i]);
				list.add(map);
			}
		}
		map = new HashMap<String, Object>();
		list.add(map);
		return list;
	}
	@Override
	public void onClick(View v) {
		// The add tile's image has the id mvil_img and this activity as its listener. Community
		// images share that id but get their own listeners, so only the add tile reaches the
		// second branch.
		if (v.getId() == R.id.ct_arrow) {
			My_Qh.this.finish();
		} else if (v.getId() == R.id.mvil_img) {
			// add village click to add
			menuWindow = new My_Qh_PopupWindow(My_Qh.this, itemsOnClick);
			menuWindow.showAtLocation((View) My_Qh.this.findViewById(R.id.my_qh), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);// 设置类型、位置
		}
	}

	// 为弹出窗口实现监听类
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			// The btn_take_photo id opens the city list to pick a community; btn_pick_photo only
			// shows a not-implemented toast.
			case R.id.btn_take_photo:
				startActivity(new Intent(My_Qh.this, My_QH_CityList.class));
				break;
			case R.id.btn_pick_photo:
				ToastUtil.showShortToast(My_Qh.this, "该功能暂未实现");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Created in onCreate on the main thread, so it can update the activity's views through act.
	 */
	private static class MsgHandler extends Handler{
		My_Qh act;
		public MsgHandler(My_Qh act){
			this.act = act;
		}
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG.MY_CHOOSEVILLAGE:
				VillagesData villagesData = (VillagesData) msg.obj;
				act.keyNumD = villagesData.getkeyNumD();
				act.orgKeyNum = villagesData.getorgKeyNum();
				act.communityKeyNum = villagesData.getcommunityKeyNum();
				act.communityName = villagesData.getcommunityName();
				act.communityAddress = villagesData.getcommunityAddress();
				act.communityGPS = villagesData.getgPS();
				act.pic = villagesData.getpic();
				act.allPathText = villagesData.getallPathText();
				
				// Rebuilding the adapter also redraws the highlight on the current community.
				act.myAdapter = act.new MyAdapter(act,act.getAdapterData());
				act.mGridView.setAdapter(act.myAdapter);
				act.mBar.setVisibility(View.GONE);
				act.mGridView.setVisibility(View.VISIBLE);
				break;
			// The grid is rebuilt even on failure so the add button stays reachable. Villages from
			// an earlier successful load are dropped, so only the add button shows.
			case MSG.FAIL://没数据或获取失败
				act.communityName = null;
				act.myAdapter = act.new MyAdapter(act,act.getAdapterData());
				act.mGridView.setAdapter(act.myAdapter);
				act.mBar.setVisibility(View.GONE);
				act.mGridView.setVisibility(View.VISIBLE);
				ToastUtil.showLongToast(act, "获取小区数据失败或没有小区");
				break;
			case MSG.DELETE_NO:
				ToastUtil.showShortToast(act, "删除失败！");
				break;
			case MSG.DELETE_YES:
				// Reloading after a delete drops the removed community from the arrays and the
				// grid together.
				act.loadData();
				ToastUtil.showShortToast(act, "删除成功！");
				break;
			}
		}
	}

	public class MyAdapter extends BaseAdapter {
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
		public Map<String, Object> getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int itemInt, View contentView, ViewGroup group) {
			// A new cell is inflated for every position. The add tile is chosen by position alone,
			// so it is always the last cell.
			View view = LayoutInflater.from(context).inflate(
					R.layout.my_qh_mlist, null);
			// 最后一项为添加小区按钮
			if (itemInt == list.size() - 1) {
				ImageView maddVillage = (ImageView) view.findViewById(R.id.mvil_img);
				TextView mvilName = (TextView) view.findViewById(R.id.mvil_name);
				mvilName.setText("");
				maddVillage.setImageResource(R.drawable.addvillage);
				maddVillage.setOnClickListener(My_Qh.this);
			}
			else if (view != null) {
				ImageView mvilImg = (ImageView) view.findViewById(R.id.mvil_img);
				TextView mvilName = (TextView) view.findViewById(R.id.mvil_name);
				
				// The current community is found by comparing its stored name with this cell's
				// name; nothing else is compared.
				if(APP.getNowVillageName(My_Qh.this).equals((String) list.get(itemInt).get("communityName"))){
					mvilImg.setBackgroundColor(My_Qh.this.getResources().getColor(R.color.button_text1));
					mvilName.setTextColor(My_Qh.this.getResources().getColor(R.color.blue));
				}
				
				mvilImg.setOnLongClickListener(new View.OnLongClickListener(){
					@Override
					public boolean onLongClick(View v)
					{
						// Asks before deleting. The key at the same index in keyNumD goes to
						// ThreadDeleteCommunity, and DELETE_YES or DELETE_NO comes back to
						// MsgHandler.
						new AlertDialog.Builder(My_Qh.this)
								.setTitle("提示")
								.setMessage("确定要删除"+communityName[itemInt]+"吗？")
								.setPositiveButton("确定", new DialogInterface.OnClickListener(){
									@Override
									public void onClick(DialogInterface dialog, int which){
										Bundle bundle = new Bundle();
										bundle.putString("action", "DeleteMyCommunity");
										bundle.putString("keyNum", keyNumD[itemInt]);
										
										ThreadDeleteCommunity thread = new ThreadDeleteCommunity(My_Qh.this,bundle);
										thread.start();
									}
								})
								.setNegativeButton("取消", null)
								.show();
						
						// Returning true consumes the long press, so the plain click listener does
						// not also switch community.
						return true;
					}
				});
				mvilImg.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v){
						// Saves every field of the picked community as current, broadcasts
						// action.refreshVillage, then rebuilds the adapter so the highlight moves
						// to this cell.
						APP.setNowVillageName(My_Qh.this,My_Qh.this.communityName[itemInt]);
						APP.setNowVillageGPS(My_Qh.this,My_Qh.this.communityGPS[itemInt]);
						APP.setNowOrgKeyNum(My_Qh.this, My_Qh.this.orgKeyNum[itemInt]);
						APP.setNowCommunityKeyNum(My_Qh.this, My_Qh.this.communityKeyNum[itemInt]);
						APP.setNowallPathText(My_Qh.this, My_Qh.this.allPathText[itemInt]);
						
						Intent intent = new Intent();
						intent.setAction("action.refreshVillage");
						sendBroadcast(intent);
						
						MyAdapter newAdapter = new MyAdapter(My_Qh.this,My_Qh.this.getAdapterData());
						My_Qh.this.mGridView.setAdapter(newAdapter);
					}
				});
				mvilName.setText((String) list.get(itemInt).get("communityName"));
				ImageLoader.getInstance().displayImage(
						(String) list.get(itemInt).get("pic"), mvilImg,
						options);
			}
			return view;
		}
	}

	/**
	 * Same display options as the village list: stub, empty and error images, memory and disk
	 * caching, and corners rounded with radius 5.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.ic_stub)
			.showImageForEmptyUri(R.drawable.village_default)
			.showImageOnFail(R.drawable.ic_error).cacheInMemory().cacheOnDisc()
			.displayer(new RoundedBitmapDisplayer(5)).build();

}
