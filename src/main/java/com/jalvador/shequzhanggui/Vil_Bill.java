/*
 * Shows the billing item types of the current community in a grid. onCreate installs a MsgHandler,
 * wires the header and grid, then starts ThreadBillTypeList. That thread calls
 * ServerAPI.getBillTypeList with the community key and posts MSG.SUCCESS or MSG.FAIL back. On
 * success the handler copies four parallel arrays into the activity, builds a list of maps from
 * them and binds the adapter, whose cells draw icons from assets. Tapping a cell opens
 * Vil_Bill_List with that position's key and name.
 */
package com.jalvador.shequzhanggui;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvador.shequzhanggui.data.ServerAPI;
import com.jalvador.shequzhanggui.data.VillBillData;
import com.jalvador.shequzhangguicontext.APP;
import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.util.NetUtil;
import com.jalvador.util.ToastUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 小区常用服务-》专用收费服务 或 公共收费
 */
public class Vil_Bill extends BaseActivity {
	private GridView mGridView;
	private ProgressBar mBar;
	/**
	 * Four parallel arrays filled together on MSG.SUCCESS; index i in each describes the same bill
	 * type. They stay null until then.
	 */
	private String keyNum[];
	private String billTypeNum[];
	private String billTypeName[];
	private String imgNum[];
	private MyAdapter myAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.vil_bill);
		
		// Assigned before loadData, since the worker thread posts to c.handler.
		handler = new Vil_Bill.MsgHandler(this);
		initBasic();
		loadData();
	}

	/**获取小区收费项目类型接口**/
	private void loadData(){
		Bundle bundle = new Bundle();
		bundle.putString("action", "GetBillTypeList");
		bundle.putString("CommunityKeyNum", APP.getNowCommunityKeyNum(this));
		ThreadBillTypeList threadBillTypeList = new ThreadBillTypeList(this, bundle);
		threadBillTypeList.start();
	}
	
	/**
	 * 初始化
	 */
	private void initBasic() {
		//头文件-----开始-----
		TextView tv_title = (TextView) findViewById(R.id.ct_title);
		tv_title.setText("账单收费");
		
		ImageView iv_back= (ImageView) findViewById(R.id.ct_arrow);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.ct_arrow) {
					finish();
				}
			}
		});
		//头文件-----结束-----
		
		//列表-----开始-----
		mBar = (ProgressBar) findViewById(R.id.m_proBar);
		mGridView = (GridView)findViewById(R.id.m_gridView);
		// Clicks reach here only after the adapter is bound on success, so keyNum and billTypeName
		// are filled; position indexes both arrays directly.
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Bundle bundle = new Bundle();
					bundle.putString("keyNum", keyNum[position]);
					bundle.putString("billTypeName", billTypeName[position]);
					Intent intent = new Intent(Vil_Bill.this, Vil_Bill_List.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
		//列表-----结束-----
	}
	
	/**
	 * Builds one map per keyNum entry with the keys keyNum, imgNum, item_name and item_num. The
	 * loop length comes from keyNum, so the other three arrays must be at least as long. For three
	 * bill types it returns three maps in server order.
	 */
	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < keyNum.length; i++) {
			map = new HashMap<String, Object>();
			map.put("keyNum", keyNum[i]);
			map.put("imgNum", imgNum[i]);
			map.put("item_name", billTypeName[i]);
			map.put("item_num", billTypeNum[i]);
			list.add(map);
		}
		return list;
	}
	
	/**
	 * Backs the grid with the map list; item ids are the positions.
	 */
	private class MyAdapter extends BaseAdapter{
		private List<Map<String,Object>> list;
		private Context c;

		public MyAdapter(Context c,List<Map<String,Object>> list) {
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
			// Inflates a fresh vil_billitem view on every call and does not use convertView.
			View view=LayoutInflater.from(c).inflate(R.layout.vil_billitem, null);
			if(view!=null){
				ImageView itemImg = (ImageView) view.findViewById(R.id.item_img);
				TextView itemName = (TextView) view.findViewById(R.id.item_name);
				itemName.setText((String)list.get(position).get("item_name"));
				// The icon path inside assets is village/ plus the item's imgNum plus .png; for
				// example, imgNum 3 gives village/3.png.
				itemImg.setImageBitmap(getImageFromAssetsFile("village/"+(String)list.get(position).get("imgNum")+".png"));
			}
			return view;
		}
	}
	
	/**
	 * 获取本地资源图片
	 */
	private Bitmap  getImageFromAssetsFile(String fileName){
	    Bitmap image = null;
	    AssetManager am = getResources().getAssets();
	    try{
            InputStream is = am.open("cl_none.png");
            image = BitmapFactory.decodeStream(is);
            is.close();
	    	is = am.open(fileName);
	        image = BitmapFactory.decodeStream(is);
	        is.close();
	    }catch (IOException e){
	    	e.printStackTrace();
	    }
	    return image;
	}

	/**
	 * 获取返回值
	 */
	private static class MsgHandler extends Handler {
		Vil_Bill act;

		public MsgHandler(Vil_Bill act) {
			this.act = act;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			//收费类型数据
			VillBillData result = (VillBillData) msg.obj;
			switch (msg.what) {
			case MSG.FAIL:
				act.mBar.setVisibility(View.GONE);
				ToastUtil.showLongToast(act, "当前没有数据！");
				break;
			case MSG.SUCCESS:
				// Replaces all four arrays and rebuilds the adapter from them, then swaps the
				// progress bar for the grid.
				act.keyNum = result.getkeyNum();
				act.billTypeNum = result.getbillTypeNum();
				act.billTypeName = result.getbillTypeName();
				act.imgNum = result.getimgNum();
				act. myAdapter = act. new MyAdapter(act,act.getData());
				act.mGridView.setAdapter(act.myAdapter);
				act.mGridView.setVisibility(View.VISIBLE);
				act.mBar.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 账单收费项目
	 */
	public class ThreadBillTypeList extends Thread {
		Bundle bundle;
		BaseActivity c;
		public ThreadBillTypeList(BaseActivity c,Bundle bundle) {
			this.bundle = bundle;
			this.c = c;
		}

		@Override
		public void run() {
			super.run();
			// Without a network errHandler is notified, and -1 hides the spinner here.
			if (!NetUtil.isNetworkConnected(c)) {
				Message err = c.errHandler.obtainMessage();
				c.errHandler.sendMessage(err);
				c.handler.sendEmptyMessage(MSG.FAIL);
			} else {
				//联网取回数据
				Message msg = c.handler.obtainMessage();
				// Defaults to failure, so only a msg value of exactly "1" reports success; the
				// result is attached in both cases.
				msg.what = MSG.FAIL; // message id,取回数据的失败
				String action = bundle.getString("action");
				/**接口 参数--------------------------------/**/
				String CommunityKeyNum = bundle.getString("CommunityKeyNum");
				/**方法--------------------------------/**/
				VillBillData result = ServerAPI.getBillTypeList(action, CommunityKeyNum);
				//检查取回数据的状态
				if ("1".equals(result.getMsg())) {
					msg.what = MSG.SUCCESS; // success-取回数据成功
				}
				msg.obj = result;
				c.handler.sendMessage(msg);
			}
		}
	}
	
}
