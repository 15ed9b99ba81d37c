/*
 * Background worker that fetches the first page of the user's list for the bundle's action through
 * ServerAPI.myHJ, using the stored login and current community key. Without a network connection
 * it sends an empty message to errHandler and stops. Otherwise the activity's handler gets one
 * message: MY_HJ with the MyListData when msg is "1", or FAIL.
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
 * 我的活动
 * 
 */
public class ThreadMyHJ extends Thread {
	BaseActivity activity;
	Bundle bundle;

	public ThreadMyHJ(BaseActivity activity, Bundle bundle) {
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

		// The page is fixed at "1" with MSG.PAGECOUNT rows, so only the bundle's "action" key is
		// read.
		String pageNum = "1";
		String pageCount = MSG.PAGECOUNT;
		MyListData data = ServerAPI.myHJ(action,
				APP.getLoginName(activity), APP.getPassword(activity),
				APP.getNowCommunityKeyNum(activity), pageNum, pageCount);

		if ("1".equals(data.getMsg())) {
			msg.what = MSG.MY_HJ;
			msg.obj = data;
		}

		activity.handler.sendMessage(msg);
	}

}
