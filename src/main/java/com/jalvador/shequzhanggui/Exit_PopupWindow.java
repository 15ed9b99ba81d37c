package com.jalvador.shequzhanggui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

/**
 * 安全退出弹出框：切换账号、退出登录、取消。
 */
public class Exit_PopupWindow extends PopupWindow {

	public Exit_PopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mMenuView = inflater.inflate(R.layout.exit_popupwindow, null);
		Button switchBtn = (Button) mMenuView.findViewById(R.id.e_switch);
		Button exitBtn = (Button) mMenuView.findViewById(R.id.e_exit);
		Button btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		// 取消按钮：关闭弹出框
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		// 其余按钮交给调用者处理
		switchBtn.setOnClickListener(itemsOnClick);
		exitBtn.setOnClickListener(itemsOnClick);
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));
	}
}
