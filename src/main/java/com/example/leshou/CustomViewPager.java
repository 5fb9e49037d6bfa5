/*
 * Extends ViewPager with only the XML-inflation constructor and adds no behaviour of its own.
 */
package com.example.leshou;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** 主页三个标签页的 ViewPager */
public class CustomViewPager extends ViewPager {
	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
