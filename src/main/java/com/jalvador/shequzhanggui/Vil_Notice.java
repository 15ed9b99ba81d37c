/*
 * Offers three notice categories as clickable rows and opens the notice list for the tapped one.
 * The row ids, their text views and the type strings sit in three parallel arrays, so index i of
 * each belongs to the same category. MsgHandler reacts only to MSG.FAIL, with a long toast.
 */
package com.jalvador.shequzhanggui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.util.ToastUtil;

public class Vil_Notice extends BaseActivity implements View.OnClickListener {
	private int[] vn_ll_id={R.id.not_ll0,R.id.not_ll1,R.id.not_ll2};
	private int[] vn_tv_id={R.id.not_textView0,R.id.not_textView1,R.id.not_textView2};
	private String[]  noticeType={"物业","社区","街道办"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.vil_notice);
		handler = new MsgHandler(this);
		TextView titleTV = (TextView) findViewById(R.id.ct_title);
		titleTV.setText("通知公告");
		ImageView iv_back = (ImageView) this.findViewById(R.id.ct_arrow);
		iv_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (v.getId() == R.id.ct_arrow) {
					finish();
				}
			}
		});
		for(int i=0;i<vn_ll_id.length;i++){
			LinearLayout llLayout=(LinearLayout) findViewById(vn_ll_id[i]);
			llLayout.setOnClickListener(this);
		}
	}
	@Override
	public void onClick(View v) {
		// Finds the tapped row's index, then passes that row's label as "title" and the matching
		// type as "NoticeType" to Vil_Not_List.
		for(int i=0;i<vn_ll_id.length;i++){
			if(v.getId()==vn_ll_id[i]){
				TextView tView=(TextView) findViewById(vn_tv_id[i]);
				Bundle bundle = new Bundle();
				bundle.putString("title", tView.getText().toString()); 
				bundle.putString("NoticeType", noticeType[i]); 
				Intent intent = new Intent(Vil_Notice.this,Vil_Not_List.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	}
	
	//=====================初始化handler===============================//Handler
	private static class MsgHandler extends Handler {
		Vil_Notice act;

		public MsgHandler(Vil_Notice act) {
			this.act = act;
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages other than MSG.FAIL fall through with no effect.
			switch (msg.what) {
			case MSG.FAIL:
				ToastUtil.showLongToast(act, "没有公告");
				break;
			}
		}
	}
}
