/*
 * Shows the vote screen: a title, a back arrow that finishes the activity, and a spinner offering
 * three fixed names.
 */
package com.jalvador.shequzhanggui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

public class My_Tp extends Activity {
	private ImageView iv_back;
	
	private Spinner mtSpinner ;
	private ArrayAdapter<String> mtaAdapter;
	/**
	 * Fixed choices fed straight to the spinner; the adapter shows them in this order.
	 */
	private String[] mt_Strings={"张三","李四","王五"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_tp);
		((TextView)findViewById(R.id.ct_title)).setText("我的投票");
		iv_back=(ImageView)findViewById(R.id.ct_arrow);
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (v.getId()==R.id.ct_arrow) {
					finish();					
				}				
			}
		});
		
		mtSpinner =(Spinner) findViewById(R.id.mt_spinner1);
        mtaAdapter= new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,mt_Strings);           
        // The closed spinner uses simple_spinner_item and the opened list uses the dropdown item
        // layout; no selection listener is set, so a choice is not read here.
        mtaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        //为Spinner设置适配器
        mtSpinner.setAdapter(mtaAdapter);
        
        }
}
