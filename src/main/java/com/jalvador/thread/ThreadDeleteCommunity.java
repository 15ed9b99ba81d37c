/*
 * Worker thread that removes the community identified by keyNum for the logged-in user. It posts
 * DELETE_YES when ServerAPI.deleteCommunity returns "1", and DELETE_NO otherwise. With no network
 * only errHandler receives a message.
 */
package com.jalvador.thread;

import android.os.Bundle;
import android.os.Message;

import com.jalvador.shequzhanggui.BaseActivity;
import com.jalvador.shequzhanggui.data.ServerAPI;
import com.jalvador.shequzhangguicontext.APP;
import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.util.NetUtil;

public class ThreadDeleteCommunity extends Thread {

	Bundle bundle;
	BaseActivity c;
	
	public ThreadDeleteCommunity(BaseActivity c,Bundle bundle) {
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
			msg.what = MSG.DELETE_NO;
			String action = bundle.getString("action");
			String keyNum = bundle.getString("keyNum");
			String result = ServerAPI.deleteCommunity(action, APP.getLoginName(c), APP.getPassword(c), keyNum);
			if ("1".equals(result)) {
				msg.what = MSG.DELETE_YES;
			}
			c.handler.sendMessage(msg);
	}

}
