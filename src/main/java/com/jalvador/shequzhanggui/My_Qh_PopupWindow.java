/*
 * Reuses PI_PopuWindow with the add-village layout; btn_take_photo and btn_pick_photo go to the
 * caller's listener, and btn_cancel dismisses.
 */
package com.jalvador.shequzhanggui;

import android.app.Activity;
import android.view.View;

/**
 * 添加小区弹出框：选择城市添加、其他方式添加、取消。
 */
public class My_Qh_PopupWindow extends PI_PopuWindow {

	public My_Qh_PopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context, itemsOnClick, R.layout.my_qh_popupwindow, R.id.btn_take_photo, R.id.btn_pick_photo);
	}
}
