/*
 * Reuses PI_PopuWindow with the exit layout; e_switch and e_exit go to the caller's listener, and
 * the layout must also contain btn_cancel.
 */
package com.jalvador.shequzhanggui;

import android.app.Activity;
import android.view.View;

/**
 * 安全退出弹出框：切换账号、退出登录、取消。
 */
public class Exit_PopupWindow extends PI_PopuWindow {

	public Exit_PopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context, itemsOnClick, R.layout.exit_popupwindow, R.id.e_switch, R.id.e_exit);
	}
}
