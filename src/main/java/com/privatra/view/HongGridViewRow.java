/*
 * On each finger-down, records which child column the touch hit, before the children see the
 * event.
 */
package com.privatra.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * HongGridView 的一行；按下时记下触点所在的列，供 GridAdapter 换算位置。
 */
public class HongGridViewRow extends LinearLayout {

	int column;

	public HongGridViewRow(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			column = 0;
			// The last child that starts at or left of x wins: with lefts 0, 100 and 200, x=150
			// gives column 1.
			for (int i = 0; i < getChildCount(); i++) {
				if (ev.getX() >= getChildAt(i).getLeft()) {
					column = i;
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
