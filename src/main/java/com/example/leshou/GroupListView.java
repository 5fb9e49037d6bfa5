/*
 * Flattens groups into one ListView: each group takes a title row followed by its item rows, so
 * the flat size is the sum over groups of count + 1. The wrapped BaseAdapter and the click
 * listener translate flat positions through locate into {group, index} pairs. A title row gets
 * index -1. A scroll listener tracks which group owns the first visible row and reports each
 * change through onGroupChange.
 */
package com.example.leshou;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

/** 分组列表：每组先显示组标题，再显示组内各行 */
public class GroupListView extends ListView {

	public interface OnItemClickListener {
		void onItemClick(GroupListView parent, View view, int group, int position);
	}

	/**
	 * Callbacks that the list reads on demand. Counts are read again on every position lookup, so
	 * they must agree with what getView returns at all times.
	 */
	public static abstract class GroupAdapter {
		public GroupAdapter(GroupListView view) {
		}

		public abstract int getGroupCount();

		public abstract int getCount(int group);

		public abstract String getGroupTitle(int group);

		public abstract String[] getItem(int group, int position);

		public abstract View getTitleView(int group, View convertView, ViewGroup parent);

		public abstract void onGroupChange(View titleView, String title);

		public abstract View getView(int group, int position, View convertView, ViewGroup parent);
	}

	private GroupAdapter adapter;
	/**
	 * Group owning the first visible row; -1 until a scroll reports one. setAdapter resets it, so
	 * the next non-empty scroll calls onGroupChange.
	 */
	private int topGroup = -1;

	public GroupListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(new OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
				if (adapter == null || totalCount == 0) return;
				int group = locate(first)[0];
				if (group != topGroup) {
					topGroup = group;
					// getChildAt(0) is the first visible row, which is the title view only when
					// first lands exactly on a title.
					adapter.onGroupChange(getChildAt(0), adapter.getGroupTitle(group));
				}
			}
		});
	}

	// 列表位置换成 {组, 组内位置}，组标题的组内位置是 -1
	private int[] locate(int position) {
		// Walks the groups in order on every call. Example: with groups of 2 and 3 items, 0 gives
		// {0,-1}, 2 gives {0,1}, 3 gives {1,-1} and 6 gives {1,2}.
		for (int group = 0; group < adapter.getGroupCount(); group++) {
			int count = adapter.getCount(group) + 1;
			if (position < count) return new int[] { group, position - 1 };
			position -= count;
		}
		return new int[] { -1, -1 };
	}

	public void setAdapter(final GroupAdapter groupAdapter) {
		adapter = groupAdapter;
		topGroup = -1;
		setAdapter(new BaseAdapter() {
			public int getCount() {
				int count = 0;
				for (int group = 0; group < groupAdapter.getGroupCount(); group++) {
					count += groupAdapter.getCount(group) + 1;
				}
				return count;
			}

			public Object getItem(int position) {
				return position;
			}

			public long getItemId(int position) {
				return position;
			}

			@Override
			public int getViewTypeCount() {
				// Two view types keep title views and item views in separate recycling pools, so
				// each callback is handed a convertView of its own kind.
				return 2;
			}

			@Override
			public int getItemViewType(int position) {
				return locate(position)[1] < 0 ? 0 : 1;
			}

			@Override
			public boolean isEnabled(int position) {
				// Title rows are disabled, so ListView treats only item rows as selectable and
				// clickable.
				return locate(position)[1] >= 0;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				int[] at = locate(position);
				return at[1] < 0 ? groupAdapter.getTitleView(at[0], convertView, parent)
						: groupAdapter.getView(at[0], at[1], convertView, parent);
			}
		});
	}

	/**
	 * Overloads the AdapterView setter with a listener that receives the group and the index
	 * within the group instead of the flat position.
	 */
	public void setOnItemClickListener(final OnItemClickListener listener) {
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position is the flat list position; for an enabled row, at[1] is the index
				// within the group.
				int[] at = locate(position);
				listener.onItemClick(GroupListView.this, view, at[0], at[1]);
			}
		});
	}
}
