/*
 * Displays a web page in a WebView, using the "title" and "uri" extras from the launching Intent.
 * openBrowser enables JavaScript and installs a client that keeps every link inside the WebView
 * and shows a spinner while each page loads. The back key steps through the WebView history before
 * it closes the activity.
 */
package com.jalvador.shequzhanggui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

public class MyWebView extends Activity{
	private String titleString;
	private String uriString;
	private WebView webView;
	private ProgressDialog progDlg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mywebview);
		initTitle();
	}
	private void initTitle() {
		Bundle bundle = this.getIntent().getExtras();
		titleString = bundle.getString("title");
		uriString = bundle.getString("uri");
		
		TextView titleTV = (TextView) findViewById(R.id.ct_title);
		titleTV.setText(titleString);
		//返回上个页面按钮
		ImageView backButton = (ImageView) findViewById(R.id.ct_arrow);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView = (WebView) findViewById(R.id.webView1);
		openBrowser(uriString);
	}
	public void openBrowser(String url) {
		webView.loadUrl(url);
		webView.getSettings().setJavaScriptEnabled(true);
		
		webView.setWebViewClient(new WebViewClient()
		{

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Loading the link here and returning true keeps navigation inside this WebView.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				// A new dialog is built only when none is showing, so redirects reuse the visible
				// one.
				if (progDlg == null || !progDlg.isShowing()) {
					progDlg = new ProgressDialog(MyWebView.this);
					progDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progDlg.setMessage("正在加载，请稍候。。。");
				}
				progDlg.show();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progDlg.dismiss();
			}

		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 是否触发按键为back键
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			//返回上一个页面
			webView.goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
