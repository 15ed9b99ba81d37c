/*
 * Worker thread that creates a post in the current community under ParentKeyNum with a title and
 * remark, optionally with a photo. It chooses between two ServerAPI calls and posts NEI_SUCCESS or
 * NEI_FAIL to the handler. With no network it signals errHandler only.
 */
package com.jalvador.thread;

import android.os.Bundle;
import android.os.Message;

import com.jalvador.shequzhanggui.BaseActivity;
import com.jalvador.shequzhanggui.data.ServerAPI;
import com.jalvador.shequzhangguicontext.APP;
import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.util.NetUtil;

public class ThreadAddPost extends Thread {

	Bundle bundle;
	BaseActivity c;
	
	public ThreadAddPost(BaseActivity c,Bundle bundle) {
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
			msg.what = MSG.NEI_FAIL;
			String result;
			String action = bundle.getString("action");
			String ParentKeyNum = bundle.getString("ParentKeyNum");
			String PostTitle = bundle.getString("PostTitle");
			String Remark = bundle.getString("Remark");
			String photoUrl = bundle.getString("photoUrl");
			String imgIs=bundle.getString("imgIs");
			// Only the exact string "1" under imgIs selects addPost1, which also sends photoUrl. A
			// missing key or any other value (for example "0") falls through to addPost, and
			// photoUrl is then ignored.
			if ("1".equals(imgIs)) {
				result = ServerAPI.addPost1(action, APP.getLoginName(c), APP.getPassword(c),APP.getNowCommunityKeyNum(c), ParentKeyNum, PostTitle, Remark,photoUrl);
			} else {
				result = ServerAPI.addPost(action, APP.getLoginName(c),
						APP.getPassword(c), APP.getNowCommunityKeyNum(c), ParentKeyNum, PostTitle, Remark);
			}
			// Both branches share this check, so success means either call returned "1".
			if ("1".equals(result)) {
				msg.what = MSG.NEI_SUCCESS;
			}
			c.handler.sendMessage(msg);
	}

}
