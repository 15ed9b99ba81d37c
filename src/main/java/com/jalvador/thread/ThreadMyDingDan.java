/*
 * Worker thread that loads one page of the user's orders for the current community, filtered by
 * OrderType and ShowValue. It passes the MyListData to the handler under MY_DINGDAN, or posts
 * FAIL. With no network it signals errHandler only.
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

public class ThreadMyDingDan extends Thread {

	Bundle bundle;
	BaseActivity c;
	
	public ThreadMyDingDan(BaseActivity c,Bundle bundle) {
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
			String OrderType = bundle.getString("OrderType");
			String ShowValue = bundle.getString("ShowValue");
			String pageNum = bundle.getString("pageNum");
			// The page size is fixed at MSG.PAGECOUNT ("12"), and any pageCount placed in the
			// bundle is ignored, so a caller stepping pageNum gets 12 rows per page.
			String pageCount = MSG.PAGECOUNT;
		
			// The list is fetched through ServerAPI.myYY, with OrderType and ShowValue as the last
			// two arguments.
			MyListData result = ServerAPI.myYY( action, APP.getLoginName(c), APP.getPassword(c),APP.getNowCommunityKeyNum(c),pageNum, pageCount,OrderType,ShowValue);
			
			if ("1".equals(result.getMsg())) {
				// Success is signalled with MY_DINGDAN (4), not SUCCESS, while failure keeps FAIL
				// (-1), so the handler must switch on both.
				msg.what = MSG.MY_DINGDAN;
				msg.obj=result;
			}
			c.handler.sendMessage(msg);
	
	
	}

}
