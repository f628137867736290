package com.privatra.view;

import android.view.View;

class MinusLongClickListener implements View.OnLongClickListener{

	final HongNumberPicker picker;
	MinusLongClickListener(HongNumberPicker picker){
		this.picker = picker;
	}

	@Override
	public boolean onLongClick(View v) {
		// The flag keeps RepeatUpdater running until MinusTouchListener clears it on release.
		this.picker.autoDecrement = true;
		this.picker.repeatHandler.post(this.picker.new RepeatUpdater());
		// Consumed, so releasing the long press adds no click step.
		return true;
	}
	
}
