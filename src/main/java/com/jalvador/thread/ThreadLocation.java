/*
 * Worker thread that runs ServerAPI.getLocation with the activity and then signals the handler.
 * With no network it posts to errHandler only.
 */
package com.jalvador.thread;

import android.os.Bundle;
import android.os.Message;

import com.jalvador.shequzhanggui.BaseActivity;
import com.jalvador.shequzhanggui.data.ServerAPI;
import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.util.NetUtil;

public class ThreadLocation extends Thread {

	Bundle bundle;
	BaseActivity c;
	
	public ThreadLocation(BaseActivity c,Bundle bundle) {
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
			msg.what = MSG.FAIL;
		
			ServerAPI.getLocation(c);
			
			// SUCCESS replaces the FAIL default as soon as getLocation returns, whatever it did,
			// and no data travels in obj.
			msg.what = MSG.SUCCESS;
		
			c.handler.sendMessage(msg);
	
	
	}

}
