/*
 * Shows the system help screen, whose title arrow closes it.
 */
package com.jalvador.shequzhanggui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

//系统帮助
public class My_Bz extends Activity {
	private ImageView iv_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_bz);
		TextView titleTV = (TextView) findViewById(R.id.ct_title);
		titleTV.setText("系统帮助");
		//关闭页面按钮
		iv_back = (ImageView) findViewById(R.id.ct_arrow);

		iv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is attached only to ct_arrow, so this check always passes.
				if (v.getId() == R.id.ct_arrow) {
					finish();
				}
			}
		});
	}
}
