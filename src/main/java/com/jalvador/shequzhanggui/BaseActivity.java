/*
 * Base screen for the app's activities. onCreate installs errHandler, which toasts a network
 * failure and hides progressDialogBA if it is showing, and builds optionsBA, the image display
 * options with stub, empty and error drawables and memory plus disk caching. Subclasses call
 * super.onCreate first, then set their layout and usually assign handler.
 */
package com.jalvador.shequzhanggui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.jalvador.util.ToastUtil;
import com.jalvador.widget.UIDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 界面基类：不设置内容（子类在 super.onCreate 之后才 requestWindowFeature）
 */
public class BaseActivity extends Activity {
	/** 子类赋值，线程回传结果 */
	public Handler handler;
	/** 无网络时线程发来空消息 */
	public Handler errHandler;
	protected ProgressDialog progressDialogBA;
	protected DisplayImageOptions optionsBA;
	protected UIDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created in onCreate on the main thread, so worker threads can post to it while the toast
		// and dialog work still run on the UI thread.
		errHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				ToastUtil.showShortToast(BaseActivity.this, "网络连接失败，请检查网络设置");
				if (progressDialogBA != null && progressDialogBA.isShowing()) {
					progressDialogBA.dismiss();
				}
			}
		};
		// 图片加载显示配置
		optionsBA = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error)
				.cacheInMemory()
				.cacheOnDisc()
				.build();
	}
}
