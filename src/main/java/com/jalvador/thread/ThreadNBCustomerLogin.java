/*
 * Background worker that logs in with loginName and loginPwd from the bundle, also sending the
 * push user and channel IDs held by APP. On success it stores the returned head picture value in
 * APP, refreshes money or score, and posts SUCCESS with the WGBasicResult; otherwise it posts
 * FAIL. Without network only errHandler is signalled.
 */
package com.jalvador.thread;

import android.os.Bundle;
import android.os.Environment;
import android.os.Message;

import com.jalvador.shequzhanggui.BaseActivity;
import com.jalvador.shequzhanggui.data.ServerAPI;
import com.jalvador.shequzhanggui.data.WGBasicResult;
import com.jalvador.shequzhangguicontext.APP;
import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.tool.ImageDeal;
import com.jalvador.util.NetUtil;

public class ThreadNBCustomerLogin extends Thread {

	BaseActivity activity;
	Bundle bundle;

	public ThreadNBCustomerLogin(BaseActivity activity, Bundle bundle) {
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
		String loginName = bundle.getString("loginName");
		String loginPwd = bundle.getString("loginPwd");

		WGBasicResult result = ServerAPI.customerLogin(loginName, loginPwd,
				"3", APP.getBaiduPushUserID(activity),
				APP.getBaiduPushChannelID(activity));

		// The order matters: the head picture is stored first so the check below reads the new
		// value, then myMoneyOrScore runs with the bundle's credentials, and only then is SUCCESS
		// posted.
		if ("1".equals(result.getMsg())) {
			msg.what = MSG.SUCCESS;
			APP.setMyHeadPic(result.getheadPic());
			// Skipped when the stored value is empty; otherwise ImageDeal.loadImg gets it with
			// headPic.png under the WGCommunity folder of external storage as the target path.
			if(!"".equals(APP.getMyHeadPic()))
				ImageDeal.loadImg(APP.getMyHeadPic(),Environment.getExternalStorageDirectory().getPath()+"/WGCommunity/headPic.png");
			ServerAPI.myMoneyOrScore(loginName, loginPwd);
			msg.obj = result;
		}

		activity.handler.sendMessage(msg);
	}

}
