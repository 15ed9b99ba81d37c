/*
 * Shows a titled list screen. onCreate loads the shared vil_title1 layout with the window title
 * bar removed, sets the header text, and binds three fixed rows from getData to the list through a
 * SimpleAdapter. Each row is a map whose four keys fill, in order, four TextViews in my_fw. The
 * back arrow in the header closes the activity.
 */
package com.jalvador.shequzhanggui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class My_Fw extends Activity{

	//声明列表控件
	private ListView lv_title;
	private ImageView iv_back;
	/**
	 * 初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		//实例自定义标题栏控件
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature must run before setContentView, because Android throws if a window
        // feature is requested after content has been added.
        this.setContentView(R.layout.vil_title1);
        
        //获取自定义标题栏的控件，并赋值
		TextView title = (TextView) this.findViewById(R.id.ct_title);
		title.setText("我的评价");
		
		SimpleAdapter adapter;            //声明适配器，将他和list绑定
		
		lv_title = (ListView) this.findViewById(R.id.vil_tit_listView1);//对标题栏的列表控件
		// The key array and the view-id array pair by index, so my_fw_text1 fills my_fw_textView1
		// and so on. A key missing from a row's map leaves that view's text empty.
		adapter = new SimpleAdapter(this, getData(),//list为存储组件的容器，这里我使用了listview
			R.layout.my_fw, 	//布局文件
			new String[] {"my_fw_text1", "my_fw_text2", "my_fw_text3", "my_fw_text4"},  
			new int[] {R.id.my_fw_textView1, R.id.my_fw_textView2, R.id.my_fw_textView3, R.id.my_fw_textView4}); 
		lv_title.setAdapter(adapter);

		//点击自定义标题栏的返回按钮退出界面
		iv_back = (ImageView) this.findViewById(R.id.ct_arrow);
		iv_back.setOnClickListener(new OnClickListener() 
	    {  
            @Override  
            public void onClick(View view) 
            {  
                switch(view.getId())
                {  
                case R.id.ct_arrow:
                	My_Fw.this.finish();
                    break;
                }  
            }  
        }); 
	}
	
	/**
	 * 创建数据的方法
	 * @return
	 */
	private List<Map<String, Object>> getData(){    
        // Each row needs its own HashMap because the list stores references. Reusing one map would
        // make every row show the last values written.
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();//创建list来存储listview的组件值    
        Map<String, Object> map = new HashMap<String, Object>();//map：键-值  
        map.put("my_fw_text1", "通知时间：2014-07-08 08:45:55");   
		map.put("my_fw_text2", "服务类型：更换灯泡");    
		map.put("my_fw_text3", "服务状态：已预约");    
		map.put("my_fw_text4", "服务呢时间：2014-07-09 14:02:55");  
        list.add(map);//第1个条目存入list
          
        Map<String, Object> map2 = new HashMap<String, Object>();//map：键-值  
        map2.put("my_fw_text1", "通知时间：2014-07-08 08:45:55");   
		map2.put("my_fw_text2", "服务类型：更换灯泡");    
		map2.put("my_fw_text3", "服务状态：已预约");    
		map2.put("my_fw_text4", "服务呢时间：2014-07-09 14:02:55");  
        list.add(map2);//第2个条目存入list     
          
        Map<String, Object> map3 = new HashMap<String, Object>();//map：键-值  
        map3.put("my_fw_text1", "通知时间：2014-07-08 08:45:55");   
		map3.put("my_fw_text2", "服务类型：更换灯泡");    
		map3.put("my_fw_text3", "服务状态：已预约");    
		map3.put("my_fw_text4", "服务呢时间：2014-07-09 14:02:55");  
        list.add(map3);//第3个条目存入list         
 
        return list;    
    }    
}
