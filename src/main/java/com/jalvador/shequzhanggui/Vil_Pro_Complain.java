/*
 * Lets a logged-in user file a property complaint with a remark, a name and a phone number.
 * Tapping submit checks login state, then that a community is chosen, then that all three fields
 * are filled. If every check passes, it packs the input into a Bundle and sends it on a
 * ThreadProComplain. MsgHandler shows the outcome and closes the screen on success.
 */
package com.jalvador.shequzhanggui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvador.shequzhangguicontext.APP;
import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.thread.ThreadProComplain;
import com.jalvador.util.ToastUtil;

public class Vil_Pro_Complain extends BaseActivity {
	private EditText		nameET;
	private EditText		telNumET;
	private EditText		remarkEditText;			// 投诉内容
	private Button			submit;					// 提交

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.vil_pro_complain);
		// MsgHandler goes into the inherited handler field before the submit listener is wired, so
		// it is in place before any submission can start.
		handler = new MsgHandler(this);
		initBasic();
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The checks run in a fixed order: login, then community, then fields. The first
				// one that fails shows a toast and stops, so nothing is sent.
				String isLogin = APP.getIsLogin(Vil_Pro_Complain.this);
				if ("\u767b\u5f55".equals(isLogin)) {
					String villageName = APP.getNowVillageName(Vil_Pro_Complain.this);
					if (!"".equals(villageName)) {
						// Each field is compared with the empty string exactly, so input of only
						// spaces still passes.
						if (!"".equals(remarkEditText.getText().toString())&&!"".equals(nameET.getText().toString())&&!"".equals(telNumET.getText().toString())) {
							Bundle bundle = new Bundle();
							bundle.putString("action", "AddComplaint");
							// The praise screen sends the same "AddComplaint" action, so this
							// CommunityType value is what separates a complaint from a praise.
							bundle.putString("CommunityType", "\u7269\u4e1a\u6295\u8bc9");
							bundle.putString("remark", remarkEditText.getText().toString());
							bundle.putString("name", nameET.getText().toString());
							bundle.putString("telNum", telNumET.getText().toString());
							ThreadProComplain threadProComplain = new ThreadProComplain(Vil_Pro_Complain.this, bundle);
							threadProComplain.start();

						} else {
							ToastUtil.showShortToast(Vil_Pro_Complain.this, "\u8bf7\u5b8c\u6574\u586b\u5199\u4fe1\u606f");
						}
					} else {
						ToastUtil.showShortToast(Vil_Pro_Complain.this, "\u8bf7\u5148\u9009\u62e9\u6b63\u786e\u5c0f\u533a");
					}
				} else {
					// A user who is not logged in gets a toast and the Personal_Information
					// screen. This form stays underneath, so pressing back returns to it with the
					// text still there.
					ToastUtil.showShortToast(Vil_Pro_Complain.this, getResources().getString(R.string.notice2));
					Intent intent = new Intent(Vil_Pro_Complain.this, Personal_Information.class);
					startActivity(intent);
				}

			}
		});
	}

	private void initBasic() {
		TextView title = (TextView) findViewById(R.id.ct_title);
		title.setText("\u6295\u8bc9\u7269\u4e1a");
		ImageView iv_back = (ImageView) findViewById(R.id.ct_arrow);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.ct_arrow:
					Vil_Pro_Complain.this.finish();
					break;
				}
			}
		});
		remarkEditText = (EditText) this.findViewById(R.id.remark);
		nameET = (EditText) this.findViewById(R.id.name);
		telNumET = (EditText) this.findViewById(R.id.tel_num);
		submit = (Button) this.findViewById(R.id.submit);
	}

	/**
	 * Static nested handler that reaches the screen through the reference it is given. SUCCESS
	 * toasts and finishes, FAIL toasts and leaves the form open for another try, and any other
	 * what value is ignored.
	 */
	private static class MsgHandler extends Handler {
		Vil_Pro_Complain act;

		public MsgHandler(Vil_Pro_Complain act) {
			this.act = act;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG.SUCCESS: // 成功
				ToastUtil.showLongToast(act, "\u63d0\u4ea4\u6210\u529f!");
				act.finish();
				break;
			case MSG.FAIL:// 失败
				ToastUtil.showLongToast(act, "\u63d0\u4ea4\u5931\u8d25!");
				break;
			}
		}
	}
}
