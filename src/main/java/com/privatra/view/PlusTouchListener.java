package com.privatra.view;

import android.view.MotionEvent;
import android.view.View;

class PlusTouchListener implements View.OnTouchListener{

	final HongNumberPicker picker;
	PlusTouchListener(HongNumberPicker picker){
		this.picker = picker;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Lifting the finger, or a cancel when a parent takes the gesture, stops auto-increment.
		// Returning false lets click handling go on.
		if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
				&& this.picker.autoIncrement) {
			this.picker.autoIncrement = false;
		}
		return false;
	}
	
}
