/*
 * Shows one order's details. onCreate assigns the handler, initBasic reads OrderKeyNum and finds
 * the views, and loadOrder starts My_Dingdan_P.ThreadOrder_P with action GetOrder. The reply comes
 * back through MsgHandler, which hides the progress bar and either fills the six labels or toasts
 * that there is no data.
 */
package com.jalvador.shequzhanggui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvador.shequzhanggui.data.OrderListData;
import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.util.ToastUtil;

/**
 * Details of one car wash order (GetOrder), started by Car_MyOrder_List with "OrderKeyNum".
 */
public class Car_MyOrder_ItemPic extends BaseActivity {

	private String OrderKeyNum;
	private ProgressBar mBar;
	private TextView orderNumTV, orderStatusTV, orderTimeTV, linkManTV,
			addressTV, moneyTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.car_myorder_itempic);
		// Assigned before loadOrder, so handler is already in place when the worker thread starts.
		handler = new MsgHandler(this);
		// initBasic must run before loadOrder: it reads OrderKeyNum, which loadOrder puts in the
		// request bundle; in the other order the request would carry null.
		initBasic();
		loadOrder();
	}

	private void loadOrder() {
		Bundle bundle = new Bundle();
		bundle.putString("action", "GetOrder");
		bundle.putString("OrderKeyNum", OrderKeyNum);
		// Reuses the worker nested in My_Dingdan_P, handing it this activity as the place its
		// result goes.
		My_Dingdan_P.ThreadOrder_P thread = new My_Dingdan_P.ThreadOrder_P(this, bundle);
		thread.start();
	}

	private void initBasic() {
		Bundle b = this.getIntent().getExtras();
		// getExtras is null when the intent carries no extras, so every caller has to put
		// OrderKeyNum.
		OrderKeyNum = b.getString("OrderKeyNum");
		TextView titleTV = (TextView) findViewById(R.id.ct_title);
		titleTV.setText("订单详情");
		ImageView titleBack = (ImageView) findViewById(R.id.ct_arrow);
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mBar = (ProgressBar) findViewById(R.id.proBar);
		orderNumTV = (TextView) findViewById(R.id.orderNum);
		orderStatusTV = (TextView) findViewById(R.id.orderStatus);
		orderTimeTV = (TextView) findViewById(R.id.orderTime);
		linkManTV = (TextView) findViewById(R.id.linkMan);
		addressTV = (TextView) findViewById(R.id.address);
		moneyTV = (TextView) findViewById(R.id.money);
	}

	/**
	 * Code 2 carries the OrderListData; code 1 means the order reply was not "1".
	 */
	private static class MsgHandler extends Handler {
		/**
		 * A static nested class holding the activity explicitly, so the handler does not capture
		 * an implicit outer reference.
		 */
		Car_MyOrder_ItemPic act;

		public MsgHandler(Car_MyOrder_ItemPic act) {
			this.act = act;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The bar is hidden for every message code, including codes the switch does not match.
			act.mBar.setVisibility(View.GONE);
			switch (msg.what) {
			case MSG.ORDER_SUCCESS:
				OrderListData orderData = (OrderListData) msg.obj;
				act.orderNumTV.setText("编号：" + orderData.getOrderNum());
				act.orderStatusTV.setText("状态：" + orderData.getOrderStatus());
				act.orderTimeTV.setText("下单时间：" + orderData.getOrderTime());
				act.linkManTV.setText("联系人：" + orderData.getLinkMan());
				act.addressTV.setText("停放地址：" + orderData.getOrderAddress());
				act.moneyTV.setText("金额：" + orderData.getSumMoney());
				break;
			case MSG.ORDER_FAIL:
				ToastUtil.showShortToast(act, "没有数据");
				break;
			}
		}
	}
}
