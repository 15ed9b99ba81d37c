/*
 * Shows the logged-in owner's record and lets the user edit and resubmit it. On create it fetches
 * the record on GetOwnerThread under a progress dialog. MsgHandler copies the result into
 * read-only fields. The title button toggles: the first tap enables editing and swaps the gender
 * and property-status text fields for a radio group and a spinner. The next tap sends the field
 * texts on UpOwnerThread. The submit reply (what -100) triggers a fresh fetch, and a successful
 * fetch puts the screen back into view mode.
 */
package com.jalvador.shequzhanggui;

import android.app.ProgressDialog;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalvador.shequzhanggui.data.ServerAPI;
import com.jalvador.shequzhanggui.domain.Owner;
import com.jalvador.shequzhangguicontext.APP;
import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.util.NetUtil;
import com.jalvador.util.ToastUtil;

public class Vil_Pro_Proprietor extends BaseActivity {
	private EditText	ownerName;							// 业主姓名
	/**
	 * Holds the gender value that gets submitted. In edit mode it is hidden and sexSelect writes
	 * into it.
	 */
	private EditText	gender;								// 性别
	private EditText	floorNum;								// 楼号
	private EditText	roomNum;								// 房间号
	/**
	 * Holds the property status that gets submitted. In edit mode it is hidden and the spinner
	 * selection is copied into it.
	 */
	private EditText	roomStatus;								// 房产属性
	private EditText	roomPerson;								// 成员数
	private EditText	cellPhone;								// 手机号码
	private EditText	linkPhone;								// 联系电话
	private EditText	identityType;							// 证件类型
	private EditText	identityNum;							// 证件号
	private EditText	remark;								// 备注
	private EditText	creRealName;							// 创建者
	private EditText	ownerNum;								// 业主编号
	private EditText	ownerStatus;							// 审核状态
	private Button	titleRightBtn;
	private RadioGroup	sexSelect;								// 性别选择
	private RadioButton	sexMan;								// 性别选择——男
	private RadioButton	sexWoman;								// 性别选择——女
	private Spinner roomStatusSelect;               				// 房产属性选择


	/**
	 * Starts empty and is replaced by each successful fetch. Its key number is what identifies the
	 * record on update.
	 */
	private Owner owner = new Owner();
	/**
	 * false means view mode, where the title button only switches to editing. true means the next
	 * tap submits.
	 */
	private boolean isEdit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.vil_pro_proprietor);
		handler = new MsgHandler(this);
		initBasic();
		// initBasic must run first because it creates the progress dialog that this call shows.
		getProprietorInfo();
		titleRightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// While isEdit is true, every tap submits again. It stays true until a later
				// successful fetch runs initData.
				if(isEdit == true){
					Bundle bundle = new Bundle();
					bundle.putString("action","UpOwner");
					bundle.putString("OwnerName", ownerName.getText().toString());
					bundle.putString("Gender", gender.getText().toString());
					bundle.putString("CellPhone", cellPhone.getText().toString());
					bundle.putString("FloorNum", floorNum.getText().toString());
					bundle.putString("RoomNum", roomNum.getText().toString());
					// The "RommPerson" key spelling must match the key UpOwnerThread reads, or
					// that value arrives as null.
					bundle.putString("RommPerson", roomPerson.getText().toString());
					bundle.putString("RoomStatus", roomStatus.getText().toString());
					// A record that was never fetched, or has no key number, sends an empty string
					// instead of null.
					bundle.putString("OwnerKeyNum", (owner.getkeyNum()==null) ? "":owner.getkeyNum());
					UpOwnerThread thread = new UpOwnerThread(Vil_Pro_Proprietor.this, bundle);
					thread.start();
					// MsgHandler dismisses the dialog for every message it receives, whether the
					// reply is a submit result or a fetch result.
					progressDialogBA.setMessage("\u6b63\u5728\u63d0\u4ea4\uff0c\u8bf7\u7a0d\u540e\u3002\u3002\u3002");
					progressDialogBA.show();
				}else{	
					titleRightBtn.setText("\u5b8c\u6210");
					isEdit = true;
					isEdit(isEdit);
				}
			}
		});

	}

	/**
	 * 获取业主信息
	 */
	private void getProprietorInfo() {
		Bundle bundle = new Bundle();
		bundle.putString("action", "GetOwner");
		GetOwnerThread thread = new GetOwnerThread(this, bundle);
		thread.start();
		progressDialogBA.setMessage("\u6b63\u5728\u63d0\u4ea4\uff0c\u8bf7\u7a0d\u540e\u3002\u3002\u3002");
		progressDialogBA.show();
	}

	private void initBasic() {
		TextView title = (TextView) findViewById(R.id.ct_title);
		title.setText("\u4e1a\u4e3b\u4fe1\u606f");
		ImageView iv_back = (ImageView) findViewById(R.id.ct_arrow);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.ct_arrow:
					Vil_Pro_Proprietor.this.finish();
					break;
				}
			}
		});
		titleRightBtn = (Button) this.findViewById(R.id.right_bt);
		titleRightBtn.setVisibility(View.VISIBLE);
		titleRightBtn.setText("\u5b8c\u5584\u4fe1\u606f");
		ownerName = (EditText) this.findViewById(R.id.ownerName);
		gender = (EditText) this.findViewById(R.id.gender);
		floorNum = (EditText) this.findViewById(R.id.floorNum);
		roomNum = (EditText) this.findViewById(R.id.roomNum);
		roomStatus = (EditText) this.findViewById(R.id.roomStatus);
		roomPerson = (EditText) this.findViewById(R.id.rommPerson);
		cellPhone = (EditText) this.findViewById(R.id.cellPhone);
		remark = (EditText) this.findViewById(R.id.remark);
		roomStatusSelect = (Spinner) this.findViewById(R.id.roomStatus_select);
		sexSelect = (RadioGroup) this.findViewById(R.id.sex_select);
		sexMan = (RadioButton) this.findViewById(R.id.sex_man);
		sexWoman = (RadioButton) this.findViewById(R.id.sex_woman);
		// The spinner offers three fixed options. Selecting one copies its text into the
		// roomStatus field, which is what gets submitted.
		roomStatusSelect.setAdapter(new ArrayAdapter(this,
                android.R.layout.simple_spinner_dropdown_item, new String[]{"\u81ea\u7528", "\u7a7a\u95f2", "\u5df2\u51fa\u79df"}));
		roomStatusSelect.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				roomStatus.setText(roomStatusSelect.getSelectedItem().toString());// 给RoomStatus赋值
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		sexSelect.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group,int checkId) {
			// Any checked id other than sexMan writes the second value, so the field always holds
			// one of two strings after a change.
			if (checkId == sexMan.getId()) {
                    gender.setText("\u7537");
				}else {
                    gender.setText("\u5973");
				}
			}
		});
		// Created here rather than in onCreate. Both getProprietorInfo and the submit tap call
		// show() on it, so it must exist before either runs.
		progressDialogBA = new ProgressDialog(this);
		progressDialogBA.setProgressStyle(ProgressDialog.STYLE_SPINNER); // 设置进度条的形式为圆形转动的进度条
	}
	/**
	 * 初始数据
	 */
	private void initData() {
		// Copies every displayed field from owner, then forces view mode. It is therefore called
		// only after a successful fetch.
		ownerName.setText(owner.getownerName());
		gender.setText(owner.getgender());
		floorNum.setText(owner.getfloorNum());
		roomNum.setText(owner.getroomNum());
		roomStatus.setText(owner.getroomStatus());
		roomPerson.setText(owner.getroomPerson());
		cellPhone.setText(owner.getcellPhone());
		remark.setText(owner.getremark());
		isEdit = false;
		isEdit(isEdit);
	}

	/**
	 * 编辑框
	 */
	private void isEdit(boolean b) {
		// Only these eight fields are toggled. The other declared EditText fields are never looked
		// up in initBasic.
		ownerName.setEnabled(b);
		gender.setEnabled(b);
		floorNum.setEnabled(b);
		roomNum.setEnabled(b);
		roomStatus.setEnabled(b);
		roomPerson.setEnabled(b);
		cellPhone.setEnabled(b);
		remark.setEnabled(b);
		// Edit mode hides the plain text fields for gender and status and shows their selectors.
		// View mode reverses this, and the button label follows the mode.
		if(b == true) {
			roomStatusSelect.setVisibility(View.VISIBLE);
			sexSelect.setVisibility(View.VISIBLE);
			gender.setVisibility(View.GONE);
			roomStatus.setVisibility(View.GONE);
			titleRightBtn.setText("\u5b8c\u6210");
		}else{
			roomStatusSelect.setVisibility(View.GONE);
			sexSelect.setVisibility(View.GONE);
			gender.setVisibility(View.VISIBLE);
			roomStatus.setVisibility(View.VISIBLE);
			titleRightBtn.setText("\u5b8c\u5584\u4fe1\u606f");
		}
	}

	private static class MsgHandler extends Handler {
		Vil_Pro_Proprietor act;
		public MsgHandler(Vil_Pro_Proprietor act) {
			this.act = act;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Dismissed before the switch, so the dialog closes for any what value, including ones
			// no case handles.
			act.progressDialogBA.dismiss();
			switch (msg.what) {
			case MSG.SUCCESS: // 成功
				// A successful fetch replaces the stored Owner and redraws the fields in view
				// mode.
				act.owner = (Owner) msg.obj;
				act.initData();
				break;
			// Submit reply. "1" and "-1" become fixed messages, and any other server string is
			// shown as is. The data is then fetched again, so the screen shows what the server now
			// holds.
			case -100: // 提交结果
				String result = (String) msg.obj;
				if (result.equals("1")) {
					result = "\u63d0\u4ea4\u6210\u529f";
				} else if (result.equals("-1")) {
					result = "\u63d0\u4ea4\u5931\u8d25";
				}
				ToastUtil.showLongToast(act, result);
				act.titleRightBtn.setText("\u5b8c\u5584\u4fe1\u606f");
				act.getProprietorInfo();		
				break;
			// Sent by GetOwnerThread when the fetched record's message is not "1". The user is
			// told to complete the owner info, and the current mode stays as it is.
			case MSG.FAIL:// 失败
				ToastUtil.showLongToast(act, "\u8bf7\u5b8c\u5584\u4e1a\u4e3b\u4fe1\u606f!");
				break;
			}
		}
	}

	/**
	 * Runs the update call off the UI thread and posts the raw server result to the activity
	 * handler with what -100.
	 */
	public class UpOwnerThread extends Thread {
		Bundle			bundle;
		BaseActivity	activity;

		public UpOwnerThread(BaseActivity activity, Bundle bundle) {
			this.bundle = bundle;
			this.activity = activity;
		}

		@Override
		public void run() {
			super.run();
			// With no network, an empty message goes to errHandler instead, so MsgHandler receives
			// nothing for this attempt.
			if (!NetUtil.isNetworkConnected(activity)) {
				Message err = activity.errHandler.obtainMessage();
				activity.errHandler.sendMessage(err);
			} else {
				Message msg = activity.handler.obtainMessage();
				msg.what = -100;
				String action = bundle.getString("action");
				// The owner number is taken from the login name, so the login name is passed to
				// UpOwner twice.
				String OwnerNum = APP.getLoginName(activity);
				String OwnerName = bundle.getString("OwnerName");
				String Gender = bundle.getString("Gender");
				String CellPhone = bundle.getString("CellPhone");
				String FloorNum = bundle.getString("FloorNum");
				String RoomNum = bundle.getString("RoomNum");
				String RommPerson = bundle.getString("RommPerson");
				String RoomStatus = bundle.getString("RoomStatus");
				String OwnerKeyNum = bundle.getString("OwnerKeyNum");
				String result = ServerAPI.UpOwner(action,APP.getLoginName(activity),
						APP.getPassword(activity),APP.getNowCommunityKeyNum(activity),OwnerNum,
						OwnerName,Gender,CellPhone,FloorNum,RoomNum,RommPerson,RoomStatus,OwnerKeyNum);
				msg.obj = result;
				activity.handler.sendMessage(msg);
			}
		}
	}

	/**
	 * Fetches the owner record off the UI thread and posts it to the activity handler.
	 */
	public class GetOwnerThread extends Thread {
		Bundle			bundle;
		BaseActivity	activity;

		public GetOwnerThread(BaseActivity activity, Bundle bundle) {
			this.bundle = bundle;
			this.activity = activity;
		}

		@Override
		public void run() {
			super.run();
			if (!NetUtil.isNetworkConnected(activity)) {
				Message err = activity.errHandler.obtainMessage();
				activity.errHandler.sendMessage(err);
			} else {
				Message msg = activity.handler.obtainMessage();
				// Defaults to FAIL and becomes SUCCESS only when the result's message is "1". The
				// Owner is attached in both cases, but only SUCCESS uses it.
				msg.what = MSG.FAIL;
				String action = bundle.getString("action");
				Owner result = ServerAPI.GetOwner(action, APP.getLoginName(activity), APP.getPassword(activity),APP.getNowCommunityKeyNum(activity));
				if ("1".equals(result.getMsg())) {
					msg.what = MSG.SUCCESS;
				}
				msg.obj = result;
				activity.handler.sendMessage(msg);
			}
		}
	}
}
