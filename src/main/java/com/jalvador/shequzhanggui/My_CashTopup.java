/*
 * Tops up the account balance. The pay button checks that an amount was typed and runs
 * PayStandIn.pay; only when that returns true does it start ThreadAddFund with action AddFund and
 * TranType 充值. MsgHandler toasts each outcome, and after SUCCESS it clears the input and starts
 * MyThread, which refreshes the balance through ServerAPI.myMoneyOrScore and posts message 1 so
 * the label is redrawn from APP.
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

import com.jalvador.pay.PayStandIn;
import com.jalvador.shequzhanggui.data.ServerAPI;
import com.jalvador.shequzhangguicontext.APP;
import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.thread.ThreadAddFund;
import com.jalvador.util.ToastUtil;

/**
 * 现金充值：显示余额，输入金额后先在线支付；支付成功才通过AddFund把金额记入余额。
 */
public class My_CashTopup extends BaseActivity {
	private ImageView iv_back;
	private TextView remainMoney;
	private EditText fundSumET;
	private Button payButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_cashtopup);
		// Set before initBasic wires the pay button, because both the failed-payment branch and
		// MsgHandler's SUCCESS and FAIL cases go through handler.
		handler = new MsgHandler(this);
		initBasic();
	}

	private void initBasic() {
		((TextView) (findViewById(R.id.ct_title))).setText("现金充值");
		iv_back = (ImageView) findViewById(R.id.ct_arrow);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.ct_arrow) {
					My_CashTopup.this.finish();
				}
			}
		});
		remainMoney = (TextView) findViewById(R.id.remain_money);
		remainMoney.setText("￥" + APP.getMyRemainMoney());
		fundSumET = (EditText) findViewById(R.id.fund_sum);
		payButton = (Button) findViewById(R.id.pay_button);
		payButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String FundSum = fundSumET.getText().toString();
				// Only an empty field is rejected; any other text is passed on unchanged as
				// FundSum.
				if ("".equals(FundSum)) {
					ToastUtil.showShortToast(My_CashTopup.this, "请输入充值金额");
					return;
				}
				// 先在线支付，支付成功才记入余额
				if (!PayStandIn.pay(FundSum)) {
					handler.sendEmptyMessage(MSG.PAY_FAIL);
					return;
				}
				Bundle bundle = new Bundle();
				bundle.putString("action", "AddFund");
				bundle.putString("TranType", "充值");
				bundle.putString("FundSum", FundSum);
				// A top-up sends OrderKeyNum as an empty string rather than leaving the key out.
				bundle.putString("OrderKeyNum", "");
				new ThreadAddFund(My_CashTopup.this, bundle).start();
			}
		});
	}

	private static class MsgHandler extends Handler {
		My_CashTopup act;

		public MsgHandler(My_CashTopup act) {
			this.act = act;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG.PAY_FAIL:
				ToastUtil.showShortToast(act, "支付失败，未充值");
				break;
			case MSG.SUCCESS:
				ToastUtil.showShortToast(act, "充值成功");
				act.fundSumET.setText("");
				// act.new binds the inner MyThread to this activity, so its handler and login
				// lookups use it.
				act.new MyThread().start();
				break;
			case MSG.FAIL:
				ToastUtil.showShortToast(act, "充值失败");
				break;
			// Sent only by MyThread once the balance refresh call has returned.
			case 1:
				// 余额重新取回后显示
				act.remainMoney.setText("￥" + APP.getMyRemainMoney());
				break;
			default:
				break;
			}
		}
	}

	private class MyThread extends Thread {
		@Override
		public void run() {
			ServerAPI.myMoneyOrScore(APP.getLoginName(My_CashTopup.this),
					APP.getPassword(My_CashTopup.this));
			// Posted whether or not the refresh worked; the label then shows whatever APP holds.
			handler.sendEmptyMessage(1);
		}
	}
}
