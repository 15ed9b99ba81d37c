/*
 * Worker thread that joins the user to the community given by the CommunityKeyNum bundle key and
 * reports ADD_SUCCESS or ADD_FAIL to the activity's handler. With no network only errHandler hears
 * about it.
 */
package com.jalvador.thread;

import android.os.Bundle;
import android.os.Message;

import com.jalvador.shequzhanggui.BaseActivity;
import com.jalvador.shequzhanggui.data.ServerAPI;
import com.jalvador.shequzhangguicontext.APP;
import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.util.NetUtil;

public class ThreadAddCommunity extends Thread {

	Bundle bundle;
	BaseActivity c;
	
	public ThreadAddCommunity(BaseActivity c,Bundle bundle) {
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
			msg.what = MSG.ADD_FAIL;
			String action = bundle.getString("action");
			String CommunityKeyNum = bundle.getString("CommunityKeyNum");
			String result = ServerAPI.addCommunity(action, APP.getLoginName(c), APP.getPassword(c), CommunityKeyNum);
			if ("1".equals(result)) {
				msg.what = MSG.ADD_SUCCESS;
			}
			// The server string is attached on both branches, so the handler can also inspect a
			// non-"1" reply; obj may be null if addCommunity returned null.
			msg.obj=result;
			c.handler.sendMessage(msg);
	}

}
