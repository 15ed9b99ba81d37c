/*
 * Worker thread that fetches one page of MyListData for the order OrderKeyNum in the current
 * community. It posts SUCCESS with the data or FAIL to the handler.
 */
package com.jalvador.thread;

import android.os.Bundle;
import android.os.Message;

import com.jalvador.shequzhanggui.BaseActivity;
import com.jalvador.shequzhanggui.data.MyListData;
import com.jalvador.shequzhanggui.data.ServerAPI;
import com.jalvador.shequzhangguicontext.APP;
import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.util.NetUtil;

public class ThreadMyDD_P extends Thread {

	Bundle bundle;
	BaseActivity c;

	public ThreadMyDD_P(BaseActivity c, Bundle bundle) {
		this.bundle = bundle;
		this.c = c;
	}

	@Override
	public void run() {
		super.run();

		if (!NetUtil.isNetworkConnected(c)) {
			Message err = c.errHandler.obtainMessage();
			c.errHandler.sendMessage(err);
			// Like ThreadIntList, the offline path also posts FAIL to the main handler, so both
			// handlers see the failure.
			c.handler.sendEmptyMessage(MSG.FAIL);
			return;
		}
		Message msg = c.handler.obtainMessage();
		msg.what = MSG.FAIL;

		String action = bundle.getString("action");
		String OrderKeyNum = bundle.getString("OrderKeyNum");

		String pageNum = bundle.getString("pageNum");
		String pageCount = bundle.getString("pageCount");

		// OrderKeyNum is passed last, after pageNum and pageCount, even though it is read from the
		// bundle first.
		MyListData result = ServerAPI.myDD_P(action, APP.getLoginName(c),
				APP.getPassword(c), APP.getNowCommunityKeyNum(c), pageNum,
				pageCount, OrderKeyNum);

		if ("1".equals(result.getMsg())) {
			msg.what = MSG.SUCCESS;
			msg.obj = result;
		}

		c.handler.sendMessage(msg);

	}

}
