/*
 * Logs the user out on click: GlobalDATA.logout runs with the stored context, a short toast
 * confirms it, and the UserInfo screen is finished. The context is passed in separately from the
 * activity and is used for both the logout and the toast.
 */
package com.privatra.backup;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.privatra.entity.GlobalDATA;

class LogoutClickListener implements View.OnClickListener {
    final UserInfo activity;
    final GlobalDATA userData;
    final Context context;

    LogoutClickListener(
            UserInfo activity,
            GlobalDATA userData,
            Context context
    ) {
        this.activity = activity;
        this.userData = userData;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        userData.logout(context);
        Toast.makeText(context, "注销成功", Toast.LENGTH_SHORT).show();
        activity.finish();
    }
}
