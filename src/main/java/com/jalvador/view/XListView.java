/*
 * ListView with a pull-down refresh header and a tappable load-more footer. The header sits in a
 * zero-height box, and touch moves grow it while the list is at its top. Releasing past
 * headerHeight locks the header at that height, shows the progress bar and calls onRefresh; it
 * stays open until stopRefresh collapses it. Tapping the footer hint calls onLoadMore once, and
 * stopLoadMore re-enables it. Both callbacks go to the listener given to setXListViewListener,
 * which must be set before the user can pull or tap.
 */
package com.jalvador.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvador.shequzhanggui.R;

/**
 * 下拉刷新、点底部“查看更多”加载的 ListView。
 * 只加一个头部，所以列表项的 position 从 1 开始。
 */
public class XListView extends ListView {
	private View header;
	private TextView headerHint;
	private TextView headerTime;
	private ProgressBar headerBar;
	private TextView footerHint;
	/** 头部内容的高度，拉过它松手就刷新 */
	private int headerHeight;
	/**
	 * -1 means no touch is being tracked; it is reset when a gesture ends.
	 */
	private float lastY = -1;
	private boolean pullRefresh = true;
	/**
	 * True from a release past headerHeight until stopRefresh; while true it blocks further pulls
	 * and refresh calls.
	 */
	private boolean refreshing;
	/**
	 * Guards onLoadMore against repeated taps until stopLoadMore.
	 */
	private boolean loading;
	private IXListViewListener listener;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		header = inflater.inflate(R.layout.xlistview_header, null);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint);
		headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		headerBar = (ProgressBar) header.findViewById(R.id.xlistview_header_bar);
		// Taken from the first child's layout params, so that child needs a fixed height in the
		// layout.
		headerHeight = ((ViewGroup) header).getChildAt(0).getLayoutParams().height;
		// ListView measures a row of height 0 as wrap_content, so the header sits in a box that gives it its height
		LinearLayout box = new LinearLayout(context);
		box.addView(header, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		// Not selectable, so taps on the header never count as item clicks.
		addHeaderView(box, null, false);
		View footer = inflater.inflate(R.layout.xlistview_footer, null);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint);
		footerHint.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!loading) {
					loading = true;
					footerHint.setText(R.string.xlistview_loading);
					listener.onLoadMore();
				}
			}
		});
		// The footer is not selectable either; only its hint text reacts, through its own
		// listener.
		addFooterView(footer, null, false);
	}

	private void setHeaderHeight(int height) {
		// Clamped at 0 so an upward drag can't give a negative height.
		header.getLayoutParams().height = Math.max(height, 0);
		header.requestLayout();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Starts tracking even when no ACTION_DOWN was recorded for this gesture.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		// Height before this event; the hint below compares this old value with headerHeight.
		int visible = header.getLayoutParams().height;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Pulls only while the list is at its top; an upward move only shrinks a header that
			// is already open.
			if (pullRefresh && !refreshing && getFirstVisiblePosition() == 0 && (visible > 0 || deltaY > 0)) {
				// Damped by 1.8: a 90 px finger move grows the header by 50 px.
				setHeaderHeight(visible + (int) (deltaY / 1.8f));
				headerHint.setText(visible > headerHeight ? R.string.xlistview_release : R.string.xlistview_pull);
				// Keeps the list pinned to its top while the header grows.
				setSelection(0);
			}
			break;
		// UP, CANCEL and every other action end the gesture.
		default:
			lastY = -1;
			// A release past headerHeight starts a refresh; anything shorter collapses the header.
			if (!refreshing && visible > headerHeight) {
				refreshing = true;
				setHeaderHeight(headerHeight);
				headerHint.setText(R.string.xlistview_loading);
				headerBar.setVisibility(View.VISIBLE);
				listener.onRefresh();
			} else if (!refreshing) {
				setHeaderHeight(0);
			}
			break;
		}
		// The list still scrolls normally from the same event.
		return super.onTouchEvent(ev);
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		// Hides only the hint; the footer row itself stays in the list.
		footerHint.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	/**
	 * Does nothing unless a refresh is running.
	 */
	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			setHeaderHeight(0);
			headerHint.setText(R.string.xlistview_pull);
			headerBar.setVisibility(View.GONE);
		}
	}

	public void stopLoadMore() {
		if (loading) {
			loading = false;
			footerHint.setText(R.string.xlistview_more);
		}
	}

	public void setRefreshTime(String time) {
		// time fills the placeholder of the xlistview_time string.
		headerTime.setText(getContext().getString(R.string.xlistview_time, time));
	}

	/** 下拉刷新、加载更多的回调 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
