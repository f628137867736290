/*
 * Retries loading the chapter list when clicked, calling loadChapter with the activity's current
 * bookId.
 */
package com.privatra.backup;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
    final ReadBookActivity activity;

    ReloadClickListener(ReadBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadChapter(activity.bookId);
    }
}
