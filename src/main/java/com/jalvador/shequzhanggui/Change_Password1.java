/*
 * Changes the current user's password by sending the old and new passwords to a background thread
 * once both new-password fields match, while a dialog is shown. MsgHandler dismisses the dialog
 * and acts on the result code. On success it saves the new password under the current login name
 * and marks the user as logged out. It then broadcasts action.isLogin and finishes both this
 * screen and Personal_Information1.instance.
 */
package com.jalvador.shequzhanggui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.jalvador.shequzhangguicontext.APP;
import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.thread.ThreadNBChangePassword;
import com.jalvador.util.ToastUtil;
import com.jalvador.widget.UIDialog;

public class Change_Password1 extends BaseActivity {
	private EditText oldPwd, newPwd, isnewPwd;
	private Button okButton;
	private ImageView iv_back;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.change_password1);

		// The handler is set before initBasic and before okButton's listener exists, so no thread
		// can start without it.
		handler = new MsgHandler(this);

		initBasic();

		okButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The comparison is exact string equality: two empty fields count as a match and
				// are sent, while "abc" and "abc " differ and only show a toast.
				if (newPwd.getText().toString()
						.equals(isnewPwd.getText().toString())) {
					Bundle b = new Bundle();
					b.putString("oldPwd", oldPwd.getText().toString());
					b.putString("newPwd", newPwd.getText().toString());
					ThreadNBChangePassword tr = new ThreadNBChangePassword(
							Change_Password1.this, b);
					tr.start();
					dialog = UIDialog.getTipDialog(Change_Password1.this,
							"登录中...", "登录");
					dialog.show();
				} else
					ToastUtil.showShortToast(Change_Password1.this, "新密码不一致");

			}
		});
	}

	private void initBasic() {
		oldPwd = (EditText) findViewById(R.id.oldPwd);
		newPwd = (EditText) findViewById(R.id.newPwd);
		isnewPwd = (EditText) findViewById(R.id.isnewPwd);
		okButton = (Button) findViewById(R.id.button_ok);
		iv_back = (ImageView) findViewById(R.id.cp_back);
		iv_back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Change_Password1.this.finish();
			}
		});
	}

	private static class MsgHandler extends Handler {

		Change_Password1 act;

		public MsgHandler(Change_Password1 act) {
			this.act = act;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is dismissed for every message code before the switch.
			act.dialog.dismiss();

			switch (msg.what) {
			// 修改成功
			case MSG.SUCCESS:
				ToastUtil.showShortToast(act, "修改成功");
				// newPwd is read from the view when the message is handled, not when the request
				// was sent.
				APP.setUser(act, APP.getLoginName(act), act.newPwd.getText()
						.toString());
				APP.setIsLogin(act, "未登录");
				Intent intent = new Intent();
				// Receivers registered for action.isLogin get this broadcast after the login state
				// has been set to logged out.
				intent.setAction("action.isLogin");
				act.sendBroadcast(intent);
				act.finish();
				// This needs Personal_Information1.instance to be non-null here; it is finished
				// right after this activity.
				Personal_Information1.instance.finish();
				break;
			// 修改失败
			case MSG.FAIL:
				ToastUtil.showShortToast(act, "修改失败，请输入正确密码");
				break;
			default:
				break;
			}
		}
	}

}
