/*
 * Builds a two-column photo wall inside a ScrollView when it is constructed, with one item for
 * each entry of Images.getImageUrls(). Each item's picture is loaded through APP.imageLoader, and
 * its caption comes from Images.getContent() at the same index. Items alternate between the
 * columns, so even indices go left and odd indices go right. All items are also kept in order in
 * items, so setItemListener can attach a click handler by image index.
 */
package com.jalvador.shequzhanggui.photowallfallsdemo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalvador.shequzhangguicontext.APP;

import java.util.ArrayList;
import java.util.List;

/**
 * 照片墙：两列，图片和名称取自Images，第i张图片可设点击事件
 */
public class MyScrollView extends ScrollView {
	/**
	 * Item views in Images order: index i is the i-th image, whichever column holds it.
	 */
	private List<View> items = new ArrayList<View>();

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LinearLayout columns = new LinearLayout(context);
		LinearLayout[] column = new LinearLayout[2];
		for (int c = 0; c < column.length; c++) {
			column[c] = new LinearLayout(context);
			column[c].setOrientation(LinearLayout.VERTICAL);
			// Width 0 with weight 1 gives each column an equal half of the row.
			columns.addView(column[c], new LinearLayout.LayoutParams(0,
					LayoutParams.WRAP_CONTENT, 1));
		}
		// 120dp in pixels, e.g. 240 px at density 2; this keeps an image slot from collapsing
		// while it has no picture.
		int minHeight = (int) (120 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < Images.getImageUrls().length; i++) {
			LinearLayout item = new LinearLayout(context);
			item.setOrientation(LinearLayout.VERTICAL);
			item.setPadding(4, 4, 4, 4);
			ImageView iv = new ImageView(context);
			iv.setAdjustViewBounds(true);
			iv.setMinimumHeight(minHeight);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			item.addView(iv, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			TextView name = new TextView(context);
			// Needs getContent() to have at least as many entries as getImageUrls().
			name.setText(Images.getContent()[i]);
			item.addView(name);
			column[i % 2].addView(item);
			items.add(item);
			APP.imageLoader.displayImage(Images.getImageUrls()[i], iv);
		}
		addView(columns);
	}

	/**
	 * index must be below the image count, or List.get throws.
	 */
	public void setItemListener(OnClickListener l, int index) {
		items.get(index).setOnClickListener(l);
	}
}
