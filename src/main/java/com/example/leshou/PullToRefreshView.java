/*
 * Wraps a list, its first child, between a header line and a footer line and turns vertical drags
 * into refresh requests. onInterceptTouchEvent takes over a gesture once it passes 8 dp toward an
 * edge the list has already reached. onTouchEvent then updates the header or footer label. A
 * release beyond 60 dp calls the matching listener. The caller ends a refresh with
 * onHeaderRefreshComplete or onFooterRefreshComplete, which hide the line again.
 */
package com.example.leshou;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** 列表到顶时下拉刷新，到底时上拉加载 */
public class PullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;
	private AbsListView list;
	private TextView header, footer;
	/**
	 * Appended under every header label once a refresh has completed; while it is empty, no extra
	 * line is shown.
	 */
	private CharSequence lastUpdated = "";
	private float downY;
	private int pull; // 1 下拉, -1 上拉, 0 没有拉动

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		footerListener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The list must be the first child declared in XML. Weight 1 with zero height makes it
		// fill the space the two lines leave.
		list = (AbsListView) getChildAt(0);
		list.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		// Index 0 puts the header above the list, and -1 appends the footer after it.
		header = addLine(0);
		footer = addLine(-1);
	}

	private TextView addLine(int index) {
		TextView line = new TextView(getContext());
		line.setGravity(Gravity.CENTER);
		line.setPadding(0, 20, 0, 20);
		line.setVisibility(GONE);
		addView(line, index, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return line;
	}

	private boolean atTop() {
		// An empty list counts as at the top. Otherwise the first row must be position 0 and must
		// not be scrolled above the list's top edge.
		return list.getFirstVisiblePosition() == 0
				&& (list.getChildCount() == 0 || list.getChildAt(0).getTop() >= 0);
	}

	private boolean atEnd() {
		// An empty list also counts as at the end. So on an empty list an upward drag reads as a
		// pull-up, once the downward check has failed.
		return list.getChildCount() == 0 || (list.getLastVisiblePosition() == list.getCount() - 1
				&& list.getChildAt(list.getChildCount() - 1).getBottom() <= list.getHeight());
	}

	// 拉过一定距离才开始，方向决定刷新还是加载
	private int pullOf(float dy) {
		int slop = LSTitleBar.dp2px(getContext(), 8);
		// Downward is checked first. With a slop of 8 dp, dy +20 at the top gives 1, dy -20 at the
		// end gives -1, and any move within 8 dp gives 0.
		return dy > slop && atTop() ? 1 : dy < -slop && atEnd() ? -1 : 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
			pull = 0;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			pull = pullOf(event.getY() - downY);
		}
		// Once pull is non-zero, this view takes the gesture and later events go to onTouchEvent
		// instead of the list.
		return pull != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float dy = event.getY() - downY;
		// Measured from downY; on ACTION_DOWN the value is computed but not used.
		boolean far = Math.abs(dy) > LSTitleBar.dp2px(getContext(), 60);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			pull = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// The direction is fixed by the first move past the threshold and kept until release,
			// so dragging back does not switch from header to footer.
			if (pull == 0) pull = pullOf(dy);
			if (pull > 0) {
				show(header, far ? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_pull_label);
			} else if (pull < 0) {
				show(footer, far ? R.string.pull_to_refresh_footer_release_label : R.string.pull_to_refresh_footer_pull_label);
			}
			break;
		case MotionEvent.ACTION_UP:
			// A release closer than 60 dp, or with no pull, hides both lines and calls no
			// listener.
			if (pull > 0 && far) {
				// The line keeps the refreshing label until the owner calls the matching complete
				// method.
				show(header, R.string.pull_to_refresh_refreshing_label);
				if (headerListener != null) headerListener.onHeaderRefresh(this);
			} else if (pull < 0 && far) {
				show(footer, R.string.pull_to_refresh_footer_refreshing_label);
				if (footerListener != null) footerListener.onFooterRefresh(this);
			} else {
				header.setVisibility(GONE);
				footer.setVisibility(GONE);
			}
			pull = 0;
			break;
		}
		// Consuming every event keeps the rest of the gesture here even when no pull has started.
		return true;
	}

	private void show(TextView line, int label) {
		line.setText(getContext().getString(label));
		if (line == header && lastUpdated.length() > 0) line.append("\n" + lastUpdated);
		line.setVisibility(View.VISIBLE);
	}

	public void onHeaderRefreshComplete(CharSequence lastUpdated) {
		this.lastUpdated = lastUpdated;
		header.setVisibility(GONE);
	}

	public void onFooterRefreshComplete() {
		footer.setVisibility(GONE);
	}
}
