/*
 * Background worker that sends the bundle's Remark as feedback through ServerAPI.softFeedBack,
 * together with the app's version name, the Android platform code and the stored login name. The
 * handler receives SUCCESS or FAIL with no object attached; without network only errHandler is
 * signalled.
 */
package com.jalvador.thread;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;

import com.jalvador.shequzhanggui.BaseActivity;
import com.jalvador.shequzhanggui.data.ServerAPI;
import com.jalvador.shequzhanggui.data.WGBasicResult;
import com.jalvador.shequzhangguicontext.APP;
import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.util.NetUtil;

public class ThreadNBSoftFeedBack extends Thread{

	BaseActivity activity;
	Bundle bundle;

	public ThreadNBSoftFeedBack(BaseActivity activity, Bundle bundle) {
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
		String Remark = bundle.getString("Remark");
		String plat = MSG.ANDROID_PLAT;
		// version starts empty, so if the package lookup throws, the stack trace is printed and
		// the feedback is still sent with an empty version.
		String version = "";
		try {
			PackageManager packageManager = activity.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
			version = packInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		WGBasicResult result = ServerAPI.softFeedBack(version, plat, Remark, APP.getLoginName(activity));

		if ("1".equals(result.getMsg())) {
			msg.what = MSG.SUCCESS;
		}

		activity.handler.sendMessage(msg);
	}

}
