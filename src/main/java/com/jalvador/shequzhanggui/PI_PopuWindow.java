/*
 * Bottom-sheet popup. The protected constructor inflates a given layout, routes two caller-chosen
 * button ids to one listener and makes btn_cancel dismiss; the public constructor uses the picture
 * layout with camera and photo_album. Subclasses pass only their own layout and ids.
 */
package com.jalvador.shequzhanggui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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
		this(context, itemsOnClick, R.layout.pi_popuwindow, R.id.camera, R.id.photo_album);
	}

	/** 底部弹出框：布局中的两个按钮交给调用者处理，btn_cancel 关闭弹出框 */
	protected PI_PopuWindow(Activity context, View.OnClickListener itemsOnClick, int layout, int button1, int button2) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent because the popup window itself becomes the view's container.
		View mMenuView = inflater.inflate(layout, null);
		// Every layout passed in must contain btn_cancel, button1 and button2, or findViewById
		// returns null and setting the listener throws.
		Button btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		// 取消按钮：关闭弹出框
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		// 其余按钮交给调用者处理
		mMenuView.findViewById(button1).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(button2).setOnClickListener(itemsOnClick);
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// Focusable so the popup takes key input such as back; the transparent background leaves
		// only the inflated layout visible.
		this.setFocusable(true);
		this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
