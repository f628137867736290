/*
 * Forwards touch gestures from a GestureDetector to HongHorizontalListView. Down and fling go to
 * the list's own handlers. A scroll shifts the list's nextX offset and requests a layout. Taps and
 * long presses are hit-tested against the visible children to fire the list's item listeners, with
 * each adapter position being the child index plus leftViewIndex + 1.
 */
package com.privatra.view;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class GestureListener extends GestureDetector.SimpleOnGestureListener{

	final HongHorizontalListView listView;
	
	GestureListener(HongHorizontalListView listView) {
		this.listView = listView;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return this.listView.onDown(e);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return this.listView.onFling(e1, e2, velocityX, velocityY);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float rawDx,
			float rawDy) {
		// Keeps the parent from taking over the gesture once a horizontal scroll starts. The
		// offset is changed under the list's lock, which ListDataObserver also takes when it marks
		// data as changed.
		this.listView.getParent().requestDisallowInterceptTouchEvent(true);
		synchronized (this.listView) {
			this.listView.nextX += (int) rawDx;
		}
		this.listView.requestLayout();

		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		Rect viewRect = new Rect();
		
		// Finds the first child whose bounds hold the tap point. With leftViewIndex 4, the child
		// at index 0 is adapter position 5. The click and select listeners get the same position
		// and id, then the loop stops.
		for (int x = 0; x < this.listView.getChildCount(); x++) {
			View child = this.listView.getChildAt(x);
			int left = child.getLeft();
			int right = child.getRight();
			viewRect.set(left, child.getTop(), right, child.getBottom());
			if (viewRect.contains((int) e.getX(), (int) e.getY())) {
				if (this.listView.onItemClicked != null) {
					this.listView.onItemClicked.onItemClick(this.listView, child,
							this.listView.leftViewIndex + 1 + x, this.listView.adapter
									.getItemId(this.listView.leftViewIndex + 1 + x));
				}
				if (this.listView.onItemSelected != null) {
					this.listView.onItemSelected.onItemSelected(this.listView, child,
							this.listView.leftViewIndex + 1 + x,
							this.listView.adapter.getItemId(this.listView.leftViewIndex + 1 + x));
				}

				break;
			}
		}
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		int childCount = this.listView.getChildCount();
		Rect viewRect = new Rect();
		// Uses the same hit test as a single tap, but only the long-click listener is told, and
		// only for the first child hit.
		for (int x = 0; x < childCount; x++) {
			View child = this.listView.getChildAt(x);
			int left = child.getLeft();
			int right = child.getRight();
			viewRect.set(left, child.getTop(), right, child.getBottom());
			if (viewRect.contains((int) e.getX(), (int) e.getY())) {
				if (this.listView.onItemLongClicked != null) {
					this.listView.onItemLongClicked.onItemLongClick(
							this.listView, child,
							this.listView.leftViewIndex + 1 + x,
							this.listView.adapter.getItemId(x
									+ (this.listView.leftViewIndex + 1)));

				}
				break;
			}
		}
	}
	
}
