/*
 * Shows a 限时抢购 screen that holds only the shared title bar, and the back arrow in that bar closes
 * the activity; onCreate does all of the setup.
 */
package com.jalvador.shequzhanggui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 限时抢购：只有标题栏和返回按钮。
 */
public class Vil_Int_ScareBuying extends BaseActivity {
	private ImageView iv_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires this call before setContentView, because a window feature cannot be
		// requested once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.vil_int_scarebuying);
		((TextView) findViewById(R.id.ct_title)).setText("限时抢购");
		iv_back = (ImageView) findViewById(R.id.ct_arrow);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This listener is attached only to ct_arrow, so the check always passes.
				if (v.getId() == R.id.ct_arrow) {
					Vil_Int_ScareBuying.this.finish();
				}
			}
		});
	}
}
