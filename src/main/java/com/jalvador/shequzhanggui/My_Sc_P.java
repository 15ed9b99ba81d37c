/*
 * Shows a detail screen titled "详情" with a back arrow that closes it; no data is loaded.
 */
package com.jalvador.shequzhanggui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

//详情页
public class My_Sc_P extends Activity{
	private ImageView iv_back;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_sc_p);
		
		((TextView)findViewById(R.id.ct_title)).setText("详情");
		iv_back=(ImageView)findViewById(R.id.ct_arrow);
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener is attached only to the arrow found by this id, so the check always
				// passes and finish closes the screen.
				if (v.getId()==R.id.ct_arrow) {
					finish();					
				}				
			}
		});
	}
}
