/*
 * Collects a customer's registration details, or asks for an SMS code for the entered phone
 * number, by starting a background thread built from this activity and a Bundle. Each click shows
 * a tip dialog and stores it in the dialog field. MsgHandler, set as the handler field, dismisses
 * that dialog and turns the result code into a toast. It finishes the screen only on successful
 * registration. sexString is the one piece of form state kept outside the views: the radio group
 * listener rewrites it, and registration copies it into the Bundle.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalvador.shequzhangguicontext.APP;
import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.thread.ThreadNBCustomerRegister;
import com.jalvador.thread.ThreadNBGetSmsCode;
import com.jalvador.util.ToastUtil;
import com.jalvador.widget.UIDialog;

public class Change_Password extends BaseActivity {
	private EditText cellphone, clientPwd, realName, smsCode, baseCode;
	private CheckBox AppAgreementCB;
	private TextView AppAgreementTV;
	private RadioGroup sexSelect;
	private RadioButton sexMan, sexWoman;
	/**
	 * This value is sent unchanged if the radio group never reports a change.
	 */
	private String sexString = "男";
	private Button getSmsCode, buttonRegister;

	private ImageView iv_back;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题
		setContentView(R.layout.change_password);
		// initBasic must run before the listeners below are attached, because it is what assigns
		// getSmsCode and buttonRegister; attaching first would throw a NullPointerException.
		initBasic();

		// The handler is in place before any click can start a thread.
		handler = new MsgHandler(this);

		buttonRegister.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Registration goes ahead only when the agreement box is ticked; otherwise a toast
				// is shown and no thread or dialog is created.
				if (AppAgreementCB.isChecked() == true) {
					Bundle b = new Bundle();
					b.putString("cellphone", cellphone.getText().toString());
					b.putString("clientPwd", clientPwd.getText().toString());
					b.putString("realName", realName.getText().toString());
					b.putString("smsCode", smsCode.getText().toString());
					// The Bundle key is spelled BaseCode, differing in case from the baseCode
					// field.
					b.putString("BaseCode", baseCode.getText().toString());
					b.putString("sex", sexString);
					ThreadNBCustomerRegister tr = new ThreadNBCustomerRegister(
							Change_Password.this, b);
					tr.start();
					// The dialog is kept in the dialog field so MsgHandler can dismiss it when a
					// result message is handled.
					dialog = UIDialog.getTipDialog(Change_Password.this,
							"注册中...", "注册");
					dialog.show();
				} else
					ToastUtil.showShortToast(Change_Password.this,
							"请阅读使用协议，并标记为已读！");
			}
		});
		getSmsCode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the phone number is sent, and it is not checked here, so an empty field
				// goes out as an empty string.
				Bundle b = new Bundle();
				b.putString("cellphone", cellphone.getText().toString());
				ThreadNBGetSmsCode tr = new ThreadNBGetSmsCode(
						Change_Password.this, b);
				tr.start();
				dialog = UIDialog.getTipDialog(Change_Password.this, "获取中...",
						"获取验证码");
				dialog.show();
			}
		});
	}

	private void initBasic() {
		// 返回
		iv_back = (ImageView) findViewById(R.id.cp_back);
		iv_back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Back opens Personal_Information before closing this screen, while the login link
				// below only finishes.
				startActivity(new Intent(Change_Password.this,
						Personal_Information.class));
				Change_Password.this.finish();
			}

		});

		// 登录
		TextView loginTV = (TextView) findViewById(R.id.cp_login);
		loginTV.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// This check always passes, because the listener is attached only to cp_login.
				if (v.getId() == R.id.cp_login) {
					Change_Password.this.finish();
				}
			}
		});
		cellphone = (EditText) findViewById(R.id.cellphone);
		clientPwd = (EditText) findViewById(R.id.client_pwd);
		realName = (EditText) findViewById(R.id.real_name);
		smsCode = (EditText) findViewById(R.id.sms_code);
		baseCode = (EditText) findViewById(R.id.base_code);

		sexSelect = (RadioGroup) findViewById(R.id.sex_select);
		sexMan = (RadioButton) findViewById(R.id.sex_man);
		sexWoman = (RadioButton) findViewById(R.id.sex_woman);

		AppAgreementTV = (TextView) findViewById(R.id.AppAgreementTV);
		AppAgreementCB = (CheckBox) findViewById(R.id.AppAgreementCB);
		AppAgreementTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				b.putString("title", "使用协议");
				b.putString("uri", APP.getAppAgreement(Change_Password.this));
				Intent i = new Intent(Change_Password.this, MyWebView.class);
				i.putExtras(b);
				startActivity(i);
			}
		});

		sexSelect
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Any other checked id selects the female value, including -1 when the
						// group is cleared.
						if (checkedId == sexMan.getId())
							sexString = "男";
						else
							sexString = "女";
					}
				});

		getSmsCode = (Button) findViewById(R.id.get_smsCode);
		buttonRegister = (Button) findViewById(R.id.button_register);
	}

	/**
	 * Being static, it has no implicit outer instance, so it keeps the activity in act to reach
	 * its dialog and finish it.
	 */
	private static class MsgHandler extends Handler {
		Change_Password act;

		public MsgHandler(Change_Password act) {
			this.act = act;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Dismissing before the switch means every message code closes the dialog, including
			// unknown codes that fall to default.
			act.dialog.dismiss();
			switch (msg.what) {
			// 注册成功
			case MSG.SUCCESS:
				ToastUtil.showShortToast(act, "注册成功");
				// Only registration success closes the screen; both failure codes and SMS success
				// leave the form open for correction or code entry.
				act.finish();
				break;
			// 注册失败
			case MSG.FAIL:
				ToastUtil.showShortToast(act, "注册失败,请输入正确信息");
				break;
			case MSG.GETSMSCODE_SUCCESS:
				ToastUtil.showShortToast(act, "获取验证码成功，请等待。。。（验证码有效期10分钟）");
				break;
			case MSG.GETSMSCODE_FAIL:
				ToastUtil.showShortToast(act, "获取验证码失败");
				break;
			default:
				break;
			}
		}
	}
}
