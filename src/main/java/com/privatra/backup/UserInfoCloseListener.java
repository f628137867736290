/*
 * Closes the user info screen by finishing the UserInfo activity when the view is clicked.
 */
package com.privatra.backup;

import android.view.View;

class UserInfoCloseListener implements View.OnClickListener {
    final UserInfo activity;

    UserInfoCloseListener(UserInfo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
