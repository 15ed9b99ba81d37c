/*
 * Runs the launch screen: it first asks ServerAPI for the service base URL on a background thread,
 * then acts on the result in MsgHandler, which worker threads reach through the shared handler
 * field. Code 4 stores the host and, after a one-second delay, picks the next screen from two
 * first-run preferences or starts the login and basic-info threads. Code 2 saves the basic app
 * info and compares its version with the installed one. If they differ, it offers an APK download,
 * and the APK is installed only when its package name and signatures match this app.
 */
package com.jalvador.shequzhanggui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.jalvador.shequzhanggui.data.ServerAPI;
import com.jalvador.shequzhanggui.data.WGBasicResult;
import com.jalvador.shequzhangguicontext.APP;
import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.thread.ThreadNBCustomerLogin;
import com.jalvador.thread.ThreadNBEnterBasic;
import com.jalvador.tool.ImageDeal;
import com.jalvador.tool.WGAppTool;
import com.jalvador.util.NetUtil;
import com.jalvador.util.ToastUtil;

import java.io.File;
import java.util.Arrays;

/**
 * 启动闪屏
 */
public class Splash extends BaseActivity {
	/**
	 * Set to this in onCreate so other code can reach the running splash.
	 */
	public static Splash instance = null;
	/**
	 * Read from the first_pref preferences; defaults to true when the key has never been written.
	 */
	boolean isFirstIn = false;//首次登陆
	/**
	 * Second first_pref value, defaulting to the empty string; host() treats "" and "1" as two
	 * different first-run routes.
	 */
	String is;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//去除状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		setContentView(R.layout.splash);
		// Both values come from a private preferences file, and nothing in this activity writes
		// them back, so they keep whatever was last stored.
		SharedPreferences preferences =getSharedPreferences("first_pref", MODE_PRIVATE);
        isFirstIn = preferences.getBoolean("isFirstIn", true);
		is =preferences.getString("is", "");
		System.out.println("默认取出来的和再次登录时为："+isFirstIn);
		instance = this;
		// The handler must exist before GetUrl starts, because GetUrlThread posts its result to
		// it.
		handler = new MsgHandler(this); 
		// Created up front so downLoadApk can dismiss it before replacing it.
		progressDialogBA = new ProgressDialog(this);
		progressDialogBA.setProgressStyle(ProgressDialog.STYLE_SPINNER); 
		// Starts the launch chain; the next step runs only when the handler receives message 4.
		GetUrl("sqgj");
	}
	
	/**
	 * Called from MsgHandler case 4 once ServerAPI has a host, and waits 1000 ms on the handler.
	 * On first run with is empty it saves the default avatar and opens the guide; on first run
	 * with is equal to "1" it opens the city list. Otherwise it starts the login and basic-info
	 * threads and does not finish the splash itself.
	 */
	private void host() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isFirstIn&&is.equals("")) {
					initApp();
					Intent intent = new Intent(Splash.this, GuideActivity.class);
					startActivity(intent);
					finish();
				} else if(isFirstIn&&is.equals("1")){
					Intent intent = new Intent(Splash.this, My_QH_CityList.class);
					startActivity(intent);
					finish();
				}else { 
					// Auto-login runs only with a stored name, a stored password and a login state
					// other than 未登录; otherwise the state is forced to 未登录.
					if(!"".equals(APP.getLoginName(Splash.this))
							&& !"".equals(APP.getPassword(Splash.this))
							&& !"未登录".equals(APP.getIsLogin(Splash.this))) {
						Bundle bundle = new Bundle();
						bundle.putString("loginName", APP.getLoginName(Splash.this));				//用户名
						bundle.putString("loginPwd", APP.getPassword(Splash.this));					//密码
						ThreadNBCustomerLogin threadNBCustomerLogin = new ThreadNBCustomerLogin(Splash.this,bundle);
						threadNBCustomerLogin.start();
					} else {
						APP.setIsLogin(Splash.this, "未登录");
					}
					// Started whatever the login outcome; MsgHandler case 2 expects a
					// WGBasicResult in obj for the version check.
					Bundle bundle = new Bundle();								//基本信息
					ThreadNBEnterBasic tnebg =new ThreadNBEnterBasic(Splash.this,bundle);
					tnebg.start();
				}
			}
		}, 1000);
	}
	
	/**
	 * 初始化一些数据
	 */
	private void initApp() {
		// Writes the bundled default_headpic.png asset through ImageDeal using the directory and
		// name arguments below; only the first-run guide path calls this.
		ImageDeal.saveMyBitmap(
				"/WGCommunity",
				"/headPic",
				ImageDeal.getImageFromAssetsFile(this, "default_headpic.png"));
	}
	
	/**
	 * Fetches the base URL for the AppNum in the bundle. With no network it posts an empty message
	 * to errHandler and never reaches handler, so host() does not run. Otherwise it posts 3 for a
	 * result of "-1" or "", and 4 with the URL string in obj for anything else.
	 */
	private class GetUrlThread extends Thread{
		BaseActivity c;	//父窗口
		Bundle bundle;
		public GetUrlThread(BaseActivity c, Bundle bundle) {
			this.c = c;
			this.bundle = bundle;
		}

		@Override
		public void run() {
			super.run();
			if (!NetUtil.isNetworkConnected(c)) {
				Message err = c.errHandler.obtainMessage();
				c.errHandler.sendMessage(err);
			} else {
				//联网取回数据
				Message msg = c.handler.obtainMessage();
				msg.what = 3; // message id,取回数据的失败
				String AppNum = bundle.getString("AppNum");
				
				String result = ServerAPI.getBaseUrl(AppNum);
				//检查取回数据的状态
				if (!"-1".equals(result) && !"".equals(result)) {
					msg.what = 4; // success-取回数据成功
				}
				msg.obj = result;
				c.handler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * The action entry is stored in the bundle, but GetUrlThread reads only AppNum.
	 */
	private void GetUrl(String appNum){
		Bundle bundle = new Bundle();
		bundle.putString("action", "GetUrl");
		bundle.putString("AppNum", appNum);
		GetUrlThread getUrlThread = new GetUrlThread(this, bundle);
		getUrlThread.start();
	}
	
	/**下载apk**/
	protected void downLoadApk(final String appUrl) {
		progressDialogBA.dismiss();
		progressDialogBA = new ProgressDialog(Splash.this);
		progressDialogBA.setProgressStyle(ProgressDialog.STYLE_SPINNER); 
    	progressDialogBA.setMessage("正在下载更新");
		progressDialogBA.show();
		new Thread(){
            @Override
            public void run() {
                try {
                    // The dialog is handed to WGAppTool for the duration of the download.
                    File file = WGAppTool.getFileFromServer(appUrl, progressDialogBA);
                    // Waits a further 3000 ms after the download returns before checking the file.
                    sleep(3000);
                    if (hasOwnSignature(file)) {
                        installApk(file);
                    } else {
                        Message msg = new Message();
                        msg.what = MSG.DOWN_ERROR;
                        handler.sendMessage(msg);
                    }
                    progressDialogBA.dismiss();
                } catch (Exception e) {
                	Message msg = new Message();
					msg.what = MSG.DOWN_ERROR;
					handler.sendMessage(msg); 
                    e.printStackTrace();    
                }
            }
        }.start();
	}
	
	/**校验apk与当前应用包名及签名一致**/
	private boolean hasOwnSignature(File file) {
		if (file == null) {
			return false;
		}
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares length and each Signature pairwise in order, so an extra or
			// reordered signature rejects the file.
			return own.signatures != null && Arrays.equals(own.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	/**安装apk**/
	protected void installApk(File file) {
		Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
	}
	
	/**
	 * 静态内部类-用于处理请求之后返回的数据
	 */
	static class MsgHandler extends Handler {
		Splash act;	//父窗口

		public MsgHandler(Splash act) {
			this.act = act;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				ToastUtil.showShortToast(act, "获取软件基本信息失败");
				break;
			case 2:
				// The cast assumes whoever sends code 2 puts a WGBasicResult in obj.
				WGBasicResult resultBasic = (WGBasicResult) msg.obj;
				//保存基本信息
				APP.setAppVer(act, resultBasic.getAppVer());
				APP.setAppUrl(act, resultBasic.getAppUrl());
				APP.setAppRootUrl(act, resultBasic.getAppRootUrl());
				APP.setAppAbout(act, resultBasic.getAppAbout());
				APP.setAppHelp(act, resultBasic.getAppHelp());
				APP.setAppTel(act, resultBasic.getAppTel());
				APP.setAppAgreement(act, resultBasic.getAgreement());
				try {
					PackageManager manager = act.getPackageManager();
					PackageInfo info = manager.getPackageInfo(act.getPackageName(), 0);	
					String versionNum = info.versionName;
					// Only an exact string match of versionName against the stored server version
					// skips the prompt; for example, "1.2" against "1.2.0" still offers the
					// update.
					if (versionNum.equals(APP.getAppVer(act))) {
						act.loginMain();
					}else{
						new AlertDialog.Builder(
								act).setTitle("版本更新")
								.setMessage("检测到新版本："+APP.getAppVer(act)+"，是否更新？")
								.setPositiveButton("更新", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										act.downLoadApk(APP.getAppUrl(act));
									}
								}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										act.loginMain();
									}
								}).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					act.loginMain();
				}
				break;
			case 3:
				Toast.makeText(act, "获取服务地址失败！", 1000).show();
				break;
			case 4:
				// Message 4 carries the base URL string from GetUrlThread.
				String resultString = (String) msg.obj;
				ServerAPI.setHost(resultString);
				act.host();
				break;
			case MSG.GET_UNDATAINFO_ERROR:
				Toast.makeText(act, "获取服务器更新信息失败", Toast.LENGTH_LONG).show();
				act.loginMain();
				break;
			case MSG.DOWN_ERROR:
				Toast.makeText(act, "更新新版本失败", Toast.LENGTH_LONG).show();
				act.loginMain();
				break;
			// Only resets the stored login state; the splash does not navigate on this code.
			case MSG.FAIL://设为未登录
				APP.setIsLogin(act, "未登录");
				break;
			default:
				break;
			}
		}
	}
	
	/** 跳转 */
	final void loginMain(){
		Intent i = new Intent(Splash.this,Tabhost.class);
		startActivity(i);
		finish();
	}
}
