/*
 * Background worker that registers a new customer: cellphone, clientPwd, realName, smsCode, sex
 * and BaseCode come from the bundle and go to ServerAPI.customerRegister. The activity's handler
 * gets SUCCESS when msg is "1", otherwise FAIL, and no result object is attached in either case.
 * Without network only errHandler is signalled.
 */
package com.jalvador.thread;

import android.os.Bundle;
import android.os.Message;

import com.jalvador.shequzhanggui.BaseActivity;
import com.jalvador.shequzhanggui.data.ServerAPI;
import com.jalvador.shequzhanggui.data.WGBasicResult;
import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.util.NetUtil;

public class ThreadNBCustomerRegister extends Thread{


	BaseActivity activity;
	Bundle bundle;

	public ThreadNBCustomerRegister(BaseActivity activity, Bundle bundle) {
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
		String cellphone = bundle.getString("cellphone");
		String clientPwd = bundle.getString("clientPwd");
		String realName = bundle.getString("realName");
		String smsCode = bundle.getString("smsCode");
		String BaseCode = bundle.getString("BaseCode");
		String sex = bundle.getString("sex");

		
		// The argument order differs from the read order: sex is passed before BaseCode.
		WGBasicResult result = ServerAPI.customerRegister(cellphone, clientPwd,realName, smsCode, sex,BaseCode);

		if ("1".equals(result.getMsg())) {
			msg.what = MSG.SUCCESS;
		}

		activity.handler.sendMessage(msg);
	}

}
