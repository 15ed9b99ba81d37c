/*
 * Background worker that fetches one page of VilNoticeData for the current community through
 * ServerAPI.noticeList, with pageNum, pageCount and NoticeType from the bundle. It posts SUCCESS
 * with the result or FAIL.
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

public class ThreadNGVilNotice extends Thread {

	BaseActivity activity;
	Bundle bundle;

	public ThreadNGVilNotice(BaseActivity activity, Bundle bundle) {
		this.bundle = bundle;
		this.activity = activity;
	}

	public void run() {
		// 网络错误
		super.run();
		if (!NetUtil.isNetworkConnected(activity)) {
			Message msg = activity.errHandler.obtainMessage();
			activity.errHandler.sendMessage(msg);
			// Unlike sibling threads, the no-network path also sends FAIL to the regular handler,
			// so code waiting on that handler still receives a reply.
			activity.handler.sendEmptyMessage(MSG.FAIL);
			return;
		}

		Message msg = activity.handler.obtainMessage();
		msg.what = MSG.FAIL;
		String pageNum = bundle.getString("pageNum");
		String pageCount = bundle.getString("pageCount");
		String NoticeType = bundle.getString("NoticeType");
		APP.getNowOrgKeyNum(activity);
		String CommunityKeyNum=APP.getNowCommunityKeyNum(activity);
		
		VilNoticeData result = ServerAPI.noticeList(
				APP.getLoginName(activity), APP.getPassword(activity), pageNum,
				pageCount, NoticeType, CommunityKeyNum);

		if ("1".equals(result.getMsg())) {
			msg.what = MSG.SUCCESS;
			msg.obj = result;
		}

		activity.handler.sendMessage(msg);
	}

}
