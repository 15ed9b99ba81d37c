/*
 * Shows a screen titled with a fixed brand-merchant label that loads no data; it is opened from
 * Cir_HomeDecoRation, and its back arrow finishes the activity.
 */
package com.jalvador.shequzhanggui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

public class Cir_HomeDec_MyDoDecoration extends BaseActivity{
	
	private ImageView backIV;
	private TextView titleTV;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature is requested before setContentView, because Android requires features
		// to be requested before content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.cir_homedec_mydodecoration);
		initBasic();
	}

	private void initBasic() {
		titleTV = (TextView) findViewById(R.id.ct_title);
		titleTV.setText("品牌商家");

		backIV = (ImageView) findViewById(R.id.ct_arrow);
		backIV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Cir_HomeDec_MyDoDecoration.this.finish();
			}
		});
	}
}
