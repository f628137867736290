/*
 * Registering any click listener makes a view clickable, so taps on it are consumed instead of
 * reaching views beneath.
 */
package com.privatra;

import android.view.View;

/** 无意义的点击,主要是用于拦截点击，不能穿过编辑条点击到下层页面 */
class NoopShelfClickListener implements View.OnClickListener {
	final Shelf shelf;
	
	NoopShelfClickListener(Shelf parent) {
		shelf = parent;
	}
	
	@Override
    public void onClick(View v) {
		/** 无意义的点击,主要是用于拦截点击，不能穿过编辑条点击到下层页面 */
	}		
}
