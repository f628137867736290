/*
 * Closes the registration screen by finishing the Register activity on click.
 */
package com.privatra.backup;

import android.view.View;

class RegisterCloseClickListener implements View.OnClickListener {
    final Register activity;

    RegisterCloseClickListener(Register activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
