/*
 * Shows and edits the signed-in user's profile. Fields are filled from values cached in APP.
 * Submit sends the edits through ThreadAmendPI; when the server answers "1", it logs in again to
 * refresh the cached name, key number and link address. The avatar path runs from the popup menu
 * (camera, request 2, or gallery, request 1) through onActivityResult to a crop (request 3).
 * setPicToView then shows an oval version of the picture, saves it to external storage and starts
 * ThreadUpHeadImg with that file path. Every reply posted to MsgHandler produces a toast and then
 * always a "action.ChangePersonalInf" broadcast.
 */
package com.jalvador.shequzhanggui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalvador.shequzhanggui.data.ServerAPI;
import com.jalvador.shequzhanggui.data.WGBasicResult;
import com.jalvador.shequzhangguicontext.APP;
import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.thread.ThreadUpHeadImg;
import com.jalvador.tool.ImageDeal;
import com.jalvador.util.NetUtil;
import com.jalvador.util.ToastUtil;

import java.io.File;
import java.text.SimpleDateFormat;

/**
 * 个人信息界面
 */
@SuppressLint({ "SdCardPath", "SdCardPath" })
public class Personal_Information1 extends BaseActivity {
	
	// A new popup is built on every avatar tap, and itemsOnClick dismisses it before acting on the
	// choice.
	PI_PopuWindow menuWindow; //弹出菜单
	
	/**
	 * 拍照结果
	 */
	private static final int PHOTO_REQUEST_CAREMA = 2;
	/**
	 * 从相册中选择
	 */
	private static final int PHOTO_REQUEST_GALLERY = 1;
	/**
	 * 修改成功
	 */
	private static final int AMEND_SUCCESS = 0;
	// Every message's obj is cast to String, so senders must put a String, or null, there.
	private static class MsgHandler extends Handler {
		Personal_Information1 act;
		public MsgHandler(Personal_Information1 act) {
			this.act = act;
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = (String)msg.obj;
			switch(msg.what) {
			case MSG.FAIL: //错误
				ToastUtil.showShortToast(act,result);
				break;
			// AMEND_SUCCESS (0) shares this switch with the MSG codes, so any MSG constant equal
			// to 0 here would be a duplicate label and would not compile.
			case AMEND_SUCCESS:
				ToastUtil.showShortToast(act,"修改成功");
				break;
			case MSG.PI1_UP:
				ToastUtil.showShortToast(act,"修改头像成功");
				break;
			case MSG.PI1_NOUP:
				ToastUtil.showShortToast(act,result);
				break;
			}
			// Sent after every message, including failures, so listeners reload profile data
			// whatever the outcome.
			Intent intent = new Intent();
			intent.setAction("action.ChangePersonalInf");
			act.sendBroadcast(intent);
			
		}
	}
	
	// Set in onCreate to the live screen so other code can reach it; nothing here clears it.
	public static Personal_Information1 instance = null;
	private ImageView headPicIV;
	private EditText realNameTV;
	private RadioGroup sexSelect;
	private RadioButton sexMan;
	private RadioButton sexWoman;
	private EditText phoneTV;
	private EditText addressTV;
	private EditText birthdayTV;
	private TextView accountNameTV;
	//性别
	private String sexString = "男"; 
	
	/**
	 * Button变量
	 */
	private Button submit;
	
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // 隐藏顶部的控件
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 初始化布局
		setContentView(R.layout.personal_information1); 
		handler = new MsgHandler(this);
		instance=this;
		initBasic();
		
		//"修改"
		submit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
	            Bundle bundle = new Bundle();
				bundle.putString("action", "UpAccount");
				bundle.putString("RealName", realNameTV.getText().toString());
				// NickName and CellPhone are always sent empty; the phone field only shows "未知"
				// and is never read.
				bundle.putString("NickName", "");
				bundle.putString("Birthday", birthdayTV.getText().toString());
				bundle.putString("LinkAddress", addressTV.getText().toString());
				bundle.putString("ClientSex", sexString);
				bundle.putString("CellPhone", "");
				ThreadAmendPI threadAmendPI = new ThreadAmendPI(Personal_Information1.this, bundle);
				threadAmendPI.start();
			}
		});
		
	
			
	}
	
	/**
	 * 初始化布局
	 */
	private void initBasic() {
		ImageView iv_back = (ImageView) findViewById(R.id.pi_back);
		iv_back.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
					if (v.getId() == R.id.pi_back) {
						Personal_Information1.this.finish();
					}
				}
				
			});
		ImageView iv_pi_cp = (ImageView) findViewById(R.id.pi_changepassword);
		iv_pi_cp.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.pi_changepassword) {
					Personal_Information1.this.startActivity(new Intent(Personal_Information1.this, Change_Password1.class));
				}
			}
			
		});
		headPicIV = (ImageView) findViewById(R.id.head_sculpture);
		realNameTV = (EditText) findViewById(R.id.real_name);
		sexSelect = (RadioGroup) findViewById(R.id.sex_select);
		sexMan = (RadioButton) findViewById(R.id.sex_man);
		sexWoman = (RadioButton) findViewById(R.id.sex_woman);
		//性别
		sexSelect.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
					if(checkedId==sexMan.getId()){
						sexString = "男";
					}else{
						sexString = "女";
					}
			}
		});
		phoneTV = (EditText) findViewById(R.id.cellphone);
		addressTV = (EditText) findViewById(R.id.address);
		accountNameTV = (TextView) findViewById(R.id.accountName);
		birthdayTV = (EditText) findViewById(R.id.birthday);
		submit = (Button) findViewById(R.id.pi_submit);
		// Loads the cached avatar only when APP reports a non-empty head picture; the path is the
		// one the upload in setPicToView points at.
		if(!"".equals(APP.getMyHeadPic())){
			  Bitmap b=ImageDeal.getDiskBitmap(Environment.getExternalStorageDirectory().getPath()+"/WGCommunity/headPic.png");
		   	  headPicIV.setImageBitmap(ImageDeal.toOvalBitmap(b));
		}
		headPicIV.setOnClickListener(new OnClickListener(){
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				menuWindow = new PI_PopuWindow(Personal_Information1.this, itemsOnClick);   
				//显示窗口   
				menuWindow.showAtLocation((View) Personal_Information1.this.findViewById(R.id.pi_app), Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置   
			}
				
		});

		realNameTV.setText(APP.getmyRealName());
		// Any stored value other than "男", including empty, selects the woman button.
		if("男".equals(APP.getmyClientSex())){
			sexMan.setChecked(true);
		}else{
			sexWoman.setChecked(true);
		}
        
		phoneTV.setText("未知");
		addressTV.setText(APP.getmyLinkAddress());
		accountNameTV.setText(APP.getmyAccountName());
		// formatDate keeps the text before the first space and re-renders it as yyyy-MM-dd, so a
		// month written as 3 comes back as 03.
		birthdayTV.setText(formatDate(APP.getmyBirthday()));
	}
	
	
	//为弹出窗口popupwindow实现监听类
	private OnClickListener  itemsOnClick = new OnClickListener(){
		public void onClick(View v) {
			menuWindow.dismiss();   //销毁弹出框
		    switch (v.getId()) {   
		        case R.id.camera: //拍照
					// The camera writes the full-size picture to temp.jpg, and onActivityResult
					// rebuilds that same path because this request returns no image data.
					Intent t_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					t_intent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(Environment
									.getExternalStorageDirectory(),
									"WGCommunity/temp.jpg")));
					Personal_Information1.this.startActivityForResult(t_intent, PHOTO_REQUEST_CAREMA);
		            break;
		        case R.id.photo_album: //相册
		        	Intent i_intent = new Intent(Intent.ACTION_PICK, null);
					i_intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					Personal_Information1.this.startActivityForResult(i_intent, PHOTO_REQUEST_GALLERY);
		        	break;   
		        default:   
		            break;   
		        }   
		}   
	};
	
	
	/**
	 * 系统回调函数，当调用startActivityForResult( )后其他Activity返回结果
	 * @param requestCode 请求码，调用startActivityForResult(Intent intent, int requestCode)时指定，可用于区分不同的调用
	 * @param resultCode 结果码，RESULT_OK表示成功
	 * @param data 返回的intent
	 */
   @SuppressWarnings("deprecation")
protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
		
			// Cancelled or failed results are ignored, and nothing on the screen changes.
			if (resultCode == Activity.RESULT_OK) {
				switch (requestCode) {
				case PHOTO_REQUEST_GALLERY:  //相册
					// The gallery reply carries the picked image's URI as its data.
					startPhotoZoom(data.getData());
					break;
				case PHOTO_REQUEST_CAREMA: { //拍照
					File temp = new File(Environment.getExternalStorageDirectory()
							+ "/WGCommunity/temp.jpg");
					startPhotoZoom(Uri.fromFile(temp));
					break;
				}
				case PHOTO_REQUEST_CUT: // 切图
					// With return-data set, the crop reply carries the bitmap in its extras
					// instead of a file.
					if (data != null) {
						setPicToView(data);
					}
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
	 }
	/**
	 * 截图
	 */
	private static final int PHOTO_REQUEST_CUT = 3;
	// Asks for a 1:1 crop scaled to 150x150 pixels and returned inline; the result comes back
	// under PHOTO_REQUEST_CUT.
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪切图片的宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}
	
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			// The "data" extra holds the cropped bitmap; it is shown as an oval, but the square
			// original is saved.
			Bitmap photo = extras.getParcelable("data");
			headPicIV.setImageBitmap(ImageDeal.toOvalBitmap(photo));
			// The upload path below must name the same file that this call writes.
			ImageDeal.saveMyBitmap("/WGCommunity","/headPic",photo);

			//将图片存入本地是为了传输时传图片路径
			//上传头像
			Bundle bundle = new Bundle();
		    bundle.putString("action", "UpHeadImg");
		    bundle.putString("photoUrl", Environment.getExternalStorageDirectory()
					+ "/WGCommunity/headPic.png");
			// The upload runs on its own thread; MsgHandler has the PI1_UP and PI1_NOUP cases for
			// its outcomes.
			ThreadUpHeadImg threadUpHeadImg = new ThreadUpHeadImg(this, bundle);
			threadUpHeadImg.start();
		}
	}
	
	private String formatDate(String time) {
		// With no space, pStrings[0] is the whole string; if parsing fails, mDate keeps that raw
		// prefix and is returned as is.
		String[] pStrings = time.split(" ");
		String mDate= pStrings[0];
		 SimpleDateFormat dateformat=new SimpleDateFormat("yyyy-MM-dd");  
		 try {
			 // Parsing and then formatting with the same pattern normalises the text, padding
			 // single-digit months and days to two digits.
			 mDate = dateformat.format(dateformat.parse(pStrings[0]));  
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mDate;
	}
	private class ThreadAmendPI extends Thread {
		Bundle bundle;
		BaseActivity context;
		public ThreadAmendPI(BaseActivity context, Bundle bundle) {
			this.bundle = bundle;
			this.context = context;
		}
		@Override
		public void run() {
			super.run();
			// With no network, an empty message goes to errHandler and no update is sent.
			if(!NetUtil.isNetworkConnected(context)) {
				Message err = context.errHandler.obtainMessage();
				context.errHandler.sendMessage(err);
			}else {
				Message msg = context.handler.obtainMessage();
				// Starts as FAIL, and only a server reply of "1" switches it to AMEND_SUCCESS;
				// otherwise MsgHandler toasts the reply text.
				msg.what = MSG.FAIL;
				String action = bundle.getString("action");
				String RealName = bundle.getString("RealName");
				String NickName = bundle.getString("NickName");
				String Birthday = bundle.getString("Birthday");
				String LinkAddress = bundle.getString("LinkAddress");
				String ClientSex = bundle.getString("ClientSex");
				String CellPhone = bundle.getString("CellPhone");
			    // The stored login name and password go with the edits, so the server checks them
			    // on every update.
			    String result = ServerAPI.upAccount(action, APP.getLoginName(context), APP.getPassword(context), RealName, NickName, Birthday, LinkAddress, ClientSex, CellPhone);
				if("1".equals(result)){
					msg.what = AMEND_SUCCESS;
					// After a successful update, logs in again with the stored credentials to pull
					// fresh name, key number and link address into APP's cache.
					WGBasicResult resultL = ServerAPI.customerLogin(APP.getLoginName(Personal_Information1.this), APP.getPassword(Personal_Information1.this), "3", APP.getBaiduPushUserID(context), APP.getBaiduPushChannelID(context));
					APP.setRealName(Personal_Information1.this, resultL.getRealName());
					APP.setUserKeyNum(Personal_Information1.this, resultL.getKeyNum());
					APP.setUserLinkAddress(resultL.getlinkAddress());
					//刷新积分
					ServerAPI.myMoneyOrScore(APP.getLoginName(context), APP.getPassword(context));
				}
				// On success obj is "1", which MsgHandler ignores in favour of its fixed "修改成功"
				// text.
				msg.obj = result;
				context.handler.sendMessage(msg);
		   }
		}
	}
}
