/*
 * Shows one of twelve fixed web pages in an embedded WebView, with the title extra in the header.
 * openBrowser loads the page and installs a WebViewClient that keeps followed links inside the
 * WebView and shows a spinner dialog while each page loads. The back key steps through WebView
 * history before it leaves the screen.
 */
package com.jalvador.shequzhanggui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 查询违章页面
 *
 *
 */
public class Vil_Que_BreakRules extends Activity {

	/**
	 * Shared by onPageStarted and onPageFinished. A new dialog is built only when none is showing,
	 * so a page that starts before the last one finished reuses the visible dialog.
	 */
	private ProgressDialog progDlg = null;

	private WebView webView;

	/**
	 * This array is indexed by the extra uri_int, the position of the tapped tile (0–11). Its
	 * order must match the tiles in Vil_Query.
	 */
	private String[] uriStrings = new String[] {
			"http://m.weizhang8.cn", "http://www.ickd.cn/",
			"http://flight.qunar.com", "http://www.trip8080.com",
			"http://train.qunar.com", "http://m.showji.com",
			"http://wap.edaijia.cn",
			"http://caijia.bjshy.gov.cn/listPriceAll.asp",
			"http://m.310win.com", "http://wap.10086.cn/p",
			"http://wapzt.189.cn", "http://wap.10010.com" };

	/**
	 * A missing uri_int extra falls back to 0, the first address; an index above 11 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 去掉标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置Activity显示内容
		setContentView(R.layout.vil_que_breakrules);

		// 获取前一个Activity中标题栏标题
		TextView titleView = (TextView) findViewById(R.id.ct_title);
		// Vil_Query passes the tile's label and index as extras, which survive a restart of the
		// process.
		titleView.setText(getIntent().getStringExtra("title"));
		// 标题栏图标
		ImageView iv_back = (ImageView) findViewById(R.id.ct_arrow);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.ct_arrow) {
					Vil_Que_BreakRules.this.finish();
				}
			}
		});
		// 定义WebView控件
		webView = (WebView) findViewById(R.id.vil_que_webView1);

		// 打开网页
		openBrowser(uriStrings[getIntent().getIntExtra("uri_int", 0)]);

	}

	/**
	 * 加载网页
	 *
	 * @param targetUri=要加载的网页
	 */
	public void openBrowser(String targetUri) {
		// 访问URL
		webView.loadUrl(targetUri);
		// 获取网页设置对象
		WebSettings webSettings = webView.getSettings();
		// 设置支持JavaScript
		webSettings.setJavaScriptEnabled(true);
		// 设置内置的缩放控件
		webSettings.setBuiltInZoomControls(true);
		// 在自己的浏览器里面打开新页面，而不是打开浏览器
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps each followed link in this WebView
				// instead of passing it to another app.
				view.loadUrl(url);
				return true;
			}

			// 创建滚动进度条
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// When the previous dialog is still up, the same dialog is kept and show is called
				// on it again.
				if (progDlg == null || !progDlg.isShowing()) {
					progDlg = new ProgressDialog(Vil_Que_BreakRules.this);
					progDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progDlg.setMessage("正在加载，请稍候。。。");
				}
				progDlg.show();
			}

			// 滚动进度条消失
			@Override
			public void onPageFinished(WebView view, String url) {
				// Each finished page closes the current dialog, including one reused across
				// several started pages.
				progDlg.dismiss();
			}

		});

	}

	// 回退功能
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back leaves the activity only once the WebView has no earlier page; every other key gets
		// the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack(); // 退回网页历史记录中的前一个页面
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
