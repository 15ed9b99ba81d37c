/*
 * Background worker that fetches VillagesData for the stored login and password through
 * ServerAPI.chooseVillage. It posts MY_CHOOSEVILLAGE with the data, or FAIL, to the activity's
 * handler. The bundle is not read. Without network only errHandler is signalled.
 */
package com.jalvador.thread;

import android.os.Bundle;
import android.os.Message;

import com.jalvador.shequzhanggui.BaseActivity;
import com.jalvador.shequzhanggui.data.ServerAPI;
import com.jalvador.shequzhanggui.data.VillagesData;
import com.jalvador.shequzhangguicontext.APP;
import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.util.NetUtil;

public class ThreadNGChooseVillage extends Thread {

	BaseActivity activity;
	Bundle bundle;

	public ThreadNGChooseVillage(BaseActivity activity, Bundle bundle) {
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
		String loginName = APP.getLoginName(activity);
		String loginPwd = APP.getPassword(activity);

		VillagesData data = ServerAPI.chooseVillage(loginName, loginPwd);

		// Any msg other than "1", including null, leaves the FAIL code set earlier.
		if ("1".equals(data.getMsg())) {
			msg.what = MSG.MY_CHOOSEVILLAGE;
			msg.obj = data;
		}

		activity.handler.sendMessage(msg);
	}

}
