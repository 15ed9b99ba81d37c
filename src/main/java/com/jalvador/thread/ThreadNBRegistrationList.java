/*
 * Background worker that loads the first page (MSG.PAGECOUNT rows) of the registration list for
 * the stored login via ServerAPI.registrationList. The handler receives SUCCESS1 with the
 * WGBasicResult, or FAIL1. The bundle is not read. Without network only errHandler is signalled.
 */
package com.jalvador.thread;

import android.os.Bundle;
import android.os.Message;

import com.jalvador.shequzhanggui.BaseActivity;
import com.jalvador.shequzhanggui.data.ServerAPI;
import com.jalvador.shequzhanggui.data.WGBasicResult;
import com.jalvador.shequzhangguicontext.APP;
import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.util.NetUtil;

public class ThreadNBRegistrationList extends Thread {

	BaseActivity activity;
	Bundle bundle;

	public ThreadNBRegistrationList(BaseActivity activity, Bundle bundle) {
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
		msg.what = MSG.FAIL1;

		String pageNum="1";
		WGBasicResult result = ServerAPI
				.registrationList(APP.getLoginName(activity),APP.getPassword(activity),pageNum,MSG.PAGECOUNT);

		if ("1".equals(result.getMsg())) {
			msg.what = MSG.SUCCESS1;
			msg.obj = result;
		}

		activity.handler.sendMessage(msg);
	}
}
