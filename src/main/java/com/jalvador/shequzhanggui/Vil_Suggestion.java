/*
 * Collects a complaint or suggestion (remark, name and phone number) for the current community and
 * sends it on a background ThreadVilSuggestion. The screen title arrives as the "title" extra and
 * is also sent as the CommunityType of the request. A request is built only when the user is
 * logged in, a village is selected and all three fields are filled. Results come back as SUCCESS
 * or FAIL messages to MsgHandler, which is stored in the inherited handler field before any view
 * is wired.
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
import com.jalvador.thread.ThreadVilSuggestion;
import com.jalvador.util.ToastUtil;

public class Vil_Suggestion extends BaseActivity {

	/**
	 * Holds the "title" extra: shown as the header text and sent as CommunityType.
	 */
	private String titleString;
	private EditText remarkET, nameET, telNumET;
	private Button submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.vil_suggestion);
		// The handler is set before the submit listener exists, so no submission can start before
		// it is in place.
		handler = new MsgHandler(this);
		initBasic();

		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in this order: login state, then a non-empty village name, then
				// non-empty remark, name and phone. Each failing check shows its own toast and
				// sends nothing.
				if (("登录").equals(APP.getIsLogin(Vil_Suggestion.this))) {
					if (!"".equals(APP.getNowVillageName(Vil_Suggestion.this))) {
						if (!"".equals(remarkET.getText().toString())
								&& !"".equals(nameET.getText().toString())
								&& !"".equals(telNumET.getText().toString())) {
							Bundle bundle = new Bundle();
							bundle.putString("action", "AddComplaint");
							bundle.putString("CommunityType", titleString);
							bundle.putString("remark", remarkET.getText()
									.toString());
							bundle.putString("name", nameET.getText().toString());
							bundle.putString("telNum", telNumET.getText()
									.toString());

							// The request runs off the UI thread; the screen stays open until
							// MsgHandler reports the outcome.
							ThreadVilSuggestion threadSuggestion = new ThreadVilSuggestion(
									Vil_Suggestion.this, bundle);
							threadSuggestion.start();
						} else {
							ToastUtil.showShortToast(Vil_Suggestion.this, "请完整填写信息");
						}
					}else {
						ToastUtil.showShortToast(Vil_Suggestion.this, "请先选择正确小区");
					}
					
				} else {
					// When not logged in, the notice2 string is shown and the personal information
					// screen opens so the user can log in.
					ToastUtil.showShortToast(Vil_Suggestion.this, getResources().getString(R.string.notice2));
					Intent intent = new Intent(Vil_Suggestion.this,
							Personal_Information.class);
					startActivity(intent);
				}

			}
		});
	}

	private void initBasic() {
		// Expects the launching intent to carry extras with a "title" key.
		Bundle bundle = this.getIntent().getExtras();
		titleString = bundle.getString("title");
		TextView titleView = (TextView) findViewById(R.id.ct_title);
		titleView.setText(titleString);
		ImageView iv_back = (ImageView) findViewById(R.id.ct_arrow);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only ct_arrow is registered with this listener, so the switch always reaches the
				// finish branch.
				switch (v.getId()) {
				case R.id.ct_arrow:
					Vil_Suggestion.this.finish();
					break;

				default:
					break;
				}
			}
		});

		remarkET = (EditText) findViewById(R.id.remark);
		nameET = (EditText) findViewById(R.id.name);
		telNumET = (EditText) findViewById(R.id.tel_num);
		submit = (Button) findViewById(R.id.submit);

	}

	private static class MsgHandler extends Handler {

		Vil_Suggestion act;

		public MsgHandler(Vil_Suggestion act) {
			this.act = act;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {

			// SUCCESS closes the screen. FAIL only shows a toast and keeps the form filled so the
			// user can submit again.
			case MSG.SUCCESS:// 异步返回0为成功

				ToastUtil.showLongToast(act, "提交成功!");
				act.finish();
				break;
			case MSG.FAIL:
				ToastUtil.showLongToast(act, "提交失败!");

				break;

			default:
				break;
			}

		}

	}

}
