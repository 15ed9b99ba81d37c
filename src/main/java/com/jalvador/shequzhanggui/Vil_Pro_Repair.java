/*
 * Lets a logged-in owner send a repair request: initBasic binds the form fields, today's date, the
 * back arrow and a spinner of room types, and onCreate then attaches the submit listener. Submit
 * checks the login state, the current village name and the four text fields in that order, packs
 * them with the chosen unit into a Bundle and starts ThreadProRepair with this activity.
 * MsgHandler is installed in onCreate as the activity's handler. It shows a toast for FAIL or
 * SUCCESS messages and closes the screen on success.
 */
package com.jalvador.shequzhanggui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalvador.shequzhangguicontext.APP;
import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.thread.ThreadProRepair;
import com.jalvador.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *
 * 报修活动界面
 *
 */
public class Vil_Pro_Repair extends BaseActivity {

	// 下拉列表
	private Spinner spinner;
	// 时间
	private TextView nowDateTV;

	private EditText linkManET;
	private EditText linkPhoneET;
	private EditText repairAddressET;
	private EditText repairRemarkET;

	/**
	 * Copied from unitOptions on each spinner selection, and null until the spinner makes its
	 * first selection callback.
	 */
	private String repairUnit;

	private Button submit;

	// 选择下拉菜单
	private ArrayAdapter<String> adapter;

	/**
	 * The adapter and the selection listener both use this one array, so a spinner position maps
	 * straight to an entry here.
	 */
	private static final String[] unitOptions = { "办公室", "卧室", "客厅", "厨房",
			"书房", "车库" };

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 标题栏隐藏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置Activity显示内容
		setContentView(R.layout.vil_pro_repair);

		//主线程消息队列处理
		handler = new MsgHandler(this);
		// 初始化基本控件
		initBasic();

		// 提交按钮点击事件
		submit.setOnClickListener(new View.OnClickListener() {
			// The first check that fails shows its own toast and nothing is sent. Text is not
			// trimmed, so a field holding only spaces counts as filled.
			public void onClick(View v) {
				//判断业主是否登录
				if ("登录".equals(APP.getIsLogin(Vil_Pro_Repair.this))) {

					if (!"".equals(APP.getNowVillageName(Vil_Pro_Repair.this))) {
						// 判断是否输入不为空
						if (!"".equals(linkManET.getText().toString()) && !"".equals(linkPhoneET.getText().toString()) && !"".equals(repairAddressET.getText().toString()) && !"".equals(repairRemarkET.getText().toString())) {
							Bundle data = new Bundle();
							data.putString("action", "AddRepair");
							data.putString("repairUnit", repairUnit);
							data.putString("linkMan", linkManET.getText().toString());
							data.putString("linkPhone", linkPhoneET.getText().toString());
							// The current village name is appended in parentheses, so address A in
							// village V is sent as A(V).
							data.putString("repairAddress", repairAddressET.getText().toString()+"("+APP.getNowVillageName(Vil_Pro_Repair.this)+")");
							data.putString("repairRemark", repairRemarkET.getText().toString());
							// The request runs off the main thread; feedback comes only through
							// the FAIL and SUCCESS cases of MsgHandler.
							ThreadProRepair threadProRepair = new ThreadProRepair(Vil_Pro_Repair.this, data);
							threadProRepair.start();
						} else {
							ToastUtil.showShortToast(Vil_Pro_Repair.this,
									"请完整填写信息");
						}
					}else{
						ToastUtil.showShortToast(Vil_Pro_Repair.this, "请先选择正确小区");
					}

				} else {
					// When not logged in, a notice is shown and the personal information screen
					// opens on top, leaving this form on the back stack.
					ToastUtil.showShortToast(Vil_Pro_Repair.this, Vil_Pro_Repair.this.getResources().getString(R.string.notice2));
					Intent intent = new Intent(Vil_Pro_Repair.this, Personal_Information.class);
					startActivity(intent);
				}
			}
		});

	}

	/**
	 * 初始化基本控件
	 */
	private void initBasic() {
		// 标题
		TextView titleView = (TextView) findViewById(R.id.ct_title);
		titleView.setText("报修");
		// 返回图标
		ImageView iv_back = (ImageView) findViewById(R.id.ct_arrow);
		// 返回事件
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.ct_arrow) {
					Vil_Pro_Repair.this.finish();
				}
			}
		});
		// 时间
		nowDateTV = (TextView) findViewById(R.id.now_date);
		nowDateTV.setText(getNowDate());
		linkManET = (EditText) findViewById(R.id.linkMan);
		linkPhoneET = (EditText) findViewById(R.id.linkPhone);
		repairAddressET = (EditText) findViewById(R.id.repairAddress);
		repairRemarkET = (EditText) findViewById(R.id.repairRemark);
		// submit is assigned here, so initBasic must run before onCreate attaches the submit
		// listener.
		submit = (Button) findViewById(R.id.submit);
		// 下拉列表
		spinner = (Spinner) findViewById(R.id.spinner1);
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, unitOptions);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {

				// position indexes unitOptions directly because the adapter was built from the
				// same array.
				repairUnit = unitOptions[position];
			}

			// Leaves repairUnit at its last selected value.
			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
		//设置spinner可见
		spinner.setVisibility(View.VISIBLE);



	}

	/** 获取系统当前时间 */
	private String getNowDate() {
		// Uses the device's default locale and time zone to give a four-digit year, month and day
		// joined by hyphens. It is shown once at creation and not refreshed.
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
		String date1 = sdf1.format(new Date());
		return date1;
	}

	/**
	 *
	 * 主线程消息队列处理
	 *
	 */
	private static class MsgHandler extends Handler {

		//引用当前Activity
		Vil_Pro_Repair act = null;

		public MsgHandler(Vil_Pro_Repair act) {
			this.act = act;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 判断消息类型
			switch (msg.what) {
				// FAIL only shows a toast, so the form stays filled and can be submitted again.
				case MSG.FAIL:
					ToastUtil.showLongToast(act, "提交失败!");
					break;

				// SUCCESS closes the screen after the toast; any other message code is ignored.
				case MSG.SUCCESS:
					ToastUtil.showLongToast(act, "提交成功!");
					act.finish();
					break;

				default:
					break;
			}

		}// END UI Thread消息循环处理

	}

}
