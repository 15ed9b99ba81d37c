/*
 * Sets a GridView's layout height to the sum of one measured cell per row, so that inside a
 * ScrollView it shows every row.
 */
package com.jalvador.tool;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

public class Utility {
	/** 按各行高度设置 GridView 总高（放在 ScrollView 里时用） */
	public static void setGridViewHeightBasedOnChildren(GridView gridView) {
		ListAdapter adapter = gridView.getAdapter();
		// 未布局过（隐藏时）列数还是 AUTO_FIT，按一列算
		int columns = Math.max(gridView.getNumColumns(), 1);
		int totalHeight = 0;
		// Steps by the column count and measures the first cell of each row, e.g. 7 items in 3
		// columns measure items 0, 3 and 6.
		for (int i = 0; i < adapter.getCount(); i += columns) {
			View item = adapter.getView(i, null, gridView);
			// measure(0, 0) is UNSPECIFIED in both directions, so each cell reports its natural
			// height.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = totalHeight;
		gridView.setLayoutParams(params);
	}
}
