/*
 * Rotating banner built on Gallery. start fills the dot row with one dot per URL and installs an
 * adapter. The adapter shows a placeholder resource and then loads each URL through ImageLoader,
 * and start also starts the timer. The next runnable moves the selection forward by one, wrapping
 * at the end, and reposts itself. Each selection repaints the dots so only the selected one uses
 * focusedDot. Clicks are passed on by position to the listener set through
 * setMyOnItemClickListener.
 */
package com.example.leshou;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

/** 首页广告图：按时轮播，圆点标出当前的图片 */
@SuppressWarnings("deprecation")
public class MyAdGallery extends Gallery implements AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {

	public interface MyOnItemClickListener {
		void onItemClick(int curIndex);
	}

	/**
	 * Read in getView for every image's layout params and loader sizes, so they must be set before
	 * start lays out any item.
	 */
	public int width, height;
	private String[] urls = new String[0];
	private int switchMillis, focusedDot, normalDot;
	private LinearLayout dots;
	private MyOnItemClickListener listener;
	private final Runnable next = new Runnable() {
		public void run() {
			// The modulo wraps back to the first image: with 3 urls, position 2 moves to 0. The
			// runnable is posted only when urls.length > 1.
			setSelection((getSelectedItemPosition() + 1) % urls.length);
			startTimer();
		}
	};

	public MyAdGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void start(Context context, final String[] urls, final int[] imageIds, int switchMillis,
			LinearLayout dots, int focusedDot, int normalDot) {
		this.urls = urls;
		this.switchMillis = switchMillis;
		this.dots = dots;
		this.focusedDot = focusedDot;
		this.normalDot = normalDot;
		dots.removeAllViews();
		for (int i = 0; i < urls.length; i++) {
			ImageView dot = new ImageView(context);
			dot.setImageResource(normalDot);
			dot.setPadding(4, 0, 4, 0);
			dots.addView(dot);
		}
		setAdapter(new BaseAdapter() {
			public int getCount() {
				return urls.length;
			}

			public Object getItem(int position) {
				return position;
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView image = new ImageView(getContext());
				image.setLayoutParams(new Gallery.LayoutParams(width, height));
				image.setScaleType(ImageView.ScaleType.FIT_XY);
				// Placeholders cycle when there are fewer ids than urls; with 2 ids, position 2
				// uses id 0. imageIds must not be empty.
				image.setImageResource(imageIds[position % imageIds.length]);
				AnimateFirstDisplayListener sizeListener = new AnimateFirstDisplayListener();
				sizeListener.width = width;
				sizeListener.height = height;
				ImageLoader.getInstance().displayImage(urls[position], image, sizeListener);
				return image;
			}
		});
		setOnItemSelectedListener(this);
		setOnItemClickListener(this);
		startTimer();
	}

	public void startTimer() {
		// Removing first keeps at most one advance pending, so repeated calls restart the interval
		// instead of stacking timers.
		stopTimer();
		if (urls.length > 1) postDelayed(next, switchMillis);
	}

	public void stopTimer() {
		removeCallbacks(next);
	}

	public void setMyOnItemClickListener(MyOnItemClickListener listener) {
		this.listener = listener;
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Dots are matched by index, so dot i stands for item i.
		for (int i = 0; i < dots.getChildCount(); i++) {
			((ImageView) dots.getChildAt(i)).setImageResource(i == position ? focusedDot : normalDot);
		}
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (listener != null) listener.onItemClick(position);
	}
}
