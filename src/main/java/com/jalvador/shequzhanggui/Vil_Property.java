/*
 * Shows the property-services hub: a title, the current village name from APP, and five image
 * tiles that each open their own screen. vp_c and vp_iv_id are parallel arrays: onCreate makes
 * this activity the click listener for each id, and onClick finds the tapped id's index and starts
 * the class at that same index.
 */
package com.jalvador.shequzhanggui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvador.shequzhangguicontext.APP;

/**
 * 物业中心
 * 
 * 
 */
public class Vil_Property extends Activity implements View.OnClickListener {

	// 当前选择的小区
	private TextView nowVillageTV;

	/**
	 * Must keep the same length and order as vp_iv_id; index 1, for example, pairs vp_imageView2
	 * with Vil_Pro_Repair.
	 */
	private Class[] vp_c = { Vil_Pro_Proprietor.class, Vil_Pro_Repair.class,
			Vil_Pro_Information.class, Vil_Pro_Complain.class,
			Vil_Pro_Praise.class };
	private int[] vp_iv_id = { R.id.vp_Proprietor, R.id.vp_imageView2,
			R.id.vp_imageView3, R.id.vp_imageView4, R.id.vp_imageView5 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置Activity显示内容
		setContentView(R.layout.vil_property);

		// 顶部标题
		TextView titleView = (TextView) findViewById(R.id.ct_title);
		titleView.setText("物业中心");

		ImageView iv_back = (ImageView) findViewById(R.id.ct_arrow);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.ct_arrow) {
					Vil_Property.this.finish();
				}
			}
		});

        // 当前小区
        nowVillageTV = (TextView) findViewById(R.id.now_village);
        // Read once at creation, so a village change made elsewhere shows here only after the
        // screen is recreated.
        nowVillageTV.setText(APP.getNowVillageName(this));

		for (int i = 0; i < vp_c.length; i++) {
			ImageView iView = (ImageView) findViewById(vp_iv_id[i]);
			iView.setOnClickListener(this);
		}

	}

	@Override
	public void onClick(View v) {
		// A view whose id matches no entry starts nothing.
		for (int i = 0; i < vp_c.length; i++) {
			if (v.getId() == vp_iv_id[i]) {
				Intent intent = new Intent(this, vp_c[i]);
				startActivity(intent);
			}
		}
	}

}
