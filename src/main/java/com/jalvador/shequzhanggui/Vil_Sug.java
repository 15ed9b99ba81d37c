/*
 * Shows a complaints menu with three entries. Each entry opens Vil_Suggestion with its own title
 * in the extras and also records that title in the static vss_tv.
 */
package com.jalvador.shequzhanggui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Vil_Sug extends Activity implements OnClickListener {
	/**
	 * vs_id and vs_tv are parallel arrays: the layout at index i gets title i, so a new entry must
	 * be added to both.
	 */
	private int[] vs_id = { R.id.vs_ll0, R.id.vs_ll1, R.id.vs_ll2 };
	private String[] vs_tv = new String[] { "社区投诉建议", "街道办投诉建议", "市政府投诉建议" };
	/**
	 * Because it is public and static, the last chosen title outlives this activity and any class
	 * can read it. It stays null until an entry is tapped.
	 */
	public static String vss_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.vil_sug);
		TextView t = (TextView) findViewById(R.id.ct_title);
		t.setText("投诉建议");
		ImageView iv_back = (ImageView) findViewById(R.id.ct_arrow);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.ct_arrow) {
					finish();
				}
			}
		});

		for (int i = 0; i < vs_id.length; i++) {
			LinearLayout llLayout = (LinearLayout) findViewById(vs_id[i]);
			llLayout.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < vs_id.length; i++) {
			// The loop finds the index of the tapped layout. Each id is listed once, so a click
			// starts at most one activity.
			if (v.getId() == vs_id[i]) {
				Bundle bundle = new Bundle();
				bundle.putString("title", vs_tv[i]);
				Intent intent = new Intent(Vil_Sug.this, Vil_Suggestion.class);
				intent.putExtras(bundle);
				startActivity(intent);
				vss_tv = vs_tv[i];
			}
		}

	}
}
