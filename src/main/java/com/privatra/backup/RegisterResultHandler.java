/*
 * Reacts to 273, which RegisterRequestTask posts after the registration call. It first dismisses
 * the progress dialog and then sorts the reply into three cases. No reply shows a connection
 * error, and status 0 shows the server message as the failure reason. Any other status stores the
 * user on the GlobalDATA application, saves it and closes the screen.
 */
package com.privatra.backup;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.privatra.entity.GlobalDATA;

class RegisterResultHandler extends Handler {
    final Register activity;

    RegisterResultHandler(Register activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // registration request finished
            case 273:
                activity.progressDialog.dismiss();
                if (activity.userEntity != null) {
                    // Only status 0 counts as a rejection; any other value, negative ones
                    // included, is treated as success.
                    if (activity.userEntity.status == 0) {
                        Toast.makeText(activity.context,
                                "注册失败，原因：" + activity.userEntity.message,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        GlobalDATA application = ((GlobalDATA) activity
                                .getApplication());
                        // The user is set on the application object before saveDATA runs, so the
                        // save works with the new user.
                        application.userEntity = activity.userEntity;
                        application.saveDATA(activity.context);
                        Toast.makeText(activity.context, "注册成功",
                                Toast.LENGTH_SHORT).show();
                        activity.finish();
                    }
                } else {
                    Toast.makeText(activity.context, "连接错误，请检查网络后重新登陆!",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }
}
