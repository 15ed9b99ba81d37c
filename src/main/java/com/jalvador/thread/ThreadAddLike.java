/*
 * Worker thread that sends a like for an item described by LikeType, LikeName and likeKeyNum. The
 * handler gets CART_LIKE only when ServerAPI.addLike returns "1", and CART_NOLIKE otherwise.
 * Offline, it posts an empty message to errHandler and returns.
 */
package com.jalvador.thread;

import android.os.Bundle;
import android.os.Message;

import com.jalvador.shequzhanggui.BaseActivity;
import com.jalvador.shequzhanggui.data.ServerAPI;
import com.jalvador.shequzhangguicontext.APP;
import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.util.NetUtil;

public class ThreadAddLike extends Thread {

	Bundle bundle;
	BaseActivity c;
	
	public ThreadAddLike(BaseActivity c,Bundle bundle) {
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
			msg.what = MSG.CART_NOLIKE;
			String action = bundle.getString("action");
			String LikeType = bundle.getString("LikeType");
			String LikeName = bundle.getString("LikeName");
			// The key is read as "likeKeyNum" with a lowercase l, unlike its two sibling keys. Any
			// other spelling yields null.
			String likeKeyNum = bundle.getString("likeKeyNum");
			String result = ServerAPI.addLike(action, APP.getLoginName(c), APP.getPassword(c), LikeType, LikeName, likeKeyNum);
			if ("1".equals(result)) {
				msg.what = MSG.CART_LIKE;
			}
			c.handler.sendMessage(msg);
	}

}
