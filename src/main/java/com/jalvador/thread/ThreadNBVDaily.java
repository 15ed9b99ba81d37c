/*
 * Background worker that posts a daily registration for the stored login via
 * ServerAPI.dailyRegistration. On success it fetches the first page of the registration list, and
 * the handler gets SUCCESS with that list instead of the registration result. On failure it posts
 * FAIL; without network only errHandler is signalled.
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

public class ThreadNBVDaily extends Thread{

	BaseActivity activity;
	Bundle bundle;

	public ThreadNBVDaily(BaseActivity activity, Bundle bundle) {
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

		WGBasicResult result = ServerAPI.dailyRegistration(APP.getLoginName(activity), APP.getPassword(activity));

		if ("1".equals(result.getMsg())) {
			msg.what = MSG.SUCCESS;
			// The list's msg is not checked, so SUCCESS only means the daily registration itself
			// returned "1".
			msg.obj = ServerAPI.registrationList(APP.getLoginName(activity), APP.getPassword(activity), "1", MSG.PAGECOUNT);
		}

		activity.handler.sendMessage(msg);
	}

}
