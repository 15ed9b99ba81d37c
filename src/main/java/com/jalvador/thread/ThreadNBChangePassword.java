/*
 * Background worker that submits a password change, sending the stored login name and password
 * together with oldPwd and newPwd from the bundle to ServerAPI.changePassword. The activity's
 * handler receives SUCCESS with the WGBasicResult when msg is "1", else FAIL; without network only
 * errHandler is told. The stored password is not updated in this class.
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

public class ThreadNBChangePassword extends Thread{

	BaseActivity activity;
	Bundle bundle;

	public ThreadNBChangePassword(BaseActivity activity, Bundle bundle) {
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
		String oldPwd = bundle.getString("oldPwd");
		String newPwd = bundle.getString("newPwd");

		WGBasicResult result = ServerAPI.changePassword(APP.getLoginName(activity), APP.getPassword(activity), 
				oldPwd, newPwd);

		if ("1".equals(result.getMsg())) {
			msg.what = MSG.SUCCESS;
			msg.obj = result;
		}

		activity.handler.sendMessage(msg);
	}

}
