/*
 * Closes the user screen on a back click. overridePendingTransition is called right after finish
 * so the slide animation applies to this exit.
 */
package com.privatra;

import android.view.View;

class UserBackClickListener implements View.OnClickListener {
    final UserActivity activity;
    
    UserBackClickListener(UserActivity aty) {
        activity = aty;
    }

    public void onClick(View v) {
        activity.finish();
        activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }
}
