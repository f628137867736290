/*
 * Click handler for the picker's minus button; each click calls decrement once.
 */
package com.privatra.view;

import android.view.View;

class MinusClickListener implements View.OnClickListener{

	final HongNumberPicker picker;
	MinusClickListener(HongNumberPicker picker){
		this.picker = picker;
	}

	@Override
	public void onClick(View v) {
		this.picker.decrement();
	}
	
}
