/*
 * Payment screen for an order. onCreate reads the order extras and finds the views in initBasic,
 * lets initMoney set payMoney, shows the amount and wires the balance button to pay. pay starts
 * ThreadAddFund with action AddFund and shows a spinner; MsgHandler dismisses it on any reply and
 * closes the screen on success. Subclasses change only initMoney, which runs after the views
 * exist.
 */
package com.jalvador.shequzhanggui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.thread.ThreadAddFund;
import com.jalvador.util.ToastUtil;

/**
 * 订单支付: shows an order and pays it from the account balance (AddFund). Started with the
 * extras totalMoney, OrderKeyNum, OrderNum and AlipayBody. Car_Payment and Order_Payment_Ver
 * build on it.
 */
public class Order_Payment extends BaseActivity {

	protected TextView titleTV, orderNumTV, moneyTV, scoreTV, bodyTV;
	protected Button payMoneyBT, payScoreBT;
	protected String OrderKeyNum, OrderNum, AlipayBody, payMoney;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.order_payment);
		// Set before any button is wired, so handler is in place before a payment thread can
		// start.
		handler = new MsgHandler(this);
		initBasic();
		// The overridable hook runs after initBasic so subclasses can use titleTV, scoreTV and
		// payScoreBT; it must set payMoney before the next line shows it.
		initMoney(this.getIntent().getExtras());
		moneyTV.setText("金额：￥" + payMoney);
		payMoneyBT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// payMoney is read when the button is clicked, so the value set by initMoney is
				// the one paid.
				pay(MSG.CARPAY_TYPE0, payMoney);
			}
		});
	}

	private void initBasic() {
		Bundle b = this.getIntent().getExtras();
		OrderKeyNum = b.getString("OrderKeyNum");
		OrderNum = b.getString("OrderNum");
		AlipayBody = b.getString("AlipayBody");
		titleTV = (TextView) findViewById(R.id.ct_title);
		titleTV.setText("订单支付");
		ImageView titleBack = (ImageView) findViewById(R.id.ct_arrow);
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		orderNumTV = (TextView) findViewById(R.id.orderNum);
		moneyTV = (TextView) findViewById(R.id.money);
		scoreTV = (TextView) findViewById(R.id.scoreValue);
		bodyTV = (TextView) findViewById(R.id.body);
		payMoneyBT = (Button) findViewById(R.id.pay_money);
		payScoreBT = (Button) findViewById(R.id.pay_score);
		orderNumTV.setText("订单编号：" + OrderNum);
		bodyTV.setText("订单内容：" + AlipayBody);
		// Created here because errHandler in the base class dismisses progressDialogBA only when
		// it is non-null and showing.
		progressDialogBA = new ProgressDialog(this);
		progressDialogBA.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}

	/**
	 * Sets payMoney, the amount paid from the balance.
	 */
	protected void initMoney(Bundle b) {
		// If the extra is missing, payMoney is null and the label reads 金额：￥null.
		payMoney = b.getString("totalMoney");
	}

	/**
	 * TranType is MSG.CARPAY_TYPE0 (balance) or MSG.CARPAY_TYPE1 (score); FundSum is the amount
	 * taken.
	 */
	protected void pay(int TranType, String FundSum) {
		Bundle bundle = new Bundle();
		bundle.putString("action", "AddFund");
		// The int code travels as its decimal string.
		bundle.putString("TranType", String.valueOf(TranType));
		bundle.putString("FundSum", FundSum);
		bundle.putString("OrderKeyNum", OrderKeyNum);
		ThreadAddFund threadAddFund = new ThreadAddFund(this, bundle);
		threadAddFund.start();
		// Shown after the thread starts; the handler runs on the main thread, so its dismiss is
		// queued behind this show.
		progressDialogBA.setMessage("正在支付，请稍后。。。");
		progressDialogBA.show();
	}

	/**
	 * SUCCESS closes the screen; FAIL (ThreadAddFund hands on no result then) says 支付失败.
	 */
	private static class MsgHandler extends Handler {
		Order_Payment act;

		public MsgHandler(Order_Payment act) {
			this.act = act;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Dismissed for every message code before the switch.
			act.progressDialogBA.dismiss();
			switch (msg.what) {
			case MSG.SUCCESS:
				ToastUtil.showLongToast(act, "支付成功");
				// Only success closes the screen; after FAIL the user can press a pay button
				// again.
				act.finish();
				break;
			case MSG.FAIL:
				ToastUtil.showLongToast(act, "支付失败");
				break;
			}
		}
	}
}
