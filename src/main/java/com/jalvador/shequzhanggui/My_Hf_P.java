package com.jalvador.shequzhanggui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class My_Hf_P extends Activity{
	//设置一个控标识
	private boolean isHidden = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		//实例自定义标题栏控件
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title feature has to be requested before this layout is set.
        this.setContentView(R.layout.my_hf_p);
        
        //获取自定义标题栏的控件，并赋值
		TextView title = (TextView) this.findViewById(R.id.ct_title);
		title.setText("回复详情");
		
		//点击自定义标题栏的返回按钮退出界面
 		ImageView iv_back = (ImageView) this.findViewById(R.id.ct_arrow);
 		iv_back.setOnClickListener(new OnClickListener() 
 	    {  
 	            @Override  
 	            public void onClick(View view) 
 	            {  
 	                switch(view.getId())
 	                {  
 	                case R.id.ct_arrow:
 	                	My_Hf_P.this.finish();
 	                    break;
 	                }  
 	            }  
 	    }); 
	 
 		//点击按钮，切换回复内容的显示与隐藏
	    Button btButton = (Button) this.findViewById(R.id.mhp_button1);  
	    // isHidden starts as true, so the first press shows mhp_textView1 and the second hides it. GONE
	    // also removes the view from layout spacing. The flag is not saved, so a new instance
	    // starts the cycle over.
	    btButton.setOnClickListener(new OnClickListener()   
	     {
	        @Override    
	          public void onClick(View v)   
	         {    
	               TextView tView = (TextView) findViewById(R.id.mhp_textView1); 
	               if(isHidden == true)
	               {
	            	   tView.setVisibility(View.VISIBLE);
	            	   isHidden = false;
	               }
	               else
	               {
	            	   tView.setVisibility(View.GONE);
	            	   isHidden = true;
	               }
	         }
	     });  
	}
}
