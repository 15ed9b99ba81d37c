/*
 * Worker thread that fetches one page of notices of a given NoticeType for the current community.
 * On a "1" msg it passes the VilNoticeData to the handler as VIL_CNSUCCESS (2); otherwise it posts
 * VIL_CNFAIL (3). Offline, only errHandler is messaged.
 */
package com.jalvador.thread;

import android.os.Bundle;
import android.os.Message;

import com.jalvador.shequzhanggui.BaseActivity;
import com.jalvador.shequzhanggui.data.ServerAPI;
import com.jalvador.shequzhanggui.data.VilNoticeData;
import com.jalvador.shequzhangguicontext.APP;
import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.util.NetUtil;

public class ThreadClientNotice extends Thread {

	Bundle bundle;
	BaseActivity c;

	public ThreadClientNotice(BaseActivity c, Bundle bundle) {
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
		msg.what = MSG.VIL_CNFAIL;
		// No "action" key is read; noticeList receives only credentials, paging, type and
		// community.
		String pageNum = bundle.getString("pageNum");
		String pageCount = bundle.getString("pageCount");
		String NoticeType = bundle.getString("NoticeType");
		// The community is taken from APP at run time, so callers do not put it in the bundle.
		String CommunityKeyNum = APP.getNowCommunityKeyNum(c);
		VilNoticeData result = ServerAPI.noticeList(APP.getLoginName(c),APP.getPassword(c),pageNum, pageCount, NoticeType, CommunityKeyNum);
		if ("1".equals(result.getMsg())) {
			msg.what = MSG.VIL_CNSUCCESS;
			msg.obj = result;
		}
		c.handler.sendMessage(msg);
	}

}
