/*
 * Lets the user write a news post with a title, body and optional cropped photo, then sends it on
 * a background thread. Tapping the add-image button opens a popup. Camera capture (request 2) and
 * gallery pick (request 1) both lead to a crop request (3), whose bitmap is shown, saved to
 * external storage, and marks isAddPhoto. The submit button packs the fields into a Bundle for
 * ThreadAddNews, which calls one of two ServerAPI methods and posts SUCCESS or FAIL to MsgHandler.
 * On success MsgHandler clears the form.
 */
package com.jalvador.shequzhanggui;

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
import android.widget.TextView;

import com.jalvador.shequzhanggui.data.ServerAPI;
import com.jalvador.shequzhangguicontext.APP;
import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.tool.ImageDeal;
import com.jalvador.util.NetUtil;
import com.jalvador.util.ToastUtil;

import java.io.File;

public class Vil_News_Add extends BaseActivity {
	private ImageView backIV;
	private TextView titleTV;
	private Button titleButton;

	PI_PopuWindow menuWindow;
	private EditText newsTitle;
	private EditText remark;
	private Button addImg;
	private ImageView newsImg;
	/**
	 * Set only after a crop result has been shown and saved. It decides whether submission sends
	 * imgIs "1" with the saved file path or "0" with an empty path, and clearContent resets it.
	 */
	private boolean isAddPhoto = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.vil_news_add);
		
		// Must be assigned before any ThreadAddNews starts, because the thread posts its result to
		// the inherited handler field.
		handler = new MsgHandler(this);
		initBasic();
		titleButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Both fields must be non-empty; the check compares against "" without trimming,
				// so whitespace-only text passes.
				if(!"".equals(newsTitle.getText().toString()) && !"".equals(remark.getText().toString()))
				{
					Bundle b = new Bundle();
					b.putString("action", "AddNews");
					b.putString("NewsTitle", newsTitle.getText().toString());
					b.putString("Remark", remark.getText().toString());
					if(isAddPhoto==true) {
						b.putString("imgIs", "1");
						// The upload reads the photo from this file, not from the ImageView. The
						// path uses the same folder and name that setPicToView passes to
						// ImageDeal.saveMyBitmap, plus a .png extension.
						b.putString("photoUrl", Environment.getExternalStorageDirectory()+"/WGCommunity/newsImg.png");
					}else {
						b.putString("imgIs", "0");
						b.putString("photoUrl", "");
					}
					ThreadAddNews t = new ThreadAddNews(Vil_News_Add.this,b);
					t.start();
				}else
				{
					ToastUtil.showShortToast(Vil_News_Add.this, "标题和内容不能为空");
				}
				
			}
		});
		addImg.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// A new popup is built on every tap; itemsOnClick dismisses it before acting on
				// the choice.
				menuWindow = new PI_PopuWindow(Vil_News_Add.this, itemsOnClick);
				// 显示窗口
				menuWindow.showAtLocation((View) Vil_News_Add.this.findViewById(R.id.newsAdd_app), Gravity.BOTTOM
						| Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
			}
		});
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		  // Cancelled results are ignored, so any photo already chosen stays in place.
		  if(resultCode == RESULT_OK){
		        switch(requestCode){
		            case 1:
		                // A gallery pick returns the chosen image's URI in data.
		                startPhotoZoom(data.getData());
		                break;
		            case 2:
		                // The camera writes to the file passed as EXTRA_OUTPUT and may return no
		                // URI, so the same path is rebuilt here.
		                File temp = new File(Environment.getExternalStorageDirectory()+"/WGCommunity/newstemp.jpg");
		                startPhotoZoom(Uri.fromFile(temp));
		                break;
		            case 3:
		            	// The crop activity returns the bitmap inside the result extras because
		            	// startPhotoZoom asks for return-data.
		            	if(data != null){
		                    setPicToView(data);
		                }
		                break;
		        }
		    }
		    super.onActivityResult(requestCode, resultCode, data);
	}
	
	private OnClickListener itemsOnClick = new OnClickListener() {

		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.camera:
				Intent intentFromCapture = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// Fixes the capture location so that the request-2 branch of onActivityResult can
				// find the photo.
				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(Environment
								.getExternalStorageDirectory(),
								"WGCommunity/newstemp.jpg")));
				startActivityForResult(intentFromCapture, 2);
				break;
			case R.id.photo_album:
				Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
				intentFromGallery.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*"); // 设置文件类型
				startActivityForResult(intentFromGallery, 1);
			default:
				break;
			}

		}

	};
	
	
	/**
	 * Asks the system crop activity for a 1:1 crop scaled to 150x150 and returned inline; the
	 * result comes back as request 3.
	 */
	public void startPhotoZoom(Uri uri) {
	    Intent intent = new Intent("com.android.camera.action.CROP");
	    intent.setDataAndType(uri, "image/*");
	    
	    intent.putExtra("crop", "true");
	    intent.putExtra("aspectX", 1);
	    intent.putExtra("aspectY", 1);
	    intent.putExtra("outputX",150);
	    intent.putExtra("outputY", 150);
	    intent.putExtra("return-data", true);
	    startActivityForResult(intent, 3);
	}
	
	
    private void setPicToView(Intent picdata)
    {  
        Bundle extras = picdata.getExtras();  
        if (extras != null) {  
            Bitmap photo = extras.getParcelable("data");  

            newsImg.setImageBitmap(photo);
            // Written to external storage so that ThreadAddNews can upload it by path.
            ImageDeal.saveMyBitmap("/WGCommunity", "/newsImg", photo);
            
          
            isAddPhoto = true;
        }  
    } 
    
    /**
     * Called by MsgHandler after a successful post so that the next post starts empty and without
     * a photo.
     */
    private void clearContent()
    {
    	newsTitle.setText("");
		remark.setText("");
		isAddPhoto = false;
		newsImg.setImageBitmap(null);
    }
	
	private void initBasic() {

		// 标题部分
		titleTV = (TextView) findViewById(R.id.ct_title);
		titleTV.setText("我要发布");
		// 返回按钮
		backIV = (ImageView) findViewById(R.id.ct_arrow);
		backIV.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Vil_News_Add.this.finish();

			}
		});
		// 完成按钮(发表)
		titleButton = (Button) findViewById(R.id.right_bt);
		titleButton.setText("提交");
		titleButton.setVisibility(View.VISIBLE);
		
		
		
		newsTitle = (EditText) findViewById(R.id.news_title);
		remark = (EditText) findViewById(R.id.remark);
		addImg = (Button) findViewById(R.id.add_img);
		newsImg = (ImageView) findViewById(R.id.new_img);
	
		
	}
	//发布新闻结果的handler
	private static class MsgHandler extends Handler {
		Vil_News_Add act;

		public MsgHandler(Vil_News_Add act) {
			this.act = act;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG.FAIL:
				//AddNews失败handler
				ToastUtil.showShortToast(act, "发布失败！");
				break;
			case MSG.SUCCESS:
				//AddNews成功handler
				ToastUtil.showShortToast(act, "发布成功！");
				act.clearContent();
				break;
			}

		}
	}
	/**
	 * Runs the network request off the UI thread and reports only a message code, never the raw
	 * server reply.
	 */
	private class ThreadAddNews extends Thread{
		Bundle bundle;
		BaseActivity c;
		public ThreadAddNews(BaseActivity c,Bundle bundle) {
			this.bundle=bundle;
			this.c=c;
		}
		@Override
		public void run() {
			super.run();
			// With no network it sends an empty message to errHandler and makes no request.
			if (!NetUtil.isNetworkConnected(c)) {
				Message err = c.errHandler.obtainMessage();
				c.errHandler.sendMessage(err);
			} else {
				Message msg = c.handler.obtainMessage();
				// Starts as FAIL; only a server reply of exactly "1" turns it into SUCCESS.
				msg.what = MSG.FAIL;
				String action=bundle.getString("action");
				String NewsTitle=bundle.getString("NewsTitle");
				String Remark=bundle.getString("Remark");
				String photoUrl=bundle.getString("photoUrl");
				String imgIs=bundle.getString("imgIs");
				// Empty paging values, passed only to the no-photo addNews call.
				String pageNum = "";
				String pageCount = "";
				String result;
				if("1".equals(imgIs))
				{
					result = ServerAPI.addNews1(action, APP.getLoginName(c), APP.getPassword(c), APP.getNowCommunityKeyNum(c),NewsTitle,Remark, photoUrl);
				}else
				{
					result = ServerAPI.addNews(action, APP.getLoginName(c), APP.getPassword(c), pageNum, pageCount,APP.getNowCommunityKeyNum(c), NewsTitle, Remark);

				}
				if ("1".equals(result)) {
					msg.what = MSG.SUCCESS;
				} 
				c.handler.sendMessage(msg);
			}
			
		}
	}
	
}
