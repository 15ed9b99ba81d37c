/*
 * Submits a feedback text. The submit button puts the EditText content into a Remark extra, starts
 * ThreadNBSoftFeedBack with it and shows a progress dialog. MsgHandler closes that dialog when a
 * reply arrives: success closes the screen, and failure keeps it open so the text can be sent
 * again.
 */
package com.jalvador.shequzhanggui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.thread.ThreadNBSoftFeedBack;
import com.jalvador.util.ToastUtil;
import com.jalvador.widget.UIDialog;

public class My_FeedBack extends BaseActivity{
	
	private ImageView iv_back;
	private EditText remark;
	private Button buttonSubmit;
	private String titleS;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_feedback);
		handler = new MsgHandler(this);
		initBasic();
		buttonSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The launching intent must supply a non-null title extra. When it is 洗车, the
				// remark text is sent with a 洗车: prefix.
				if(titleS.equals("洗车")){
					bundle.putString("Remark", "洗车:"+remark.getText().toString());
				} else{
					bundle.putString("Remark", remark.getText().toString());
				}
				ThreadNBSoftFeedBack threadNBSoftFeedBack = new ThreadNBSoftFeedBack(My_FeedBack.this, bundle);
				threadNBSoftFeedBack.start();
				dialog =  UIDialog.getTipDialog(My_FeedBack.this, "正在提交", "提交");
				dialog.show();
			}
		});
	}
	
	private void initBasic() {
		Bundle b = this.getIntent().getExtras();
		titleS = b.getString("title");
		TextView textview = (TextView) findViewById(R.id.ct_title);
		textview.setText("意见反馈");
		iv_back = (ImageView) findViewById(R.id.ct_arrow);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.ct_arrow) {
					finish();
				}
			}
		});
		remark = (EditText) findViewById(R.id.remark);
		buttonSubmit = (Button) findViewById(R.id.button_submit);
	}
	
	private static class MsgHandler extends Handler {
		My_FeedBack act;

		public MsgHandler(My_FeedBack act) {
			this.act = act;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is dismissed for every message, including codes other than SUCCESS and
			// FAIL, which show no toast.
			act.dialog.dismiss();
			switch (msg.what) {
			case MSG.SUCCESS:
				ToastUtil.showLongToast(act, "反馈提交成功!");
				act.finish();
				break;
			case MSG.FAIL:
				ToastUtil.showLongToast(act, "反馈提交失败!");
				break;
			}
		}
	}

}
