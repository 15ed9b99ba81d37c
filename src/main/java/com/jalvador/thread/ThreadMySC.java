/*
 * Background worker that requests one page of the user's list through ServerAPI.mySC, passing
 * action, pageNum, pageCount and LikeType from the bundle along with the stored login. Unlike its
 * siblings it sends no community key. The handler gets SUCCESS with the MyListData when msg is
 * "1", otherwise FAIL; with no network only errHandler is signalled.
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

public class ThreadMySC extends Thread {
	BaseActivity activity;
	Bundle bundle;

	public ThreadMySC(BaseActivity activity, Bundle bundle) {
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
		String LikeType=bundle.getString("LikeType");
		MyListData data = ServerAPI.mySC(action,
				APP.getLoginName(activity), APP.getPassword(activity),
				pageNum, pageCount,LikeType);

		if ("1".equals(data.getMsg())) {
			msg.what = MSG.SUCCESS;
			msg.obj = data;
		}

		activity.handler.sendMessage(msg);
	}

}
