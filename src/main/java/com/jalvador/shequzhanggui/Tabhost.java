/*
 * Hosts the main three-tab screen, with Circum, Village and My activities as tab contents and
 * Village selected first. On creation it starts Baidu push with the api_key meta value, sets push
 * tags for the current community and for the neighbourhood, and shows the current village name as
 * a clickable title. A broadcast receiver registered for action.refreshVillage refreshes the title
 * and the community tags when the village changes. It is unregistered in onDestroy.
 */
package com.jalvador.shequzhanggui;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.jalvador.shequzhangguicontext.APP;
import com.jalvador.util.ToastUtil;
import com.jalvador.util.Utils;
import com.jalvador.widget.UIDialog;

import java.util.List;

public class Tabhost extends TabActivity 
{
	private Intent tab0;
	private Intent tab1;
	private Intent tab2;
	private TabHost th;
	
	private int currentTabID=0;
	private String nowVillageName;
    private GestureDetector gestureDetector;
    private TextView title;
    View.OnTouchListener gestureListener;
    private static final int ON_TOUCH_DISTANCE = 80;
    /**
     * Set to this in onCreate so other screens can reach the running tab host.
     */
    public static Tabhost instance = null;
    
    private int[] im = new int[]{R.drawable.tab_circum,R.drawable.tab_village,R.drawable.tab_my};
    private int[] im1 = new int[]{R.drawable.tab_cirtum1,R.drawable.tab_village1,R.drawable.tab_my1};
	
    /** 当小区切换后 tab_title刷新*/
	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals("action.refreshVillage")){//更新小区名字
				//更新主页左上角小区名字
				reFreshVillage();
				//小区变后 设置新百度推送 tags
				setTagS();
			}
		}
	};
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        //去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
		setContentView(R.layout.tabhost);
		 
		instance = this;
		
		//注册一个接收器 接收社区切换广播 刷新titleName
		IntentFilter intentFilter = new IntentFilter(); 
		intentFilter.addAction("action.refreshVillage");
		// This registration pairs with unregisterReceiver in onDestroy, so the receiver lives
		// exactly as long as the activity.
		registerReceiver(mRefreshBroadcastReceiver, intentFilter); 

		// Push must be started before the tags below are set.
		initWithApiKey();
		setTagS();
		setNeigTagS(); //设置社区tags
		
		title = (TextView) findViewById(R.id.ct_title);//tab_title

		nowVillageName = APP.getNowVillageName(this);
        // An empty stored name shows the 请选择小区 placeholder instead.
        if("".equals(nowVillageName)){
        	nowVillageName = "请选择小区";
		}
		title.setText(nowVillageName);
		title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Login state is compared to the literal 登录. Logged-in users go to My_Qh; anyone
				// else gets the notice2 toast and the Personal_Information screen.
				if("登录".equals(APP.getIsLogin(Tabhost.this))){
					Intent intent = new Intent(Tabhost.this, My_Qh.class);
					startActivity(intent);
				}else{
					ToastUtil.showShortToast(Tabhost.this, getResources().getString(R.string.notice2));
					Intent intent = new Intent(Tabhost.this, Personal_Information.class);
					startActivity(intent);
				}
				
			}
		});
		
		th = getTabHost();
		initIntent();
		// Tab tags tab1 to tab3 map to the tab0 to tab2 Intents; each indicator has empty text and
		// only a selector drawable.
		th.addTab(th.newTabSpec("tab1").setIndicator("",getResources().getDrawable(R.drawable.selector_circum)).setContent(tab0));
		th.addTab(th.newTabSpec("tab2").setIndicator("",getResources().getDrawable(R.drawable.selector_village)).setContent(tab1));
		th.addTab(th.newTabSpec("tab3").setIndicator("",getResources().getDrawable(R.drawable.selector_my)).setContent(tab2));
		// Index 1 is the second tab, so the Village screen opens first.
		th.setCurrentTab(1);
		
    }
    
    /**
     * title is assigned in onCreate after the receiver is registered. onReceive runs on the main
     * thread, so it cannot run before onCreate returns.
     */
    private void reFreshVillage() {
    	//更新小区名字
    	nowVillageName = APP.getNowVillageName(this);
        if("".equals(nowVillageName)){
        	nowVillageName = "请选择小区";
		}
		title.setText(nowVillageName);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		//注销广播
		unregisterReceiver(mRefreshBroadcastReceiver);
	}
	
	private void initIntent() {
		tab0 = new Intent(this,Circum.class);
		tab1 = new Intent(this,Village.class);
		tab2 = new Intent(this,My.class);
	}
	
	/**
	 * 检测新版本
	 */
	private void detectionNewVer(){
		PackageManager manager = getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(getPackageName(),0); //当前版本
			if (APP.getAppVer(Tabhost.this).equals(info.versionName)) {
				ToastUtil.showShortToast(Tabhost.this, "当前已是最新版本");
			}else{
				UIDialog dialog = UIDialog.showUpdateDialog(Tabhost.this,APP.getAppVer(Tabhost.this));
				dialog.setYesListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ToastUtil.showShortToast(Tabhost.this, "下载最新版本！");
						dialog.dismiss();
					}
				});
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/** 百度推送 初始化*/
	private void initWithApiKey() {
		// 必须：使用 Push Service 前需要调用这个接口
		PushManager.startWork(getApplicationContext(),
				0,
				Utils.getMetaValue(this, "api_key"));
	}

	/**
	 * 设置 构建社区tags
	 */
	private void setNeigTagS(){
		// The literal neig is passed to Utils.getTagsList. The log line reads tags.get(0), so the
		// list must hold at least one element.
		List<String> tags = Utils.getTagsList("neig");//社区tags增加个args
		PushManager.setTags(getApplicationContext(), tags);
		
		Log.i("百度推送标签neig", "neig"+tags.get(0));
	}

	/**
	 * 设置 构建小区tags
	 */
	private void setTagS(){
		// Tags derive from the current community key number, so the receiver calls this again
		// after each village change.
		List<String> tags = Utils.getTagsList(APP.getNowCommunityKeyNum(Tabhost.this));
		PushManager.setTags(getApplicationContext(), tags);
	}
}
