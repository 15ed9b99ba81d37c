/*
 * Background worker that loads one page of the user's list via ServerAPI.myJF, using action,
 * pageNum and pageCount from the bundle plus the stored login and community key. It reports
 * SUCCESS with the MyListData, or FAIL, to the activity's handler. With no network it only signals
 * errHandler.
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

public class ThreadMyJF extends Thread {
	BaseActivity activity;
	Bundle bundle;

	public ThreadMyJF(BaseActivity activity, Bundle bundle) {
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
		String pageNum = bundle.getString("pageNum");
		String pageCount = bundle.getString("pageCount");
		MyListData data = ServerAPI.myJF(action,
				APP.getLoginName(activity), APP.getPassword(activity),
				APP.getNowCommunityKeyNum(activity), pageNum, pageCount);

		// On success it also calls myMoneyOrScore with the stored login before posting, so that
		// request runs before the message is sent; its return value is not used.
		if ("1".equals(data.getMsg())) {
			msg.what = MSG.SUCCESS;
			ServerAPI.myMoneyOrScore(APP.getLoginName(activity), APP.getPassword(activity));
			msg.obj = data;
		}

		activity.handler.sendMessage(msg);
	}

}
