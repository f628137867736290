/*
 * Moves from the Register screen to Login by starting the Login activity and then finishing
 * Register, so going back from Login does not return to the registration form.
 */
package com.privatra.backup;

import android.content.Intent;
import android.view.View;

import com.privatra.Login;

class LoginRedirectClickListener implements View.OnClickListener {
    final Register activity;

    LoginRedirectClickListener(Register activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, Login.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
