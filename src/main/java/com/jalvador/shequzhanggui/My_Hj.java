/*
 * Shows a list of calls passed in by the caller. initBasic reads the calledName and callTime
 * string arrays from the starting intent's extras and builds one row per name on the shared titled
 * list layout. onCreate then attaches the adapter. Every row shows the same fixed phone text.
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

/**
 * 物业-我的呼叫
 */
public class My_Hj extends Activity{
	
	private ImageView iv_back;
	private ListView mListView;
	private SimpleAdapter adapter;
	private String[] callName;
	private String[] callTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.vil_title1);

		initBasic();
	
		
		mListView.setAdapter(adapter);
	}

	private void initBasic() {
		
		// The starting intent must carry extras holding both arrays. callTime must be at least as
		// long as calledName, and calledName must be non-empty because its first element is
		// printed below.
		Bundle b=getIntent().getExtras();
		callName=b.getStringArray("calledName");
		callTime=b.getStringArray("callTime");
		
		System.out.println("呼叫店铺"+callName[0]);
		
		TextView title = (TextView) this.findViewById(R.id.ct_title);
		title.setText("我的呼叫");

		mListView = (ListView) findViewById(R.id.vil_tit_listView1);
		adapter = new SimpleAdapter(this, getData(), R.layout.my_hj,
				new String[] { "type", "condition", "time" }, new int[] {
						R.id.calledName, R.id.call_num ,R.id.callTime});

		// 返回键退出
		iv_back = (ImageView) findViewById(R.id.ct_arrow);
		iv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.ct_arrow:
					My_Hj.this.finish();
					break;
				}
			}
		});
	}

	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		
		// The row count follows callName. For example, two names give two rows, with row i pairing
		// callName[i] with callTime[i].
		for(int i=0;i<callName.length;i++){
			map = new HashMap<String, Object>();
			map.put("type", callName[i]);
			map.put("condition", "店铺电话：13000000000");
			map.put("time", callTime[i]);
			list.add(map);
		}

		// 这里继续添加要显示的条目

		return list;
	}

}
