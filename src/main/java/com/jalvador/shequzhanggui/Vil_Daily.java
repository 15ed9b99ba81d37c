/*
 * Daily check-in screen that lists this month's score records and lets the user check in once per
 * day. onCreate sets up the views and starts ThreadNBRegistrationList through loadList, and the
 * button starts ThreadNBVDaily; both report to MsgHandler, where SUCCESS1 fills the list from
 * loaded records and SUCCESS refreshes it after a check-in. lastRegestrationDate, read first from
 * APP storage and then from the first record, is compared with today's yyyy-MM-dd date to refuse a
 * second check-in and to switch the button image.
 */
package com.jalvador.shequzhanggui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.jalvador.shequzhanggui.data.WGBasicResult;
import com.jalvador.shequzhangguicontext.APP;
import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.thread.ThreadNBRegistrationList;
import com.jalvador.thread.ThreadNBVDaily;
import com.jalvador.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 每日签到界面
 *
 */
public class Vil_Daily extends BaseActivity {

	private ImageView regestrationButton;
	private LinearLayout otherMonth;
	private SimpleAdapter adapter;
	private ListView mListView;
	private String[] rgScoreTime, rgScoreValue, rgEventType;
	private String lastRegestrationDate;
	/**
	 * Set true when the handler gets FAIL1 and false after a successful check-in; while true the
	 * button starts a check-in without the date check.
	 */
	private Boolean isListEmpty = false;
	
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.vil_daily);		
		handler = new MsgHandler(this);		
		initBasic();
		regestrationButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
			
				if( !isListEmpty){
					// Both sides are yyyy-MM-dd text, from getDate and formatDate, so a plain
					// string comparison tells whether the last check-in was today.
					if(getDate().equals(lastRegestrationDate) == false){
						Bundle bundle_RD = new Bundle();
						ThreadNBVDaily thread_RD = new ThreadNBVDaily(Vil_Daily.this, bundle_RD);
						thread_RD.start();					
					}else{
						ToastUtil.showShortToast(Vil_Daily.this, "今日已签到");					
					}
				}
				else
				{
					Bundle bundle_RD = new Bundle();
					ThreadNBVDaily thread_RD = new ThreadNBVDaily(Vil_Daily.this, bundle_RD);
					thread_RD.start();
					// This toast shows as soon as the thread starts, before the server has
					// replied.
					ToastUtil.showShortToast(Vil_Daily.this, "本月第一次签到！");
				}				
			}		
		});
		otherMonth.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ToastUtil.showShortToast(Vil_Daily.this, "对不起该功能暂未实现");
			}			
		});
		loadList();
	}	
	private void loadList() {
		Bundle bundle = new Bundle();
		ThreadNBRegistrationList t = new ThreadNBRegistrationList(this, bundle);
		t.start();
	}

	private void initAdapter() {
		adapter = new SimpleAdapter(this, getAdapterData(),
				R.layout.vil_daily_listview, new String[] { "date",
						"sitution", "score" }, new int[] {
						R.id.registration_date, R.id.is_registration,
						R.id.add_score });
	}

	private List<Map<String, Object>> getAdapterData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		// If any of the three arrays is null the list comes back empty instead of holding rows.
		if (rgEventType != null && rgScoreTime != null && rgScoreValue != null) {
			for (int i = 0; i < rgScoreTime.length; i++) {
				map = new HashMap<String, Object>();
				map.put("date", formatDate(rgScoreTime[i]));
				map.put("sitution", rgEventType[i]);
				map.put("score", "+" + rgScoreValue[i]);
				list.add(map);
			}
		}
		return list;
	}

	public String getDate() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String date = sDateFormat.format(new java.util.Date());
		return date;
	}

	private void initBasic() {
		otherMonth = (LinearLayout) findViewById(R.id.other_month);
		regestrationButton = (ImageView) findViewById(R.id.button_registration);
		TextView t = (TextView) findViewById(R.id.ct_title);
		t.setText("每日签到");
		ImageView iv_back = (ImageView) findViewById(R.id.ct_arrow);
		iv_back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (v.getId() == R.id.ct_arrow) {
					Vil_Daily.this.finish();
				}
			}
		});
		// The stored date lets the button show the checked-in image before the list arrives.
		lastRegestrationDate=APP.getRegestrationDate(this);
		if (lastRegestrationDate != null
				&& lastRegestrationDate.equals(getDate())) {
			regestrationButton.setBackgroundResource(R.drawable.v_daily_yes);
		}
		mListView = (ListView) findViewById(R.id.m_listView);
	}

	private void getLastRDate() {
		// Treats the first record as the most recent check-in and marks the button when it is
		// today.
		lastRegestrationDate = formatDate(rgScoreTime[0]);
		if(lastRegestrationDate.equals(getDate())) {
			regestrationButton.setBackgroundResource(R.drawable.v_daily_yes);
		}
	}
	
	/**
	 * Keeps the text before the first space and reformats it as yyyy-MM-dd; if parsing fails the
	 * raw token is returned, and it will then not match getDate.
	 */
	private String formatDate(String time) {
		String[] pStrings = time.split(" ");
		String mDate = pStrings[0];
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
		try {
			mDate = dateformat.format(dateformat.parse(pStrings[0]));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mDate;
	}
	
	private static class MsgHandler extends Handler {
		Vil_Daily act;
		public MsgHandler(Vil_Daily act) {
			this.act = act;
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Cast before the switch; only the two success branches read the result.
			WGBasicResult result = (WGBasicResult) msg.obj;
			switch (msg.what) {
			case MSG.SUCCESS:
				ToastUtil.showLongToast(act, "签到成功!");
				act.rgEventType = result.getRGEventType();
				act.rgScoreTime = result.getRGScoreTime();
				act.rgScoreValue = result.getRGScoreValue();
				act.initAdapter();
				act.mListView.setAdapter(act.adapter);//签到成功后界面列表更新
				act.getLastRDate();
				act.isListEmpty = false;//签到之后就不再是空了
				break;
			// Marks the list as empty so that the next press skips the date check.
			case MSG.FAIL1:
				act.isListEmpty = true;//如果之前无该记录
				ToastUtil.showLongToast(act, "获取数据失败或没有数据！");					
				break;
			case MSG.FAIL:
				ToastUtil.showLongToast(act, "签到失败");
				break;
			// Same update as SUCCESS, but with no toast and no change to isListEmpty.
			case MSG.SUCCESS1:
				act.rgEventType = result.getRGEventType();
				act.rgScoreTime = result.getRGScoreTime();
				act.rgScoreValue = result.getRGScoreValue();
				act.getLastRDate();
				act.initAdapter();
				act.mListView.setAdapter(act.adapter);
				break;
			}
		}
	}
}
