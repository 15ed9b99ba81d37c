/*
 * Worker thread that asks the server to record a call to CalledNum and reports back to the
 * activity's handler: CART_ADDCALLLOG when ServerAPI.addCallLog returns "1", CART_NOCALLLOG for
 * any other reply, including null. With no network it posts an empty message to errHandler and
 * sends nothing to handler.
 */
package com.jalvador.thread;

import android.os.Bundle;
import android.os.Message;

import com.jalvador.shequzhanggui.BaseActivity;
import com.jalvador.shequzhanggui.data.ServerAPI;
import com.jalvador.shequzhangguicontext.APP;
import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.util.NetUtil;

public class ThreadAddCallLog extends Thread {

	Bundle bundle;
	BaseActivity c;
	
	public ThreadAddCallLog(BaseActivity c,Bundle bundle) {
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
			msg.what = MSG.CART_NOCALLLOG;
			String action = bundle.getString("action");
			String CalledNum = bundle.getString("CalledNum");
			// The login name and password are read from APP when run() executes, not when the
			// thread is built.
			String result = ServerAPI.addCallLog(action, APP.getLoginName(c), APP.getPassword(c), CalledNum);
			if ("1".equals(result)) {
				msg.what = MSG.CART_ADDCALLLOG;
			}
			c.handler.sendMessage(msg);
	}

}
