/*
 * Closes the advice list activity when its close control is clicked, the same way back does.
 */
package com.privatra;

import android.view.View;

class AdviceListCloseListener implements View.OnClickListener {
	
	final AdviceList list;

	AdviceListCloseListener(AdviceList aty) {
		list = aty;
	}

	@Override
	public void onClick(View v) {
		list.finish();
	}

}
