/*
 * Submits SaleKeyNum and ScoreValue from the Bundle through ServerAPI.vilIntBid on a background
 * thread. It tells the activity's handler whether the reply's msg was "1".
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
 */
public class ThreadVilIntBid extends Thread {
    Bundle bundle;
    BaseActivity activity;

    public ThreadVilIntBid(BaseActivity activity, Bundle bundle) {
        this.bundle = bundle;
        this.activity = activity;
    }

    @Override
    public void run() {
        super.run();
        if (!NetUtil.isNetworkConnected(activity)) {
            Message msg2 = activity.errHandler.obtainMessage();
            activity.errHandler.sendMessage(msg2);
        } else {
            Message msg = activity.handler.obtainMessage();
            msg.what = MSG.FAIL;
            String action = bundle.getString("action");
            String SaleKeyNum = bundle.getString("SaleKeyNum");
            String ScoreValue = bundle.getString("ScoreValue");
            // The returned object is used only for its msg field and is never attached. Success
            // therefore arrives as VILINT_BID with no obj, and failure as FAIL.
            if ("1".equals(ServerAPI.vilIntBid(action, APP.getLoginName(activity),APP.getPassword(activity), SaleKeyNum,ScoreValue).getMsg())) {
                msg.what = MSG.VILINT_BID;
            }
            activity.handler.sendMessage(msg);
        }
    }
}
