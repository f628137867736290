/*
 * Horizontally scrolling adapter view that rebuilds every child on each layout. It measures items
 * left to right, skips those wholly left of nextX, and places those overlapping the visible width.
 * A fling drives the Scroller, whose position each layout reads; while it runs, a LayoutRequester
 * is posted again.
 */
package com.privatra.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * 横向滚动的列表：nextX 为滚动位置，leftViewIndex 为完全移出左侧的最后一项。
 */
public class HongHorizontalListView extends AdapterView<ListAdapter> {

	ListAdapter adapter;
	int leftViewIndex = -1;
	int nextX;
	boolean dataChanged;
	OnItemClickListener onItemClicked;
	OnItemSelectedListener onItemSelected;
	OnItemLongClickListener onItemLongClicked;
	private final Scroller scroller;
	private final GestureDetector gesture;
	private final DataSetObserver observer = new ListDataObserver(this);

	public HongHorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		gesture = new GestureDetector(context, new GestureListener(this));
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Unregistering keeps changes in the old adapter from reaching this view's observer.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		reset();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClicked = listener;
	}

	@Override
	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		onItemLongClicked = listener;
	}

	/**
	 * Returns to the start, stops any fling and drops every child, so the next layout rebuilds
	 * from item 0.
	 */
	synchronized void reset() {
		leftViewIndex = -1;
		nextX = 0;
		scroller.forceFinished(true);
		removeAllViewsInLayout();
		requestLayout();
	}

	@Override
	protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (adapter == null) {
			return;
		}
		dataChanged = false;
		// computeScrollOffset advances a running fling and returns false once it ends, so without
		// a fling nextX stays put.
		if (scroller.computeScrollOffset()) {
			nextX = scroller.getCurrX();
		}
		removeAllViewsInLayout();
		leftViewIndex = -1;
		int x = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View child = adapter.getView(i, null, this);
			child.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
			int w = child.getMeasuredWidth();
			// Example: items 100 wide, nextX 250, view 300 wide. Items 0 and 1 are skipped
			// (leftViewIndex 1). Items 2 to 5 go at -50, 50, 150 and 250. Item 6 would start at
			// 350 and is left out.
			if (x + w <= nextX) {
				leftViewIndex = i;
			} else if (x - nextX < getWidth()) {
				addViewInLayout(child, -1, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT), true);
				child.layout(x - nextX, 0, x - nextX + w, child.getMeasuredHeight());
			}
			x += w;
		}
		// maxX stops the last item at the right edge. When all items fit, it is 0 and no scrolling
		// happens.
		int maxX = Math.max(0, x - getWidth());
		// An out-of-range position is clamped and the fling stopped, then one more layout is
		// posted to draw at the clamped place.
		if (nextX < 0 || nextX > maxX) {
			nextX = nextX < 0 ? 0 : maxX;
			scroller.forceFinished(true);
			post(new LayoutRequester(this));
		} else if (!scroller.isFinished()) {
			post(new LayoutRequester(this));
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		// The detector sees every event, even ones a child handled, so a fling that starts on an
		// item still scrolls.
		return gesture.onTouchEvent(ev) || handled;
	}

	boolean onDown(MotionEvent e) {
		scroller.forceFinished(true);
		return true;
	}

	boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		synchronized (this) {
			// Velocity is negated because a leftward swipe has a negative velocityX but must raise
			// nextX. The open upper bound leaves the real limit to onLayout's clamp.
			scroller.fling(nextX, 0, (int) -velocityX, 0, 0, Integer.MAX_VALUE, 0, 0);
		}
		requestLayout();
		return true;
	}
}
