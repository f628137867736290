/*
 * Click listener that finishes the online activity and then starts Shelf; this works because
 * finish only schedules the activity to close.
 */
package com.privatra;

import android.content.Intent;
import android.view.View;

class OnlineShelfNavListener implements View.OnClickListener {
    final OnlineActivity activity;

    OnlineShelfNavListener(OnlineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(this.activity, Shelf.class);
        this.activity.finish();
        this.activity.startActivity(intent);
    }
}
