/*
 * Loads one page of news for the current community in a background thread and posts the
 * VilNewsData to the activity's handler. NewsType from the Bundle picks the category. The
 * community key is read from APP when the thread runs, so it reflects whichever community is
 * current at that moment.
 */
package com.jalvador.thread;

import android.os.Bundle;
import android.os.Message;

import com.jalvador.shequzhanggui.BaseActivity;
import com.jalvador.shequzhanggui.data.ServerAPI;
import com.jalvador.shequzhanggui.data.VilNewsData;
import com.jalvador.shequzhangguicontext.APP;
import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.util.NetUtil;

/**
 * 访问当前社区的新闻资讯列表，
 * 依据NewsType访问不同类别的信息
 */
public class ThreadVilNewsList extends Thread {
    Bundle bundle;
    BaseActivity activity;

    public ThreadVilNewsList(BaseActivity activity, Bundle bundle) {
        this.bundle = bundle;
        this.activity = activity;
    }

    @Override
    public void run() {
        super.run();
        if (!NetUtil.isNetworkConnected(activity)) {
            Message msg2 = activity.errHandler.obtainMessage();
            activity.errHandler.sendMessage(msg2);
            // Unlike the sibling threads, the offline path also sends FAIL to the main handler.
            // The screen's failure handling therefore runs as well as the error handler.
            activity.handler.sendEmptyMessage(MSG.FAIL);
        } else {
            Message msg = activity.handler.obtainMessage();
            msg.what = MSG.FAIL;
            String pageNum = bundle.getString("pageNum");
            String pageCount = bundle.getString("pageCount");
            String newsType = bundle.getString("NewsType");
            String organKeyNum = APP.getNowOrgKeyNum(activity);
            String commuKeyNum = APP.getNowCommunityKeyNum(activity);
            // No action string is read here. The request goes out with credentials, paging values,
            // news type and community key only.
            VilNewsData vilNewsInfo = ServerAPI.vilNewsList(APP.getLoginName(activity), APP.getPassword(activity),
                    pageNum, pageCount, newsType, commuKeyNum);

            if ("1".equals(vilNewsInfo.getMsg())) {
                msg.what = MSG.SUCCESS;
                msg.obj = vilNewsInfo;
            }
            activity.handler.sendMessage(msg);
        }
    }

}
