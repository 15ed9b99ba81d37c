/*
 * Shows the photo album URLs held by APP in a full-screen pager. It opens at the index passed as
 * "itemCount" and keeps a "n/total" counter in step with the page. The save button asks for
 * confirmation, then starts ThreadSaveImgN for the photo now shown and opens a progress dialog.
 * MsgHandler closes the dialog and reports the outcome in a toast.
 */
package com.jalvador.shequzhanggui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalvador.shequzhanggui.adapter.MyPagerAdapter;
import com.jalvador.shequzhangguicontext.APP;
import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.tool.PhotoLoadNative;
import com.jalvador.util.NetUtil;
import com.jalvador.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 装饰案例图片
 */
public class Cir_Homedec_List_P extends BaseActivity {
	private TextView titleTV,itemCountTV;
	private Button titleBT;
	/**
	 * Index of the photo on screen. initBasic sets it first, and after that the page listener
	 * keeps it current. ThreadSaveImgN reads it when it runs, so it saves whichever page was
	 * showing.
	 */
	private int itemCount;	/** 当前图片ID **/
	ProgressDialog progDlg;
	/**
	 * Saves the photo at itemCount under /WGCommunity/HomeDecoration/. It posts 0 if a bitmap came
	 * back and -1 otherwise, no network included.
	 */
	public class ThreadSaveImgN extends Thread {
		BaseActivity activity;
		public ThreadSaveImgN(BaseActivity activity){
			this.activity = activity;
		}
		public void run(){
			super.run();
			if(NetUtil.isNetworkConnected(activity)){
				Message msg = handler.obtainMessage();
				msg.what = MSG.FAIL;
				Bitmap bitmap = PhotoLoadNative.loadImage(APP.getPhotoAlbum_Url()[itemCount], "/WGCommunity/HomeDecoration/");
				if(bitmap!=null){
					msg.what = MSG.SUCCESS;
				}
				handler.sendMessage(msg);  
			}else{
				Message msg = activity.errHandler.obtainMessage();
				activity.errHandler.sendMessage(msg);
				handler.sendEmptyMessage(MSG.FAIL);
			}
		}
	}

	private ViewPager viewPager;
	private ImageView backIV;
	private ViewGroup group;
	/**
	 * 当前ViewPager滑动页面下标值
	 */
	private AtomicInteger what = new AtomicInteger(0);

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去标题栏
		setContentView(R.layout.cir_homedec_list_p);
		// Assigned before any save thread can post to it.
		handler = new MsgHandler(this);
		
		initBasic();
		initViewPager();
		// The save thread starts only from the dialog's confirm button; "取消" just closes the
		// dialog.
		titleBT.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(Cir_Homedec_List_P.this).setTitle("提示")
				.setMessage("确定要保存该图片吗？（路径：/WGCommunity/HomeDecoration/）")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						ThreadSaveImgN th = new ThreadSaveImgN(Cir_Homedec_List_P.this);
						th.start();
						// progDlg is set in this same main-thread callback. The thread's reply
						// cannot be handled before the callback returns, so MsgHandler always
						// finds it assigned. The no-network path also posts -1 besides telling
						// errHandler, so the dialog is dismissed there too.
						progDlg = new ProgressDialog(Cir_Homedec_List_P.this);
						progDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						progDlg.setMessage("正在保存，请稍候。。。");
						progDlg.show();
					}
				}).setNegativeButton("取消", null).show();
			}
		});
	}
	
	/**
	 * 初始化控件
	 */
	private void initBasic() {
		// Bundle.getInt returns 0 when the key is absent, so a missing index opens the first
		// photo.
		itemCount = getIntent().getExtras().getInt("itemCount");
		titleTV = (TextView) findViewById(R.id.ct_title);
		backIV = (ImageView) findViewById(R.id.ct_arrow);
		titleBT = (Button) findViewById(R.id.right_bt);
		titleTV.setText("装饰详情");
		backIV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		titleBT.setVisibility(View.VISIBLE);
		titleBT.setText("保存");
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		group = (ViewGroup) findViewById(R.id.viewGroup);
		itemCountTV = (TextView) findViewById(R.id.itemCount);
	}
	/**
	 * 初始化ViewPager
	 */
	private void initViewPager() {
		List<View> advPics = new ArrayList<View>();
		// One pager page per album URL, each loaded asynchronously by ImageLoader into its
		// ImageView.
		for (int i = 0; i <APP.getPhotoAlbum_Url().length; i++) {
			View vpItem = getLayoutInflater().inflate(R.layout.homedec_viewpageritem, null);
			ImageView iv = (ImageView) vpItem.findViewById(R.id.itemImg);
			ImageLoader loader = ImageLoader.getInstance();
			loader.displayImage(APP.getPhotoAlbum_Url()[i], iv);
			advPics.add(vpItem);
		}
		// The counter is one-based: index 0 of 5 photos shows "1/5".
		itemCountTV.setText((itemCount+1)+"/"+ APP.getPhotoAlbum_Url().length);
		viewPager.setAdapter(new MyPagerAdapter(advPics));
		// The start page is set after the adapter and before the listener. This call therefore
		// does not fire onPageSelected, which is why the counter is set by hand above.
		viewPager.setCurrentItem(itemCount);
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
	}
	/**
	 * 页面切换时更新当前图片序号
	 */
	private final class GuidePageChangeListener implements OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}
		@Override
		public void onPageSelected(int position) {
			what.getAndSet(position);
			itemCountTV.setText((position+1)+"/"+ APP.getPhotoAlbum_Url().length);
			// Keeps itemCount on the visible page, so a later save takes this photo.
			itemCount = position;
		}
	}
	
	/**
	 * handler
	 */
	private static class MsgHandler extends Handler {
		Cir_Homedec_List_P act;
        public MsgHandler(Cir_Homedec_List_P act)
        {
            this.act = act;
        }
        /**
         * Both outcomes dismiss the dialog opened by the save confirmation before showing their
         * toast.
         */
        public void handleMessage(Message msg) {
        	super.handleMessage(msg);
			switch (msg.what) {
			case MSG.FAIL:
				act.progDlg.dismiss();
				ToastUtil.showShortToast(act, "保存图片失败！"); 
				break;
			case MSG.SUCCESS:
				act.progDlg.dismiss();
				ToastUtil.showShortToast(act, "保存图片成功！"); 
				break;
			default:
				break;
			}
        }
	}
}
