/*
 * Worker thread that posts a help request with a remark for the user's current community and
 * reports SUCCESS or FAIL to the activity's handler. When offline it posts to errHandler only.
 */
package com.jalvador.thread;

import android.os.Bundle;
import android.os.Message;

import com.jalvador.shequzhanggui.BaseActivity;
import com.jalvador.shequzhanggui.data.ServerAPI;
import com.jalvador.shequzhangguicontext.APP;
import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.util.NetUtil;

public class ThreadAddHelp extends Thread {

	Bundle bundle;
	BaseActivity c;

	public ThreadAddHelp(BaseActivity c, Bundle bundle) {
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
		msg.what = MSG.FAIL;

		String action = bundle.getString("action");
		// This thread reads the key as lowercase "remark", unlike ThreadAddPost's "Remark". A
		// caller using the other spelling gets null from Bundle.getString.
		String Remark = bundle.getString("remark");
		// The community comes from APP.getNowCommunityKeyNum, not from the bundle, so the request
		// targets whichever community is current when the thread runs.
		String result = ServerAPI.addHelp(action, APP.getLoginName(c),
				APP.getPassword(c), APP.getNowCommunityKeyNum(c), Remark);

		if ("1".equals(result)) {
			msg.what = MSG.SUCCESS;
		}
		c.handler.sendMessage(msg);
	}

}
