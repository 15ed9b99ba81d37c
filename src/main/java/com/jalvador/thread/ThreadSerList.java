/*
 * Fetches one page of the service list on a background thread and hands the returned SerListData
 * back to the activity's handler. Paging values and keyNum come from the Bundle as strings, and
 * credentials come from APP.
 */
package com.jalvador.thread;

import android.os.Bundle;
import android.os.Message;

import com.jalvador.shequzhanggui.BaseActivity;
import com.jalvador.shequzhanggui.data.SerListData;
import com.jalvador.shequzhanggui.data.ServerAPI;
import com.jalvador.shequzhangguicontext.APP;
import com.jalvador.util.NetUtil;

/**
 * 地址：     com.jalvador.thread
 * 所在项目：  shequzhanggui
 * 功能：     获取服务列表
 */
public class ThreadSerList extends Thread {

	BaseActivity activity;
	Bundle bundle;
	
	public ThreadSerList(BaseActivity activity,Bundle bundle) {
		this.activity = activity;
		this.bundle = bundle;
	}
	
	@Override
	public void run() {
		super.run();
		if (!NetUtil.isNetworkConnected(activity)) {
			Message msg2 = activity.errHandler.obtainMessage();
			activity.errHandler.sendMessage(msg2);
		}else{
			Message msg = activity.handler.obtainMessage();
			// Literal codes are used here: 2 means failure and 1 means success, and msg.obj is
			// filled only on success.
			msg.what = 2;
			String action = bundle.getString("action");
			String keyNum = bundle.getString("keyNum");
			String pageNum = bundle.getString("pageNum");
			String pageCount = bundle.getString("pageCount");
			SerListData serList = ServerAPI.serList(action, APP.getLoginName(activity),APP.getPassword(activity), pageNum, pageCount, keyNum);
			if("1".equals(serList.getMsg())){
				msg.what =1;
				msg.obj = serList;
			}
			activity.handler.sendMessage(msg);
		}
	}

}
