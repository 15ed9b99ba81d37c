/*
 * Reuses the Order_Payment screen and overrides only initMoney, which sets the title, the balance
 * amount and the optional score button.
 */
package com.jalvador.shequzhanggui;

import android.os.Bundle;
import android.view.View;

import com.jalvador.shequzhangguicontext.APP;
import com.jalvador.shequzhangguicontext.MSG;

/**
 * Pays a car wash order or a bill (extras OrderKeyNum, OrderNum, OrderType "洗车"/"账单",
 * AlipayBody). The amount and score come from APP's *CW values set by the caller; an empty score
 * (bills) offers no score payment.
 */
public class Car_Payment extends Order_Payment {

	private String payScore;

	/**
	 * Called by Order_Payment.onCreate after its views exist, so titleTV, scoreTV and payScoreBT
	 * are ready; the payMoney set here is what the base class then shows and pays.
	 */
	@Override
	protected void initMoney(Bundle b) {
		titleTV.setText(b.getString("OrderType") + "支付");
		payMoney = APP.getNowPayMoneyCW();
		payScore = APP.getNowPayScoreCW();
		if (!"".equals(payScore)) {
			scoreTV.setText("积分：" + payScore);
			scoreTV.setVisibility(View.VISIBLE);
			payScoreBT.setVisibility(View.VISIBLE);
			payScoreBT.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Goes through the shared pay path, with the score string as FundSum.
					pay(MSG.CARPAY_TYPE1, payScore);
				}
			});
		}
	}
}
