/*
 * Background worker that loads CL_MerchantDetails for the bundle's keyNum via
 * ServerAPI.merchantDetails, using the stored login and password. It posts SUCCESS with the
 * details, or FAIL, to the activity's handler. Without a network connection it only sends an empty
 * message to errHandler and exits.
 */
package com.jalvador.thread;

import android.os.Bundle;
import android.os.Message;

import com.jalvador.shequzhanggui.BaseActivity;
import com.jalvador.shequzhanggui.data.CL_MerchantDetails;
import com.jalvador.shequzhanggui.data.ServerAPI;
import com.jalvador.shequzhangguicontext.APP;
import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.util.NetUtil;

public class ThreadNGLoveMerchantDetails extends Thread {

	BaseActivity activity;
	Bundle bundle;

	public ThreadNGLoveMerchantDetails(BaseActivity activity, Bundle bundle) {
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

		String keyNum = bundle.getString("keyNum"); // （商户id）

		// keyNum is passed as read, so a missing key sends null.
		CL_MerchantDetails result = ServerAPI.merchantDetails(
				APP.getLoginName(activity), APP.getPassword(activity), keyNum);

		if ("1".equals(result.getMsg())) {
			msg.what = MSG.SUCCESS;
			msg.obj = result;
		}

		activity.handler.sendMessage(msg);
	}

}
