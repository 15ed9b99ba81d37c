/*
 * Shows the user's remaining money and score. It first uses the values APP holds when the screen
 * opens. A background thread then calls ServerAPI.myMoneyOrScore with the stored login name and
 * password and signals message 0, and a main-thread handler re-reads the same APP values into the
 * two TextViews.
 */
package com.jalvador.shequzhanggui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvador.shequzhanggui.data.ServerAPI;
import com.jalvador.shequzhangguicontext.APP;

public class My_Zd extends BaseActivity {
	private ImageView iv_back;
	private TextView remainMoney,remainScore;
	private Handler mHandler = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.my_zd);
		initBasic();
		// Assigned before MyThread starts because run sends to mHandler; created in onCreate, it
		// handles messages on the main thread and may set text.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					remainMoney.setText("￥"+ APP.getMyRemainMoney());		
					remainScore.setText(APP.getMyRmainScore());
				}
				super.handleMessage(msg);
			}
		};
		// 开线程处理要显示到UI组件上的操作
		new MyThread().start();
       
	}

	private void initBasic() {
		((TextView) (findViewById(R.id.ct_title))).setText("我的账单");
		iv_back = (ImageView) findViewById(R.id.ct_arrow);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.ct_arrow) {
					My_Zd.this.finish();
				}
			}
		});
		remainMoney = (TextView) findViewById(R.id.remain_money);
		remainScore = (TextView) findViewById(R.id.remain_score);
		remainMoney.setText("￥"+ APP.getMyRemainMoney());		
		remainScore.setText(APP.getMyRmainScore());
		
		
	}
	
	private class MyThread extends Thread{
		@Override
		public void run() {
			// 【0】连接服务器，向远程服务器申请数据
			Message msg = new Message();
			// The handler acts only on 0, and this message is sent whatever the server call
			// returned.
			msg.what = 0;
			ServerAPI.myMoneyOrScore(
					APP.getLoginName(My_Zd.this), APP.getPassword(My_Zd.this));
			mHandler.sendMessage(msg);
			super.run();
		}
		
	}


}
