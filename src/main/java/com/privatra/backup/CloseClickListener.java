/*
 * Finishes ReadBookActivity when the attached view is clicked, closing the chapter list screen.
 */
package com.privatra.backup;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final ReadBookActivity activity;

    CloseClickListener(ReadBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
