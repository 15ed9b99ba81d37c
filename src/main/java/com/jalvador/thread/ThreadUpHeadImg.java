/*
 * Uploads a head image reference on a background thread and reports the outcome to the activity's
 * handler as PI1_UP or PI1_NOUP. The photo URL comes from the Bundle under the lowercase key
 * "photoUrl".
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
 * 功能：     上传头像
 */
public class ThreadUpHeadImg extends Thread {
    BaseActivity activity;
    Bundle bundle;

    public ThreadUpHeadImg(BaseActivity activity, Bundle bundle) {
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
            msg.what = MSG.PI1_NOUP;
            String action = bundle.getString("action");
            String PhotoUrl = bundle.getString("photoUrl");
            String result = ServerAPI.upHeadImg(action, APP.getLoginName(activity), APP.getPassword(activity), PhotoUrl);
            if ("1".equals(result)) {
                msg.what = MSG.PI1_UP;
                // After a successful upload, ServerAPI.myMoneyOrScore is also called with the same
                // credentials. Its return value is discarded, and it finishes before the message
                // is sent.
                ServerAPI.myMoneyOrScore(APP.getLoginName(activity), APP.getPassword(activity));
            }
            // The raw server string is attached in both outcomes, so the handler can read it even
            // on failure.
            msg.obj = result;
            activity.handler.sendMessage(msg);
        }
    }
}
