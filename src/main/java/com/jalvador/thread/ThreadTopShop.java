/*
 * Requests top-shop data with only an action string and the stored credentials on a background
 * thread. On success it posts the TopShopdata object to the activity's handler.
 */
package com.jalvador.thread;

import android.os.Bundle;
import android.os.Message;

import com.jalvador.shequzhanggui.BaseActivity;
import com.jalvador.shequzhanggui.data.ServerAPI;
import com.jalvador.shequzhanggui.data.TopShopdata;
import com.jalvador.shequzhangguicontext.APP;
import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.util.NetUtil;

/**
 * 地址：     com.jalvador.thread
 * 所在项目：  shequzhanggui
 */
public class ThreadTopShop extends Thread {

	BaseActivity activity;
	Bundle bundle;
	
	public ThreadTopShop(BaseActivity activity,Bundle bundle) {
		this.activity =activity;
		this.bundle = bundle;
	}
	
	@Override
	public void run() {
		super.run();
		// Without a network connection no request is made. The error handler gets a bare message
		// and the main handler gets nothing.
		if (!NetUtil.isNetworkConnected(activity)) {
			Message msg2 = activity.errHandler.obtainMessage();
			activity.errHandler.sendMessage(msg2);
		}else{
			Message msg = activity.handler.obtainMessage();
			msg.what = MSG.FAIL;
			String action = bundle.getString("action");
			TopShopdata topShop = ServerAPI.topShop(action, APP.getLoginName(activity), APP.getPassword(activity));
			if("1".equals(topShop.getMsg())){
				msg.what = MSG.SUCCESS;
				msg.obj = topShop;
			}
			activity.handler.sendMessage(msg);
		}
	}

}
