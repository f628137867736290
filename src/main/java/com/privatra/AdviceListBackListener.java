/*
 * Closes the advice list activity when its back control is clicked.
 */
package com.privatra;

import android.view.View;

class AdviceListBackListener implements View.OnClickListener {
    final AdviceList list;

    AdviceListBackListener(AdviceList aty) {
        list = aty;
    }

    public void onClick(View v) {
        list.finish();
    }
}
