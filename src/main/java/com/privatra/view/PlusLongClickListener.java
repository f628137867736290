package com.privatra.view;

import android.view.View;

class PlusLongClickListener implements View.OnLongClickListener{

	final HongNumberPicker picker;
	PlusLongClickListener(HongNumberPicker picker){
		this.picker = picker;
	}

	@Override
	public boolean onLongClick(View v) {
		// The flag keeps RepeatUpdater running until PlusTouchListener clears it on release.
		this.picker.autoIncrement = true;
		this.picker.repeatHandler.post(this.picker.new RepeatUpdater());
		// Consumed, so releasing the long press adds no click step.
		return true;
	}
	
}
