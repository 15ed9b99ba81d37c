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
 * 选择图片弹出框：拍照、相册、取消。
 */
public class PI_PopuWindow extends PopupWindow {

	public PI_PopuWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mMenuView = inflater.inflate(R.layout.pi_popuwindow, null);
		Button cameraBtn = (Button) mMenuView.findViewById(R.id.camera);
		Button albumBtn = (Button) mMenuView.findViewById(R.id.photo_album);
		Button btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		// 取消按钮：关闭弹出框
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		// 其余按钮交给调用者处理
		cameraBtn.setOnClickListener(itemsOnClick);
		albumBtn.setOnClickListener(itemsOnClick);
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));
	}
}
