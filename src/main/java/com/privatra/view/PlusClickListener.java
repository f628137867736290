/*
 * Click handler for the picker's plus button; each click calls increment once.
 */
package com.privatra.view;

import android.view.View;

class PlusClickListener implements View.OnClickListener{

	final HongNumberPicker picker;
	PlusClickListener(HongNumberPicker picker){
		this.picker = picker;
	}

	@Override
	public void onClick(View v) {
		this.picker.increment();
	}
	
}
