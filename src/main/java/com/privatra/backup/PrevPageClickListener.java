/*
 * Moves the chapter list back one page unless currentPage is exactly 1, in which case it only
 * shows a toast.
 */
package com.privatra.backup;

import android.view.View;
import android.widget.Toast;

class PrevPageClickListener implements View.OnClickListener {
    final ReadBookActivity activity;

    PrevPageClickListener(ReadBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.currentPage != 1) {
            activity.currentPage--;
            activity.refreshPage();
        } else {
            Toast.makeText(activity.context, "已经在第一页", Toast.LENGTH_SHORT).show();
        }
    }
}
