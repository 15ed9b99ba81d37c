/*
 * Lets the user sign in with an account name and password, or request a password by SMS. Each
 * request runs on a worker thread and posts its reply to the inherited handler field, which
 * onCreate sets to a MsgHandler so replies are handled on the main thread. On a successful login,
 * MsgHandler broadcasts "action.isLogin", saves the login state, credentials, real name, key
 * number and link address through APP, and closes the screen. An SMS reply of "1" instead marks
 * the user as logged out and sends the same broadcast.
 */
package com.jalvador.shequzhanggui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvador.shequzhanggui.data.ServerAPI;
import com.jalvador.shequzhanggui.data.WGBasicResult;
import com.jalvador.shequzhangguicontext.APP;
import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.thread.ThreadNBCustomerLogin;
import com.jalvador.util.NetUtil;
import com.jalvador.util.ToastUtil;
import com.jalvador.widget.UIDialog;

/**
 * 个人密码登陆界面
 */
public class Personal_Information extends BaseActivity {

	private TextView titleTV;
	/**
	 * Created in onCreate, so it handles messages on the main thread, where it may dismiss dialogs
	 * and show toasts.
	 */
	private static class MsgHandler extends Handler {
		Personal_Information act;
		public MsgHandler(Personal_Information act) {
			this.act = act;
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what) {
			case MSG.FAIL:
				// dialog is assigned only by the login button, so FAIL and SUCCESS assume a login
				// attempt is in progress.
				act.dialog.dismiss();
				ToastUtil.showShortToast(act,"密码或用户名错误!");
				break;
			case MSG.SUCCESS:
				act.dialog.dismiss();
				// For SUCCESS, obj must be a WGBasicResult, or the cast throws.
				WGBasicResult oResult=(WGBasicResult)msg.obj;
			   	ToastUtil.showShortToast(act, "登陆成功");
			   	Intent intent = new Intent();
				intent.setAction("action.isLogin");
				act.sendBroadcast(intent);
				APP.setIsLogin(act, "登录");
				// The saved credentials are read from the fields when the reply arrives, not from
				// the bundle given to the thread.
				APP.setUser(act, act.loginName.getText().toString(), act.loginPwd.getText().toString());
				APP.setRealName(act, oResult.getRealName());
				APP.setUserKeyNum(act, oResult.getKeyNum());
				APP.setUserLinkAddress(oResult.getlinkAddress());
				act.finish();
				break;
			// what=2 is posted only by GetSmsPwdThread, and obj carries the server's raw reply
			// string.
			case 2: {
				act.progressDialogBA.dismiss();
				String resultString = (String)msg.obj;
				// "1" becomes a success toast plus a logged-out state and broadcast, and "-1"
				// becomes a failure toast; any other reply is shown unchanged.
				if ("1".equals(resultString)) {
					resultString = "发送成功";
					APP.setIsLogin(act, "未登录");
					Intent intent1 = new Intent();
                    intent1.setAction("action.isLogin");
                    act.sendBroadcast(intent1);
				} else if ("-1".equals(resultString)) {
					resultString = "发送失败"; 
				}
				ToastUtil.showShortToast(act, resultString);
				break;
			}
			}
		}
	}
	
	protected void onResume() {
		super.onResume();
		// Refills the account field whenever the screen comes back to the front, for example after
		// returning from Change_Password.
		loginName.setText(APP.getLoginName(this));
	};
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // 隐藏顶部的控件
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 初始化布局
		setContentView(R.layout.personal_information); //加载对话布局
		// Must be set before any click can start a worker, because the threads post to
		// context.handler.
		handler = new MsgHandler(Personal_Information.this);
		initBasic();
		// 实现客服登陆功能
		customerLogin.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
	            // The bundle takes a copy of the field text at click time, so later edits do not
	            // reach the running login.
	            Bundle bundle = new Bundle();
	            bundle.putString("loginName", loginName.getText().toString());
	            bundle.putString("loginPwd", loginPwd.getText().toString());
	        	ThreadNBCustomerLogin threadNBCustomerLogin = new ThreadNBCustomerLogin(Personal_Information.this, bundle);
	        	threadNBCustomerLogin.start();
				dialog = UIDialog.getTipDialog(Personal_Information.this, "登录中...", "登录");
				dialog.show();
			}
			}); 
		//通过短信获取密码
		forgetPwd.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Shows the target phone number, which is the login name, highlighted in the
				// prompt; Cancel closes it without sending anything.
				new AlertDialog.Builder(Personal_Information.this)
				.setTitle("提示")
				.setMessage(Html.fromHtml("<font color=\"#000000\">向手机号</font>" +
						"<font color=\"#00BFFF\">"+loginName.getText().toString()+"</font>" +
								"</font><font color=\"#000000\">发送信息，获取短信密码！</font>"))
				.setPositiveButton("发送",new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Bundle bundle = new Bundle();
						bundle.putString("loginName", loginName.getText().toString());
						// The action value is passed through as the first argument of
						// ServerAPI.GetSmsPwd.
						bundle.putString("action", "GetSmsPwd");
						GetSmsPwdThread threadGetSmsPwd = new GetSmsPwdThread(Personal_Information.this, bundle);
						threadGetSmsPwd.start();
						// progressDialogBA is built once in initBasic and is dismissed by
						// MsgHandler's case 2.
						progressDialogBA.setMessage("正在发送，请稍后。。。");
						progressDialogBA.show();
					}
				})
				.setNegativeButton("取消",null)
				.show();
			}
		});
		
		
	}
	private void initBasic() {
		titleTV = (TextView) super.findViewById(R.id.ct_title);
		titleTV.setText(R.string.loginapp2);
		ImageView iv_back = (ImageView) findViewById(R.id.ct_arrow);
		iv_back.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.ct_arrow) {
					Personal_Information.this.finish();
				}
			}
			
		});
		TextView registerTV = (TextView) findViewById(R.id.pi_register);
		registerTV.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.pi_register) {
					Personal_Information.this.startActivity(new Intent(Personal_Information.this, Change_Password.class));
				}
			}
			
		});
		loginName = (EditText) findViewById(R.id.login_name);
		loginPwd = (EditText) findViewById(R.id.login_pwd);
		customerLogin = (Button) findViewById(R.id.customer_login); //登陆按钮
		forgetPwd = (TextView) findViewById(R.id.forgetPwd);
		// A single spinner dialog, reused for every SMS request.
		progressDialogBA = new ProgressDialog(this);
		progressDialogBA.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}


	private TextView forgetPwd;
	private Button customerLogin;
	private EditText loginName, loginPwd;

		
	/**
	 *获取短信密码 
	 */
		public class GetSmsPwdThread extends Thread {
			Bundle bundle;
			BaseActivity context;
			public GetSmsPwdThread(BaseActivity context, Bundle bundle) {
				this.bundle = bundle;
				this.context = context;
			}
			@Override
			public void run() {
				super.run();
				// With no network, an empty message goes to errHandler and the server is never
				// called.
				if(!NetUtil.isNetworkConnected(context)) {
					Message err = context.errHandler.obtainMessage();
					context.errHandler.sendMessage(err);
				}else {
					Message msg = context.handler.obtainMessage();
					// Tags the reply so MsgHandler routes it to its SMS branch.
					msg.what = 2;
					String loginName = bundle.getString("loginName");
					String action = bundle.getString("action");
					String result = ServerAPI.GetSmsPwd(action,loginName);
				    msg.obj = result;
					context.handler.sendMessage(msg);
			   }
			}
		}
}
