/*
 * Runs the account page: it shows either a logged-in or a logged-out panel, based on the login
 * state stored through APP. It refreshes that page when another screen sends a broadcast with the
 * action "action.isLogin" or "action.ChangePersonalInf". All taps on the page go through one
 * onClick. The help, feedback, exit and login entries work in any state, and every other entry
 * needs the logged-in state. MsgHandler turns result objects from messages into bundles of string
 * arrays and opens the matching list screen, so list data comes in through messages and not
 * through direct calls.
 */
package com.jalvador.shequzhanggui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvador.shequzhanggui.data.MyListData;
import com.jalvador.shequzhanggui.data.VillagesData;
import com.jalvador.shequzhangguicontext.APP;
import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.thread.ThreadMyHJ;
import com.jalvador.tool.ImageDeal;
import com.jalvador.util.ToastUtil;

public class My extends BaseActivity implements View.OnClickListener {

	/**
	 * A new popup is made on each exit click, and its own listener dismisses it before acting on
	 * the chosen button.
	 */
	Exit_PopupWindow menuWindow; // 安全退出

	// 用户头像的图标
	private ImageView headPhotoIV;

	// 用户名
	private TextView userName;

	// 存放my页面id
	private int my_id[] = { R.id.my_ll1, R.id.my_lldingdan, R.id.my_llyy,
			R.id.my_llhj, R.id.my_ll5, R.id.my_llsc, R.id.my_lljf, R.id.my_ll8,
			R.id.my_ll10, R.id.my_ll11, R.id.my_ll12, R.id.my_llqh,
			R.id.my_ll15 };

	// 存放my页面要跳转的类
	@SuppressWarnings("rawtypes")
	private Class my_c[] = { My_Zd.class, My_Dingdan.class, My_Yy.class,
			My_Hj.class, My_Fw.class, My_Sc.class, My_Jf.class, My_Jfgl.class,
			My_Fb.class, My_Hf.class, My_Tp.class, My_Qh.class,
			My_FeedBack.class };

	// 安全退出和登录按钮
	private Button exitButton, loginButton;

	// 系统帮助
	private LinearLayout help;

	// 用户登陆 和 未登录 的父容器
	private LinearLayout isLogin, noLogin;

	// 现金充值
	private LinearLayout cashTopUp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my);

		// MsgHandler keeps a reference to this activity, so handleMessage can start activities
		// after the activity is created.
		handler = new MsgHandler(this);

		// 注册广播接收登录和个人信息变更
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.isLogin");
		intentFilter.addAction("action.ChangePersonalInf");
		// The receiver is registered here and unregistered in onDestroy, so the two calls must
		// stay paired.
		registerReceiver(mRefreshBroadcastReceiver, intentFilter);

		initBasic();

	}

	private void reFreshLogin() {
		// The page counts as logged in only when the stored value equals "登录" exactly; any other
		// value, null included, shows the logged-out panel.
		if ("登录".equals(APP.getIsLogin(this))) {
			isLogin.setVisibility(View.VISIBLE);
			noLogin.setVisibility(View.GONE);

			userName.setText(APP.getRealName(this));

			// The picture is read from a fixed file under external storage, and the value returned
			// by getMyHeadPic is only tested for emptiness.
			if (!"".equals(APP.getMyHeadPic())) {
				Bitmap b = ImageDeal.getDiskBitmap(Environment
						.getExternalStorageDirectory().getPath()
						+ "/WGCommunity/headPic.png");
				headPhotoIV.setImageBitmap(ImageDeal.toOvalBitmap(b));
			}
		} else {
			isLogin.setVisibility(View.GONE);
			noLogin.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Calling unregisterReceiver for a receiver that was never registered throws
		// IllegalArgumentException, so this must match the registration in onCreate.
		unregisterReceiver(mRefreshBroadcastReceiver);
	}

	/**
	 * 注册广播 方法: 接收登录状态和个人信息变更的广播
	 */
	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A login-state broadcast redraws both panels, while a personal-info broadcast only
			// refreshes the picture and the name.
			if (action.equals("action.isLogin")) {

				reFreshLogin();

			} else if (action
					.equals("action.ChangePersonalInf")) {
				changePersonalInf();
			}
		}
	};
 
	private void changePersonalInf() {
		if (!"".equals(APP.getMyHeadPic())) {
			Bitmap b = ImageDeal.getDiskBitmap(Environment
					.getExternalStorageDirectory().getPath()
					+ "/WGCommunity/headPic.png");

			// If decoding fails, the current picture is left in place; the name below is reset
			// every time.
			if (b != null) {
				headPhotoIV.setImageBitmap(ImageDeal.toOvalBitmap(b));
			}
		}
		userName.setText(APP.getRealName(this));
	}

 
	/**
	 * 功能：页面控件初始化
	 * 
	 */
	private void initBasic() {
		headPhotoIV = (ImageView) findViewById(R.id.head_photo);
		userName = (TextView) findViewById(R.id.user_name);

		// This must run after headPhotoIV and userName are bound, because it writes to both.
		changePersonalInf();

		isLogin = (LinearLayout) findViewById(R.id.my_islogin);
		isLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(My.this, Personal_Information1.class);
				startActivity(intent);
			}
		});
		noLogin = (LinearLayout) findViewById(R.id.my_nologin);
		// Uses the same visibility rule as reFreshLogin; the name and picture were already filled
		// in by changePersonalInf.
		if ("登录".equals(APP.getIsLogin(this))) {
			isLogin.setVisibility(View.VISIBLE);
			noLogin.setVisibility(View.GONE);
		} else {
			isLogin.setVisibility(View.GONE);
			noLogin.setVisibility(View.VISIBLE);
		}

		// my_id and my_c are parallel arrays of 13 entries each, and my_id[i] opens my_c[i]. If
		// one array grows without the other, the pairing breaks or this loop overruns my_id.
		for (int i = 0; i < my_c.length; i++) {

			LinearLayout ll;
			ll = (LinearLayout) this.findViewById(my_id[i]);
			ll.setOnClickListener(this);
		}
		// 绑定系统帮助控件
		help = (LinearLayout) this.findViewById(R.id.my_ll14);
		// 绑定分享控件
		LinearLayout ll9 = (LinearLayout) this.findViewById(R.id.my_ll9);
		// The share entry is not in my_id, so the login-only switch in onClick handles it by its
		// id.
		ll9.setOnClickListener(this);

		help.setOnClickListener(this);
		// 绑定退出按钮
		exitButton = (Button) this.findViewById(R.id.exit_button);
		exitButton.setOnClickListener(this);

		// 绑定登录按钮
		loginButton = (Button) this.findViewById(R.id.login_button);
		loginButton.setOnClickListener(this);

		// 现金充值
		cashTopUp = (LinearLayout) this.findViewById(R.id.my_llcash_topup);
		cashTopUp.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		// 点击退出按钮 默认弹出安全退出弹框
		if (v.getId() == R.id.exit_button) {

			// 自定义对话框
			menuWindow = new Exit_PopupWindow(My.this, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					menuWindow.dismiss();
					switch (v.getId()) {

					case R.id.e_switch:
						// 账号跳转
						startActivity(new Intent(My.this,
								Personal_Information.class));
						break;
					case R.id.e_exit:
						// 安全退出

						Tabhost.instance.finish();
						APP.setIsLogin(My.this, "未登录");

						startActivity(new Intent(My.this, Tabhost.class));
						break;
					default:
						break;
					}
				}
			});
			// 显示窗口
			menuWindow.showAtLocation(
					(View) My.this.findViewById(R.id.my),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置

		} else if (v.getId() == R.id.login_button) {
			startActivity(new Intent(My.this, Personal_Information.class));
		}

		else if (v.getId() == R.id.my_ll15) {
			// 启动客户端
			Bundle bundle = new Bundle();
			bundle.putString("title", "客户端");
			Intent intent = new Intent(this, My_FeedBack.class);
			intent.putExtras(bundle);
			startActivity(intent);

		}

		else if (v.getId() == R.id.my_ll14) {
			// 启动内置浏览器
			Bundle bundle = new Bundle();
			bundle.putString("title", "系统帮助");
			// The help address comes from APP and goes to the in-app web view under the key "uri".
			bundle.putString("uri", APP.getAppHelp(this));
			Intent intent = new Intent(this, MyWebView.class);
			intent.putExtras(bundle);
			startActivity(intent);

		} else if ("登录".equals(APP.getIsLogin(this))) {

			switch (v.getId()) {
			case R.id.my_llcash_topup:
				startActivity(new Intent(My.this, My_CashTopup.class));
				break;
			// This entry does not open My_Hj directly. It starts ThreadMyHJ with the action
			// "GetCallList", and My_Hj is opened by MsgHandler's MSG.MY_HJ case with the
			// calledName and callTime arrays.
			case R.id.my_llhj:
				Bundle b_hj = new Bundle();
				b_hj.putString("action", "GetCallList");
				ThreadMyHJ threadMyHJ = new ThreadMyHJ(this, b_hj);
				threadMyHJ.start();
				break;
			case R.id.my_lljf:
				Intent intentJF = new Intent(this, My_Jf.class);
				startActivity(intentJF);
				break;
			case R.id.my_ll9:
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
				// The invite code sent in the share text is the user's login name.
				intent.putExtra(Intent.EXTRA_TEXT, "你的好友邀请加入社区掌柜，邀请码为："
						+ APP.getLoginName(this) + ",下载地址：http://www.xxxxxx.com");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(Intent.createChooser(intent, getTitle()));
				break;
			default:
				// This covers the remaining mapped ids. For example, a tap on R.id.my_lldingdan
				// matches at index 1 and opens My_Dingdan. Each id appears once in my_id, so at
				// most one activity starts.
				for (int i = 0; i < my_c.length; i++) {

					if (v.getId() == my_id[i]) {
						startActivity(new Intent(this, my_c[i]));
					}
				}
				break;

			}
		} else {
			// When logged out, a gated entry shows a notice and then opens the same screen as the
			// login button.
			ToastUtil.showShortToast(this,
					getResources().getString(R.string.notice2));
			Intent intent = new Intent(this, Personal_Information.class);
			startActivity(intent);
		}
	}

	/*
	 * 线程间相互传数据，需要的获取VillageData数据，重写handler
	 */
	private static class MsgHandler extends Handler {
		/**
		 * This holds a strong reference to the activity and uses it as the context for toasts and
		 * intents.
		 */
		My act;

		public MsgHandler(My act) {
			this.act = act;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 防止在线程中操作UI
			Bundle bundle = new Bundle();
			// A message whose what matches none of these cases is ignored, and its fresh bundle is
			// dropped.
			switch (msg.what) {

			case MSG.FAIL:
				ToastUtil.showLongToast(act, "获取小区数据失败");
				break;
			case MSG.MY_CHOOSEVILLAGE:
				// Each case casts msg.obj to the type it expects: VillagesData here and MyListData
				// in the cases below. A message whose object type does not match throws
				// ClassCastException.
				VillagesData result = (VillagesData) msg.obj;
				// The arrays go in under fixed keys that the target screen reads back, so a key
				// renamed here must be renamed there as well.
				bundle.putStringArray("orgKeyNum", result.getorgKeyNum());
				bundle.putStringArray("communityKeyNum",
						result.getcommunityKeyNum());
				bundle.putStringArray("communityName",
						result.getcommunityName());
				bundle.putStringArray("communityAddress",
						result.getcommunityAddress());
				Intent intentQH = new Intent(act, My_Qh.class);
				intentQH.putExtras(bundle);
				act.startActivity(intentQH);
				break;
			case MSG.MY_HJ:

				MyListData resultHJ = (MyListData) msg.obj;

				bundle.putStringArray("calledName", resultHJ.getcalledName());
				bundle.putStringArray("callTime", resultHJ.getCallTime());

				Intent intentHJ = new Intent(act, My_Hj.class);
				intentHJ.putExtras(bundle);
				act.startActivity(intentHJ);

				break;
			case MSG.MY_DINGDAN:
				MyListData resultDingdan = (MyListData) msg.obj;

				// Six parallel order arrays go in together, so entry i of each array describes the
				// same order.
				bundle.putStringArray("OrderKeyNum", resultDingdan.getkeyNum());
				bundle.putStringArray("orderNum", resultDingdan.getorderNum());
				bundle.putStringArray("orderType", resultDingdan.getorderType());
				bundle.putStringArray("orderTime", resultDingdan.getorderTime());
				bundle.putStringArray("orderStatus",
						resultDingdan.getorderStatus());
				bundle.putStringArray("sumMoney", resultDingdan.getsumMoney());

				Intent intentDingDan = new Intent(act, My_Dingdan.class);
				intentDingDan.putExtras(bundle);
				act.startActivity(intentDingDan);
				break;
			case MSG.MY_SC:
				MyListData resultSC = (MyListData) msg.obj;

				bundle.putStringArray("SKeyNum", resultSC.getSKeyNum());
				bundle.putStringArray("likeSKeyNum", resultSC.getlikeSKeyNum());
				bundle.putStringArray("likeSName", resultSC.getlikeSName());
				bundle.putStringArray("CKeyNum", resultSC.getCKeyNum());
				bundle.putStringArray("likeCKeyNum", resultSC.getlikeCKeyNum());
				bundle.putStringArray("likeCName", resultSC.getlikeCName());
				Intent intentSC = new Intent(act, My_Sc.class);
				intentSC.putExtras(bundle);
				act.startActivity(intentSC);
				break;
			}
		}
	}

	// 安全退出提示
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {

			switch (which) {
			// Only the positive button ends the whole process with System.exit(0); any other
			// button does nothing.
			case DialogInterface.BUTTON_POSITIVE:
				System.exit(0);
				break;
			default:
				break;
			}
		}
	};

}
