/*
 * Handler bound to the user screen. handleMessage reads the message code but takes no action for
 * any message.
 */
package com.privatra;

import android.os.Handler;
import android.os.Message;

class UserHandler extends Handler {
    final UserActivity activity;
    
    UserHandler(UserActivity aty) {
        activity = aty;
    }

    public void handleMessage(Message msg) {
        int what = msg.what;
    }
    
}
