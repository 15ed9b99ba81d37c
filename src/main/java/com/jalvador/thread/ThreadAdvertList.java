/*
 * Worker thread that loads the adverts of a given type for a given community and hands the
 * AdvertListData to the activity's handler under VIL_ASUCCESS, or posts VIL_AFAIL. With no network
 * it signals errHandler only.
 */
package com.jalvador.thread;

import android.os.Bundle;
import android.os.Message;

import com.jalvador.shequzhanggui.BaseActivity;
import com.jalvador.shequzhanggui.data.AdvertListData;
import com.jalvador.shequzhanggui.data.ServerAPI;
import com.jalvador.shequzhangguicontext.APP;
import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.util.NetUtil;

public class ThreadAdvertList extends Thread {

	Bundle bundle;
	BaseActivity c;
	
	public ThreadAdvertList(BaseActivity c,Bundle bundle) {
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
			msg.what = MSG.VIL_AFAIL;
			String action = bundle.getString("action");
			// Unlike most threads here, the community key comes from the bundle rather than from
			// APP's current community.
			String CommunityKeyNum = bundle.getString("CommunityKeyNum");
			String AdvertType = bundle.getString("AdvertType");
			// AdvertType goes before CommunityKeyNum in the call, which is the reverse of the
			// order in which they are read. getMsg() is called on the result, so getAdvertList
			// must return an object.
			AdvertListData result = ServerAPI.getAdvertList(action, APP.getLoginName(c), APP.getPassword(c), AdvertType, CommunityKeyNum);
			if ("1".equals(result.getMsg())) {
				msg.what = MSG.VIL_ASUCCESS;
				msg.obj = result;
			}
			c.handler.sendMessage(msg);
	}

}
