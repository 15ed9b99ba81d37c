/*
 * Loads the trade list for one trade type in a background thread and delivers the CirLoveData
 * result to the activity's handler. Unlike the other request threads here, it sends no login name
 * or password; only action and TradeType reach the server.
 */
package com.jalvador.thread;

import android.os.Bundle;
import android.os.Message;

import com.jalvador.shequzhanggui.BaseActivity;
import com.jalvador.shequzhanggui.data.CirLoveData;
import com.jalvador.shequzhanggui.data.ServerAPI;
import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.util.NetUtil;

/**
 * 地址：     com.jalvador.thread
 * 所在项目：  shequzhanggui
 * 功能：     行业列表
 */
public class ThreadTradeList extends Thread {
    BaseActivity activity;
    Bundle bundle;

    public ThreadTradeList(BaseActivity activity, Bundle bundle) {
        this.activity = activity;
        this.bundle = bundle;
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
            String tradeType = bundle.getString("TradeType");
            CirLoveData data = ServerAPI.tradeList(action, tradeType);
            // A reply whose msg is not "1" leaves the message as FAIL with no obj attached.
            if ("1".equals(data.getMsg())) {
                msg.what = MSG.SUCCESS;
                msg.obj = data;
            }
            activity.handler.sendMessage(msg);
        }
    }
}
