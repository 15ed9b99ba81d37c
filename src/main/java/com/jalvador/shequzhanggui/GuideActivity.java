/*
 * Shows the guide with one enter button. Pressing it stores the first-run flag, opens city
 * selection and finishes, so back does not return to the guide.
 */
package com.jalvador.shequzhanggui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

/**
 * 首次使用引导页。点"进入"后在first_pref里记下"is"="1"（Splash据此不再打开引导页），
 * 再打开城市列表选小区。
 */
public class GuideActivity extends BaseActivity {
	private Button enterButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guideactivity);
		enterButton = (Button) findViewById(R.id.guide_enter);
		enterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences preferences = getSharedPreferences("first_pref", MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("is", "1");
				// commit writes synchronously, so the flag is stored before the next screen
				// starts.
				editor.commit();
				startActivity(new Intent(GuideActivity.this, My_QH_CityList.class));
				finish();
			}
		});
	}
}
