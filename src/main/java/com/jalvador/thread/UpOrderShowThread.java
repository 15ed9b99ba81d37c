/*
 * Sends OrderKeyNum, ViewType and ShowValue from the Bundle to ServerAPI.UpOrderShow on a
 * background thread. It passes the raw reply string to the activity's handler.
 */
package com.jalvador.thread;

import android.os.Bundle;
import android.os.Message;

import com.jalvador.shequzhanggui.BaseActivity;
import com.jalvador.shequzhanggui.data.ServerAPI;
import com.jalvador.shequzhangguicontext.APP;
import com.jalvador.util.NetUtil;

/**
 * 地址：     com.jalvador.thread
 * 所在项目：  shequzhanggui
 * 功能：     修改预约，改变预约状态
 */
public class UpOrderShowThread extends Thread {
    BaseActivity activity;
    Bundle bundle;

    public UpOrderShowThread(BaseActivity activity, Bundle bundle) {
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
            // This what code is fixed and never changed, so the handler cannot tell success from
            // failure by it and must inspect msg.obj instead.
            msg.what = -100;
            String action = bundle.getString("action");
            String OrderKeyNum = bundle.getString("OrderKeyNum");
            String ShowValue = bundle.getString("ShowValue");
            String ViewType = bundle.getString("ViewType");
            // The server receives ViewType before ShowValue, the reverse of the order in which
            // they are read from the Bundle.
            String serverResult = ServerAPI.UpOrderShow(action, APP.getLoginName(activity), APP.getPassword(activity),
                    OrderKeyNum, ViewType, ShowValue);
            msg.obj = serverResult;
            activity.handler.sendMessage(msg);
        }
    }
}
