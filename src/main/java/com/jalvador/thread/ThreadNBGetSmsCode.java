/*
 * Background worker that asks ServerAPI.getSmsCode to send a code to the bundle's cellphone. It
 * posts GETSMSCODE_SUCCESS or GETSMSCODE_FAIL to the activity's handler with no object attached.
 * These codes differ from the plain SUCCESS and FAIL used by sibling threads. Without network only
 * errHandler is signalled.
 */
package com.jalvador.thread;

import android.os.Bundle;
import android.os.Message;

import com.jalvador.shequzhanggui.BaseActivity;
import com.jalvador.shequzhanggui.data.ServerAPI;
import com.jalvador.shequzhanggui.data.WGBasicResult;
import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.util.NetUtil;

public class ThreadNBGetSmsCode extends Thread {

	BaseActivity activity;
	Bundle bundle;

	public ThreadNBGetSmsCode(BaseActivity activity, Bundle bundle) {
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
		msg.what = MSG.GETSMSCODE_FAIL;
		String cellphone = bundle.getString("cellphone");

		WGBasicResult result = ServerAPI.getSmsCode(cellphone);

		if ("1".equals(result.getMsg())) {
			msg.what = MSG.GETSMSCODE_SUCCESS;
		}

		activity.handler.sendMessage(msg);
	}

}
