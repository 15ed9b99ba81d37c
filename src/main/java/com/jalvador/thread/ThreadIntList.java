/*
 * Worker thread that fetches one page of the VilIntData list for the current community. It posts
 * SUCCESS with the data when msg is "1", and FAIL otherwise.
 */
package com.jalvador.thread;

import android.os.Bundle;
import android.os.Message;

import com.jalvador.shequzhanggui.BaseActivity;
import com.jalvador.shequzhanggui.data.ServerAPI;
import com.jalvador.shequzhanggui.data.VilIntData;
import com.jalvador.shequzhangguicontext.APP;
import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.util.NetUtil;

public class ThreadIntList extends Thread {

	Bundle bundle;
	BaseActivity c;
	
	public ThreadIntList(BaseActivity c,Bundle bundle) {
		this.bundle = bundle;
		this.c = c;
	}
	

	@Override
	public void run() {
		super.run();
	
			if (!NetUtil.isNetworkConnected(c)) {
				Message err = c.errHandler.obtainMessage();
				c.errHandler.sendMessage(err);
				// Unlike most threads here, the offline path also sends FAIL to the main handler,
				// so that handler runs its failure branch as well as errHandler firing.
				c.handler.sendEmptyMessage(MSG.FAIL);
				return;
			}
			Message msg = c.handler.obtainMessage();
			msg.what = MSG.FAIL;
			
			String action = bundle.getString("action");
			String pageNum = bundle.getString("pageNum");
			String pageCount = bundle.getString("pageCount");
			VilIntData result = ServerAPI.vilIntList(action, APP.getLoginName(c), APP.getPassword(c), APP.getNowCommunityKeyNum(c), pageNum, pageCount);
			// The result is dereferenced, so vilIntList must not return null. On failure obj is
			// left unset.
			if ("1".equals(result.getMsg())) {
				msg.what = MSG.SUCCESS;
				msg.obj=result;
			}
			c.handler.sendMessage(msg);
	
	
	}

}
