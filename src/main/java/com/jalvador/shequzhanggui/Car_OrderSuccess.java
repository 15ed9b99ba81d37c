/*
 * Confirms a submitted car-wash order and at once offers a dialog to go to payment within the time
 * limit. Order keys and car details come from the intent extras. Going to payment hands them to
 * Car_Payment with the same AlipayBody format the order list uses, then closes this screen. The
 * other buttons leave the order flow or open the order list.
 */
package com.jalvador.shequzhanggui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvador.shequzhangguicontext.APP;

public class Car_OrderSuccess extends BaseActivity {

	private TextView titleTV;
	private ImageView titleBack;

	private TextView hintTextView;

	private ImageView carBackIV,carMyOrderIV;

	private String OrderKeyNum,OrderNum;
	private String carNum,carType,serviceType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.car_ordersuccess);

		initBasic();

		popupDialog();
	}

	// 弹出提示支付的对话框
	private void popupDialog() {
		// Cancelling only dismisses the dialog, so the user stays on this screen.
		new AlertDialog.Builder(this)
				.setMessage("订单已提交，请在20分钟内支付！")
				.setPositiveButton("去支付",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								// 点击“去支付”后的操作
								Bundle bundle = new Bundle();
								bundle.putString("OrderKeyNum", OrderKeyNum);

								bundle.putString("OrderNum", OrderNum);

								bundle.putString("OrderType", "洗车");

								bundle.putString("AlipayBody",
										carNum + "-" + carType
												+ "-" + serviceType);
								Intent intent = new Intent(
										Car_OrderSuccess.this,
										Car_Payment.class);
								intent.putExtras(bundle);
								startActivity(intent);
								// Finishing here means going back from payment does not return to
								// this confirmation.
								Car_OrderSuccess.this.finish();

							}
						}).setNegativeButton("取消", null).show();

	}

	/**
	 * Expects extras with the order key, the order number and the three car fields.
	 */
	private void initBasic() {
		Bundle b = this.getIntent().getExtras();
		OrderKeyNum = b.getString("OrderKeyNum");
		OrderNum = b.getString("OrderNum");

		carNum = b.getString("carNum");
		carType = b.getString("carType");
		serviceType = b.getString("serviceType");

		titleTV = (TextView) findViewById(R.id.ct_title);
		titleBack = (ImageView) findViewById(R.id.ct_arrow);

		titleTV.setText("提交订单成功");
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Car_OrderSuccess.this.finish();
			}
		});

		hintTextView = (TextView) findViewById(R.id.hint_textView);

		// The name comes from APP, so whatever set it last appears here.
		hintTextView.setText("尊敬的" + APP.getNowNameCW()
				+ ",您的上门洗车订单已经提交成功，感谢您使用我们上门洗车服务，我们将在最快的时间给您最贴心服务、最尊贵的享受。");

		carBackIV = (ImageView) findViewById(R.id.car_back);
		carMyOrderIV = (ImageView) findViewById(R.id.car_myorder);

		carBackIV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Also finishes the activity held in CarWash.instance, so going back does not land
				// on the order form.
				CarWash.instance.finish();
				Car_OrderSuccess.this.finish();
			}
		});

		carMyOrderIV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the order list without finishing this screen.
				Intent intent = new Intent(Car_OrderSuccess.this,
						Car_MyOrder.class);
				startActivity(intent);
			}
		});
	}
}
