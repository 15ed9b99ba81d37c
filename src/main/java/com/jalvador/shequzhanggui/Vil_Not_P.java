/*
 * Shows a notice page in a WebView under a title bar, taking the page title and URL from the
 * "title" and "uri" extras of the starting intent. initTitle wires the back arrow and a "更多公告"
 * button, which opens Vil_NP_List and closes this screen, then calls openBrowser with the URL.
 */
package com.jalvador.shequzhanggui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class Vil_Not_P extends Activity {
	private String titleString;
	private String uriString;
	private WebView webView;
	private ProgressDialog progDlg;
	private Button titleButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.vil_not_p);
		initTitle();
	}

	private void initTitle() {
		Bundle bundle = this.getIntent().getExtras();
		titleString = bundle.getString("title");
		uriString = bundle.getString("uri");
		TextView titleTV = (TextView) findViewById(R.id.ct_title);
		titleTV.setText(titleString);
		ImageView backButton = (ImageView) this
				.findViewById(R.id.ct_arrow);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Vil_Not_P.this.finish();
			}
		});
		titleButton=(Button) findViewById(R.id.right_bt);
		titleButton.setText("更多公告");
		titleButton.setVisibility(View.VISIBLE);
		titleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(Vil_Not_P.this,Vil_NP_List.class);
				startActivity(intent);
				finish();
			}
		});
		webView = (WebView) this.findViewById(R.id.webView1);
		this.openBrowser(uriString);
	}
  
	// WebView 详情显示
	public void openBrowser(String url) {
		webView.loadUrl(url); // 载入网页
		webView.getSettings().setJavaScriptEnabled(true); // 设置支持javascript脚本
		// 如果不使用setWebClient。那么系统会启动系统的浏览器。
		webView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url); // 当点击WEB上的链接时候执行
				return true; // 返回true. 说明程序处理，不做父控件的处理
			}
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// A new dialog is built only when none is showing, so a second page start during a
				// load does not stack dialogs.
				if (progDlg == null || !progDlg.isShowing()) {
					progDlg = new ProgressDialog(Vil_Not_P.this);
					progDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progDlg.setMessage("正在加载，请稍候。。。");
				}
				progDlg.show();
			}
			public void onPageFinished(WebView view, String url) {
				progDlg.dismiss();
			}
		});
	}
	// 返回到网页的上一页。
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
