/*
 * Fetches the data for one SaleKeyNum through ServerAPI.vilIntP on a background thread and posts
 * the VilIntData to the activity's handler. The Bundle must hold "action" and "SaleKeyNum";
 * credentials come from APP.
 */
package com.jalvador.thread;

import android.os.Bundle;
import android.os.Message;

import com.jalvador.shequzhanggui.BaseActivity;
import com.jalvador.shequzhanggui.data.ServerAPI;
import com.jalvador.shequzhanggui.data.VilIntData;
import com.jalvador.shequzhangguicontext.APP;
import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.util.NetUtil;

/**
 * 地址：     com.jalvador.thread
 * 所在项目：  shequzhanggui
 */
public class ThreadVilIntP extends Thread{
    Bundle bundle;
    BaseActivity activity;

    public ThreadVilIntP(BaseActivity activity, Bundle bundle) {
        this.bundle = bundle;
        this.activity = activity;
    }

    @Override
    public void run() {
        super.run();
        if (!NetUtil.isNetworkConnected(activity)) {
            Message msg2 = activity.errHandler.obtainMessage();
            activity.errHandler.sendMessage(msg2);
        }else{
            Message msg = activity.handler.obtainMessage();
            msg.what = MSG.FAIL;
            String action = bundle.getString("action");
            String SaleKeyNum = bundle.getString("SaleKeyNum");
            VilIntData vilIntPInfo = ServerAPI.vilIntP(action,APP.getLoginName(activity),APP.getPassword(activity), SaleKeyNum);


            // Only a reply whose msg is "1" is forwarded in msg.obj with SUCCESS. Any other value
            // yields FAIL and no obj.
            if("1".equals(vilIntPInfo.getMsg())){
                msg.what = MSG.SUCCESS;
                msg.obj = vilIntPInfo;
            }
            activity.handler.sendMessage(msg);
        }
    }
}
