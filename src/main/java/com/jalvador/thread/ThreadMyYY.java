/*
 * Background worker that fetches the first page of the user's list through ServerAPI.myYY for the
 * bundle's action and OrderType in the current community. It posts MY_YY with the MyListData, or
 * FAIL, to the activity's handler. Without network it only signals errHandler.
 */
package com.jalvador.thread;

import android.os.Bundle;
import android.os.Message;

import com.jalvador.shequzhanggui.BaseActivity;
import com.jalvador.shequzhanggui.data.MyListData;
import com.jalvador.shequzhanggui.data.ServerAPI;
import com.jalvador.shequzhangguicontext.APP;
import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.util.NetUtil;

/**
 * 我的预约
 * 
 */
public class ThreadMyYY extends Thread {
	BaseActivity activity;
	Bundle bundle;

	public ThreadMyYY(BaseActivity activity, Bundle bundle) {
		this.bundle = bundle;
		this.activity = activity;
	}

	public void run() {
		// 网络错误
		super.run();
		if (!NetUtil.isNetworkConnected(activity)) {
			Message msg = activity.errHandler.obtainMessage();
			activity.errHandler.sendMessage(msg);
			return;
		}

		Message msg = activity.handler.obtainMessage();
		msg.what = MSG.FAIL;
		String action = bundle.getString("action");
		String OrderType= bundle.getString("OrderType");
		
		// ShowValue is sent empty and the page is fixed at "1" with MSG.PAGECOUNT rows, so any
		// paging keys in the bundle are ignored.
		String ShowValue="";
		String pageNum = "1";
		String pageCount = MSG.PAGECOUNT;
		MyListData data = ServerAPI.myYY(action,
				APP.getLoginName(activity), APP.getPassword(activity),
				APP.getNowCommunityKeyNum(activity), pageNum, pageCount,OrderType,ShowValue);

		if ("1".equals(data.getMsg())) {
			msg.what = MSG.MY_YY;
			msg.obj = data;
		}

		activity.handler.sendMessage(msg);
	}


}
