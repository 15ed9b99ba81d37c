/*
 * Shows the pictures of one decoration type as a picture wall and opens a detail screen for the
 * tapped picture. onCreate reads the type key and name from the intent extras, then starts
 * ThreadGetDecoratePicList, which queries ServerAPI off the main thread and posts the result to
 * MsgHandler. On success the handler stores the URLs and names in APP, inflates the wall with
 * addContent and registers one click listener per picture index on MyScrollView. initBasic must
 * run before the load, since the request bundle carries DecorateTypeKeyNum.
 */
package com.jalvador.shequzhanggui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvador.shequzhanggui.data.HomeDecorationData;
import com.jalvador.shequzhanggui.data.ServerAPI;
import com.jalvador.shequzhanggui.photowallfallsdemo.Images;
import com.jalvador.shequzhanggui.photowallfallsdemo.MyScrollView;
import com.jalvador.shequzhangguicontext.APP;
import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.util.NetUtil;
import com.jalvador.util.ToastUtil;

public class Cir_HomeDec_List extends BaseActivity {

	private ProgressBar mBar;
	private ImageView backIV;
	private TextView titleTV;
	/**
	 * Both come from the extras that Cir_HomeDecoRation.onItemClick puts into the intent; the key
	 * goes to the server and the name builds the title.
	 */
	private String DecorateTypeKeyNum, DecorateTypeName;//全局变量，传递数据
	private LinearLayout containerLL;
	private MyScrollView myScrollView;

	// 图集路径
	private String[] picUrl;
	private String[] shopName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 无title
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.cir_homedec_list);
		// Assigned before the load starts, because the worker thread posts its result through this
		// handler.
		this.handler = new MsgHandler(this);
		initBasic();
		loadDecoratePicList();
	}

	private void loadDecoratePicList() {
		Bundle bundle = new Bundle();
		bundle.putString("action", "GetDecoratePicList");
		bundle.putString("DecorateTypeKeyNum", this.DecorateTypeKeyNum);
		ThreadGetDecoratePicList thread = new ThreadGetDecoratePicList(this,
				bundle);
		thread.start();
	}

	static class MsgHandler extends Handler {
		Cir_HomeDec_List act;

		public MsgHandler(Cir_HomeDec_List act) {
			this.act = act;
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG.FAIL:
				act.mBar.setVisibility(View.GONE);
				ToastUtil.showShortToast(act, "没有数据!");
				break;
			case MSG.SUCCESS:
				HomeDecorationData result = (HomeDecorationData) msg.obj;
				// 图集
				act.picUrl = result.getimg();
				act.shopName = result.getName();
				// 全局变量
				APP.setPhotoAlbum_Url(act.picUrl);
				APP.setPhotoAlbum_name(act.shopName);
				// 图集
				Images.setImages(APP.getPhotoAlbum_name(),
						APP.getPhotoAlbum_Url());
				// A failure while inflating the wall is caught and shown as a toast with the
				// exception text, so the handler goes on to the listener loop.
				try {
					act.addContent();

				} catch (Exception e) {
					ToastUtil.showShortToast(act, "图片异常！" + e);
				}
				// itemIndex is a final copy, so each listener keeps its own index; for example,
				// tapping the third picture starts Cir_Homedec_List_P with itemCount 2.
				for (int i = 0; i < APP.getPhotoAlbum_Url().length; i++) {
					final int itemIndex = i;
					act.myScrollView.setItemListener(
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									Bundle bundle = new Bundle();
									bundle.putInt("itemCount", itemIndex);
									Intent intent = new Intent(act,
											Cir_Homedec_List_P.class);
									intent.putExtras(bundle);
									act.startActivity(intent);
								}
							}, i);
				}
				act.mBar.setVisibility(View.GONE);

				break;
			default:
				break;
			}
		}

	}

	/**
	 * The container is emptied first, so a second load replaces the wall instead of stacking a
	 * copy. myScrollView is taken from the newly inflated view, so the listener loop must run
	 * after this call.
	 */
	public void addContent() {
		View viewOne = this.getLayoutInflater().inflate(
				R.layout.picwall_content, null);
		containerLL.removeAllViews();
		containerLL.addView(viewOne, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		myScrollView = (MyScrollView) viewOne.findViewById(R.id.my_scroll_view);
	}

	private void initBasic() {
		Bundle b = getIntent().getExtras();
		DecorateTypeKeyNum = b.getString("DecorateTypeKeyNum");
		DecorateTypeName = b.getString("DecorateTypeName");

		titleTV = (TextView) findViewById(R.id.ct_title);
		titleTV.setText(DecorateTypeName + "装饰");

		backIV = (ImageView) findViewById(R.id.ct_arrow);
		backIV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Cir_HomeDec_List.this.finish();
			}
		});

		containerLL = (LinearLayout) findViewById(R.id.container);

		mBar = (ProgressBar) findViewById(R.id.m_proBar);

	}

	/**
	 * 线程类从服务器获取图集数据
	 */
	public class ThreadGetDecoratePicList extends Thread {
		Bundle bundle;
		BaseActivity activity;

		public ThreadGetDecoratePicList(BaseActivity activity, Bundle bundle) {
			this.bundle = bundle;
			this.activity = activity;
		}

		public void run() {
			super.run();

			// Without a network only errHandler gets a message; this handler gets none.
			boolean networkAvailable = NetUtil.isNetworkConnected(activity);
			if (!networkAvailable) {
				Message err = activity.errHandler.obtainMessage();
				activity.errHandler.sendMessage(err);
			} else {
				// The message starts as MSG.FAIL and becomes MSG.SUCCESS with the result attached
				// only when getMsg() equals "1"; any other reply reaches the handler as a failure.
				final Message msg = activity.handler.obtainMessage();
				msg.what = MSG.FAIL;
				String action = bundle.getString("action");
				String DecorateTypeKeyNum = bundle
						.getString("DecorateTypeKeyNum");
				HomeDecorationData result = ServerAPI.getDecoratePicList(action,
						DecorateTypeKeyNum);
				if ("1".equals(result.getMsg())) {
					msg.what = MSG.SUCCESS;
					msg.obj = result;
				}
				activity.handler.sendMessage(msg);
			}
		};
	}
}
