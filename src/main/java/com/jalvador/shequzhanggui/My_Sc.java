/*
 * Shows the favorites screen as a tab host whose two tabs each run a whole activity: My_Sc1 in the
 * first and My_Sc2 in the second. initIntent must run before the tabs are added, because
 * setContent reads the tab1 and tab2 intents that it fills.
 */
package com.jalvador.shequzhanggui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

//我的收藏  包括 收藏的商品和店铺
public class My_Sc extends TabActivity {
	private ImageView iv_back;
	private TabHost th;	
	private Intent tab1,tab2;
	private int[] im={R.drawable.switch1,R.drawable.switch2};
	private int[] im1={R.drawable.switch_1,R.drawable.swtch_2};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_sc_title);
		initBasic();
	}
	
	/**
	 * The back arrow finishes the screen, and each tab gets an icon indicator with an empty label.
	 */
	private void initBasic(){
		((TextView)findViewById(R.id.ct_title)).setText("我的收藏");
		
		iv_back=(ImageView)findViewById(R.id.ct_arrow);
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (v.getId()==R.id.ct_arrow) {
					finish();					
				}				
			}
		});
		
		th=getTabHost();
		initIntent();
		//新建一个TabHostSpec,然后加入到TabHost上，需要指定一个InfoId,一个IndicatorView和一个ContentView,参数为一个Intent
		th.addTab(th.newTabSpec("tab1").setIndicator("",getResources().getDrawable(R.drawable.selector_sc_switch1)).setContent(tab1));
		th.addTab(th.newTabSpec("tab2").setIndicator("",getResources().getDrawable(R.drawable.selector_sc_switch2)).setContent(tab2));
		// The loop bound is the length of im, two, which matches the two tabs added above; a third
		// tab would need a longer im, or it keeps its default padding and background.
		for (int i = 0; i < im.length; i++) {		
			th.getTabWidget().getChildAt(i).setPadding(0, 0, 0, 0);
			th.getTabWidget().getChildAt(i).setBackgroundDrawable(getResources().getDrawable(R.color.white));
		}		
	}
	
	private void initIntent(){
		tab1=new Intent(this,My_Sc1.class);
		tab2=new Intent(this,My_Sc2.class);
	}
	
}
