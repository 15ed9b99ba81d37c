/*
 * Background worker that calls ServerAPI.enterBasic for the Android platform and reports SUCCESS1
 * with the WGBasicResult, or FAIL1, to the activity's handler.
 */
package com.jalvador.thread;

import android.os.Bundle;
import android.os.Message;

import com.jalvador.shequzhanggui.BaseActivity;
import com.jalvador.shequzhanggui.Splash;
import com.jalvador.shequzhanggui.data.ServerAPI;
import com.jalvador.shequzhanggui.data.WGBasicResult;
import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.util.NetUtil;

public class ThreadNBEnterBasic extends Thread {

	BaseActivity activity;
	Bundle bundle;

	public ThreadNBEnterBasic(BaseActivity activity, Bundle bundle) {
		this.bundle = bundle;
		this.activity = activity;
	}

	public void run() {
		super.run();
		// 网络错误
		if (!NetUtil.isNetworkConnected(activity)) {
			Message msg = activity.errHandler.obtainMessage();
			activity.errHandler.sendMessage(msg);
			// Without a network it also finishes the Splash activity through its static instance,
			// which must already be set when this thread runs.
			Splash.instance.finish();
			return;
		}
		Message msg = activity.handler.obtainMessage();
		msg.what = MSG.FAIL1;
		WGBasicResult result=ServerAPI.enterBasic(MSG.ANDROID_PLAT);
		if ("1".equals(result.getMsg())) {
			msg.what = MSG.SUCCESS1;
			msg.obj=result;
		}

		activity.handler.sendMessage(msg);
	}

}
