/*
 * Wraps any ListAdapter in a GridAdapter sized to the list's inner width, so one list row holds
 * several items, and maps row clicks back to item positions. A width change only posts onRefresh.
 * Only another setAdapter call rebuilds the GridAdapter, so setColumns takes effect only on the
 * next setAdapter.
 */
package com.privatra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 书架网格：每行是一个 HongGridViewRow，由 GridAdapter 把原适配器按列分行；
 * 点击与长按的位置经 GridAdapter.resolveClickPosition 换算成原适配器的位置。
 */
public class HongGridView extends ListView {

	public interface OnRefreshListener {
		public void onRefresh();
	}

	private int columns = 1;
	private OnRefreshListener refreshListener;
	private GridAdapter gridAdapter;

	public HongGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setColumns(int columns) {
		this.columns = columns;
	}

	public void setRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 未布局时按屏幕宽度排版，尺寸确定后由 onRefresh 重新设置
		int width = getWidth() > 0 ? getWidth() - getPaddingLeft() - getPaddingRight()
				: getResources().getDisplayMetrics().widthPixels;
		// Example: a 720-pixel list with 20 pixels of padding on each side gives the adapter a
		// width of 680.
		gridAdapter = new GridAdapter(getContext(), adapter, width);
		gridAdapter.setColumnCount(columns);
		gridAdapter.recalculateLayout();
		super.setAdapter(gridAdapter);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Refreshes only when the padded width differs from the width the current adapter was
		// built with, so a height-only change does nothing. Posting runs the listener after this
		// callback returns.
		if (gridAdapter != null && w - getPaddingLeft() - getPaddingRight() != gridAdapter.containerWidth && refreshListener != null) {
			post(new Runnable() {
				public void run() {
					refreshListener.onRefresh();
				}
			});
		}
	}

	@Override
	public void setOnItemClickListener(final OnItemClickListener listener) {
		super.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list position is a row index. resolveClickPosition turns it into an index in
				// the wrapped adapter, while the id passes through unchanged.
				listener.onItemClick(parent, view, gridAdapter.resolveClickPosition(parent, view, position, id), id);
			}
		});
	}

	@Override
	public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
		super.setOnItemLongClickListener(new OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				return listener.onItemLongClick(parent, view, gridAdapter.resolveClickPosition(parent, view, position, id), id);
			}
		});
	}
}
