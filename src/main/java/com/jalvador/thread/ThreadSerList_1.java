/*
 * Fetches a page of services filtered by item category on a background thread and posts a
 * CommonList to the activity's handler. It reports with FAIL1 and SUCCESS1 rather than the FAIL
 * and SUCCESS codes used by most other threads here.
 */
package com.jalvador.thread;

import android.os.Bundle;
import android.os.Message;

import com.jalvador.shequzhanggui.BaseActivity;
import com.jalvador.shequzhanggui.data.ServerAPI;
import com.jalvador.shequzhanggui.domain.CommonList;
import com.jalvador.shequzhangguicontext.APP;
import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.util.NetUtil;

/**
 * 地址：     com.jalvador.thread
 * 所在项目：  shequzhanggui
 * 功能：     按分类获取服务列表
 */
public class ThreadSerList_1 extends Thread {

	BaseActivity activity;
	Bundle bundle;
	
	public ThreadSerList_1(BaseActivity activity, Bundle bundle) {
		super();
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
			msg.what = MSG.FAIL1;
			String action = bundle.getString("action");
			String keyNum = bundle.getString("keyNum");
			String pageNum = bundle.getString("pageNum");
			String pageCount = bundle.getString("pageCount");
			// The category is read under the capitalised key "ItemCategoryKeyNum". Callers must
			// put it under exactly that name, or null is sent.
			String ItemCategoryKeyNum = bundle.getString("ItemCategoryKeyNum");
			CommonList commonList = ServerAPI.serList_1(action, APP.getLoginName(activity),APP.getPassword(activity), pageNum, pageCount, keyNum,ItemCategoryKeyNum);
			if("1".equals(commonList.getMsg())){
				msg.what = MSG.SUCCESS1;
				msg.obj = commonList;
			}
			activity.handler.sendMessage(msg);
			
		}
	}

	
}
