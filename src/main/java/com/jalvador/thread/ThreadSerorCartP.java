/*
 * Sends one keyNum from the Bundle, with the stored login name and password, to
 * ServerAPI.serorcartP on a background thread. It then posts the returned SerListData to the
 * activity's handler.
 */
package com.jalvador.thread;

import android.os.Bundle;
import android.os.Message;

import com.jalvador.shequzhanggui.BaseActivity;
import com.jalvador.shequzhanggui.data.SerListData;
import com.jalvador.shequzhanggui.data.ServerAPI;
import com.jalvador.shequzhangguicontext.APP;
import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.util.NetUtil;

/**
 * 地址：     com.jalvador.thread
 * 所在项目：  shequzhanggui
 */
public class ThreadSerorCartP extends Thread{

	BaseActivity activity;
	Bundle bundle;
	
	public ThreadSerorCartP(BaseActivity activity,Bundle bundle) {
		this.activity = activity;
		this.bundle = bundle;
	}
	
	@Override
	public void run() {
		super.run();
		if (!NetUtil.isNetworkConnected(activity)) {
			Message msg2 = activity.errHandler.obtainMessage();
			activity.errHandler.sendMessage(msg2);
		}else{
			Message msg = activity.handler.obtainMessage();
			// The message starts as FAIL. It becomes SUCCESS, carrying the result in msg.obj, only
			// when the reply's msg equals "1"; otherwise no obj is attached.
			msg.what = MSG.FAIL;
			String action = bundle.getString("action");
			String keyNum = bundle.getString("keyNum");
			SerListData serorcart = ServerAPI.serorcartP(action, APP.getLoginName(activity), APP.getPassword(activity), keyNum);
			if("1".equals(serorcart.getMsg())){
				msg.what = MSG.SUCCESS;
				msg.obj = serorcart;
			}
			activity.handler.sendMessage(msg);
		}
	}

}
