package com.privatra.view;

import android.view.MotionEvent;
import android.view.View;

class MinusTouchListener implements View.OnTouchListener{

	final HongNumberPicker picker;
	MinusTouchListener(HongNumberPicker picker){
		this.picker = picker;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Lifting the finger, or a cancel when a parent takes the gesture, stops auto-decrement.
		// Returning false lets click handling go on.
		if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
				&& this.picker.autoDecrement) {
			this.picker.autoDecrement = false;
		}
		return false;
	}
	
}
