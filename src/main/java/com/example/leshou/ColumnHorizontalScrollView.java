/*
 * Shows or hides two shade images beside a horizontally scrolling strip so they mark content lying
 * past either edge. setParam stores the strip's visible width, its content view and the two
 * shades. Every scroll change and every layout then recomputes their visibility from the current
 * scroll offset.
 */
package com.example.leshou;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/** 标签栏：可滚动时左右两侧的阴影提示还有内容 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {
	/**
	 * Must be set to true by the caller for either shade to appear; while it is false, both shades
	 * stay GONE.
	 */
	public boolean isRolling;
	private int mWidth;
	private View content;
	private ImageView shadeLeft, shadeRight;

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setParam(Activity activity, int width, View content, ImageView shadeLeft,
			ImageView shadeRight, ImageView leftImage, ImageView rightImage) {
		mWidth = width;
		this.content = content;
		this.shadeLeft = shadeLeft;
		this.shadeRight = shadeRight;
		setShade();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		setShade();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		setShade();
	}

	private void setShade() {
		// Scroll and layout callbacks can arrive before setParam has run, and until then content
		// is null and nothing is done.
		if (content == null) return;
		shadeLeft.setVisibility(isRolling && getScrollX() > 0 ? View.VISIBLE : View.GONE);
		// Example: content 800 wide, width 300 and scrollX 400 give 800 > 700, so the right shade
		// shows.
		shadeRight.setVisibility(isRolling && content.getWidth() > getScrollX() + mWidth ? View.VISIBLE : View.GONE);
	}
}
