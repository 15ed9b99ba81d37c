/*
 * Background worker that submits a complaint via ServerAPI.AddComplaint, sending action,
 * CommunityType, remark, name and telNum from the bundle plus the stored login and current
 * community key. The call returns a plain string, which is compared directly with "1". The handler
 * gets SUCCESS or FAIL with no object attached, and without network only errHandler is signalled.
 */
package com.jalvador.thread;

import android.os.Bundle;
import android.os.Message;

import com.jalvador.shequzhanggui.BaseActivity;
import com.jalvador.shequzhanggui.data.ServerAPI;
import com.jalvador.shequzhangguicontext.APP;
import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.util.NetUtil;

public class ThreadProComplain extends Thread {
	BaseActivity activity;
	Bundle bundle;

	public ThreadProComplain(BaseActivity activity, Bundle bundle) {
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
		String CommunityType = bundle.getString("CommunityType");
		// The bundle key here is lowercase "remark", unlike the "Remark" key read by
		// ThreadNBSoftFeedBack.
		String Remark = bundle.getString("remark");
		String name = bundle.getString("name");
		String telNum = bundle.getString("telNum");

		String result = ServerAPI.AddComplaint(action,
				APP.getLoginName(activity), APP.getPassword(activity),
				APP.getNowCommunityKeyNum(activity), CommunityType, Remark,
				name, telNum);

		if ("1".equals(result)) {
			msg.what = MSG.SUCCESS;
		}

		activity.handler.sendMessage(msg);
	}

}
