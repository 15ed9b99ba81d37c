/*
 * Dialog with a fixed layout of title, message, an optional progress bar and one button. The
 * private constructor fills in the texts and makes the button dismiss by default, and the static
 * factories then adapt it: a waiting dialog with the bar and no button, an update dialog shown at
 * once with its button reading 更新, and a plain confirm dialog. setYesListener replaces the
 * dismissing handler, so a new handler must dismiss the dialog itself if that is wanted.
 */
package com.jalvador.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.jalvador.shequzhanggui.R;

/**
 * 统一样式的对话框：等待提示、确认提示、版本更新
 */
public class UIDialog extends Dialog {
	private Button yesBt;

	private UIDialog(Context context, String title, String message) {
		super(context);
		// Must come before setContentView, because window features can't be requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ui_dialog);
		((TextView) findViewById(R.id.ui_dialog_title)).setText(title);
		((TextView) findViewById(R.id.ui_dialog_msg)).setText(message);
		yesBt = (Button) findViewById(R.id.ui_dialog_yes);
		yesBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/** 等待提示（转圈，无按钮），由调用者 show/dismiss */
	public static UIDialog getTipDialog(Context context, String message, String title) {
		UIDialog dialog = new UIDialog(context, title, message);
		dialog.findViewById(R.id.ui_dialog_bar).setVisibility(View.VISIBLE);
		dialog.yesBt.setVisibility(View.GONE);
		return dialog;
	}

	/** 发现新版本 */
	public static UIDialog showUpdateDialog(Context context, String ver) {
		// Returned already shown so the caller can attach setYesListener.
		UIDialog dialog = new UIDialog(context, "版本更新", "发现新版本：" + ver);
		dialog.yesBt.setText("更新");
		dialog.show();
		return dialog;
	}

	/** 只有“确定”的提示 */
	public static void showConfirmDialog(Context context, String message) {
		new UIDialog(context, "提示", message).show();
	}

	public void setYesListener(View.OnClickListener listener) {
		yesBt.setOnClickListener(listener);
	}
}
