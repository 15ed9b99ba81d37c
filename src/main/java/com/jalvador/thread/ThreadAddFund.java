/*
 * Worker thread that submits a fund transaction built from the TranType, FundSum and OrderKeyNum
 * bundle values. It posts SUCCESS with the WGBasicResult when the result's msg is "1", and FAIL
 * otherwise. Offline, only errHandler gets a message.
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

public class ThreadAddFund extends Thread {

	Bundle bundle;
	BaseActivity c;
	
	public ThreadAddFund(BaseActivity c,Bundle bundle) {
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
			String TranType = bundle.getString("TranType");
			String FundSum = bundle.getString("FundSum");
			String OrderKeyNum = bundle.getString("OrderKeyNum");
			
			WGBasicResult result = ServerAPI.addFund(action, APP.getLoginName(c), APP.getPassword(c), TranType, FundSum, OrderKeyNum);
			
			// result is dereferenced here, so ServerAPI.addFund has to return an object even when
			// it fails. On failure msg.obj stays unset and the handler gets only FAIL.
			if ("1".equals(result.getMsg())) {
				msg.what = MSG.SUCCESS;
				msg.obj=result;
			}
			c.handler.sendMessage(msg);
	
	
	}

}
