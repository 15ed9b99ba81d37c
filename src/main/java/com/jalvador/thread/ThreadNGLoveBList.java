/*
 * Background worker that requests one page of CirLoveData through ServerAPI.loveBList, passing the
 * stored login plus pageNum, pageCount, ShopType, GPS and Flag from the bundle unchanged. The
 * handler gets SUCCESS with the result when msg is "1", otherwise FAIL; without network only
 * errHandler is signalled.
 */
package com.jalvador.thread;

import android.os.Bundle;
import android.os.Message;

import com.jalvador.shequzhanggui.BaseActivity;
import com.jalvador.shequzhanggui.data.CirLoveData;
import com.jalvador.shequzhanggui.data.ServerAPI;
import com.jalvador.shequzhangguicontext.APP;
import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.util.NetUtil;

public class ThreadNGLoveBList extends Thread {

	BaseActivity activity;
	Bundle bundle;

	public ThreadNGLoveBList(BaseActivity activity, Bundle bundle) {
		this.bundle = bundle;
		this.activity = activity;
	}

	public void run() {
		// 网络错误
		super.run();
		if (!NetUtil.isNetworkConnected(activity)) {
			Message msg = activity.errHandler.obtainMessage();
			activity.errHandler.sendMessage(msg);
			return;
		}

		Message msg = activity.handler.obtainMessage();
		msg.what = MSG.FAIL;

		// Each key is read as a string with no default, so a missing key passes null through to
		// the request.
		String pageNum = bundle.getString("pageNum"); // 当前页码
		String pageCount = bundle.getString("pageCount");
		String ShopType = bundle.getString("ShopType");
		String GPS = bundle.getString("GPS");
		String Flag = bundle.getString("Flag");

		CirLoveData result = ServerAPI.loveBList(
				APP.getLoginName(activity), APP.getPassword(activity), pageNum,
				pageCount, ShopType, GPS, Flag);

		if ("1".equals(result.getMsg())) {
			msg.what = MSG.SUCCESS;
			msg.obj = result;
		}

		activity.handler.sendMessage(msg);
	}

}
