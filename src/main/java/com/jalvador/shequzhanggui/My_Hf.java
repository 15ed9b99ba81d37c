/*
 * Lists replies and opens a detail screen when a row is tapped. onCreate sets up the shared titled
 * layout, binds three fixed rows from getData to the list, and registers the activity itself as
 * the item-click listener. onItemClick matches the tapped position to an entry in hf_c and starts
 * that activity. The back arrow in the header finishes the screen.
 */
package com.jalvador.shequzhanggui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This is the reply list. Tapping row n opens the screen stored at hf_c[n].
 */
public class My_Hf extends Activity implements OnItemClickListener{

	//声明一个自定义的列表控件
	private ListView lv_title;
	//声明一个标题栏的控件
	private ImageView iv_back;
	
	//各条目点击后跳转的界面
	private Class hf_c[] = {
			My_Hf_P.class,
			My_Hf_P.class,
			My_Hf_P.class
		 };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		//实例自定义标题栏控件
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.vil_title1);
        
        //获取自定义标题栏的控件，并赋值
		TextView title = (TextView) this.findViewById(R.id.ct_title);
		title.setText("我的回复");
		
		//实例自定义列表控件
		SimpleAdapter adapter;  
		
		lv_title = (ListView) this.findViewById(R.id.vil_tit_listView1);  
		// Each row supplies three strings plus the value under my_hf_imageView1, which
		// SimpleAdapter binds to the ImageView. The key array and the id array pair by index, so
		// both must keep the same order.
		adapter = new SimpleAdapter(
				this, 
				getData(),    //数据源
				R.layout.my_hf, 
				new String[] {"my_hf_text1", "my_hf_text2", "my_hf_text3", "my_hf_imageView1"},
				new int[] {R.id.my_hf_textView1, R.id.my_hf_textView2, R.id.my_hf_textView3, R.id.my_hf_imageView1}
			);
        lv_title.setAdapter(adapter); 
        // Registering the activity here routes row taps to onItemClick below. Without this call,
        // tapping a row starts nothing.
        lv_title.setOnItemClickListener(this);         
        
        //点击自定义标题栏的返回按钮退出界面
 		iv_back = (ImageView) this.findViewById(R.id.ct_arrow);
 		// Finishing closes this screen, and the previous one in the back stack is shown again.
 		iv_back.setOnClickListener(new OnClickListener() 
 	    {  
 	            @Override  
 	            public void onClick(View view) 
 	            {  
 	                switch(view.getId())
 	                {  
 	                case R.id.ct_arrow:
 	                	My_Hf.this.finish();
 	                    break;
 	                }  
 	            }  
 	    }); 
	}
	
	/**
	 * 列表的数据
	 * @return
	 */
	private List<Map<String, Object>> getData(){    
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();    
          
        Map<String, Object> map = new HashMap<String, Object>();   
        map.put("my_hf_text1", "标题：寻人启事");   
		map.put("my_hf_text2", "内容：貌似在裕华路见过");    
		map.put("my_hf_text3", "回复时间：2014-07-09 14:02:55");    
		// The value is stored as an Integer resource id rather than text. For an Integer bound to
		// an ImageView, SimpleAdapter calls setImageResource, so the arrow icon appears on each
		// row.
		map.put("my_hf_imageView1", R.drawable.gray_right_arrow);      
        list.add(map);    
          
        Map<String, Object> map2 = new HashMap<String, Object>();   
        map2.put("my_hf_text1", "标题：寻人启事");   
		map2.put("my_hf_text2", "内容：貌似在裕华路见过");    
		map2.put("my_hf_text3", "回复时间：2014-07-09 14:02:55");    
		map2.put("my_hf_imageView1", R.drawable.gray_right_arrow);      
        list.add(map2);    
          
        Map<String, Object> map3 = new HashMap<String, Object>();  
        map3.put("my_hf_text1", "标题：寻人启事");   
		map3.put("my_hf_text2", "内容：貌似在裕华路见过");    
		map3.put("my_hf_text3", "回复时间：2014-07-09 14:02:55");    
		map3.put("my_hf_imageView1", R.drawable.gray_right_arrow);      
        list.add(map3);    
        return list;    
    } 
	
	/**
	 * 点击listview的条目，链接
	 */
	@Override
	public void onItemClick(AdapterView<?> av, View view, int pos, long mid) 
	{
		// Only positions below hf_c.length start an activity. With three rows and three entries,
		// every row opens My_Hf_P. Each new row needs a matching hf_c entry, or tapping it does
		// nothing.
		for(int i = 0; i < hf_c.length; i++)
		{
			if(pos == i)
			{
				// The target class is picked from hf_c by the same index as the row's place in
				// getData. Reordering one list without the other sends taps to the wrong screen.
				Intent intent = new Intent(My_Hf.this, hf_c[i]);
				startActivity(intent);
			}
		}
	}
}
