/*
 * Advances the chapter list one page and redraws it through refreshPage while currentPage is below
 * pageCount; on the last page it only shows a toast.
 */
package com.privatra.backup;

import android.view.View;
import android.widget.Toast;

class NextPageClickListener implements View.OnClickListener {
    final ReadBookActivity activity;

    NextPageClickListener(ReadBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.currentPage < activity.pageCount) {
            activity.currentPage++;
            activity.refreshPage();
        } else {
            Toast.makeText(activity.context, "已经在最后一页", Toast.LENGTH_SHORT).show();
        }
    }
}
