/*
 * Shows three order statuses as plain rows; a tap starts Car_MyOrder_List with the status and
 * title at that position as the OrderStatus and title extras.
 */
package com.jalvador.shequzhanggui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 我的订单 of the car wash: one row per order status, each opening Car_MyOrder_List.
 */
public class Car_MyOrder extends BaseActivity {
	// Car_MyOrder_List shows every row for 待付款 and drops 待付款 rows for the other statuses.
	private final String[] orderStatus = { "待付款", "已付款", "已完成" };
	/**
	 * Parallel to orderStatus: index i is both the row text and the title passed on, so the two
	 * arrays must keep the same length and order.
	 */
	private final String[] orderTitle = { "待付款订单", "已付款订单", "已完成订单" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, which is why the base class sets
		// no content of its own.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.car_myorder);
		initBasic();
	}

	private void initBasic() {
		TextView titleTV = (TextView) findViewById(R.id.ct_title);
		titleTV.setText("我的订单");
		ImageView titleBack = (ImageView) findViewById(R.id.ct_arrow);
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView mListView = (ListView) findViewById(R.id.listView);
		mListView.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, orderTitle));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				// position indexes both arrays directly because this plain ListView has no header
				// row; tapping row 1 sends 已付款 and 已付款订单.
				bundle.putString("OrderStatus", orderStatus[position]);
				bundle.putString("title", orderTitle[position]);
				Intent intent = new Intent(Car_MyOrder.this,
						Car_MyOrder_List.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
}
