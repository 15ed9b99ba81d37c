/*
 * Submits a repair request from a worker thread and reports the outcome to the calling activity.
 * Form fields come from the Bundle passed in. Login name, password and current community key are
 * read through APP. With no network, errHandler gets a bare message; otherwise handler gets
 * SUCCESS or FAIL.
 */
package com.jalvador.thread;

import android.os.Bundle;
import android.os.Message;

import com.jalvador.shequzhanggui.BaseActivity;
import com.jalvador.shequzhanggui.data.ServerAPI;
import com.jalvador.shequzhangguicontext.APP;
import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.util.NetUtil;

/**
 * 地址：     com.jalvador.thread
 * 所在项目：  shequzhanggui
 * 功能：     提交报修
 */
public class ThreadProRepair extends Thread{
	
	Bundle bundle;
	BaseActivity activity;
	
	public ThreadProRepair(BaseActivity activity,Bundle bundle) {
		this.bundle = bundle;
		this.activity = activity;
	}
	
	@Override
	public void run() {
		super.run();
		if (!NetUtil.isNetworkConnected(activity)) {
			Message msg2 = activity.errHandler.obtainMessage();
			activity.errHandler.sendMessage(msg2);
		}else{
			Message msg = activity.handler.obtainMessage();
			// FAIL is preset so that any server reply other than the string "1", including null,
			// reaches the handler as a failure.
			msg.what = MSG.FAIL;
			String action = bundle.getString("action");
			String repairUnit = bundle.getString("repairUnit");
			String linkMan = bundle.getString("linkMan");
			String linkPhone = bundle.getString("linkPhone");
			String repairAddress = bundle.getString("repairAddress");
			String repairRemark = bundle.getString("repairRemark");
			String serverResult = ServerAPI.addRepair(action,APP.getLoginName(activity), APP.getPassword(activity), APP.getNowCommunityKeyNum(activity), repairUnit, linkMan, linkPhone, repairAddress, repairRemark);
			if("1".equals(serverResult)){
				msg.what = MSG.SUCCESS;
			}
			activity.handler.sendMessage(msg);
		}
	}

}
