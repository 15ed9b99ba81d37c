/*
 * Submits a community suggestion on a background thread. Remark, contact name, phone and
 * CommunityType come from the Bundle, and the current community key and credentials come from APP.
 * The activity's handler gets SUCCESS when the server returns the string "1" and FAIL otherwise.
 * With no network, only errHandler is told.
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
 * 功能：     提交社区意见
 */
public class ThreadVilSuggestion extends Thread{
    Bundle bundle;
    BaseActivity activity;

    public ThreadVilSuggestion(BaseActivity activity, Bundle bundle) {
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
            // Bundle keys are case sensitive: "CommunityType" is capitalised while "remark",
            // "name" and "telNum" are not. A missing key sends null.
            String communityType = bundle.getString("CommunityType");
            String remark = bundle.getString("remark");
            String name = bundle.getString("name");
            String telNum = bundle.getString("telNum");
            String serverResult = ServerAPI.AddVilSuggestion(action,APP.getLoginName(activity), APP.getPassword(activity), APP.getNowCommunityKeyNum(activity), communityType, remark, name, telNum);
            if("1".equals(serverResult)){
                msg.what = MSG.SUCCESS;
            }
            activity.handler.sendMessage(msg);
        }
    }
}
