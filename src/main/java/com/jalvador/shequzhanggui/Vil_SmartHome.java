/*
 * Shows a smart-home menu with a back arrow and two entries. The camera entry opens the p2pcam
 * client's MainActivity, while the smart switch entry only shows a toast saying the feature is not
 * yet open.
 */
package com.jalvador.shequzhanggui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvador.util.ToastUtil;

import object.p2pcam.client.MainActivity;

public class Vil_SmartHome extends Activity {
	private LinearLayout addCameraL, smartSwitch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, because the window rejects feature
		// requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.vil_smarthome);
		initBasic();
	}

	private void initBasic() {
		TextView t = (TextView) findViewById(R.id.ct_title);
		t.setText("智能家居");
		ImageView iv_back = (ImageView) findViewById(R.id.ct_arrow);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.ct_arrow) {
					finish();
				}
			}
		});
		addCameraL = (LinearLayout) findViewById(R.id.add_camera);
		smartSwitch = (LinearLayout) findViewById(R.id.smart_switch);
		addCameraL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Vil_SmartHome.this, MainActivity.class);
				startActivity(intent);
			}
		});
		smartSwitch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Nothing opens from this entry; the toast is its only effect.
				ToastUtil.showShortToast(Vil_SmartHome.this, "该功能暂未开通");
			}
		});
	}
}
