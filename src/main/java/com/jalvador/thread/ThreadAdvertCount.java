/*
 * Worker thread that sends the server a count for the advert named by AdvertKeyNum and reports
 * VIL_ACSUCCESS or VIL_ACFAIL to the activity's handler. It skips the request and signals
 * errHandler when there is no network.
 */
package com.jalvador.thread;

import android.os.Bundle;
import android.os.Message;

import com.jalvador.shequzhanggui.BaseActivity;
import com.jalvador.shequzhanggui.data.ServerAPI;
import com.jalvador.shequzhangguicontext.APP;
import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.util.NetUtil;

public class ThreadAdvertCount extends Thread {

	Bundle bundle;
	BaseActivity c;
	
	public ThreadAdvertCount(BaseActivity c,Bundle bundle) {
		this.bundle = bundle;
		this.c = c;
	}
	

	@Override
	public void run() {
		super.run();
			if (!NetUtil.isNetworkConnected(c)) {
				Message err = c.errHandler.obtainMessage();
				c.errHandler.sendMessage(err);
				return;
			}
			Message msg = c.handler.obtainMessage();
			msg.what = MSG.VIL_ACFAIL;
			String action = bundle.getString("action");
			String AdvertKeyNum = bundle.getString("AdvertKeyNum");
			String result = ServerAPI.getAdvertCount(action, APP.getLoginName(c), APP.getPassword(c), AdvertKeyNum);
			// obj is set only on success, so for a success it always holds the string "1". A
			// failure message carries no obj.
			if ("1".equals(result)) {
				msg.what = MSG.VIL_ACSUCCESS;
				msg.obj = result;
			}
			c.handler.sendMessage(msg);
	}

}
