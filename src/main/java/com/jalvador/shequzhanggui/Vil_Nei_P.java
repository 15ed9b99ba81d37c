/*
 * Shows one post with its paged replies and lets the user add a reply. The host post's fields come
 * from the launching Intent's extras. loadData starts a ThreadPostList that calls
 * ServerAPI.getPostList off the UI thread and posts SUCCESS or FAIL, with a VilNeiData, to the
 * inherited handler. MsgHandler copies the result's parallel arrays into fields, getData turns
 * them into row maps, and a fresh MyAdapter is set each time. Paging uses pageMoreNum for the
 * shown page and moreorback for the last request's direction, and initMB updates the page only
 * after a later successful load. Replies go out through ThreadAddPost with the host key as
 * ParentKeyNum.
 */
package com.jalvador.shequzhanggui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalvador.shequzhanggui.data.ServerAPI;
import com.jalvador.shequzhanggui.data.VilNeiData;
import com.jalvador.shequzhangguicontext.APP;
import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.thread.ThreadAddPost;
import com.jalvador.util.NetUtil;
import com.jalvador.util.ToastUtil;
import com.jalvador.view.XListView;
import com.jalvador.view.XListView.IXListViewListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Vil_Nei_P extends BaseActivity implements IXListViewListener {

    private TextView hostpostTitleTV;
    private TextView hostNameTV;
    private TextView hostremarkTV;
    private TextView hostpostTimeTV;
    private ImageView hostPostImgIV;
    
    
    private XListView mListView;
    private ProgressBar mBar;
    private ImageView iv_back;
    private MyAdapter myAdapter;
    
    /**
     * Stays true until the first SUCCESS. A FAIL while it is true means there are no replies; a
     * FAIL afterwards means the last page was passed.
     */
    private boolean isFirst = true;
    /**
     * The page now on screen. It starts at 1 and changes only in initMB, so a failed request
     * leaves it unchanged.
     */
    private int pageMoreNum = 1;
    /**
     * Direction of the latest request: 0 is a refresh toward the previous page, 1 is load-more. It
     * is set before the request so that initMB can apply it when the response arrives.
     */
    private int moreorback = 1;
    //接收post数据
    private String hostName;
    private String hostpostTitle;
    private String hostremark;
    private String hostpostTime;
    private String hostPostImg;
    //keyNum
    private String hostParentKeyNum = "0";
    
    /**
     * Parallel arrays filled from one VilNeiData, one index per reply. getData indexes realName,
     * remark and postTime by postTitle's index, so those arrays need to be at least as long as
     * postTitle.
     */
    private String[] keyNum;
    private String[] parentKeyNum;
    private String[] postTitle;
    private String[] remark;
    private String[] postTime;
    private String[] accountName;
    private String[] realName;
    private String[] nickName;
    
    private Button replayBT;
    private EditText reRemarkET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.vil_nei_ptitle);
        handler = new MsgHandler(this);
        // 初始化页面
        initBasic();
        // Runs after initBasic so that the query carries the host key from the extras, not the
        // default "0".
        loadData(Integer.toString(pageMoreNum));
        replayBT.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if("".equals(reRemarkET.getText().toString())){
                    ToastUtil.showShortToast(Vil_Nei_P.this, "回复内容不能为空");
                }else{
                    Bundle bundle = new Bundle();
                    bundle.putString("action", "AddPost");
                    bundle.putString("ParentKeyNum", hostParentKeyNum);
                    // A reply is an AddPost with an empty title, tied to the host post by
                    // ParentKeyNum.
                    bundle.putString("PostTitle", "");
                    bundle.putString("Remark", reRemarkET.getText().toString());
                    ThreadAddPost threadAddPost = new ThreadAddPost(Vil_Nei_P.this, bundle);
                    threadAddPost.start();
                }
            }
        });
        
    }
    

    /**
     * Every call starts a new thread; the page number travels as a string in the Bundle.
     */
    private void loadData(String pageNum) {
        Bundle bundle = new Bundle();
        bundle.putString("action", "GetPostList");
        bundle.putString("ParentKeyNum", hostParentKeyNum);
        bundle.putString("pageNum", pageNum);
        ThreadPostList threadPostList = new ThreadPostList(Vil_Nei_P.this, bundle);
        threadPostList.start();
    }

   
    /**
     * 设置Basic数据与动作
     */
    private void initBasic() {
        // Requires the launching Intent to carry extras; a missing key leaves that field null, and
        // the label then shows "null".
        Bundle b = getIntent().getExtras();
        hostpostTitle = b.getString("hostpostTitle");
        hostParentKeyNum = b.getString("hostkeyNum");
        hostName = b.getString("hostname");
        hostremark = b.getString("hostremark");
        hostpostTime = b.getString("hostpostTime");
        hostPostImg = b.getString("postImg");
        
        //标题
        TextView titleTV = (TextView)findViewById(R.id.ct_title);
        titleTV.setText("帖子详情");
        
        hostpostTitleTV = (TextView)findViewById(R.id.host_postTitle);
        hostpostTitleTV.setText("标  题：" + hostpostTitle);
        hostNameTV = (TextView)findViewById(R.id.host_name);
        hostNameTV.setText("发帖人：" + hostName);
        hostremarkTV = (TextView)findViewById(R.id.host_remark);
        hostremarkTV.setText("内    容：" + hostremark);
        hostpostTimeTV = (TextView)findViewById(R.id.host_postTime);
        hostpostTimeTV.setText(hostpostTime);
        
        hostPostImgIV = (ImageView)findViewById(R.id.host_img);
        // optionsBA comes from BaseActivity and controls how the host image is loaded and
        // displayed.
        ImageLoader.getInstance().displayImage(hostPostImg, hostPostImgIV,
                optionsBA);
        
        replayBT = (Button)findViewById(R.id.host_replay);
        reRemarkET = (EditText)findViewById(R.id.host_re_remark);
        
        mBar = (ProgressBar) findViewById(R.id.proBar_vt3);
        mListView = (XListView) findViewById(R.id.xListView);
        // Pull-up loading starts enabled; a FAIL on the first load turns it off.
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);

        iv_back = (ImageView) findViewById(R.id.ct_arrow);
        iv_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (v.getId() == R.id.ct_arrow)
                {
                    Vil_Nei_P.this.finish();
                }
            }
        });
    }

    /**
     * Builds one map per reply from the arrays at the same index; for example, three titles give
     * three rows. Before any successful load postTitle is null, so the list comes back empty.
     */
    private List<Map<String, Object>> getData() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();
        if (postTitle != null) {
            for (int i = 0; i < postTitle.length; i++) {
                map = new HashMap<String, Object>();
                map.put("postTitle", postTitle[i]);
                map.put("realName", realName[i]);
                map.put("remark", remark[i]);
                map.put("postTime", postTime[i]);
                list.add(map);
            }
            return list;
        }
        return list;
    }



    // ---------------listView 刷新-----------------------------
    @Override
    public void onRefresh() {
        // On page 1, page 1 is requested again, and the toast and onLoad run at once, before any
        // response. Otherwise the previous page is requested; for example, on page 3 this asks for
        // page 2, and a later SUCCESS makes initMB set pageMoreNum to 2.
        moreorback = 0;   //刷新
        if (pageMoreNum == 1){
            loadData(Integer.toString(pageMoreNum));
            ToastUtil.showShortToast(Vil_Nei_P.this, "刷新成功");
            onLoad();
        }else{
            loadData(Integer.toString(pageMoreNum - 1));
        }

    }

    @Override
    public void onLoadMore() {
        // Requests the page after the current one; for example, on page 1 it asks for page 2, and
        // only a SUCCESS raises pageMoreNum to 2.
        moreorback = 1;
        loadData(Integer.toString(pageMoreNum + 1));
    }

    /**
     * Stops both the pull-down and the pull-up indicators and stamps the refresh time.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(getDate());
    }

    public String getDate() {
        // Formats as weekday, date and 24-hour time with a trailing space, using the default
        // locale.
        SimpleDateFormat sDateFormat = new SimpleDateFormat(
                "E yyyy-MM-dd HH:mm:ss ");
        String date = sDateFormat.format(new Date());
        return date;
    }

    
    /**
     * Case 0 lowers the page but never below 1, so a refresh from page 1 leaves it at 1. Case 1
     * adds one, and any other value changes nothing.
     */
    private void initMB() {
        switch (moreorback) {
        case 0:  //-1
            if (pageMoreNum > 1) {
                pageMoreNum--;
            }
            break;
        case 1: //+1
            pageMoreNum++;
            break;
        }
    }


    // -----------------数据处理-----------------------------------------
    private static class MsgHandler extends Handler {
        Vil_Nei_P act;

        public MsgHandler(Vil_Nei_P act) {
            this.act = act;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case MSG.FAIL: // 请求失败或无数据，显示提示信息
                // On the first load an adapter is built from getData, which is empty here because
                // no arrays have been stored yet, and pull-up loading is disabled. Later failures
                // only stop the indicators and keep the current page.
                if (act.isFirst == true) { // 第一次加载显示没有回帖
                    ToastUtil.showLongToast(act, "没有回贴");
                    act.myAdapter = act.new MyAdapter(act, act.getData());
                    act.mListView.setAdapter(act.myAdapter);
                    act.mListView.setVisibility(View.VISIBLE);
                    act.mListView.setPullLoadEnable(false); // 禁用上拉加载
                }else{
                    act.onLoad();
                    ToastUtil.showLongToast(act, "已是最后一页");
                }
                act.mBar.setVisibility(View.GONE);
                break;
            case MSG.SUCCESS:
                // The first success skips onLoad and initMB, since pageMoreNum is already 1 and no
                // pull gesture is active.
                if (act.isFirst == true) {
                    act.isFirst = false;
                }else{
                    act.onLoad();
                    act.initMB();
                }
                
                // The new arrays replace the old ones, so the list shows only the latest page
                // rather than adding to it.
                VilNeiData result = (VilNeiData) msg.obj;
                act.keyNum = result.getkeyNum();
                act.parentKeyNum = result.getparentKeyNum();
                act.postTitle = result.getpostTitle();
                act.remark = result.getremark();
                act.postTime = result.getpostTime();
                act.accountName = result.getaccountName();
                act.realName = result.getrealName();
                act.nickName = result.getnickName();
                
                act.myAdapter = act.new MyAdapter(act, act.getData());
                act.mListView.setAdapter(act.myAdapter);
                act.mListView.setVisibility(View.VISIBLE);
                act.mBar.setVisibility(View.GONE);
                break;
            // These codes come from the reply thread. A successful reply clears the input but does
            // not reload the reply list.
            case MSG.NEI_FAIL:
                ToastUtil.showShortToast(act, "回复失败！");
                break;
            case MSG.NEI_SUCCESS:
                ToastUtil.showShortToast(act, "回复成功！");
                act.reRemarkET.setText("");
                break;
            }
        }
    }

    // ---------------------ListView适配器数据------------------
    public class MyAdapter extends BaseAdapter {
        Context c;
        List<Map<String, Object>> list;

        private MyAdapter(Context c, List<Map<String, Object>> list) {
            this.c = c;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder holder;
            // A new row stores its ViewHolder as the view tag, and a recycled row takes it back,
            // so findViewById runs once per created view.
            if (convertView == null) {
                view = LayoutInflater.from(c).inflate(
                        R.layout.vil_nei_listitem1, null);
                holder = new ViewHolder();
                view.setTag(holder);
                holder.postTitleTV = (TextView) view.findViewById(R.id.postTitle);
                holder.postNameTV = (TextView) view.findViewById(R.id.name);
                holder.itemCountTV = (TextView) view.findViewById(R.id.item_count);
                holder.remarkTV = (TextView) view.findViewById(R.id.remark);
                holder.postTimeTV = (TextView) view.findViewById(R.id.postTime);
                // Reply rows hide the title and show a 1-based position instead, so position 0 is
                // shown as "1".
                holder.itemCountTV.setVisibility(View.VISIBLE);
                holder.postTitleTV.setVisibility(View.GONE);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.postTitleTV.setText((String) list.get(position).get(
                    "postTitle"));
            holder.postNameTV.setText("回  帖  人："
                    + list.get(position).get("realName"));
            holder.itemCountTV.setText(String.valueOf(position+1));
            holder.remarkTV.setText("回帖内容："
                    + list.get(position).get("remark"));
            holder.postTimeTV.setText((String) list.get(position).get(
                    "postTime"));
            return view;
        }
    }

    static class ViewHolder {
        TextView postTitleTV;
        TextView postNameTV;
        TextView remarkTV;
        TextView itemCountTV;
        TextView postTimeTV;

    }

    // ----------------------接口数据获取线程-----------------------------------
    public class ThreadPostList extends Thread {
        Bundle bundle;
        BaseActivity c;

        public ThreadPostList(BaseActivity c, Bundle bundle) {
            this.bundle = bundle;
            this.c = c;
        }

        @Override
        public void run() {
            super.run();
            // When offline, errHandler shows the network toast and c.handler gets -1 as on failure.
            if (!NetUtil.isNetworkConnected(c)) {
                Message err = c.errHandler.obtainMessage();
                c.errHandler.sendMessage(err);
                c.handler.sendEmptyMessage(MSG.FAIL);
            } else {
                // The message starts as FAIL and becomes SUCCESS only when the result's msg is
                // exactly "1". The result is attached either way.
                Message msg = c.handler.obtainMessage();
                msg.what = MSG.FAIL;
                String action = bundle.getString("action");
                String ParentKeyNum = bundle.getString("ParentKeyNum");
                String pageNum = bundle.getString("pageNum");
                String pageCount = MSG.PAGECOUNT;
                
                // A blocking call on this worker thread that sends the stored login, password and
                // current community key, with MSG.PAGECOUNT as the page size. The returned result
                // is used without a null check.
                VilNeiData result = ServerAPI.getPostList(action,
                        APP.getLoginName(c), APP.getPassword(c), pageNum,
                        pageCount, APP.getNowCommunityKeyNum(c), ParentKeyNum);
              
                if ("1".equals(result.getMsg())) {
                    msg.what = MSG.SUCCESS;
                }
                msg.obj = result;
                c.handler.sendMessage(msg);
            }
        }
    }
    
}
